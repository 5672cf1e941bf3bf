/*
 * Opens the centre search when the hardware search key is pressed: on Honeycomb and later by
 * expanding the search menu item, and earlier through the fragment's setSearchExpanded.
 */
package com.ellavia.lists;

import android.os.Build;
import android.view.KeyEvent;
import android.view.View;

import com.ellavia.R;

final class SearchKeyListener implements View.OnKeyListener {

	final CentreSearchFragment owner;

	SearchKeyListener(CentreSearchFragment owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // menu stays null until onCreateOptionsMenu has run, so an early key press is
                // consumed without opening anything.
                if (owner.menu != null) {
                    owner.menu.findItem(R.id.menu_search_center).expandActionView();
                }

            } else {
                owner.setSearchExpanded(true);
            }
	        return true;
	    }
	    return false;
	}
}
