package com.ellavia.activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ellavia.R;
import com.ellavia.model.Appointment;
import com.ellavia.model.Patient;
import com.ellavia.model.Professional;
import com.ellavia.network.AppointmentCallback;
import com.ellavia.network.AppointmentService;
import com.ellavia.util.Session;
import com.ellavia.util.UiUtils;
import com.example.android.actionbarcompat.ActionBarActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Pide una cita nueva: profesional, fecha y hora opcional. Con profesional y fecha elegidos se
 * pide al servicio el primer hueco libre y se ofrece en NewAppointment.
 */
public class AppointmentSelector extends ActionBarActivity implements AppointmentCallback {
	Context context;
	Patient patient;
	AppointmentService presenter;

	/** Fecha elegida; year 0 significa sin fecha. month empieza en 0, como en Calendar. */
	int year, month, day;
	/** Hora elegida; sin hora se busca desde el principio del dia. */
	int hour, minute;

	List<Professional> professionals = new ArrayList<Professional>();
	Professional selectedProfessional;
	/** La carga de profesionales fallo y puede repetirse. */
	boolean retryProfessionals = false;

	/**
	 * El servicio solo da los profesionales de las citas del paciente, asi que se piden sus citas
	 * pendientes.
	 */
	final void loadProfessionals() {
		retryProfessionals = false;
		presenter.getPendingAppointments(patient, this);
	}

	final void showProfessionalSelector() {
		String[] names = new String[professionals.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = professionals.get(i).getCategory() + " - " + professionals.get(i).getFullName();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.professional);
		builder.setItems(names, new ProfessionalPickListener(this));
		builder.show();
	}

	final void showDatePicker() {
		Calendar today = Calendar.getInstance();
		new DatePickerDialog(context, new DateSetListener(this), today.get(Calendar.YEAR),
				today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)).show();
	}

	final void showTimePicker() {
		new TimePickerDialog(context, new TimeSetListener(this), hour, minute, true).show();
	}

	final void showHospitalSelector() {
		Intent centersSearch = new Intent(this, UserTabMenu.class);
		centersSearch.putExtra("mode", true);
		startActivity(centersSearch);
	}

	final boolean isReadyToBook() {
		return selectedProfessional != null && year != 0;
	}

	final void showSummary() {
		Calendar from = new GregorianCalendar(year, month, day, hour, minute);
		UiUtils.showProgress(context);
		presenter.getFirstAvailableAppointment(patient, UiUtils.formatTimestamp(from.getTime()),
				selectedProfessional, this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appointmentselector);
		context = this;
		setTitle(R.string.newAppointmentTitle);

		patient = Session.getInstance().getPatient();
		presenter = new AppointmentService(context);

		findViewById(R.id.professionalRow).setOnClickListener(new ProfessionalClickListener(this));
		findViewById(R.id.dateRow).setOnClickListener(new DateClickListener(this));
		findViewById(R.id.hourRow).setOnClickListener(new TimeClickListener(this));
		findViewById(R.id.centresButton).setOnClickListener(new HospitalClickListener(this));

		UiUtils.showProgress(context);
		loadProfessionals();
	}

	/** 21: la cita se ha reservado y el selector se cierra; 20: se ha liberado y sigue abierto. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 21) {
			finish();
		}
	}

	// Interface calls
	public void onAppointmentsLoaded(List<Appointment> appointments) {
		UiUtils.dismissProgress();
		professionals.clear();
		for (Appointment appointment : appointments) {
			Professional professional = appointment.getProfessional();
			boolean known = false;
			for (Professional other : professionals) {
				known |= other.getCiasCode().equals(professional.getCiasCode());
			}
			if (!known) {
				professionals.add(professional);
			}
		}
	}

	public void onAppointmentLoaded(Appointment appointment) {
		UiUtils.dismissProgress();
		Session.getInstance().setNextAppointment(appointment);
		startActivityForResult(new Intent(this, NewAppointment.class), 0);
	}

	public void onFailure(int code) {
		UiUtils.dismissProgress();
		if (code == 301) {
			retryProfessionals = true;
		} else {
			UiUtils.showAlert(context, R.string.warning, R.string.noAppointmentsAvailable, null);
		}
	}

	public void onNoNetwork() {
		UiUtils.dismissProgress();
		retryProfessionals = true;
		UiUtils.showNetworkError(context);
	}

	public void onCreated() {
	}

	public void onAnnulled() {
	}

	public void onAppointmentInfoLoaded(String ddi, String outOfHours) {
	}
}
