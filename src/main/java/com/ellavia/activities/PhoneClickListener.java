package com.ellavia.activities;

import android.view.View;

import com.ellavia.model.HealthCenter;

final class PhoneClickListener implements View.OnClickListener {

    /**
     * Referencia a la actividad de detalle de ubicacion.
     */
    final LocationDetail detail;

    /**
     * Referencia a la ubicacion.
     */
    final HealthCenter location;

    /**
     * Constructor.
     * 
     * @param detail referencia a la actividad de detalle de ubicacion
     * @param location referencia a la ubicacion
     */
    PhoneClickListener(LocationDetail detail, HealthCenter location) {

        this.detail = detail;
        this.location = location;
    }

    @Override
    public void onClick(View view) {

        // Calls the center's regular phone through LocationDetail.callLink. The number is read at
        // click time.
        detail.callLink(location.getPhone());
    }
}
