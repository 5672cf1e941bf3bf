/*
 * Identifies patients against the remote service and keeps patients and identification fields in
 * SharedPreferences. identifyPatient reads the saved field list, builds one query parameter per
 * field from the patient's values, and passes them to requestPatientIdentification, which sends
 * request 201. onResponse turns the Pacientes array into a PatientCallback call. The static
 * helpers store the fields as one JSON document under the key Campos in SharedPrefs, and each
 * patient as its own JSON string in PatientPrefs keyed by CIP. With no fields saved,
 * identification sends only Cod_Comunidad.
 */
package com.ellavia.network;

import android.content.Context;
import android.content.SharedPreferences;

import com.ellavia.model.FormField;
import com.ellavia.model.Patient;
import com.ellavia.util.PrefsReader;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PatientService extends ApiClient {

	public PatientService(Context context) {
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
			// A null reply, a non-200 status, a Resultado other than "0" and an exception all fall
			// through to the single onFailure call at the end.
			if (json != null) {
				try {
					if (json.getString("Resultado").equals("0")) {
						List<Patient> list = new ArrayList<Patient>();
						try {
							// A missing Pacientes array or a bad entry stops parsing and delivers
							// the patients read so far, possibly none.
							JSONArray array = json.getJSONArray("Pacientes");
							for (int i = 0; i < array.length(); i++) {
								Patient p = Patient.fromJson(array.getJSONObject(i));
								if (p != null) list.add(p);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						((PatientCallback) listener).onPatientsLoaded(list);
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		listener.onFailure(requestCode);
	}

	@Override
	protected void onError(String error) {
		// The transport error text is dropped, and only the request code reaches the listener.
		listener.onFailure(requestCode);
	}

	/**
	 * Identifica a un paciente con los parámetros de identificación
	 * ya codificados para la URL.
	 */
	public void requestPatientIdentification(String params, PatientCallback callback) {
		if (!isNetworkAvailable()) {
			if (callback != null) callback.onNoNetwork();
		} else {
			listener = callback;
			requestCode = 201;
			// params is appended directly after the Cod_Comunidad value, so it must start with "&"
			// and already be encoded. For example, "&A=1&B=x" produces
			// "?Cod_Comunidad=SACYL&A=1&B=x".
			String url = String.format(
					"https://cita.ccod.telefonica.es/EllaViaMovil.svc/IdentificacionPaciente?Cod_Comunidad=%s%s",
					"SACYL", params);
			startRequest(url);
		}
	}

	/**
	 * Construye los parámetros de identificación a partir del paciente
	 * y los campos de identificación guardados.
	 */
	public void identifyPatient(Context context, Patient patient, PatientCallback callback) {
		// Each saved field adds "&id=value" with the value UTF-8 URL-encoded. For example, fields
		// A and B with values "12" and "ana maria" give "&A=12&B=ana+maria".
		String params = "";
		for (FormField ff : loadSavedFields(context)) {
			try {
				// A null value from patient.getField makes URLEncoder.encode throw
				// NullPointerException, which this catch does not handle.
				params = params + "&" + ff.getId() + "="
						+ URLEncoder.encode(patient.getField(ff.getId()), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		requestPatientIdentification(params, callback);
	}

	// ── SharedPreferences helpers ───────────────────────────────

	public static List<FormField> loadSavedFields(Context context) {
		List<FormField> fields = new ArrayList<FormField>();
		// Returns an empty list when nothing is stored under Campos. A corrupt document yields the
		// fields parsed before the error.
		String prefs = context.getSharedPreferences("SharedPrefs", Context.MODE_PRIVATE)
				.getString("Campos", null);
		if (prefs != null) {
			try {
				JSONObject json = new JSONObject(prefs);
				JSONArray array = json.getJSONArray("Campos");
				for (int i = 0; i < array.length(); i++) {
					FormField f = FormField.fromJson(array.getJSONObject(i));
					if (f != null) fields.add(f);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return fields;
	}

	public static List<Patient> loadSavedPatients(Context context) {
		List<Patient> patients = new ArrayList<Patient>();
		// Each stored string is parsed on its own, so one malformed patient entry is skipped
		// without losing the others.
		List<String> values = PrefsReader.getPatientPrefValues(context);
		for (String value : values) {
			try {
				JSONObject json = new JSONObject(value);
				Patient p = Patient.fromJson(json);
				if (p != null) patients.add(p);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return patients;
	}

	public static void removePatient(Context context, Patient patient) {
		// Patients are keyed by CIP, so this deletes whichever stored entry has this patient's
		// CIP.
		String key = patient.getCip();
		SharedPreferences prefs = context.getSharedPreferences("PatientPrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.remove(key);
		// commit writes synchronously before returning.
		editor.commit();
	}

	public static void savePatient(Context context, Patient patient) {
		String existing = context.getSharedPreferences("PatientPrefs", Context.MODE_PRIVATE)
				.getString(patient.getCip(), null);
		// An existing entry with the same CIP is left as it is, so saving again does not update a
		// stored patient unless it is removed first.
		if (existing == null) {
			String key = patient.getCip();
			String value = patient.toJson();
			SharedPreferences prefs = context.getSharedPreferences("PatientPrefs", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(key, value);
			editor.commit();
		}
	}

	public static void saveFields(Context context, List<FormField> fields) {
		JSONObject root = new JSONObject();
		JSONArray array = new JSONArray();
		try {
			for (FormField field : fields) {
				// Each field's toJson string is reparsed so the array holds JSON objects, which is
				// the form loadSavedFields reads back.
				array.put(new JSONObject(field.toJson()));
			}
			root.put("Campos", array);
			String value = root.toString();
			SharedPreferences prefs = context.getSharedPreferences("SharedPrefs", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("Campos", value);
			editor.commit();
		} catch (JSONException e) {
			// The write happens only after the whole array is built, so a JSON error leaves the
			// previously stored fields unchanged.
			e.printStackTrace();
		}
	}
}
