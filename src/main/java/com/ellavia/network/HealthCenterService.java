/*
 * Fetches health-center data: the details of one center by code (request 401), or the centers that
 * match a name (request 402). The JSON reply is turned into HealthCenterCallback calls. The public
 * methods store the callback and request code in the inherited fields before calling startRequest,
 * and onResponse reads them back when the reply arrives. Running only one request at a time per
 * instance keeps each reply matched to its caller.
 */
package com.ellavia.network;

import android.content.Context;

import com.ellavia.model.HealthCenter;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class HealthCenterService extends ApiClient {

	public HealthCenterService(Context context) {
		super(context);
	}

	@Override
	protected Object parseResponse(InputStream instream) {
		return parseJson(instream);
	}

	@Override
	protected void onResponse(Object response, int status) {
		if (status == 200) {
			// parseJson returns either a JSONObject or null, so this cast holds.
			JSONObject json = (JSONObject) response;
			try {
				if (json != null && json.getString("Resultado").equals("0")) {
					if (requestCode == 401) {
						// The center is read from the top level of the reply, not from a nested
						// object.
						HealthCenter center = HealthCenter.fromJson(json);
						((HealthCenterCallback) listener).onCenterLoaded(center);
					} else if (requestCode == 402) {
						// Entries for which fromJson returns null are skipped. A missing Centros
						// array delivers an empty or partial list instead of a failure.
						List<HealthCenter> list = new ArrayList<HealthCenter>();
						try {
							JSONArray array = json.getJSONArray("Centros");
							for (int i = 0; i < array.length(); i++) {
								HealthCenter c = HealthCenter.fromJson(array.getJSONObject(i));
								if (c != null) list.add(c);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						((HealthCenterCallback) listener).onCentersLoaded(list);
					}
					// Success returns here, so the handling below runs only for a null reply or a
					// Resultado other than "0".
					return;
				}
				// Resultado != "0"
				if (requestCode == 402 && json != null
						&& json.getString("Resultado").equals("111")) {
					((HealthCenterCallback) listener).onCentersLoaded(new ArrayList<HealthCenter>());
				} else {
					// A null reply, any Resultado on request 401 other than "0", or any code other
					// than "111" on request 402 counts as failure. For example, Resultado "5" on
					// request 402 calls onFailure(402).
					listener.onFailure(requestCode);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (listener != null) {
			listener.onFailure(requestCode);
		}
	}

	@Override
	protected void onError(String error) {
		if (listener != null) {
			listener.onFailure(requestCode);
		}
	}

	// ── Información completa de un centro ───────────────────────
	public void getCenterInfo(String code, HealthCenterCallback callback) {
		if (!isNetworkAvailable()) {
			if (callback != null) callback.onNoNetwork();
		} else {
			listener = callback;
			requestCode = 401;
			// The center code is inserted without URL encoding.
			String url = String.format(
					"https://cita.ccod.telefonica.es/EllaViaMovil.svc/ConsultaInformacionCentro"
							+ "?Cod_Centro=%s&Cod_Comunidad=%s",
					code, "SACYL");
			startRequest(url);
		}
	}

	// ── Número de urgencias de los centros con ese nombre ───────
	public void searchCenters(String name, HealthCenterCallback callback) {
		if (!isNetworkAvailable()) {
			if (callback != null) callback.onNoNetwork();
		} else {
			listener = callback;
			requestCode = 402;
			// The name is upper-cased with the device locale, then encoded with the one-argument
			// URLEncoder.encode, which uses the platform default charset. A null name throws
			// before the request is sent.
			String url = String.format(
					"https://cita.ccod.telefonica.es/EllaViaMovil.svc/ConsultaNumeroUrgencias"
							+ "?Nombre_Centro=%s&Cod_Comunidad=%s",
					URLEncoder.encode(name.toUpperCase(Locale.getDefault())), "SACYL");
			startRequest(url);
		}
	}
}
