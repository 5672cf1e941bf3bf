/*
 * Covers the health-card flow: the UserSelection start screen with its carousel of saved patients,
 * the NewCIP form built from fields the server sends, and the hand-off to UserTabMenu. Tests
 * follow the request and result codes passed between the start screen and the form, the saved
 * patients and fields read through PatientService, and the patient held in Session. Failure paths
 * are reached by stopping the server, pointing ApiClient at a socket that never answers, or
 * removing the active network.
 */
package com.ellavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellavia.activities.NewCIP;
import com.ellavia.activities.UserSelection;
import com.ellavia.activities.UserTabMenu;
import com.ellavia.model.FormField;
import com.ellavia.network.ApiClient;
import com.ellavia.model.Patient;
import com.ellavia.network.PatientService;
import com.ellavia.util.Session;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

/** Health cards: launch, add, use, delete. */
public class CardsTest extends AppTestBase {

	/** The saved card on the carousel's page. */
	private static View card(UserSelection start) {
		// The click listener sits on the card's page view, which is the card number view's
		// grandparent.
		return (View) start.findViewById(R.id.cipCard).getParent().getParent();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Adds the card of the given patient from the app's start and answers the save question. */
	private static NewCIP addCard(int answer, String... values) {
		// The login button sends the form, idle lets the server reply arrive, and the answer to
		// the save question decides whether the card is kept.
		NewCIP form = newCip(values);
		form.findViewById(R.id.loginButton).performClick();
		idle();
		clickDialog(answer);
		return form;
	}

	@Test
	public void launchWithoutCardsAsksForOneAndItsCancelClosesTheApp() {
		// Launching with no saved cards requests the form with code 100.
		UserSelection start = Robolectric.buildActivity(UserSelection.class).setup().get();
		ShadowActivity.IntentForResult request = shadowOf(start).getNextStartedActivityForResult();
		assertEquals(NewCIP.class.getName(), request.intent.getComponent().getClassName());
		assertEquals(100, request.requestCode);

		// When the form answers with code 10, the start screen finishes.
		shadowOf(start).receiveResult(request.intent, 10, null);
		assertTrue(start.isFinishing());
	}

	@Test
	public void addedCardIsSavedAndShownInTheCarouselWithItsFont() {
		NewCIP form = addCard(AlertDialog.BUTTON_POSITIVE, WITH_APPOINTMENTS);
		// Saving the card ends the form with code 11 and opens the tab menu with the card number
		// as its CIP extra.
		assertEquals(11, shadowOf(form).getResultCode());
		UserTabMenu menu = follow(form, UserTabMenu.class);
		assertEquals(WITH_APPOINTMENTS[0], Session.getInstance().getPatient().getCip());
		assertEquals(WITH_APPOINTMENTS[0], menu.getIntent().getStringExtra("CIP"));

		// A fresh start screen now opens no form; it shows one page with the saved card, a custom
		// font, and one page-indicator icon.
		UserSelection start = Robolectric.buildActivity(UserSelection.class).setup().get();
		assertEquals(null, shadowOf(start).getNextStartedActivity());
		assertEquals(1, ((ViewPager) start.findViewById(R.id.user_pager)).getAdapter().getCount());
		assertEquals(WITH_APPOINTMENTS[0], text(start, R.id.cipCard));
		assertEquals("GARCIA PEREZ, MARIA", text(start, R.id.nameText));
		Typeface font = ((TextView) start.findViewById(R.id.nameCard)).getTypeface();
		assertNotSame(Typeface.DEFAULT, font);
		LinearLayout icons = (LinearLayout) ((ViewGroup) start.findViewById(R.id.user_page_indicator)).getChildAt(0);
		assertEquals(1, icons.getChildCount());
	}

	@Test
	public void cardUsedOnceIsNotSavedAndTheGoKeySendsTheForm() {
		NewCIP form = newCip(WITHOUT_APPOINTMENTS);
		LinearLayout inputs = (LinearLayout) form.findViewById(R.id.NewCipInputsContainer);
		EditText last = (EditText) inputs.getChildAt(1).findViewById(R.id.InputValue);
		// The last input's keyboard action is GO, and triggering it sends the form just as the
		// login button does.
		assertEquals(EditorInfo.IME_ACTION_GO, last.getImeOptions());
		last.onEditorAction(EditorInfo.IME_ACTION_GO);
		idle();
		clickDialog(AlertDialog.BUTTON_NEGATIVE);

		// Refusing to save ends the form with code 12; the session still holds the patient, but
		// nothing is saved.
		assertEquals(12, shadowOf(form).getResultCode());
		follow(form, UserTabMenu.class);
		assertEquals(WITHOUT_APPOINTMENTS[0], Session.getInstance().getPatient().getCip());
		assertTrue(PatientService.loadSavedPatients(form).isEmpty());
	}

	@Test
	public void emptyFieldOrUnknownPatientIsACredentialsErrorAndNotEnabledIsRefused() {
		// Only the card number is filled in, leaving the other field empty.
		NewCIP form = newCip(WITH_APPOINTMENTS[0]);
		form.findViewById(R.id.loginButton).performClick();
		idle();
		assertEquals(form.getString(R.string.wrongCredentialsError), shownMessage());
		clickDialog(AlertDialog.BUTTON_POSITIVE);

		form = newCip(WITH_APPOINTMENTS[0], "01011901");
		form.findViewById(R.id.loginButton).performClick();
		idle();
		assertEquals(form.getString(R.string.wrongCredentialsError), shownMessage());
		clickDialog(AlertDialog.BUTTON_POSITIVE);

		// A patient who is not enabled gets a different message, nothing is started, and the
		// form's result code stays 10.
		form = newCip(NOT_ENABLED);
		form.findViewById(R.id.loginButton).performClick();
		idle();
		assertEquals(form.getString(R.string.notEnabledError), shownMessage());
		assertEquals(null, shadowOf(form).getNextStartedActivity());
		assertEquals(10, shadowOf(form).getResultCode());
	}

	@Test
	public void savedFieldsShowAtOnceAndWithoutThemAFailedLoadClosesTheForm() {
		// With the server stopped and no saved fields, the form cannot build its inputs, and
		// dismissing the network alert finishes it.
		server.stop();
		NewCIP form = follow(Robolectric.buildActivity(UserSelection.class).setup().get(), NewCIP.class);
		assertEquals(form.getString(R.string.networkErrorMsg), shownMessage());
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		assertTrue(form.isFinishing());

		// Once fields are saved, the form builds its inputs from them without waiting for the
		// server.
		PatientService.saveFields(form, Arrays.asList(
				FormField.fromJson(json("{Id_campo:CIP,Nombre_campo:'Tarjeta',Tipo_campo:texto}"))));
		form = follow(Robolectric.buildActivity(UserSelection.class).setup().get(), NewCIP.class);
		LinearLayout inputs = (LinearLayout) form.findViewById(R.id.NewCipInputsContainer);
		assertEquals(1, inputs.getChildCount());
		assertEquals("Tarjeta", ((TextView) inputs.getChildAt(0).findViewById(R.id.InputName)).getText().toString());
		assertTrue(!form.isFinishing());
	}

	@Test
	public void aServerThatTakesTheRequestAndNeverAnswersIsAFailedLoad() throws Exception {
		// A loopback socket with a backlog of 1 accepts the connection but never replies; a second
		// thread closes it after 30 s, so finishing before then means the client gave up on its
		// own.
		ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		ApiClient.baseUrl = "http://127.0.0.1:" + silent.getLocalPort() + "/";
		new Thread(() -> {
			try {
				Thread.sleep(30000);
				silent.close();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}).start();
		long start = System.currentTimeMillis();
		NewCIP form = follow(Robolectric.buildActivity(UserSelection.class).setup().get(), NewCIP.class);
		assertTrue(System.currentTimeMillis() - start < 30000);
		assertEquals(form.getString(R.string.networkErrorMsg), shownMessage());
	}

	@Test
	public void withoutNetworkSendingTheFormIsANetworkAlert() {
		NewCIP form = newCip(WITH_APPOINTMENTS);
		// With no active network the form shows the network alert and starts nothing.
		ConnectivityManager network = (ConnectivityManager) form.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(network).setActiveNetworkInfo(null);
		form.findViewById(R.id.loginButton).performClick();
		idle();
		assertEquals(form.getString(R.string.networkErrorMsg), shownMessage());
		assertEquals(null, shadowOf(form).getNextStartedActivity());
	}

	@Test
	public void infoButtonOpensTheCentresSearchAlone() {
		// The info button works even on an empty form and opens the tab menu with its mode extra
		// set to true.
		NewCIP form = newCip();
		form.findViewById(R.id.infoButton).performClick();
		Intent search = shadowOf(form).getNextStartedActivity();
		assertEquals(UserTabMenu.class.getName(), search.getComponent().getClassName());
		assertTrue(search.getBooleanExtra("mode", false));
	}

	@Test
	public void tappingASavedCardIdentifiesItAndAnUnknownOneIsAServiceError() {
		addCard(AlertDialog.BUTTON_POSITIVE, WITH_APPOINTMENTS);
		UserSelection start = Robolectric.buildActivity(UserSelection.class).setup().get();
		// Tapping the saved card identifies that patient and opens the tab menu.
		card(start).performClick();
		idle();
		follow(start, UserTabMenu.class);
		assertEquals(WITH_APPOINTMENTS[0], Session.getInstance().getPatient().getCip());

		// The saved card is swapped for a patient the stub server does not know, so a tap on it
		// gets the generic service error.
		PatientService.removePatient(start, Session.getInstance().getPatient());
		PatientService.savePatient(start, Patient.fromJson(json("{CIP:CYLA999,Apellido1:X,Apellido2:Y,CodigoCentro:1701,"
				+ "Centro_Cita_Previa:'0',CodigoPostal:'1',FechaNacimiento:'01011901',Localidad:Z,Nass:'1',Nif:'1',Nombre:N,Sexo:M}")));
		start = Robolectric.buildActivity(UserSelection.class).setup().get();
		card(start).performClick();
		idle();
		assertEquals(start.getString(R.string.genericServiceError), shownMessage());
	}

	@Test
	public void deletingTheLastCardAsksForANewOneAndTheAddItemOpensTheForm() {
		addCard(AlertDialog.BUTTON_POSITIVE, WITH_APPOINTMENTS);
		UserSelection start = Robolectric.buildActivity(UserSelection.class).setup().get();
		// The add item requests the form with code 101, which is kept to answer later.
		shadowOf(start).clickMenuItem(R.id.menu_add_user);
		ShadowActivity.IntentForResult add = shadowOf(start).getNextStartedActivityForResult();
		assertEquals(101, add.requestCode);

		// Confirming the delete empties the saved list and the carousel and requests a new card
		// with code 100.
		start.onOptionsItemSelected(new RoboMenuItem(R.id.menu_delete_user));
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		assertTrue(PatientService.loadSavedPatients(start).isEmpty());
		assertEquals(0, ((ViewPager) start.findViewById(R.id.user_pager)).getAdapter().getCount());
		assertEquals(100, shadowOf(start).getNextStartedActivityForResult().requestCode);

		addCard(AlertDialog.BUTTON_POSITIVE, WITHOUT_APPOINTMENTS);
		// Handing back result 11 on the 101 request makes the carousel show the card that was just
		// saved.
		shadowOf(start).receiveResult(add.intent, 11, null);
		assertEquals(1, ((ViewPager) start.findViewById(R.id.user_pager)).getAdapter().getCount());
	}

	/**
	 * The org.json parser accepts unquoted names and single-quoted values; a parse failure fails
	 * the test with its cause attached.
	 */
	private static JSONObject json(String text) {
		try {
			return new JSONObject(text);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
