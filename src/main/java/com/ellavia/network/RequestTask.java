/*
 * Runs one HTTP request for an ApiClient on an AsyncTask. doInBackground sends the request off the
 * main thread and also calls the owner's parseResponse there. onPostExecute then hands the parsed
 * object and the status to the owner's onResponse, or the captured exception text to onError. Each
 * request builds a fresh DefaultHttpClient, and ApiClient.useCustomSsl decides between the client
 * whose https scheme uses TlsSocketFactory and a default one. The constructor sets GET with no
 * body.
 */
package com.ellavia.network;

import android.os.AsyncTask;

import com.ellavia.network.ssl.TlsSocketFactory;
import com.ellavia.util.CipherUtil;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerPNames;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * Ejecuta una petición HTTP en background usando AsyncTask.
 */
final class RequestTask extends AsyncTask<Object, Integer, Object> {

	/**
	 * Stays 0 until a response arrives. It is written on the background thread and read in
	 * onPostExecute.
	 */
	private int statusCode;
	final ApiClient owner;
	private final String url;
	private final String body;
	/**
	 * 1 selects GET and 2 selects POST in doInBackground. Any other value sends nothing.
	 */
	private final int method;
	/**
	 * Non-null only after an exception in doInBackground. It decides whether onError or onResponse
	 * is called.
	 */
	private String error;

	public RequestTask(ApiClient owner, String url) {
		this.owner = owner;
		this.url = url;
		this.body = null;
		this.method = 1; // GET
		this.error = null;
	}

	private InputStream executeGet(String url) throws IOException {
		DefaultHttpClient client = ApiClient.useCustomSsl
				? createSslClient()
				: createPlainClient();
		HttpGet request = new HttpGet(url);
		// The Authorization value comes from CipherUtil.decryptAes on fixed arguments. If that
		// call throws, the request is sent without the header.
		try {
			request.setHeader("Authorization",
				CipherUtil.decryptAes("AES_KEY_PLACEHOLDER",
						"B47A314889E1E538616F1252A4E38C5C0EFF9D4920E759D55B7AD9BE6321F409B9653CAD99ABDBD584CFFF08949D2389"));
		} catch (Exception ignored) {}
		HttpResponse response = client.execute(request);
		// The status is recorded whatever its value, and each service decides what a non-200
		// status means.
		statusCode = response.getStatusLine().getStatusCode();
		// The entity stream is returned open and is read by parseResponse later, on the same
		// background thread.
		return response.getEntity().getContent();
	}

	private InputStream executePost(String url, String body) throws IOException {
		DefaultHttpClient client = ApiClient.useCustomSsl
				? createSslClient()
				: createPlainClient();
		HttpPost request = new HttpPost(url);
		try {
			request.setHeader("Authorization",
				CipherUtil.decryptAes("AES_KEY_PLACEHOLDER",
						"B47A314889E1E538616F1252A4E38C5C0EFF9D4920E759D55B7AD9BE6321F409B9653CAD99ABDBD584CFFF08949D2389"));
		} catch (Exception ignored) {}
		request.setEntity(new StringEntity(body));
		HttpResponse response = client.execute(request);
		statusCode = response.getStatusLine().getStatusCode();
		return response.getEntity().getContent();
	}

	private static DefaultHttpClient createPlainClient() {
		HttpParams params = new BasicHttpParams();
		// 20 s to connect and 20 s for each read.
		HttpConnectionParams.setConnectionTimeout(params, 20000);
		HttpConnectionParams.setSoTimeout(params, 20000);
		HttpConnectionParams.setTcpNoDelay(params, true);
		return new DefaultHttpClient(params);
	}

	private static DefaultHttpClient createSslClient() {
		SchemeRegistry registry = new SchemeRegistry();
		// Plain http stays registered on port 80 next to https on 443, so baseUrl may use either
		// scheme.
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		registry.register(new Scheme("https", new TlsSocketFactory(), 443));

		HttpParams params = new BasicHttpParams();
		// These are the same 20-second connect and read timeouts as in the plain client.
		HttpConnectionParams.setConnectionTimeout(params, 20000);
		HttpConnectionParams.setSoTimeout(params, 20000);
		HttpConnectionParams.setTcpNoDelay(params, true);
		params.setParameter(ConnManagerPNames.MAX_TOTAL_CONNECTIONS, 30);
		params.setParameter(ConnManagerPNames.MAX_CONNECTIONS_PER_ROUTE, new ConnPerRouteBean(30));
		// POST bodies go out without waiting for a 100-continue reply.
		params.setParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, false);
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);

		// The manager belongs to this one client, and a client is built for every request, so
		// connections are not reused between requests.
		ClientConnectionManager cm = new SingleClientConnManager(params, registry);
		return new DefaultHttpClient(cm, params);
	}

	@Override
	protected Object doInBackground(Object... params) {
		Object result = null;
		InputStream content = null;
		try {
			if (method == 1) {
				content = executeGet(url);
			} else if (method == 2) {
				content = executePost(url, body);
			}
		} catch (Exception e) {
			// When an exception has no message, toString still gives its class name, so error is
			// non-null once any exception is caught.
			if (e.getMessage() != null) {
				error = e.getMessage();
			} else {
				error = e.toString();
			}
			content = null;
		}
		if (content != null) {
			// A parser that returns null, such as parseJson on malformed JSON, reaches the service
			// as a null response with the real status.
			result = owner.parseResponse(content);
		}
		return result;
	}

	@Override
	protected void onPostExecute(Object result) {
		// onPostExecute runs on the main thread, so the owner's callbacks can update the UI.
		if (error != null) {
			owner.onError(error);
		} else {
			owner.onResponse(result, statusCode);
		}
	}
}
