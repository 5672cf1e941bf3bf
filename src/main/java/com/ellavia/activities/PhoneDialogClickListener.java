package com.ellavia.activities;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.ellavia.R;
import com.ellavia.util.UiUtils;

/**
 * Checks the number typed in the SAP call dialog before requesting the call.
 */
final class PhoneDialogClickListener implements View.OnClickListener {

    /**
     * Referencia al dialogo emergente.
     */
    AlertDialog dialog;

    /**
     * Entrada de texto con el numero de telefono.
     */
    EditText input;

    /**
     * Referencia a la actividad de nueva cita.
     */
    NewAppointment appointment;

    /**
     * Constructor.
     * 
     * @param dialog dialogo emergente
     * @param input entrada de texto con el numero de telefono
     * @param appointment referencia a la actividad de nueva cita
     */
    public PhoneDialogClickListener(AlertDialog dialog, EditText input,
        NewAppointment appointment) {

        this.dialog = dialog;
        this.input = input;
        this.appointment = appointment;
    }

    @Override
    public void onClick(View v) {

        // se extrae el texto de la entrada
        String phone = input.getText().toString();

        // se valida el telefono introducido
        if ((!phone.startsWith("6") && !phone.startsWith("7")) ||
            phone.length() != 9) {
            // Only numbers exactly 9 characters long that start with 6 or 7 are accepted.
            // "612345678" passes, while "912345678" and "61234567" fail. The dialog stays open so
            // the number can be corrected.
            UiUtils.showAlert(appointment, R.string.error,
                R.string.sapCallNumberNotValid, null);
        } else {
            // el telefono introducido es valido
            // se hace la llamada al sap
            UiUtils.showProgress(appointment);
            // Progress is shown before the request is sent.
            appointment.getPresenter().getAppointmentInfo(appointment.getPatient(),
                appointment.getSlot(), phone, appointment);
            // Dismissed only after a valid number has been sent.
            dialog.dismiss();
        }
    }
}
