package com.ellavia.activities;

import android.content.DialogInterface;

final class SapCallCancelListener implements DialogInterface.OnClickListener {

    /**
     * Referencia a la actividad de nueva cita.
     */
    final NewAppointment appointment;

    /**
     * Constructor.
     * 
     * @param appointment referencia a la actividad de nueva cita
     */
    SapCallCancelListener(NewAppointment appointment) {

        this.appointment = appointment;
    }

    /**
     * Dialog button with no action; the dialog closes by itself.
     */
    @Override
    public void onClick(DialogInterface dialog, int id) {

        // no se necesita hacer nada
    }
}
