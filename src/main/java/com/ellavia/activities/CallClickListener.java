/*
 * Places a phone call to the appointment's centre when the positive button of the call
 * confirmation dialog is pressed. It reaches the activity, its context and the centre through the
 * parent listener's details field.
 */
package com.ellavia.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.ellavia.R;

final class CallClickListener implements DialogInterface.OnClickListener {

    /**
     * Listener padre.
     */
    final CallConfirmListener confirmListener;

    /**
     * Constructor.
     * 
     * @param confirmListener listener padre
     */
    CallClickListener(CallConfirmListener confirmListener) {

        this.confirmListener = confirmListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

        try {
            // ACTION_CALL dials straight away, without an extra dialer step.
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" +
                confirmListener.details.center.getPhone()));
            confirmListener.details.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(confirmListener.details.context,
                R.string.callError, Toast.LENGTH_LONG).show();
        }
    }
}
