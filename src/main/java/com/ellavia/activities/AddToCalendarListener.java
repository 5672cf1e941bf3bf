/*
 * Opens the device calendar's event editor, pre-filled with the appointment, when clicked. It
 * reads the date, patient and location from the AppointmentDetails screen it was built with. If
 * the request cannot be handled, for example because no app accepts it, a long toast is shown
 * instead.
 */
package com.ellavia.activities;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.ellavia.R;

import java.util.Calendar;

final class AddToCalendarListener implements OnClickListener {
	final AppointmentDetails details;

	AddToCalendarListener(AppointmentDetails appointmentDetails) {
		details = appointmentDetails;
	}
	
	public final void onClick(View v) {
		try {
			Calendar cal = Calendar.getInstance();
			cal.setTime(details.appointment.getDate());

			Intent intent = new Intent(Intent.ACTION_EDIT);
			intent.setType("vnd.android.cursor.item/event");
			intent.putExtra("beginTime", cal.getTimeInMillis());
			intent.putExtra("allDay", false);
			// The event lasts one hour: 60 * 60 * 1000 = 3,600,000 ms after the start, so a 10:00
			// visit ends at 11:00.
			intent.putExtra("endTime", cal.getTimeInMillis()
					+ 60 * 60 * 1000);
			intent.putExtra("title", String.format("%s %s \"%s\" (%s)",
					details.patient.getFullName(), details.getString(R.string.visitTo), details.appointment.getProfessional().getCategory(), details.appointment.getLocation()));

			details.startActivity(intent);

		} catch (Exception e) { // Si no se puede abrir el calendario, avisamos al usuario
			Toast.makeText(details.context,
					R.string.addToCalendarError, Toast.LENGTH_LONG).show();
		}
		
	}

}
