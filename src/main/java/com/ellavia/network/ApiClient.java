package com.ellavia.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cliente HTTP base. Cada servicio hereda de aquí y delega
 * la ejecución de la petición a un AsyncTask.
 */
public abstract class ApiClient {

	/**
	 * This flag is read on every request. When true, https goes through TlsSocketFactory; when
	 * false, a default client is used.
	 */
	public static boolean useCustomSsl = true;

	/** Direccion base del servicio, tal como la escriben los servicios. */
	public static final String DEFAULT_BASE_URL = "https://cita.ccod.telefonica.es/EllaViaMovil.svc/";

	/** Every request goes to this base address; it can point at another server. */
	public static String baseUrl = DEFAULT_BASE_URL;

	/**
	 * There is one listener and one request code per instance, so an instance can handle only one
	 * request at a time.
	 */
	protected ErrorCallback listener;
	protected int requestCode;
	protected Context context;

	public ApiClient(Context context) {
		this.context = context;
	}

	/** Parsea el stream de respuesta como JSON. */
	public static JSONObject parseJson(InputStream instream) {
		// Returns null if reading or JSON parsing fails, and callers treat null as a failure. The
		// reader uses the platform default charset.
		JSONObject json = null;
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(instream));
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line).append("\n");
			}
			String raw = sb.toString();
			json = new JSONObject(raw);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/** Comprueba si hay conexión a la red. */
	public final boolean isNetworkAvailable() {
		// getActiveNetworkInfo returns null when no network is active.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** Punto de entrada: lanza la petición GET en background. */
	public final void startRequest(String url) {
		// A new task is created on every call because an AsyncTask can be executed only once.
		new RequestTask(this, url.replace(DEFAULT_BASE_URL, baseUrl)).execute();
	}

	/** Cada servicio parsea el InputStream según sus necesidades. */
	protected Object parseResponse(InputStream instream) {
		return instream;
	}

	/** El servicio procesa la respuesta ya parseada. */
	protected abstract void onResponse(Object data, int statusCode);

	/** El servicio gestiona el error. */
	protected abstract void onError(String error);
}
