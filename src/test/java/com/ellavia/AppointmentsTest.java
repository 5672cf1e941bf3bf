/*
 * Exercises the appointments tab under Robolectric against the stub server from the base class,
 * covering the pending list, its edit mode for annulling rows, and the details screen with its
 * calendar, call and maps actions. Each test starts by identifying one of the base class's patient
 * fixtures, then reads rows, check boxes and menu items through the small helpers below.
 * annulOnServer changes the server's data behind the app, so a later resume or batch annul sees a
 * different list than the one on screen. Shown dialogs are answered with clickDialog before
 * anything is asserted, and rows is called again after every reload instead of reusing children
 * taken before it.
 */
package com.ellavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.ellavia.activities.AppointmentDetails;
import com.ellavia.activities.AppointmentSelector;
import com.ellavia.activities.UserTabMenu;
import com.ellavia.network.ApiClient;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Pending appointments: list, annul, details. */
public class AppointmentsTest extends AppTestBase {

	/** The list's rows, laid out as the phone draws them. */
	private static ListView rows(Activity menu) {
		// A ListView here has no child views until it is laid out, so without populateItems
		// getChildCount would be 0 and getChildAt would return null.
		ListView list = (ListView) menu.findViewById(R.id.appointments_list);
		shadowOf(list).populateItems();
		return list;
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static CheckBox check(Activity menu, int row) {
		// Each call goes through rows again, so the check box belongs to the list as it stands
		// now, even after a reload replaced the rows.
		return (CheckBox) rows(menu).getChildAt(row).findViewById(R.id.appointmentCheck);
	}

	private static View view(Activity activity, int id) {
		return activity.findViewById(id);
	}

	private static boolean hasDeleteItem(Activity menu) {
		// Pending main-looper work runs first, so the options menu reflects the latest list and
		// edit-mode state before the delete item is looked up.
		idle();
		return shadowOf(menu).getOptionsMenu().findItem(R.id.menu_delete_appointments) != null;
	}

	/** The patient's appointment annulled on the server behind the app's back. */
	private static void annulOnServer(String code) throws Exception {
		// Only the request's effect on the server matters, so the stream is closed unread; the
		// patient id is the first element of WITH_APPOINTMENTS, the same fixture that identify
		// receives.
		new URL(ApiClient.baseUrl + "AnulaCita?CIP=" + WITH_APPOINTMENTS[0] + "&Cod_Cita=" + code).openStream().close();
	}

	/** The screen left for another and shown again. */
	private static void resume(Activity activity) {
		// Pausing and then resuming through the instrumentation runs the activity's own lifecycle
		// callbacks, which is what triggers the reload; idle lets that reload finish before the
		// caller asserts.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
		idle();
	}

	/** The details of the identified patient's appointment in the given row. */
	private static AppointmentDetails details(int row) {
		UserTabMenu menu = identify(WITH_APPOINTMENTS);
		// The row's view, position and id are all passed as the row index; the click is what
		// starts the details screen that follow then returns.
		rows(menu).performItemClick(rows(menu).getChildAt(row), row, row);
		return follow(menu, AppointmentDetails.class);
	}

	private static void annulSelected(UserTabMenu menu) {
		view(menu, R.id.accept_delete_appointments_button).performClick();
		// Checking the message ties the positive click to the confirmation dialog rather than to
		// any other dialog that might be showing.
		assertEquals(menu.getString(R.string.areYouSureOfDeleting), shownMessage());
		clickDialog(AlertDialog.BUTTON_POSITIVE);
	}

	@Test
	public void pendingAppointmentsAreListedAndReloadedOnResumeAndUpClosesTheScreen() throws Exception {
		UserTabMenu menu = identify(WITH_APPOINTMENTS);
		ListView list = rows(menu);
		// The fixture patient has two pending appointments; the first is a scheduled one with a
		// nurse and the second is on demand.
		assertEquals(2, list.getChildCount());
		View first = list.getChildAt(0);
		assertEquals(R.drawable.detalle_cita_icon_enfermera, shadowOf(
				((ImageView) first.findViewById(R.id.appointmentIcon)).getDrawable()).getCreatedFromResId());
		assertEquals("Cita programada", text(first, R.id.appointmentType));
		assertEquals("lunes, 07 de enero de 2030 a las 10:00", text(first, R.id.appointmentDate));
		assertEquals("HERRERO CALVO, PABLO", text(first, R.id.appointmentProfessional));
		assertEquals("Cita a demanda", text(list.getChildAt(1), R.id.appointmentType));
		assertEquals(View.GONE, view(menu, android.R.id.empty).getVisibility());
		assertTrue(hasDeleteItem(menu));
		// Unlike a patient with an empty list, loading a non-empty list starts no other screen.
		assertNull(shadowOf(menu).getNextStartedActivity());

		// Appointment 1002 is the first row, so after the resume reload the former second row is
		// the only one left.
		annulOnServer("1002");
		resume(menu);
		assertEquals(1, rows(menu).getChildCount());
		assertEquals("RUIZ DIEZ, ANA", text(rows(menu).getChildAt(0), R.id.appointmentProfessional));

		// The home item finishes the tab menu instead of starting another screen.
		shadowOf(menu).clickMenuItem(android.R.id.home);
		assertTrue(menu.isFinishing());
	}

	@Test
	public void anAppointmentWhoseProfessionalHasNoCategoryIsLeftOutOfTheList() throws Exception {
		File data = File.createTempFile("citas", ".json");
		// The stub file is copied with every occurrence of that exact category text removed, and
		// the server is restarted on the copy, so one appointment arrives without a category and
		// is dropped from the list.
		String json = new String(Files.readAllBytes(new File("stubs/citas/citas.json").toPath()), StandardCharsets.UTF_8);
		Files.write(data.toPath(), json.replace("\"Cod_Categoria\": \"06\", ", "").getBytes(StandardCharsets.UTF_8));
		server.stop();
		serve(data);
		ListView list = rows(identify(WITH_APPOINTMENTS));
		assertEquals(1, list.getChildCount());
		assertEquals("RUIZ DIEZ, ANA", text(list.getChildAt(0), R.id.appointmentProfessional));
	}

	@Test
	public void emptyListShowsTheEmptyViewWithoutDeleteItemAndOnlyItsFirstLoadOpensTheSelector() {
		UserTabMenu menu = identify(WITHOUT_APPOINTMENTS);
		// The first load of an empty list opens the selector by itself.
		assertEquals(AppointmentSelector.class.getName(),
				shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, rows(menu).getChildCount());
		assertEquals(View.VISIBLE, view(menu, android.R.id.empty).getVisibility());
		assertFalse(hasDeleteItem(menu));

		// A later reload still shows the empty view but does not open the selector a second time.
		resume(menu);
		assertEquals(View.VISIBLE, view(menu, android.R.id.empty).getVisibility());
		assertNull(shadowOf(menu).getNextStartedActivity());
	}

	@Test
	public void annulSendsTheSelectedRowsThenLeavesEditModeAndReloads() {
		UserTabMenu menu = identify(WITH_APPOINTMENTS);
		shadowOf(menu).clickMenuItem(R.id.menu_delete_appointments);
		check(menu, 0).performClick();
		// Edit mode is entered from the menu, the first row is checked, and the annul is
		// confirmed.
		annulSelected(menu);

		// The reload leaves one row, hides the check boxes and the accept/cancel bar, restores the
		// delete item, and leaves no dialog showing.
		assertEquals(1, rows(menu).getChildCount());
		assertEquals("RUIZ DIEZ, ANA", text(rows(menu).getChildAt(0), R.id.appointmentProfessional));
		assertEquals(View.GONE, check(menu, 0).getVisibility());
		assertEquals(View.GONE, view(menu, R.id.appointment_accept_cancel_container).getVisibility());
		assertTrue(hasDeleteItem(menu));
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertFalse(dialog.isShowing());
		}
	}

	@Test
	public void editModeEnablesAcceptOnlyWithASelectionAndNoOrCancelAnnulNothing() {
		UserTabMenu menu = identify(WITH_APPOINTMENTS);
		shadowOf(menu).clickMenuItem(R.id.menu_delete_appointments);
		View accept = view(menu, R.id.accept_delete_appointments_button);
		assertEquals(View.VISIBLE, view(menu, R.id.appointment_accept_cancel_container).getVisibility());
		assertEquals(View.VISIBLE, check(menu, 0).getVisibility());
		// While in edit mode the delete item is gone from the menu, and accept stays disabled
		// until some row is checked.
		assertFalse(hasDeleteItem(menu));
		assertFalse(accept.isEnabled());
		// In edit mode a row tap opens no details screen.
		rows(menu).performItemClick(rows(menu).getChildAt(0), 0, 0);
		assertNull(shadowOf(menu).getNextStartedActivity());
		check(menu, 0).performClick();
		assertTrue(accept.isEnabled());
		check(menu, 0).performClick();
		assertFalse(accept.isEnabled());

		check(menu, 1).performClick();
		accept.performClick();
		// Answering no keeps the selection and the edit mode as they were.
		clickDialog(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(check(menu, 1).isChecked());
		assertTrue(accept.isEnabled());

		// Cancel leaves edit mode; entering it again starts with no rows checked and accept
		// disabled.
		view(menu, R.id.cancel_delete_appointments_button).performClick();
		assertEquals(View.GONE, view(menu, R.id.appointment_accept_cancel_container).getVisibility());
		assertEquals(View.GONE, check(menu, 1).getVisibility());
		assertTrue(hasDeleteItem(menu));
		shadowOf(menu).clickMenuItem(R.id.menu_delete_appointments);
		assertFalse(check(menu, 1).isChecked());
		assertFalse(accept.isEnabled());
		// Nothing was annulled, so the reload still shows both rows.
		resume(menu);
		assertEquals(2, rows(menu).getChildCount());
	}

	@Test
	public void batchWithAFailedAnnulAlertsAndStillLeavesEditModeAndReloads() throws Exception {
		UserTabMenu menu = identify(WITH_APPOINTMENTS);
		shadowOf(menu).clickMenuItem(R.id.menu_delete_appointments);
		check(menu, 0).performClick();
		check(menu, 1).performClick();
		// Appointment 1002 is annulled on the server before the batch is sent, so that request
		// fails while the other one succeeds.
		annulOnServer("1002");
		annulSelected(menu);

		// The failure brings up an alert, yet edit mode still ends and the reload shows an empty
		// list.
		assertEquals(menu.getString(R.string.cancelAppointmentErrorMessage), shownMessage());
		assertEquals(View.GONE, view(menu, R.id.appointment_accept_cancel_container).getVisibility());
		assertEquals(0, rows(menu).getChildCount());
		assertEquals(View.VISIBLE, view(menu, android.R.id.empty).getVisibility());
	}

	@Test
	public void detailsShowTheAppointmentAndOfferCalendarCallAndMaps() {
		// Row 1 is the on-demand appointment with the family doctor.
		AppointmentDetails details = details(1);
		View screen = view(details, android.R.id.content);
		assertEquals("RUIZ DIEZ, ANA", text(screen, R.id.professionalName));
		assertEquals("Cita a demanda", text(screen, R.id.appointmentType));
		assertEquals("martes, 08 de enero de 2030 a las 09:20", text(screen, R.id.appointmentDate));
		assertEquals("CENTRO DE SALUD LAS MORERAS", text(screen, R.id.appointmentLocation));
		assertEquals("CONSULTA 3", text(screen, R.id.appointmentRoom));

		view(details, R.id.addToCalendarButton).performClick();
		Intent event = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_EDIT, event.getAction());
		// GregorianCalendar counts months from 0, so this is 8 January 2030 at 09:20 in the
		// default time zone; the event ends 3600000 ms, one hour, later.
		long begin = new GregorianCalendar(2030, 0, 8, 9, 20).getTimeInMillis();
		assertEquals(begin, event.getLongExtra("beginTime", 0));
		assertEquals(begin + 3600000, event.getLongExtra("endTime", 0));
		assertEquals("MARIA GARCIA PEREZ cita con \"MEDICO DE FAMILIA\" (CENTRO DE SALUD LAS MORERAS)",
				event.getStringExtra("title"));

		view(details, R.id.callCenterButton).performClick();
		// Calling and opening maps each ask for confirmation before any intent is started.
		assertEquals(details.getString(R.string.areYouSureOfCalling), shownMessage());
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		Intent call = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:983100101", call.getDataString());

		view(details, R.id.mapsButton).performClick();
		assertEquals(details.getString(R.string.areYouSureOfOpeningMaps), shownMessage());
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		// The address goes into the geo query URL-encoded, with %20 for spaces and %2C for commas.
		assertEquals("geo:0,0?q=Calle%20del%20Olmo%2012%2C%20VALLADOLID%2C%20VALLADOLID",
				shadowOf(details).getNextStartedActivity().getDataString());
	}

	@Test
	public void aPhoneThatCannotCallOrKeepEventsShowsToasts() {
		AppointmentDetails details = details(0);
		// With checkActivities on, starting an intent that no installed activity can handle fails,
		// and the screen answers with a toast instead.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

		view(details, R.id.callCenterButton).performClick();
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		assertEquals(details.getString(R.string.callError), ShadowToast.getTextOfLatestToast());
		view(details, R.id.addToCalendarButton).performClick();
		assertEquals(details.getString(R.string.addToCalendarError), ShadowToast.getTextOfLatestToast());
	}
}
