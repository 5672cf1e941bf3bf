package com.ellavia.activities;

import android.content.DialogInterface;

/**
 * Negative button of the call confirmation. The dialog closes by itself and nothing else happens.
 */
final class CancelClickListener implements DialogInterface.OnClickListener {

    /**
     * Listener padre.
     */
    final CallConfirmListener confirmListener;

    /**
     * Constructor.
     * 
     * @param confirmListener listener padre
     */
    CancelClickListener(CallConfirmListener confirmListener) {

        this.confirmListener = confirmListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {

        // no hay que hacer nada
    }
}
