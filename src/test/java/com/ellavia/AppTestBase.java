package com.ellavia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;

import citas.CitaServer;

import com.ellavia.activities.NewCIP;
import com.ellavia.activities.UserSelection;
import com.ellavia.activities.UserTabMenu;
import com.ellavia.network.ApiClient;
import com.ellavia.util.Session;
import com.ellavia.util.UiUtils;
import com.flurry.android.FlurryAgent;

import java.io.File;
import java.time.Clock;
import java.time.ZonedDateTime;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Every test runs the app against the replacement server (stubs/citas), started afresh from its
 * data, with AsyncTask work done on the spot.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/** Patients of stubs/citas/citas.json: enabled with appointments, enabled without, not enabled. */
	protected static final String[] WITH_APPOINTMENTS = { "CYLA000000001A", "15031970" };
	protected static final String[] WITHOUT_APPOINTMENTS = { "CYLA000000002B", "02111985" };
	protected static final String[] NOT_ENABLED = { "CYLA000000003C", "20071992" };

	/** A Wednesday at 11:00 in Madrid: within the patient-service hours. */
	protected static final ZonedDateTime NOW = ZonedDateTime.parse("2026-12-16T11:00:00+01:00[Europe/Madrid]");

	protected CitaServer server;

	@Before
	public void startServer() throws Exception {
		serve(new File("stubs/citas/citas.json"));
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		FlurryAgent.events.clear();
		Session.getInstance().setPatient(null);
		Session.getInstance().setAppointments(null);
	}

	@After
	public void stopServer() {
		UiUtils.dismissProgress();
		server.stop();
	}

	/** Points the app at a server started from the given data. */
	protected void serve(File data) throws Exception {
		server = new CitaServer(data, Clock.fixed(NOW.toInstant(), NOW.getZone()));
		ApiClient.baseUrl = server.start();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the activity that from started last, as the phone does, and checks its class. */
	protected static <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/** The dialog on top, which must be an alert. */
	protected static AlertDialog shownDialog() {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			if (dialogs.get(i).isShowing()) {
				return (AlertDialog) dialogs.get(i);
			}
		}
		throw new AssertionError("no dialog shown");
	}

	protected static String shownMessage() {
		return shadowOf(shownDialog()).getMessage().toString();
	}

	protected static void clickDialog(int which) {
		shownDialog().getButton(which).performClick();
		idle();
	}

	/** The app's start with no card: UserSelection opens NewCIP, whose form is filled in. */
	protected static NewCIP newCip(String... values) {
		NewCIP form = follow(Robolectric.buildActivity(UserSelection.class).setup().get(), NewCIP.class);
		LinearLayout inputs = (LinearLayout) form.findViewById(R.id.NewCipInputsContainer);
		for (int i = 0; i < values.length; i++) {
			((EditText) inputs.getChildAt(i).findViewById(R.id.InputValue)).setText(values[i]);
		}
		return form;
	}

	/** Identifies the patient from the app's start, uses the card once and opens UserTabMenu. */
	protected static UserTabMenu identify(String... values) {
		NewCIP form = newCip(values);
		form.findViewById(R.id.loginButton).performClick();
		idle();
		clickDialog(AlertDialog.BUTTON_NEGATIVE);
		return follow(form, UserTabMenu.class);
	}
}
