/*
 * Runs a health-centre search from the keyboard's search action on the field the fragment uses
 * before Honeycomb, rejecting terms shorter than three characters.
 */
package com.ellavia.lists;

import android.view.Gravity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import com.ellavia.R;
import com.ellavia.util.UiUtils;

final class SearchEditorListener implements TextView.OnEditorActionListener {

	final CentreSearchFragment owner;

	SearchEditorListener(CentreSearchFragment owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	    int duration = Toast.LENGTH_SHORT;
	    Toast toast;

		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // Request available healthcenters searching by this location
            // if its length is at least 3
            String searchTerm = owner.searchEdit.getText().toString();
            // For example, "ab" gives a toast placed 300 pixels below the top, while "abc" shows
            // progress and starts the search.
            if(searchTerm.length() < 3) {
                toast = Toast.makeText(owner.context,
                        String.format(owner.getString(R.string.minSearchLengthMsg), 3), duration);
                // Show the error in the upper side
                toast.setGravity(Gravity.TOP,0,300);
                toast.show();
            } else {
                // The results come back to owner's onCentersLoaded, and its onFailure and
                // onNoNetwork callbacks also dismiss this progress indicator.
                UiUtils.showProgress(owner.context);
                // Ask for suggestions
                owner.presenter.searchCenters(searchTerm, owner);
            }
        }
		// Returning false for every action id leaves the editor's default handling of the action
		// in place.
		return false;
	}
}
