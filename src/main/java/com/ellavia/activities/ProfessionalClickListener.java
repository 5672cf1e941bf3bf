package com.ellavia.activities;

import android.view.View;

import com.ellavia.R;
import com.ellavia.util.UiUtils;

/**
 * Decides the next booking step from the state of the professionals list.
 */
final class ProfessionalClickListener implements View.OnClickListener {

    /**
     * Selector de cita.
     */
    final AppointmentSelector selector;

    /**
     * Constructor.
     * 
     * @param selector selector de cita
     */
    ProfessionalClickListener(AppointmentSelector selector) {

        this.selector = selector;
    }

    @Override
    public void onClick(View view) {

        // se comprueba que se tienen servicios profesionales
        if (selector.professionals.size() > 0) {
            // se muestra un selector de profesionales
            selector.showProfessionalSelector();
        } else if (selector.retryProfessionals) {
            // se refrescan los servicios profesionales
            UiUtils.showProgress(selector.context);
            // Progress is shown first so it stays visible while professionals reload. A reload is
            // only tried when retryProfessionals is set; otherwise an error is shown.
            selector.loadProfessionals();
        } else {
            // no hay profesionales -> error
            UiUtils.showAlert(selector.context, R.string.error,
                R.string.professionalsErrorMessage, null);
        }
    }
}
