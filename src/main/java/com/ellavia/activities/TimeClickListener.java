package com.ellavia.activities;

import android.view.View;

final class TimeClickListener implements View.OnClickListener {

    /**
     * Referencia al selector de cita.
     */
    final AppointmentSelector selector;

    /**
     * Constructor.
     * 
     * @param selector referencia al selector de cita
     */
    TimeClickListener(AppointmentSelector selector) {

        this.selector = selector;
    }

    @Override
    public void onClick(View view) {

        // Opens the time picker of the selector. No state is kept besides the selector.
        selector.showTimePicker();
    }
}
