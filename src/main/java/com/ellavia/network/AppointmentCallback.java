/*
 * Callbacks for AppointmentService results, one per request kind. Failures and a missing network
 * arrive through the inherited ErrorCallback methods.
 */
package com.ellavia.network;

import com.ellavia.model.Appointment;

import java.util.List;

public interface AppointmentCallback extends ErrorCallback {

	void onAppointmentsLoaded(List<Appointment> appointments);

	void onCreated();

	void onAppointmentLoaded(Appointment appointment);

	void onAnnulled();

	void onAppointmentInfoLoaded(String ddi, String outOfHours);
}
