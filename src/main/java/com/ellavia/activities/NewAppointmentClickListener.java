package com.ellavia.activities;

import android.view.View;

final class NewAppointmentClickListener implements View.OnClickListener {

    /**
     * Referencia a la actividad de nueva cita.
     */
    final NewAppointment appointment;

    /**
     * Constructor.
     * 
     * @param appointment referencia a la actividad de nueva cita
     */
    NewAppointmentClickListener(NewAppointment appointment) {

        this.appointment = appointment;
    }

    @Override
    public void onClick(View view) {

        // Starts the appointment request on the activity. No state is kept here.
        appointment.requestAppointment();
    }
}
