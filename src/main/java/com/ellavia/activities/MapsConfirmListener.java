package com.ellavia.activities;

import android.view.View;

import com.ellavia.R;
import com.ellavia.util.UiUtils;

final class MapsConfirmListener implements View.OnClickListener {

    /**
     * Referencia a la actividad de detalles.
     */
    final AppointmentDetails details;

    /**
     * Constructor.
     * 
     * @param details referencia a la actividad de detalles
     */
    MapsConfirmListener(AppointmentDetails details) {

        this.details = details;
    }

    @Override
    public void onClick(View view) {

        // Maps open only through OpenMapsRunnable, once the user confirms the prompt.
        UiUtils.showConfirm(details.context, R.string.warning,
            R.string.areYouSureOfOpeningMaps, new OpenMapsRunnable(this),
            null);
    }
}
