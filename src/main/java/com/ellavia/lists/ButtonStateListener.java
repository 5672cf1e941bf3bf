/*
 * Enables the delete-confirm button when at least one appointment is selected and disables it
 * otherwise, driven by the adapter's selection callback.
 */
package com.ellavia.lists;

import android.graphics.Color;

import com.ellavia.util.Callback;

final class ButtonStateListener implements Callback {

	final AppointmentsFragment fragment;

	ButtonStateListener(AppointmentsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void execute() {
		if (fragment.adapter.getSelectedItems().size() > 0) {
			fragment.acceptDeleteButton.setEnabled(true);
			// Only the shadow's vertical offset differs between the two states: -1 when enabled, 0
			// when disabled.
			fragment.acceptDeleteButton.setShadowLayer(0.5f, 0, -1, Color.parseColor("#303030"));
		} else {
			fragment.acceptDeleteButton.setEnabled(false);
			fragment.acceptDeleteButton.setShadowLayer(0.5f, 0, 0, Color.parseColor("#303030"));
		}
	}
}
