package com.ellavia.activities;

import android.view.View;

final class DateClickListener implements View.OnClickListener {

    /**
     * Referencia al selector de cita.
     */
    final AppointmentSelector selector;

    /**
     * Constructor.
     * 
     * @param selector referencia al selector de cita
     */
    DateClickListener(AppointmentSelector selector) {

        this.selector = selector;
    }

    @Override
    public void onClick(View view) {

        // Opens the date picker of the selector. No state is kept besides the selector.
        selector.showDatePicker();
    }
}
