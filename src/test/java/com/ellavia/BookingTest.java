/*
 * Drives booking from the appointments tab's add item through AppointmentSelector and the
 * NewAppointment offer screen, against the stub server from the base class. The selector gathers a
 * professional, a date and an optional time; once both a professional and a date are set it starts
 * NewAppointment with the first free slot the server finds. The offer can be confirmed, given back
 * through repeat, back or home, or followed by a call to the patient service. Robolectric does not
 * pass results between activities, so back() hands the offer's result code to the selector by
 * hand. Some tests replace the stub server or stop it, and one checks the recorded analytics
 * events.
 */
package com.ellavia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import citas.CitaServer;

import com.ellavia.activities.AppointmentSelector;
import com.ellavia.activities.NewAppointment;
import com.ellavia.activities.UserTabMenu;
import com.ellavia.model.Appointment;
import com.ellavia.network.ApiClient;
import com.ellavia.util.Session;
import com.flurry.android.FlurryAgent;

import java.io.File;
import java.net.URL;
import java.time.Clock;
import java.util.Arrays;

import org.junit.Test;

/** Booking: the selector, the offered slot and the patient-service call. */
public class BookingTest extends AppTestBase {

	/**
	 * The slot offered for the second professional when the search starts on Monday 4 January 2027
	 * with no time chosen.
	 */
	private static final String ANA_FROM_MONDAY = "lunes, 04 de enero de 2027 a las 09:00";

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String row(AppointmentSelector selector, int row) {
		// The argument is the id of a selector row; its value text view holds what was picked.
		return ((TextView) selector.findViewById(row).findViewById(R.id.value)).getText().toString();
	}

	/** The selector that the appointments tab's add item opens for the patient with appointments. */
	private static AppointmentSelector selector() {
		// The first idle lets the tab finish loading before the add item is clicked; the second
		// lets the selector finish loading its professionals.
		UserTabMenu menu = identify(WITH_APPOINTMENTS);
		idle();
		shadowOf(menu).clickMenuItem(R.id.menu_add_appointment);
		AppointmentSelector selector = follow(menu, AppointmentSelector.class);
		idle();
		return selector;
	}

	private static void pickProfessional(AppointmentSelector selector, int index) {
		selector.findViewById(R.id.professionalRow).performClick();
		// Item 0 is the nurse and item 1 the family doctor, the order checked in the first test.
		shadowOf(shownDialog()).clickOnItem(index);
		idle();
	}

	/** month from 0, as the picker gives it. */
	private static void pickDate(AppointmentSelector selector, int year, int month, int day) {
		selector.findViewById(R.id.dateRow).performClick();
		((DatePickerDialog) shownDialog()).updateDate(year, month, day);
		clickDialog(AlertDialog.BUTTON_POSITIVE);
	}

	private static void pickTime(AppointmentSelector selector, int hour, int minute) {
		selector.findViewById(R.id.hourRow).performClick();
		((TimePickerDialog) shownDialog()).updateTime(hour, minute);
		clickDialog(AlertDialog.BUTTON_POSITIVE);
	}

	/** The first free slot with ANA (second in the list) from Monday 4 January 2027. */
	private static NewAppointment offer(AppointmentSelector selector) {
		// The date is picked second, which completes the professional-and-date pair and makes the
		// selector start the offer.
		pickProfessional(selector, 1);
		pickDate(selector, 2027, 0, 4);
		return follow(selector, NewAppointment.class);
	}

	/** The same professional again, which asks for a slot from the same date. */
	private static NewAppointment pickAgain(AppointmentSelector selector) {
		// The date from the earlier pick is still set, so choosing the professional alone asks for
		// a new slot.
		pickProfessional(selector, 1);
		return follow(selector, NewAppointment.class);
	}

	/** Hands NewAppointment's result back to the selector, as the phone does when it closes. */
	private static void back(AppointmentSelector selector, NewAppointment offer) {
		// The offer's own intent stands in for the request; only the result code matters here, and
		// no data is sent back.
		shadowOf(selector).receiveResult(offer.getIntent(), shadowOf(offer).getResultCode(), null);
	}

	/** Types the number in the call dialog and presses its call button. */
	private static void call(String phone) {
		AlertDialog dialog = shownDialog();
		((EditText) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0)).setText(phone);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void selectorOffersTheFirstFreeSlotWithTheChosenProfessional() {
		AppointmentSelector selector = selector();
		selector.findViewById(R.id.professionalRow).performClick();
		// The list dialog offers each professional as category, then name.
		CharSequence[] items = shadowOf(shownDialog()).getItems();
		assertArrayEquals(new String[] { "ENFERMERA - HERRERO CALVO, PABLO", "MEDICO DE FAMILIA - RUIZ DIEZ, ANA" },
				Arrays.stream(items).map(CharSequence::toString).toArray());
		shownDialog().dismiss();

		NewAppointment offer = offer(selector);
		assertEquals("MEDICO DE FAMILIA", row(selector, R.id.professionalRow));
		assertEquals("04/01/2027", row(selector, R.id.dateRow));
		assertEquals("GARCIA PEREZ, MARIA", text(offer, R.id.patientNameText));
		ImageView icon = (ImageView) offer.findViewById(R.id.doctorTypeImage);
		assertEquals(R.drawable.propuesta_visita_icon_medic, shadowOf(icon.getDrawable()).getCreatedFromResId());
		assertEquals("MEDICO DE FAMILIA", text(offer, R.id.doctorTypeText));
		assertEquals("ANA", text(offer, R.id.doctorNameText));
		assertEquals(ANA_FROM_MONDAY, text(offer, R.id.appointmentTimeText));
	}

	@Test
	public void onlyAProfessionalAndADateAskForASlotAndTheTimeMovesItsStart() {
		AppointmentSelector selector = selector();
		// A date and a time with no professional start nothing.
		pickDate(selector, 2027, 0, 4);
		pickTime(selector, 10, 5);
		assertEquals("10:05", row(selector, R.id.hourRow));
		assertEquals(null, shadowOf(selector).getNextStartedActivity());

		pickProfessional(selector, 1);
		NewAppointment offer = follow(selector, NewAppointment.class);
		// The chosen time moves where the search starts, so the first free slot after 10:05 is
		// 10:10 rather than 09:00.
		assertEquals("lunes, 04 de enero de 2027 a las 10:10", text(offer, R.id.appointmentTimeText));
	}

	@Test
	public void professionalRowRetriesAFailedLoadAndWithoutProfessionalsIsAnError() throws Exception {
		UserTabMenu menu = identify(WITH_APPOINTMENTS);
		idle();
		// The server is down while the selector opens, so loading the professionals fails.
		server.stop();
		shadowOf(menu).clickMenuItem(R.id.menu_add_appointment);
		AppointmentSelector selector = follow(menu, AppointmentSelector.class);
		idle();
		// Once the server is back, tapping the professional row loads the list again and a
		// professional can be picked.
		ApiClient.baseUrl = server.start();
		selector.findViewById(R.id.professionalRow).performClick();
		idle();
		pickProfessional(selector, 0);
		assertEquals("ENFERMERA", row(selector, R.id.professionalRow));

		// For the patient without appointments the selector opens by itself, and the professional
		// row only shows an error.
		menu = identify(WITHOUT_APPOINTMENTS);
		idle();
		selector = follow(menu, AppointmentSelector.class);
		idle();
		selector.findViewById(R.id.professionalRow).performClick();
		assertEquals(selector.getString(R.string.professionalsErrorMessage), shownMessage());

		// The centres button opens the tab menu with its mode extra set to true.
		selector.findViewById(R.id.centresButton).performClick();
		Intent search = shadowOf(selector).getNextStartedActivity();
		assertEquals(UserTabMenu.class.getName(), search.getComponent().getClassName());
		assertTrue(search.getBooleanExtra("mode", false));
	}

	@Test
	public void confirmedSlotIsBookedLoggedAndClosesTheSelector() {
		AppointmentSelector selector = selector();
		NewAppointment offer = offer(selector);
		offer.findViewById(R.id.confirmButton).performClick();
		assertEquals(offer.getString(R.string.confirmVisitQuestion), shownMessage());
		clickDialog(AlertDialog.BUTTON_POSITIVE);

		// Confirming ends the offer with code 21 and records a single event with the patient's
		// centre; once that result is handed back, the selector closes as well.
		assertEquals(21, shadowOf(offer).getResultCode());
		assertTrue(offer.isFinishing());
		assertEquals(Arrays.asList("Nueva_Cita {Centro_Salud=1701}"), FlurryAgent.events);
		back(selector, offer);
		assertTrue(selector.isFinishing());
	}

	@Test
	public void repeatBackAndHomeReleaseTheSlotAndKeepTheSelector() {
		AppointmentSelector selector = selector();
		for (int way = 0; way < 3; way++) {
			// The same slot each time: one still held would push the offer to 09:10
			NewAppointment offer = way == 0 ? offer(selector) : pickAgain(selector);
			assertEquals(ANA_FROM_MONDAY, text(offer, R.id.appointmentTimeText));
			if (way == 0) {
				offer.findViewById(R.id.repeatButton).performClick();
			} else if (way == 1) {
				offer.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			} else {
				shadowOf(offer).clickMenuItem(android.R.id.home);
			}
			idle();
			assertEquals(20, shadowOf(offer).getResultCode());
			assertTrue(offer.isFinishing());
			back(selector, offer);
			assertFalse(selector.isFinishing());
		}
	}

	@Test
	public void slotNoLongerHeldIsNotBooked() throws Exception {
		AppointmentSelector selector = selector();
		NewAppointment offer = offer(selector);
		// The held slot is released on the server directly, using the code kept in the session, so
		// the confirm that follows has nothing to book.
		Appointment slot = Session.getInstance().getNextAppointment();
		new URL(ApiClient.baseUrl + "LiberaCita?CIP=" + WITH_APPOINTMENTS[0] + "&Cod_Cita=" + slot.getCode())
				.openStream().close();

		offer.findViewById(R.id.confirmButton).performClick();
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		// The booking error keeps the offer open and records no event.
		assertEquals(offer.getString(R.string.confirmVisitError), shownMessage());
		assertFalse(offer.isFinishing());
		assertTrue(FlurryAgent.events.isEmpty());
	}

	@Test
	public void callInHoursDialsTheServiceNumber() {
		NewAppointment offer = offer(selector());
		offer.findViewById(R.id.callButton).performClick();
		call("612345678");
		Intent dial = shadowOf(offer).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		// The phone dials the service's own number, not the number typed into the dialog.
		assertEquals("tel:983100200", dial.getDataString());
	}

	@Test
	public void numberNotOfNineDigitsFromSixOrSevenIsRefusedAndTheDialogStays() {
		NewAppointment offer = offer(selector());
		offer.findViewById(R.id.callButton).performClick();
		AlertDialog dialog = shownDialog();
		// The first number has nine digits but starts with 9, and the second starts with 6 but has
		// only eight digits.
		for (String phone : new String[] { "912345678", "61234567" }) {
			call(phone);
			assertEquals(offer.getString(R.string.sapCallNumberNotValid), shownMessage());
			clickDialog(AlertDialog.BUTTON_POSITIVE);
			// After the error is dismissed, the call dialog is still open for another try.
			assertTrue(dialog.isShowing());
		}
		assertEquals(null, shadowOf(offer).getNextStartedActivity());
	}

	@Test
	public void callOutOfHoursIsAnAlert() throws Exception {
		server.stop();
		// A server whose clock is fixed at 21:00 on the base class's NOW day answers the call
		// request as out of hours.
		server = new CitaServer(new File("stubs/citas/citas.json"), Clock.fixed(NOW.withHour(21).toInstant(), NOW.getZone()));
		ApiClient.baseUrl = server.start();
		NewAppointment offer = offer(selector());
		offer.findViewById(R.id.callButton).performClick();
		call("712345678");
		assertEquals(offer.getString(R.string.sapCallOutOfScheduleMsg), shownMessage());
		assertEquals(null, shadowOf(offer).getNextStartedActivity());
	}
}
