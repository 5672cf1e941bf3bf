package com.ellavia.activities;

import android.view.View;
import android.view.View.OnClickListener;

final class CipCardClickListener implements OnClickListener {
	final CipCardFragment cipCardFragment;

	CipCardClickListener(CipCardFragment cipCardFragment) {
		this.cipCardFragment = cipCardFragment;
	}
	
	public final void onClick(View v) {
    	// The value from getActivity() must be a UserSelection. Anywhere else this cast throws
    	// ClassCastException.
    	UserSelection activity = (UserSelection)cipCardFragment.getActivity();
    	activity.onCipSelected(cipCardFragment.cip);
	}

}
