package com.ellavia.activities;

import com.ellavia.model.Patient;
import com.ellavia.network.PatientService;

final class DeleteUserRunnable implements Runnable {
	final UserSelection selection;

	DeleteUserRunnable(UserSelection userSelection) {
		selection = userSelection;
	}
	
	/**
	 * The card is removed from storage, then from the in-memory list, and then the pager is
	 * reloaded.
	 */
	public final void run() {
		// Si, borramos la tarjeta
		// Miramos cual es la tarjeta seleccionada
		int selectedUser = selection.adapter.getPosition();
		Patient selectedCip = (Patient) selection.cips.get(selectedUser);
		PatientService.removePatient(selection.context, selectedCip);
		// Borrarla de la lista
		selection.cips.remove(selectedUser);
		selection.adapter.reload();
		
		// Deleting the last card leads to addCip with request 100, where a cancel closes
		// UserSelection.
		if (selection.cips.size() == 0) {
			// Sin tarjetas guardadas, pedimos una nueva
			selection.addCip();
		}
	}

}
