package com.ellavia.lists;

import android.content.DialogInterface;

/**
 * "No" just closes the dialog. Edit mode and the selection stay as they were.
 */
final class CancelDialogListener implements DialogInterface.OnClickListener {

	final DeleteClickListener parent;
	
	/**
	 * Constructor.
	 * @param parent The parent listener.
	 */
	CancelDialogListener(DeleteClickListener parent) {
		this.parent = parent;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Nothing to do
	}
}
