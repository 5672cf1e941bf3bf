package com.ellavia.lists;

import android.view.Gravity;
import android.widget.SearchView;
import android.widget.Toast;

import com.ellavia.R;
import com.ellavia.util.UiUtils;

final class SearchQueryListener implements SearchView.OnQueryTextListener {

	final CentreSearchFragment owner;

	SearchQueryListener(CentreSearchFragment owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onQueryTextChange(String newText) {
		// Returning false leaves text changes to the SearchView's default handling.
		return false;
	}

	@Override
	public final boolean onQueryTextSubmit(String query) {
	    int duration = Toast.LENGTH_SHORT;
	    Toast toast;

		// Request available healthcenters searching by this location
		// if its length is at least 3
		if(query.length() < 3) {
	        toast = Toast.makeText(owner.context,
	                String.format(owner.getString(R.string.minSearchLengthMsg),
    				3), duration);
	        // Show the error in the upper side
	        toast.setGravity(Gravity.TOP,0,300);
	        toast.show();
	    } else {
	        UiUtils.showProgress(owner.context);
	        // Ask for suggestions
	        owner.presenter.searchCenters(query, owner);
	    }
        // The submit is reported as handled even when rejected.
        return true;
	}
}
