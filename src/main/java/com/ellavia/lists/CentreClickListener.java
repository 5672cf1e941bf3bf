/*
 * Opens the detail screen for a tapped health centre by storing it as the session's current
 * centre.
 */
package com.ellavia.lists;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ellavia.activities.LocationDetail;
import com.ellavia.model.HealthCenter;
import com.ellavia.util.Session;

final class CentreClickListener implements AdapterView.OnItemClickListener {

	final CentreSearchFragment owner;
	
	CentreClickListener(CentreSearchFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// Change the current center and open its details
		Session.getInstance().setCenter((HealthCenter)owner.centres.get(position));
		// The position indexes owner.centres, the list last given to onCentersLoaded, and the
		// intent has no extras, so the centre reaches the detail screen only through the session.
		Intent intent = new Intent(owner.context, LocationDetail.class);
		owner.context.startActivity(intent);
	}
}
