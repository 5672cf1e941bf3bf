package com.ellavia.activities;

import android.view.View;

final class SapCallClickListener implements View.OnClickListener {

    /**
     * Referencia a la actividad de nueva cita.
     */
    final NewAppointment appointment;

    /**
     * Constructor.
     * 
     * @param appointment referencia a la actividad de nueva cita
     */
    SapCallClickListener(NewAppointment appointment) {

        this.appointment = appointment;
    }

    @Override
    public void onClick(View view) {

        // Opens the SAP call dialog of the activity. No state is kept here.
        NewAppointment.showCallDialog(appointment);
    }
}
