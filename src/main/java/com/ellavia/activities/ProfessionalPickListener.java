package com.ellavia.activities;

import android.content.DialogInterface;
import android.widget.TextView;

import com.ellavia.R;

final class ProfessionalPickListener implements DialogInterface.OnClickListener {

    /**
     * Referencia al selector de cita previa.
     */
    final AppointmentSelector selector;

    /**
     * Constructor.
     * 
     * @param selector referencia al selector de cita previa
     */
    ProfessionalPickListener(AppointmentSelector selector) {

        this.selector = selector;
    }

    /**
     * id is the index of the picked item and is used directly on selector.professionals, so the
     * dialog items must follow that list's order.
     */
    public void onClick(DialogInterface dialog, int id) {

        // se obtiene la vista del selector de profesional
        TextView professionalValue = (TextView)
            selector.findViewById(R.id.professionalRow).findViewById(R.id.value);

        // se actualiza el texto del profesional
        professionalValue.setText(selector.professionals.get(id).
            getCategory());

        // se guarda el profesional seleccionado
        selector.selectedProfessional = selector.professionals.get(id);

        // The summary appears only once isReadyToBook holds. Otherwise the form stays as it is.
        if (selector.isReadyToBook()) {
            selector.showSummary();
        }

        // Dismissed last, after the choice has been stored and shown.
        dialog.dismiss();
    }
}
