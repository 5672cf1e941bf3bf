/*
 * Handles the delete-confirm button: when some appointments are selected it asks for confirmation,
 * and only the positive answer starts the deletion.
 */
package com.ellavia.lists;

import android.app.AlertDialog;
import android.view.View;

import com.ellavia.R;

import java.util.List;

final class DeleteClickListener implements View.OnClickListener {

	final AppointmentsFragment fragment;
	
	/**
	 * Constructor.
	 * @param fragment The parent fragment.
	 */
	DeleteClickListener(AppointmentsFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Does nothing while the adapter is still null, before the fragment's onCreateView has run, or
	 * when nothing is selected.
	 */
	@Override
	public void onClick(View v) {
		// Immediate check of adapter
		if (fragment.adapter != null) {
			List selectedAppointments = fragment.adapter.getSelectedItems();

			if (selectedAppointments != null && selectedAppointments.size() > 0) {

				AlertDialog.Builder builder = new AlertDialog.Builder(fragment.context);
		        builder.setTitle(R.string.warning);
		        builder.setMessage(R.string.areYouSureOfDeleting);
		        // The negative button's listener does nothing, so answering no just closes the
		        // dialog and leaves edit mode and the selection as they are.
		        builder.setNegativeButton(R.string.no, new CancelDialogListener(this));
		        builder.setPositiveButton(R.string.yes,
		        		new ConfirmDeleteListener(this, selectedAppointments));
		        builder.show();
			}
		}
	}
}
