/*
 * Runs when the user agrees to save the identified cards. Each received patient is stored on the
 * device and result 11 is set. The first patient then becomes the session patient, UserTabMenu
 * opens for its CIP, and NewCIP finishes.
 */
package com.ellavia.activities;

import android.content.Intent;
import android.widget.EditText;

import com.ellavia.model.Patient;
import com.ellavia.network.PatientService;
import com.ellavia.util.Session;

final class ConfirmSaveRunnable implements Runnable {
	final NewCIP cip;

	ConfirmSaveRunnable(NewCIP newCIP) {
		cip = newCIP;
	}
	
	public final void run() {
		// Guardamos en el dispositivo las tarjetas recibidas
		if (cip.cips != null) {
			for (Patient card : cip.cips) {
				PatientService.savePatient(cip.context, card);
			}
		}
		
		cip.setResult(11);
		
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
