/*
 * Handles the keyboard action of NewCIP's identification inputs. On "go" it checks every field,
 * builds a query string from them and asks the patient service to identify the patient; NewCIP
 * itself receives the reply.
 */
package com.ellavia.activities;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.ellavia.model.FormField;
import com.ellavia.util.UiUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

final class CipEditorActionListener implements TextView.OnEditorActionListener {
	final NewCIP cip;

	CipEditorActionListener(NewCIP newCIP) {
		cip = newCIP;
	}
	
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	    String cipParams = "";
	    // Only the last input offers "go".
	    if (actionId == EditorInfo.IME_ACTION_GO) { // Enter en el ultimo campo
	    	// Validar el valor de los campos de entrada
	    	for (int a = 0; a < cip.inputViews.size(); a++) {
	    		// inputViews and inputFields are parallel lists matched by index. For example,
	    		// fields with ids a and b holding "12 3" and "x" give "&a=12+3&b=x", because
	    		// URLEncoder turns spaces into +.
	    		EditText tv = cip.inputViews.get(a);
				if (tv.getText().length() > 0) {
					FormField inputField = cip.inputFields.get(a);
					try {
						cipParams += "&" + inputField.getId() + "=" + URLEncoder.encode(tv.getText().toString(), "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				} else {
					// A single empty field stops the loop, so no request is sent.
					cip.showCredentialsError();
					return false;
				}
    		}

	    	UiUtils.showProgress(cip.context);
	    	
	    	cip.cipRepository.requestPatientIdentification(cipParams, cip);
	    
	    }
	    // false is returned in every branch, so the action is never reported as consumed.
	    return false;
	}
	
}
