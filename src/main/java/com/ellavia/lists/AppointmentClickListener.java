/*
 * Opens the details screen for a tapped appointment in the appointments list, but only while the
 * list adapter is not in edit mode.
 */
package com.ellavia.lists;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ellavia.activities.AppointmentDetails;
import com.ellavia.model.Appointment;
import com.ellavia.util.Session;

final class AppointmentClickListener implements AdapterView.OnItemClickListener {

	final AppointmentsFragment fragment;

	AppointmentClickListener(AppointmentsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// If not on edit mode
		if (!fragment.adapter.isEditMode()) {
			// Change the current appointment and open its details
			Session.getInstance().setCurrentAppointment((Appointment)fragment.adapter.getItem(position));
			// The intent carries no extras, so the chosen appointment reaches the details screen
			// only through the session set just above.
			Intent intent = new Intent(fragment.context, AppointmentDetails.class);
			fragment.context.startActivity(intent);
		}
	}
}
