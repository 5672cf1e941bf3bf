package com.ellavia.activities;

import android.view.View;

final class NewCipClickListener implements View.OnClickListener {

    /**
     * Referencia a la actividad de nueva CIP.
     */
    final NewCIP cip;

    /**
     * Constructor.
     * 
     * @param cip referencia a la actividad de nueva CIP
     */
    NewCipClickListener(NewCIP cip) {

        this.cip = cip;
    }

    @Override
    public void onClick(View view) {

        // Saves the CIP through the activity. No state is kept here.
        cip.saveCip();
    }
}
