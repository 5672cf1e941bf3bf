/*
 * Loads the list of patient identification form fields from the service and passes it to a
 * FieldsCallback. fetchIdentificationFields stores the callback and request code 101. onResponse
 * then parses the Campos array when Resultado is "0", and every other outcome, a transport error
 * included, ends in onFailure.
 */
package com.ellavia.network;

import android.content.Context;
import android.util.Log;

import com.ellavia.model.FormField;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class IdentificationFieldsService extends ApiClient {

	public IdentificationFieldsService(Context context) {
		super(context);
	}

	@Override
	protected Object parseResponse(InputStream instream) {
		return parseJson(instream);
	}

	@Override
	protected void onResponse(Object response, int status) {
		if (status == 200) {
			JSONObject json = (JSONObject) response;
			try {
				if (json != null && json.getString("Resultado").equals("0")) {
					List<FormField> fields = new ArrayList<FormField>();
					try {
						JSONArray array = json.getJSONArray("Campos");
						for (int i = 0; i < array.length(); i++) {
							FormField field = FormField.fromJson(array.getJSONObject(i));
							if (field != null) fields.add(field);
						}
					} catch (JSONException e) {
						// A missing Campos array or a bad entry still delivers the fields parsed
						// before the error.
						e.printStackTrace();
					}
					((FieldsCallback) listener).onFieldsLoaded(fields);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// This line is reached for a non-200 status, a null reply, a Resultado other than "0", or
		// any exception thrown above, including one from onFieldsLoaded itself.
		listener.onFailure(requestCode);
	}

	@Override
	protected void onError(String error) {
		// The error text is logged under the FieldsHandler tag, and only the request code reaches
		// the listener.
		Log.e("FieldsHandler", error);
		listener.onFailure(requestCode);
	}

	/**
	 * Connectivity is not checked here, so onNoNetwork is never called. A failed connection comes
	 * back through onError as onFailure(101).
	 */
	public void fetchIdentificationFields(FieldsCallback callback) {
		listener = callback;
		requestCode = 101;
		String url = String.format(
				"https://cita.ccod.telefonica.es/EllaViaMovil.svc/ConsultaCamposIdentificacionPaciente"
						+ "?Cod_Comunidad=%s",
				"SACYL");
		startRequest(url);
	}
}
