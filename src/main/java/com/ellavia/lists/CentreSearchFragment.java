package com.ellavia.lists;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.ellavia.R;
import com.ellavia.activities.UserTabMenu;
import com.ellavia.adapters.CentreAdapter;
import com.ellavia.model.HealthCenter;
import com.ellavia.network.HealthCenterCallback;
import com.ellavia.network.HealthCenterService;
import com.ellavia.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches health centres by a location term of at least 3 characters. Below API 11 the search
 * field comes from UserTabMenu; from API 11 it is a SearchView action view.
 */
public class CentreSearchFragment
        extends Fragment implements HealthCenterCallback {

	// Instance variables
	private View rootView;
	/** Searched healthcenter list view. */
	private ListView centresList;
	/** Text view to fill the list when it is empty. */
    private TextView emptyView;
    /** Set of {@link HealthCenter}. */
    List centres;
    /** Context of the hosting activity. */
    Context context;
    /** Edit view to enter the location. */
    EditText searchEdit;
    /** ListView adapter. */
    private CentreAdapter adapter;
    /** Network service provider. */
    HealthCenterService presenter;

    Menu menu;

    // Event listeners
    TextView.OnEditorActionListener editorActionListener = new SearchEditorListener(this);
    AdapterView.OnItemClickListener itemClickListener = new CentreClickListener(this);

    /**
     * Below API 11 the field is cleared on every change of visibility. From API 14 the menu must
     * already exist. API 11 to 13 does nothing here.
     */
    void setSearchExpanded(boolean expand) {
        // If using a device with API < 11
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {

            // Clear the search content
            searchEdit.setText("");
            // Change the search visibility
            ((UserTabMenu)getActivity()).setSearchMode(expand);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // Expand or collapse the search
                if (expand) {
                    menu.findItem(R.id.menu_search_center).expandActionView();
                } else {
                    menu.findItem(R.id.menu_search_center).collapseActionView();
                }
            }
        }
    }

	// Life cycle
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.location_search, container, false);
		context = getActivity();

		// Initialize the adapter
		adapter = new CentreAdapter(context, new ArrayList());
		centresList = (ListView) rootView.findViewById(R.id.centres_list);
		centresList.setOnItemClickListener(itemClickListener);
        emptyView = (TextView) rootView.findViewById(android.R.id.empty);
        // The empty view is attached before any search. An empty result only changes its text.
        centresList.setEmptyView(emptyView);
		centresList.setAdapter(adapter);

		// Initialise the service
		presenter = new HealthCenterService(context);
		setHasOptionsMenu(true);
		// Open the search when the search key is pressed
        rootView.setOnKeyListener(new SearchKeyListener(this));

		return rootView;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Load the menu
		inflater.inflate(R.menu.location_search, menu);
		// Recover the searchview
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			MenuItem item = menu.findItem(R.id.menu_search_center);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				item.setOnActionExpandListener(new SearchExpandListener(this));
			}

			SearchView searchView = (SearchView) item.getActionView();
	        searchView.setOnQueryTextListener(new SearchQueryListener(this));
		} else {
			searchEdit = ((UserTabMenu)getActivity()).getSearchField();
			searchEdit.setOnEditorActionListener(editorActionListener);
		}
		super.onCreateOptionsMenu(menu, inflater);
		// The menu is stored only here. setSearchExpanded and SearchKeyListener rely on it being
		// set before they run.
		this.menu = menu;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		// Depending on the user clicked option
		switch (item.getItemId()) {
			case R.id.menu_search_center:
				// Only API below 11 handles the item here. Newer versions reach default and return
				// false so the action view can expand.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
					setSearchExpanded(true);
					handled = true;
					break;
				}
				// Falls through to the default handling on newer versions

			default:
				handled = false;
				break;
		}

		if (handled || super.onOptionsItemSelected(item)) {
			return true;
		}
		return false;
	}

	//Network callback methods
	@Override
	public void onCentersLoaded(List centres) {
		UiUtils.dismissProgress();
		// The list is kept for CentreClickListener, which indexes it by row position. It must not
		// be null, since isEmpty is called on it.
		this.centres = centres;
		if (this.centres.isEmpty()) {
			emptyView.setText(R.string.noCentersFound);
		}
		adapter.setCentres(centres);
		adapter.notifyDataSetChanged();
		// The search collapses after results so the list is visible.
		setSearchExpanded(false);
	}

	@Override
	public void onFailure(int code) {
		// On failure the previous results stay shown.
		UiUtils.dismissProgress();
	}

	@Override
	public void onNoNetwork() {
		UiUtils.dismissProgress();
		UiUtils.showNetworkError(context);
	}

	@Override
	public void onCenterLoaded(HealthCenter center) {
		// Not used
	}
}
