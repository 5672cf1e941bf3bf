/*
 * Lets the search action item expand and collapse freely, and sets the action bar icon to the logo
 * drawable whenever it expands.
 */
package com.ellavia.lists;

import android.view.MenuItem;

import com.ellavia.R;

final class SearchExpandListener implements MenuItem.OnActionExpandListener {

	final CentreSearchFragment owner;

	SearchExpandListener(CentreSearchFragment owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onMenuItemActionCollapse(MenuItem item) {
		return true;
	}

	@Override
	public final boolean onMenuItemActionExpand(MenuItem item) {
		owner.getActivity().getActionBar().setIcon(R.drawable.logo);
		return true;
	}
}
