package com.ellavia.activities;

final class ConfirmVisitRunnable implements Runnable {

    /**
     * Referencia a la actividad de nueva cita.
     */
    final NewAppointment appointment;

    /**
     * Constructor.
     * 
     * @param appointment referencia a la actividad de nueva cita
     */
    ConfirmVisitRunnable(NewAppointment appointment) {

        this.appointment = appointment;
    }

    @Override
    public void run() {

        // Delays confirmVisit until this runnable is run.
        NewAppointment.confirmVisit(appointment);
    }
}
