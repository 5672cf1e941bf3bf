package com.ellavia.activities;

import android.view.View;

final class HospitalClickListener implements View.OnClickListener {

    /**
     * Referencia al selector de cita.
     */
    final AppointmentSelector selector;

    /**
     * Constructor.
     * 
     * @param selector referencia al selector de cita
     */
    HospitalClickListener(AppointmentSelector selector) {

        this.selector = selector;
    }

    @Override
    public void onClick(View view) {

        // Opens the hospital selector. No state is kept besides the selector.
        selector.showHospitalSelector();
    }
}
