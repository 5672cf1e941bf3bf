package com.ellavia.activities;

import android.view.View;

final class CentersSearchClickListener implements View.OnClickListener {

    /**
     * Referencia a la actividad de nueva CIP.
     */
    final NewCIP cip;

    /**
     * Constructor.
     * 
     * @param cip referencia a la actividad de nueva CIP
     */
    CentersSearchClickListener(NewCIP cip) {

        this.cip = cip;
    }

    @Override
    public void onClick(View view) {

        // Opens the centres search through the activity. No state is kept here.
        NewCIP.showCentersSearch(cip);
    }
}
