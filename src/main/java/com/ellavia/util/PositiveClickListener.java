/*
 * Positive-button counterpart of the negative listener: clicking runs the given action when one
 * was supplied and otherwise does nothing further.
 */
package com.ellavia.util;

import android.content.DialogInterface;

final class PositiveClickListener
    implements DialogInterface.OnClickListener
{

    final Runnable action;

    PositiveClickListener(Runnable action)
    {
        this.action = action;
    }

    public final void onClick(DialogInterface dialog, int id)
    {
        if(action != null)
            action.run();
    }
}
