package com.ellavia.activities;

import android.view.View;

import com.ellavia.model.HealthCenter;

final class AddressClickListener implements View.OnClickListener {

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
    AddressClickListener(LocationDetail detail, HealthCenter location) {

        this.detail = detail;
        this.location = location;
    }

    @Override
    public void onClick(View view) {

        // Opens the center's full address through LocationDetail.openLink. The address is read at
        // click time.
        detail.openLink(location.getFullAddress());
    }
}
