/*
 * Shows the session's current appointment and its professional, attaches the calendar button at
 * once, then asks HealthCenterService for the appointment's centre. The call and maps buttons get
 * their listeners only in onCenterLoaded, after the centre has been stored, so until the lookup
 * succeeds a click on them does nothing. A failure of any kind shows one generic alert, and a
 * missing network shows the shared network error.
 */
package com.ellavia.activities;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellavia.R;
import com.ellavia.model.Appointment;
import com.ellavia.model.HealthCenter;
import com.ellavia.model.Patient;
import com.ellavia.model.Professional;
import com.ellavia.network.HealthCenterCallback;
import com.ellavia.network.HealthCenterService;
import com.ellavia.util.Session;
import com.ellavia.util.UiUtils;
import com.example.android.actionbarcompat.ActionBarActivity;

import java.util.List;

/**
 * Detalle de la cita actual de la sesion. Llamar al centro y verlo en el mapa se activan cuando
 * llega la informacion del centro.
 */
public class AppointmentDetails extends ActionBarActivity implements HealthCenterCallback {
	Context context;
	Appointment appointment;
	Patient patient;
	HealthCenter center;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appointmentdetails);
		context = this;
		setTitle(R.string.appointmentDetailsTitle);

		// The session must already hold a current appointment, because its professional is read
		// right below with no null check.
		appointment = Session.getInstance().getCurrentAppointment();
		patient = Session.getInstance().getPatient();

		Professional professional = appointment.getProfessional();
		((ImageView) findViewById(R.id.professionalIcon)).setImageResource(professional.getIconRes());
		((TextView) findViewById(R.id.professionalName)).setText(professional.getFullName());
		((TextView) findViewById(R.id.professionalCategory)).setText(professional.getCategory());
		((TextView) findViewById(R.id.appointmentType)).setText(appointment.getTypeStringRes());
		((TextView) findViewById(R.id.appointmentDate)).setText(appointment.getFormattedDate());
		((TextView) findViewById(R.id.appointmentLocation)).setText(appointment.getLocation());
		((TextView) findViewById(R.id.appointmentRoom)).setText(appointment.getRoom());

		findViewById(R.id.addToCalendarButton).setOnClickListener(new AddToCalendarListener(this));

		// The lookup is keyed by the appointment's location code, and its result comes back
		// through the HealthCenterCallback methods below.
		new HealthCenterService(context).getCenterInfo(appointment.getLocationCode(), this);
	}

	// Interface calls
	public void onCenterLoaded(HealthCenter center) {
		// The centre is stored before the listeners are attached, so it is already set whenever
		// they can fire.
		this.center = center;
		findViewById(R.id.callCenterButton).setOnClickListener(new CallConfirmListener(this));
		findViewById(R.id.mapsButton).setOnClickListener(new MapsConfirmListener(this));
	}

	/**
	 * Left empty because this screen only asks for a single centre.
	 */
	public void onCentersLoaded(List<HealthCenter> centers) {
	}

	/**
	 * The code is not inspected, so every failure shows the same alert.
	 */
	public void onFailure(int code) {
		UiUtils.showAlert(context, R.string.warning, R.string.genericServiceError, null);
	}

	public void onNoNetwork() {
		UiUtils.showNetworkError(context);
	}
}
