/*
 * Runs when the user confirms deletion: it shows a progress message, primes the fragment's delete
 * counters and sends one annul request per selected appointment, with the fragment as the callback
 * for every reply.
 */
package com.ellavia.lists;

import android.content.DialogInterface;

import com.ellavia.R;
import com.ellavia.model.Appointment;
import com.ellavia.model.Patient;
import com.ellavia.network.AppointmentService;
import com.ellavia.util.Session;
import com.ellavia.util.UiUtils;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class ConfirmDeleteListener implements DialogInterface.OnClickListener {

	final DeleteClickListener parent;
	final List appointments;
	
	/**
	 * Constructor.
	 * @param parent The parent listener.
	 */
	ConfirmDeleteListener(DeleteClickListener parent, List selectedAppointments) {
		this.parent = parent;
		this.appointments = selectedAppointments;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Show the alerting progress dialog
		UiUtils.showProgressMessage(parent.fragment.context,
				parent.fragment.context.getString(R.string.deletingAppointmentsMessage));
		
		parent.fragment.pendingDeletes = appointments.size();
		// failedDeletes starts equal to the request count and each onAnnulled lowers it, so
		// whatever remains counts as failures; with 3 selected and 2 annulled it ends at 1, and
		// the fragment shows a warning once pendingDeletes reaches 0.
		parent.fragment.failedDeletes = parent.fragment.pendingDeletes;
		
		// Delete each selected appointment
		for (Object otherAppointment : appointments) {
			Appointment appointment = (Appointment)otherAppointment;
			Patient patient = Session.getInstance().getPatient();
			
			// Each appointment gets its own service instance, and its reply arrives at the
			// fragment's onAnnulled or onFailure.
			new AppointmentService(parent.fragment.context).annulAppointment(patient,
					appointment, parent.fragment);
			
			// Track event
			Map<String, String> parameters = new HashMap<String, String>();
			parameters.put("Centro_Salud", patient.getCenterCode());
			FlurryAgent.logEvent("Anular_Cita", parameters);
		}
	}
}
