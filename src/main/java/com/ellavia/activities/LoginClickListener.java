package com.ellavia.activities;

import android.view.View;
import android.view.inputmethod.EditorInfo;

final class LoginClickListener implements View.OnClickListener {

    /**
     * Referencia a la actividad de nueva CIP.
     */
    final NewCIP cip;

    /**
     * Constructor.
     * 
     * @param cip referencia a la actividad de nueva CIP
     */
    LoginClickListener(NewCIP cip) {

        this.cip = cip;
    }

    @Override
    public void onClick(View view) {

        // Sends the form as the "go" action of the last input does. No state is kept here.
        cip.editorListener.onEditorAction(null, EditorInfo.IME_ACTION_GO, null);
    }
}
