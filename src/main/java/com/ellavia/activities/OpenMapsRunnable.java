package com.ellavia.activities;

import com.ellavia.util.UiUtils;

final class OpenMapsRunnable implements Runnable {

    /**
     * Referencia al listener padre.
     */
    final MapsConfirmListener owner;

    /**
     * Constructor.
     * 
     * @param owner referencia al listener padre
     */
    OpenMapsRunnable(MapsConfirmListener owner) {

        this.owner = owner;
    }

    @Override
    public void run() {

        // The center's full address is read when the runnable runs, not when the prompt was built.
        UiUtils.openMap(owner.details.context,
            owner.details.center.getFullAddress());
    }
}
