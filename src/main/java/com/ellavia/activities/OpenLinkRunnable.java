package com.ellavia.activities;

import com.ellavia.util.UiUtils;

final class OpenLinkRunnable implements Runnable {

    /**
     * Referencia a la actividad de detalle de ubicacion.
     */
    final LocationDetail detail;

    /**
     * Texto a abrir.
     */
    final String text;

    /**
     * Constructor.
     * 
     * @param detail referencia a la actividad de detalle de ubicacion
     * @param text texto a abrir
     */
    OpenLinkRunnable(LocationDetail detail, String text) {

        this.detail = detail;
        this.text = text;
    }

    @Override
    public void run() {

        // The text is passed as is to UiUtils.openMap, using the detail activity's context.
        UiUtils.openMap(detail.context, text);
    }
}
