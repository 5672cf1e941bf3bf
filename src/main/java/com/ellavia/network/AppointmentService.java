/*
 * Sends the appointment requests (pending list, release, create, annul, first available slot and
 * information call) to the remote service and turns the JSON replies into AppointmentCallback
 * calls. Each public method checks connectivity, stores the callback and a request code from 301
 * to 306 in the inherited listener and requestCode fields, builds a GET URL and hands it to
 * startRequest. When the background task finishes, onResponse switches on the stored code. Because
 * both fields live on the instance, starting a second request before the first completes changes
 * how the first reply is dispatched. A Resultado field of "0" marks success.
 */
package com.ellavia.network;

import android.content.Context;

import com.ellavia.model.Appointment;
import com.ellavia.model.Patient;
import com.ellavia.model.Professional;
import com.ellavia.util.UiUtils;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Servicio de citas: consulta, creación, anulación, liberación
 * y consulta de información (DDI).
 */
public final class AppointmentService extends ApiClient {

	public AppointmentService(Context context) {
		super(context);
	}

	@Override
	protected Object parseResponse(InputStream instream) {
		// Every reply of this service is read as a JSON object. A read or syntax error yields
		// null, which the branches below treat as failure.
		return parseJson(instream);
	}

	@Override
	protected void onResponse(Object response, int status) {
		// A non-200 status goes to onFailure when a listener is set. A 200 reply with a request
		// code not listed here is dropped without any callback.
		if (status == 200) {
			if (requestCode == 301) {
				JSONObject json = (JSONObject) response;
				try {
					// getString throws JSONException when Resultado is missing, and the catch
					// below swallows it, so the listener hears nothing. Resultado "111" is passed
					// on as an empty list rather than as a failure.
					if (json != null && json.getString("Resultado").equals("0")) {
						// parseAppointments skips entries for which Appointment.fromJson returns
						// null, so the list can be shorter than the Citas array.
						List<Appointment> list = parseAppointments(json);
						((AppointmentCallback) listener).onAppointmentsLoaded(list);
					} else if (json != null && json.getString("Resultado").equals("111")) {
						((AppointmentCallback) listener).onAppointmentsLoaded(new ArrayList<Appointment>());
					} else {
						// Any other Resultado, or a null reply, is a failure. For example,
						// Resultado "5" calls onFailure(301).
						listener.onFailure(requestCode);
					}
				} catch (Exception e) {
					// Exception is caught, so a failure in parsing or inside the listener call
					// ends here without notifying anyone.
					e.printStackTrace();
				}
			} else if (requestCode == 302 && listener != null) {
				// This branch runs only when a listener is present. releaseAppointment clears the
				// listener, so its own replies skip this branch and are ignored.
				JSONObject json = (JSONObject) response;
				try {
					if (json != null && json.getString("Resultado").equals("0")) {
						// OK
					} else {
						((AppointmentCallback) listener).onFailure(requestCode);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (requestCode == 303 && listener != null) {
				JSONObject json = (JSONObject) response;
				try {
					// The reply carries no payload, and only the Resultado code decides between
					// onCreated and onFailure.
					if (json != null && json.getString("Resultado").equals("0")) {
						((AppointmentCallback) listener).onCreated();
					} else {
						((AppointmentCallback) listener).onFailure(requestCode);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (requestCode == 304 && listener != null) {
				JSONObject json = (JSONObject) response;
				try {
					if (json != null && json.getString("Resultado").equals("0")) {
						((AppointmentCallback) listener).onAnnulled();
					} else {
						((AppointmentCallback) listener).onFailure(requestCode);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (requestCode == 305 && listener != null) {
				JSONObject json = (JSONObject) response;
				try {
					if (json != null && json.getString("Resultado").equals("0")) {
						// parseAppointment falls back to an empty Appointment when Cita is missing
						// or unparsable, so the listener still receives a non-null value.
						Appointment appointment = parseAppointment(json);
						((AppointmentCallback) listener).onAppointmentLoaded(appointment);
					} else {
						((AppointmentCallback) listener).onFailure(requestCode);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (requestCode == 306 && listener != null) {
				JSONObject json = (JSONObject) response;
				try {
					if (json != null && json.getString("Resultado").equals("0")) {
						// DDI and FueraHorario must both be present. If either is missing,
						// getString throws and the catch below drops the reply without a callback.
						String ddi = json.getString("DDI");
						String outOfHours = json.getString("FueraHorario");
						((AppointmentCallback) listener).onAppointmentInfoLoaded(ddi, outOfHours);
					} else {
						((AppointmentCallback) listener).onFailure(requestCode);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (listener != null) {
			listener.onFailure(requestCode);
		}
	}

	@Override
	protected void onError(String error) {
		// A transport error is reported as a failure of the current request code. The error text
		// itself is not passed on.
		if (listener != null) {
			listener.onFailure(requestCode);
		}
	}

	// ── Consulta de citas pendientes ────────────────────────────
	public void getPendingAppointments(Patient patient, AppointmentCallback callback) {
		// Without connectivity no request is made, onNoNetwork runs synchronously, and listener
		// and requestCode keep their previous values.
		if (!isNetworkAvailable()) {
			if (callback != null) callback.onNoNetwork();
		} else {
			listener = callback;
			requestCode = 301;
			// The URL starts with the fixed service prefix, which startRequest swaps for
			// ApiClient.baseUrl. CIAS, Cod_Categoria and Fecha are sent empty, and the values are
			// inserted without URL encoding, giving for example
			// "?CIP=X&CIAS=&Cod_Categoria=&Fecha=&Cod_Centro=Y&Cod_Comunidad=SACYL".
			String url = String.format(
					"https://cita.ccod.telefonica.es/EllaViaMovil.svc/ConsultaCitasPendientes"
							+ "?CIP=%s&CIAS=%s&Cod_Categoria=%s&Fecha=%s&Cod_Centro=%s&Cod_Comunidad=%s",
					patient.getCip(), "", "", "", patient.getCenterCode(), "SACYL");
			startRequest(url);
		}
	}

	// ── Liberar cita ────────────────────────────────────────────
	public void releaseAppointment(Patient patient, Appointment appointment) {
		// This method reports nothing. With no network it returns quietly, and it clears listener
		// so that no callback receives the reply.
		if (isNetworkAvailable()) {
			listener = null;
			requestCode = 302;
			String url = String.format(
					"https://cita.ccod.telefonica.es/EllaViaMovil.svc/LiberaCita"
							+ "?CIP=%s&Cod_Cita=%s&Cod_Centro=%s&Cod_Comunidad=%s",
					patient.getCip(), appointment.getCode(), patient.getCenterCode(), "SACYL");
			startRequest(url);
		}
	}

	// ── Crear cita ──────────────────────────────────────────────
	public void createAppointment(Patient patient, Appointment appointment, AppointmentCallback callback) {
		if (!isNetworkAvailable()) {
			if (callback != null) callback.onNoNetwork();
		} else {
			listener = callback;
			requestCode = 303;
			// The parameter set is the same as for LiberaCita and AnulaCita; only the endpoint
			// differs.
			String url = String.format(
					"https://cita.ccod.telefonica.es/EllaViaMovil.svc/CreaCita"
							+ "?CIP=%s&Cod_Cita=%s&Cod_Centro=%s&Cod_Comunidad=%s",
					patient.getCip(), appointment.getCode(), patient.getCenterCode(), "SACYL");
			startRequest(url);
		}
	}

	// ── Anular cita ─────────────────────────────────────────────
	public void annulAppointment(Patient patient, Appointment appointment, AppointmentCallback callback) {
		if (!isNetworkAvailable()) {
			if (callback != null) callback.onNoNetwork();
		} else {
			listener = callback;
			requestCode = 304;
			String url = String.format(
					"https://cita.ccod.telefonica.es/EllaViaMovil.svc/AnulaCita"
							+ "?CIP=%s&Cod_Cita=%s&Cod_Centro=%s&Cod_Comunidad=%s",
					patient.getCip(), appointment.getCode(), patient.getCenterCode(), "SACYL");
			startRequest(url);
		}
	}

	// ── Primera cita disponible ─────────────────────────────────
	public void getFirstAvailableAppointment(Patient patient, String fromDate,
			Professional professional, AppointmentCallback callback) {
		if (!isNetworkAvailable()) {
			if (callback != null) callback.onNoNetwork();
		} else {
			listener = callback;
			requestCode = 305;
			// TipoCita is fixed to "R". fromDate is inserted as given, without URL encoding.
			String url = String.format(
					"https://cita.ccod.telefonica.es/EllaViaMovil.svc/ConsultaPrimeraCitaDisponible"
							+ "?CIP=%s&Cod_Categoria=%s&CIAS=%s&TipoCita=%s&Fecha_Hora=%s"
							+ "&Cod_Centro=%s&Cod_Comunidad=%s",
					patient.getCip(), professional.getCategoryCode(),
					professional.getCiasCode(), "R", fromDate,
					patient.getCenterCode(), "SACYL");
			startRequest(url);
		}
	}

	// ── Información de cita (DDI) ───────────────────────────────
	public void getAppointmentInfo(Patient patient, Appointment appointment,
			String ddi, AppointmentCallback callback) {
		if (!isNetworkAvailable()) {
			if (callback != null) callback.onNoNetwork();
		} else {
			listener = callback;
			requestCode = 306;
			// pro is used for six parameters, so a null professional throws NullPointerException
			// out of this method before any request starts.
			Professional pro = appointment.getProfessional();
			try {
				// Names and category text are UTF-8 URL-encoded. The phone number, CIP, birth
				// date, social security number, NIF, sex and center code are inserted as given. A
				// null name part makes URLEncoder.encode throw NullPointerException, which the
				// catch below does not handle.
				String url = String.format(
						"https://cita.ccod.telefonica.es/EllaViaMovil.svc/InformacionCCoD"
								+ "?telefono=%s&CIP=%s&fechaNacimiento=%s&nombre=%s&apellido1=%s"
								+ "&apellido2=%s&nass=%s&dni=%s&sexo=%s&cod_Centro=%s&cias=%s"
								+ "&nombreProfesional=%s&apellido1Profesional=%s&apellido2Profesional=%s"
								+ "&categoria=%s&Cod_Categoria=%s&fechaHoraCita=%s&Cod_Comunidad=%s",
						ddi,
						patient.getCip(),
						patient.getBirthDate(),
						URLEncoder.encode(patient.getFirstName(), "UTF-8"),
						URLEncoder.encode(patient.getLastName(), "UTF-8"),
						URLEncoder.encode(patient.getSecondLastName(), "UTF-8"),
						patient.getSocialSecurityNumber(),
						patient.getNif(),
						patient.getSex(),
						patient.getCenterCode(),
						pro.getCiasCode(),
						URLEncoder.encode(pro.getName(), "UTF-8"),
						URLEncoder.encode(pro.getLastName1(), "UTF-8"),
						URLEncoder.encode(pro.getLastName2(), "UTF-8"),
						URLEncoder.encode(pro.getCategory(), "UTF-8"),
						URLEncoder.encode(pro.getCategoryCode(), "UTF-8"),
						UiUtils.formatTimestamp(appointment.getDate()),
						"SACYL");
				startRequest(url);
			} catch (UnsupportedEncodingException e) {
				// If this catch is reached, no request is sent and the callback is never called,
				// even though listener and requestCode are already set.
				e.printStackTrace();
			}
		}
	}

	// ── Helpers de parsing ──────────────────────────────────────
	private static List<Appointment> parseAppointments(JSONObject json) {
		// A missing or malformed Citas array yields the entries parsed before the error, possibly
		// none, and never null.
		List<Appointment> list = new ArrayList<Appointment>();
		try {
			JSONArray array = json.getJSONArray("Citas");
			for (int i = 0; i < array.length(); i++) {
				Appointment a = Appointment.fromJson(array.getJSONObject(i));
				if (a != null) list.add(a);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	private static Appointment parseAppointment(JSONObject json) {
		Appointment a = new Appointment();
		try {
			JSONObject obj = json.getJSONObject("Cita");
			Appointment parsed = Appointment.fromJson(obj);
			if (parsed != null) a = parsed;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return a;
	}
}
