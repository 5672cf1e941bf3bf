/*
 * Runs when the user declines to save the identified cards, so nothing is stored on the device. It
 * sets result 12, makes the first returned patient the session patient, and replaces NewCIP with
 * UserTabMenu for that patient's CIP.
 */
package com.ellavia.activities;

import android.content.Intent;
import android.widget.EditText;

import com.ellavia.model.Patient;
import com.ellavia.util.Session;

final class CancelSaveRunnable implements Runnable {

	final NewCIP cip;

	CancelSaveRunnable(NewCIP newCIP) {
		cip = newCIP;
	}
	
	public final void run() {
		cip.setResult(12);
		
		for (EditText inputView : cip.inputViews) {
			inputView.setText("");
		}
		
		Patient selectedCip = cip.cips.get(0);
		
		Session.getInstance().setPatient(selectedCip);
		
		Intent launchAppointmentList = new Intent(cip, UserTabMenu.class);
		launchAppointmentList.putExtra("CIP", selectedCip.getCip());
		
		cip.startActivity(launchAppointmentList);
		cip.finish();
	}

}
