package com.ellavia.activities;

import android.view.View;

final class RepeatClickListener implements View.OnClickListener {

    /**
     * Referencia a la actividad de nueva cita.
     */
    final NewAppointment appointment;

    /**
     * Constructor.
     * 
     * @param appointment referencia a la actividad de nueva cita
     */
    RepeatClickListener(NewAppointment appointment) {

        this.appointment = appointment;
    }

    @Override
    public void onClick(View view) {

        // Releases the offered slot through the activity. No state is kept here.
        appointment.releaseSlot();
    }
}
