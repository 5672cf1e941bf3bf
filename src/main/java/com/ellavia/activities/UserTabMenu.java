/*
 * Hosts the tabbed screen shown after a patient is chosen. TabPagerAdapter links the TabHost and
 * the ViewPager, with an appointments tab and a center search tab. When the intent's "mode" extra
 * is true, as NewCIP.showCentersSearch sets it, only center search is added and the tab strip is
 * hidden. Below API 11 a custom search bar is toggled by setSearchMode, and back closes that bar
 * before it leaves the screen. title holds the screen title so it can be restored when the bar
 * hides.
 */
package com.ellavia.activities;

import android.app.ActionBar;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.ellavia.R;
import com.ellavia.lists.AppointmentsFragment;
import com.ellavia.lists.CentreSearchFragment;
import com.example.android.actionbarcompat.ActionBarActivity;
import com.flurry.android.FlurryAgent;

public class UserTabMenu extends ActionBarActivity {
	private String title;
	private TabHost tabHost;
	private ViewPager pager;
	private TabPagerAdapter pagerAdapter;
	/**
	 * This flag is only set to true below API 11, so on newer systems back always takes the
	 * default handling.
	 */
	private boolean searchVisible = false;

	/**
	 * Does nothing from API 11 up. Showing the bar blanks the title; hiding it restores the saved
	 * title.
	 */
	public final void setSearchMode(boolean visible) {
		/*
		 * Esto es necesario solo si se usa la barra de busqueda versiones pre
		 * 3.0
		 */
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			if (visible) {
				setTitle("");
				findViewById(R.id.searchBarContainer).setVisibility(View.VISIBLE);
				searchVisible = true;
			} else {
				setTitle(title);
				View sBar = findViewById(R.id.searchBarContainer);
				if (sBar != null)
					sBar.setVisibility(View.GONE);
				searchVisible = false;
			}
		}
	}
	
	/**
	 * findViewById returns null when the current layout has no search field.
	 */
	public final EditText getSearchField() {
		return (EditText) findViewById(R.id.searchField);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.usertabs);
		
		// The extra defaults to false, so a plain launch gets both tabs.
		boolean centersOnly = getIntent().getBooleanExtra("mode", false);
		
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setup();
		pager = (ViewPager) findViewById(R.id.pager);
		// The adapter must exist before any addTab call. Tabs appear in the order they are added,
		// so appointments comes first when present.
		pagerAdapter = new TabPagerAdapter(this, tabHost, pager);
		
		if (centersOnly) {
			// title is stored, not just set, because setSearchMode(false) puts it back after the
			// bar clears it.
			this.title = getString(R.string.centersTitle);
			setTitle(this.title);
			
			((TabWidget)findViewById(android.R.id.tabs)).setVisibility(View.GONE);
		} else {
			this.title = getString(R.string.appointmentsListTitle);
			
			setTitle(this.title);
			
			pagerAdapter.addTab(tabHost.newTabSpec("Appointments").setIndicator("", getResources().getDrawable( R.drawable.tabs_citas_ic)), AppointmentsFragment.class);
		}
		// The center search tab is added in both modes.
		pagerAdapter.addTab(tabHost.newTabSpec( "CentersSearch").setIndicator("", getResources().getDrawable( R.drawable.tabs_localizador_ic)), CentreSearchFragment.class);
		/*
		 * Barra de busqueda propia para versiones anteriores a la API 14
		 */
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// Below API 14 the window's custom title area uses the layout that holds the search
			// bar.
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.actionbarcompat_search_layout);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ActionBar actionBar = this.getActionBar();
			actionBar.setDisplayHomeAsUpEnabled(true);			
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			this.getActionBar().setHomeButtonEnabled(true);
		}
	}
	
	
	/**
	 * Adds no items of its own and leaves the menu to the superclass.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
			return super.onCreateOptionsMenu(menu);
	}
	
	
	/*
	 * Esto es necesario solo si se usa la barra de busqueda versiones pre 3.0
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			// An open search bar is closed first. Otherwise the case falls through to the default
			// handling, which has no break on purpose.
			case KeyEvent.KEYCODE_BACK:
				// When the bar is not showing, control continues into the default case, so back
				// then behaves normally.
				if (this.searchVisible) {
					setSearchMode(false);
					return true;
				}
			default:
				return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
			// Home simply closes this screen, returning to whichever screen launched it.
			case android.R.id.home:
				finish();
				return true;
			default:
				return super.onMenuItemSelected(featureId, item);
		}
	}
	
	@Override
	protected void onStart()
	{
	   super.onStart();
	   // Each Flurry session started here is ended in onStop.
	   FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}
	
	@Override
	protected void onStop()
	{
	   super.onStop();
	   FlurryAgent.onEndSession(this);
	}
}
