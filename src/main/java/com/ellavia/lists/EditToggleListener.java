/*
 * Switches the appointments list in or out of edit mode; the fragment attaches it to the cancel
 * button.
 */
package com.ellavia.lists;

import android.view.View;

final class EditToggleListener implements View.OnClickListener {

	final AppointmentsFragment fragment;

	/**
	 * Constructor.
	 * @param fragment The parent fragment.
	 */
	EditToggleListener(AppointmentsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.toggleEditMode();
	}
}
