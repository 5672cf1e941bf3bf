/*
 * Shows a yes/no warning dialog before any call is made; "yes" starts the call through
 * CallClickListener, and "no" closes the dialog.
 */
package com.ellavia.activities;

import android.app.AlertDialog;
import android.view.View;

import com.ellavia.R;

final class CallConfirmListener implements View.OnClickListener {

    /**
     * Referencia a los detalles de cita.
     */
    final AppointmentDetails details;

    /**
     * Constructor.
     * 
     * @param details referencia a los detalles de cita
     */
    CallConfirmListener(AppointmentDetails details) {

        this.details = details;
    }

    @Override
    public void onClick(View view) {

        AlertDialog.Builder builder = new AlertDialog.Builder(details.context);
        builder.setTitle(R.string.warning);
        builder.setMessage(R.string.areYouSureOfCalling);
        // This listener is passed so that the dialog listeners reach the appointment details
        // through its details field.
        builder.setPositiveButton(R.string.yes, new CallClickListener(this));
        builder.setNegativeButton(R.string.no, new CancelClickListener(this));
        builder.show();
    }
}
