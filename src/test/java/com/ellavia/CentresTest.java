/*
 * Robolectric tests that drive the health-centre search screen and the centre detail screen
 * through their views, options menu and dialogs. The helpers chain together: centresSearch reaches
 * the search through NewCIP's info button, search expands the menu's search item and submits a
 * term, and details searches and then taps the first row. The tests check the listed rows, the
 * empty view, the minimum-length toast, and the intents started from the detail rows. Toasts and
 * dialogs are read from Robolectric's static shadow state, so a test clears that state where
 * earlier screens could leave entries.
 */
package com.ellavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TabHost;
import android.widget.TextView;

import com.ellavia.activities.LocationDetail;
import com.ellavia.activities.NewCIP;
import com.ellavia.activities.UserTabMenu;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Health centres: search and details. */
public class CentresTest extends AppTestBase {

	/** The centres search alone, as NewCIP's info button opens it. */
	private static UserTabMenu centresSearch() {
		NewCIP form = newCip();
		form.findViewById(R.id.infoButton).performClick();
		return follow(form, UserTabMenu.class);
	}

	private static MenuItem searchItem(Activity tabs) {
		return shadowOf(tabs).getOptionsMenu().findItem(R.id.menu_search_center);
	}

	/** Opens the search field and sends the term with the search key. */
	private static ListView search(Activity tabs, String term) {
		MenuItem item = searchItem(tabs);
		// The item is expanded before the query is set, as a user opens the field before typing;
		// passing true to setQuery submits the term as the search key would.
		item.expandActionView();
		((SearchView) item.getActionView()).setQuery(term, true);
		// The list is read only after pending work has run, so its rows reflect this search.
		idle();
		return (ListView) tabs.findViewById(R.id.centres_list);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Searches the term and taps the first centre found. */
	private static LocationDetail details(String term) {
		UserTabMenu tabs = centresSearch();
		ListView list = search(tabs, term);
		// Tapping child 0 assumes the search found at least one centre; on an empty list
		// getChildAt(0) is null.
		list.performItemClick(list.getChildAt(0), 0, 0);
		return follow(tabs, LocationDetail.class);
	}

	@Test
	public void infoButtonSearchListsTheMatchingCentresAndCloses() {
		UserTabMenu tabs = centresSearch();
		assertEquals(tabs.getString(R.string.centersTitle), tabs.getTitle().toString());
		assertEquals(View.GONE, tabs.findViewById(android.R.id.tabs).getVisibility());
		assertEquals(1, ((ViewPager) tabs.findViewById(R.id.pager)).getAdapter().getCount());

		// The hardware search key alone must expand the search field.
		tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH));
		assertTrue(searchItem(tabs).isActionViewExpanded());

		ListView list = search(tabs, "Valladolid");
		assertEquals(1, list.getCount());
		View row = list.getChildAt(0);
		assertEquals("CENTRO DE SALUD LAS MORERAS", text(row, R.id.centreName));
		assertEquals("Calle del Olmo 12, VALLADOLID, VALLADOLID", text(row, R.id.centreAddress));
		// A submitted search collapses the field again.
		assertFalse(searchItem(tabs).isActionViewExpanded());
	}

	@Test
	public void centresTabSendsTermsOfThreeCharactersOrMoreOnly() {
		UserTabMenu tabs = identify(WITH_APPOINTMENTS);
		((TabHost) tabs.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		idle();
		// Dialogs left over from identification are cleared, so the empty check below concerns
		// only the short search.
		ShadowDialog.reset();

		ListView list = search(tabs, "Me");
		// The message template holds a %d, so the expected text is that template with 3 in its
		// place. The two-character term "Me" gets only this toast: no dialog opens and the list
		// stays at 0 rows.
		assertEquals(tabs.getString(R.string.minSearchLengthMsg).replace("%d", "3"), ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());
		assertEquals(0, list.getCount());

		// "Med" has three characters, so it is sent; the same ListView object is reused and now
		// holds its result.
		search(tabs, "Med");
		assertEquals(1, list.getCount());
		assertEquals("Calle Fresno 8, MEDINA DEL CAMPO, VALLADOLID", text(list.getChildAt(0), R.id.centreAddress));
	}

	@Test
	public void aTermWithoutCentresShowsTheNoneFoundText() {
		UserTabMenu tabs = centresSearch();
		ListView list = search(tabs, "Valladolid");
		// The first search fills the list, so a count of 0 here shows that a later empty result
		// clears the earlier rows.
		search(tabs, "Zamora");
		assertEquals(0, list.getCount());
		assertEquals(View.VISIBLE, list.getEmptyView().getVisibility());
		assertEquals(tabs.getString(R.string.noCentersFound), ((TextView) list.getEmptyView()).getText().toString());
		assertFalse(searchItem(tabs).isActionViewExpanded());
	}

	@Test
	public void centreDetailsOpenTheAddressInMapsAfterAskingAndDialThePhones() {
		LocationDetail detail = details("Valladolid");
		assertEquals("CENTRO DE SALUD LAS MORERAS", text(detail.findViewById(android.R.id.content), R.id.centreName));
		assertEquals("Calle del Olmo 12, VALLADOLID, VALLADOLID", text(detail.findViewById(R.id.addressRow), R.id.value));
		assertEquals("983100101", text(detail.findViewById(R.id.phoneRow), R.id.value));
		assertEquals("983100102", text(detail.findViewById(R.id.urgentPhoneRow), R.id.value));

		detail.findViewById(R.id.addressRow).performClick();
		assertEquals(detail.getString(R.string.areYouSureOfOpeningMaps), shownMessage());
		// The maps intent starts only after the positive button confirms.
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		Intent maps = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, maps.getAction());
		// The address is percent-encoded into the geo query: each space becomes %20 and each comma
		// becomes %2C.
		assertEquals("geo:0,0?q=Calle%20del%20Olmo%2012%2C%20VALLADOLID%2C%20VALLADOLID", maps.getDataString());

		detail.findViewById(R.id.phoneRow).performClick();
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:983100101", call.getDataString());
		detail.findViewById(R.id.urgentPhoneRow).performClick();
		assertEquals("tel:983100102", shadowOf(detail).getNextStartedActivity().getDataString());
	}

	@Test
	public void aMissingPhoneHidesItsRowAndACallThatCannotStartIsAToast() {
		LocationDetail detail = details("San Roque");
		assertEquals(View.GONE, detail.findViewById(R.id.urgentPhoneRow).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.phoneRow).getVisibility());

		// With activity checking on, starting an intent that no activity resolves fails, so the
		// call ends in the error toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		detail.findViewById(R.id.phoneRow).performClick();
		assertEquals(detail.getString(R.string.callError), ShadowToast.getTextOfLatestToast());
	}
}
