package com.ellavia.activities;

import android.view.View;

final class ConfirmClickListener implements View.OnClickListener {

    /**
     * Referencia a la actividad de nueva cita.
     */
    final NewAppointment appointment;

    /**
     * Constructor.
     * 
     * @param appointment referencia a la actividad de nueva cita
     */
    ConfirmClickListener(NewAppointment appointment) {

        this.appointment = appointment;
    }

    @Override
    public void onClick(View view) {

        // Asks the user to confirm the visit. No state is kept here.
        NewAppointment.showConfirmVisitDialog(appointment);
    }
}
