/*
 * Shows the slot offered to the session patient and lets the user confirm it, request a phone
 * call, repeat the search or leave. Patient and slot come from Session in onCreate. The
 * AppointmentService presenter reports back through the AppointmentCallback methods on this same
 * activity, and each of those that ends a request dismisses the progress dialog that confirmVisit
 * shows. Leaving by back or home releases the slot and sets result 20; a successful creation sets
 * result 21. Both paths finish the screen.
 */
package com.ellavia.activities;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellavia.R;
import com.ellavia.model.Appointment;
import com.ellavia.model.Patient;
import com.ellavia.network.AppointmentCallback;
import com.ellavia.network.AppointmentService;
import com.ellavia.util.Session;
import com.ellavia.util.UiUtils;
import com.example.android.actionbarcompat.ActionBarActivity;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewAppointment extends ActionBarActivity implements AppointmentCallback {
	Patient patient;
	Appointment slot;
	AppointmentService presenter;
	Context context;
	
	/**
	 * Static so the listener classes can trigger it. The yes action runs ConfirmVisitRunnable, and
	 * no action is passed for cancel.
	 */
	static void showConfirmVisitDialog(NewAppointment activity) {
		UiUtils.showConfirm(activity.context, R.string.select, R.string.confirmVisitQuestion, new ConfirmVisitRunnable(activity), null);
	}
	
	static void showCallDialog(NewAppointment activity) {
		// Builds the call dialog with a phone-number input. The positive button gets no listener
		// here.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity.context);
		builder.setTitle(R.string.sapCallAlertTitle);
		builder.setMessage(R.string.sapCallAlertMsg);
		EditText phoneInput = new EditText(activity.context);
		phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
		builder.setView(phoneInput);
		builder.setPositiveButton(R.string.call, null);
		builder.setNegativeButton(R.string.cancel, new SapCallCancelListener(activity));
		// getButton only returns the button once the dialog is shown. A listener set on the button
		// directly replaces the builder's default handler, so tapping call does not dismiss the
		// dialog by itself.
		AlertDialog dialog = builder.show();
		// El boton de llamar recibe su listener una vez mostrado el dialogo
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new PhoneDialogClickListener(dialog, phoneInput, activity));
	}
	
	static void confirmVisit(NewAppointment activity) {
		// The progress dialog stays up until onCreated, onFailure or onNoNetwork dismisses it.
		UiUtils.showProgress(activity.context);
		activity.presenter.createAppointment(activity.patient, activity.slot, activity);
	}
	
	/**
	 * Shared by the back key and the home button, so both exits free the held slot before closing.
	 */
	final void releaseSlot() {
		presenter.releaseAppointment(patient, slot);
		setResult(20);
		finish();
	}

	public void onFailure(int error) {
		UiUtils.dismissProgress();
		
		// Only codes 303 and 306 show an alert; any other code just dismisses the progress dialog.
		switch (error) {
		case 303:
			UiUtils.showAlert(context, R.string.warning, R.string.confirmVisitError, null);
			break;
		case 306:
			UiUtils.showAlert(context, R.string.warning, R.string.sapCallOutOfScheduleMsg, null);
			
			break;
		}
	}
	
	// Interface calls
	public void onCreated() {
		UiUtils.dismissProgress();
		// The Flurry event carries the patient's center code under the key "Centro_Salud".
		setResult(21);
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("Centro_Salud", patient.getCenterCode());
		FlurryAgent.logEvent("Nueva_Cita", params);
		
		finish();
	}

	/**
	 * outOfHours must not be null, because calling equals on a null reference throws.
	 */
	public void onAppointmentInfoLoaded(String phoneNumber, String outOfHours) {
		UiUtils.dismissProgress();
		
		// Only an out-of-hours flag of exactly "N" places the call. Any other value, including
		// another letter, shows the out-of-schedule alert.
		if (outOfHours.equals("N")){
			try{
				// ACTION_CALL dials the number at once, without a confirmation step.
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				callIntent.setData(android.net.Uri.parse("tel:"+phoneNumber));
				
				startActivity(callIntent);
			} catch (Exception e) { // Cualquier problema que pueda surgir porque no podamos hacer la llamada
				Toast.makeText(context, R.string.callError, Toast.LENGTH_LONG).show();
			}
		} else {
			UiUtils.showAlert(context, R.string.warning, R.string.sapCallOutOfScheduleMsg, null);
		}
	}

	public void onNoNetwork() {
		UiUtils.dismissProgress();
		
		UiUtils.showNetworkError(context);
	}

	/**
	 * These callbacks are left empty because this screen does not act on them.
	 */
	public void onAppointmentLoaded(Appointment appointment) {
	}

	public void onAppointmentsLoaded(List appointments) {
	}
	public void onAnnulled() {
	
	}

	

	// Getters
	
	public final Patient getPatient() {
		return patient;
	}

	public final Appointment getSlot() {
		return slot;
	}

	public final AppointmentService getPresenter() {
		return presenter;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// context is assigned before the presenter and the dialogs use it.
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.newappointment);
		this.context = this;
		this.setTitle(R.string.newAppointmentTitle);
		
		this.patient = Session.getInstance().getPatient();
		this.slot = Session.getInstance().getNextAppointment();
		
		// Without both a patient and a slot nothing can be shown. finish() does not stop onCreate,
		// hence the return.
		if (patient == null || slot == null) {
			finish();
			return;
		}
		
		presenter = new AppointmentService(this.context);
		
		// Inicializo los datos en la pantalla
		((TextView)findViewById(R.id.patientNameText)).setText(patient.getFullNameLastFirst());
		
		((ImageView)findViewById(R.id.doctorTypeImage)).setImageResource(slot.getProfessional().getIconResFor(false));
		((TextView)findViewById(R.id.doctorTypeText)).setText(slot.getProfessional().getCategory());
		((TextView)findViewById(R.id.doctorNameText)).setText(slot.getProfessional().getName());
		((TextView)findViewById(R.id.appointmentTimeText)).setText(slot.getFormattedDate());
		
		// Configuro los botones
		findViewById(R.id.repeatButton).setOnClickListener(new RepeatClickListener(this));
		findViewById(R.id.confirmButton).setOnClickListener(new ConfirmClickListener(this));
		findViewById(R.id.callButton).setOnClickListener(new SapCallClickListener(this));
		
		// getActionBar exists from API 11 and setHomeButtonEnabled from API 14, hence the two
		// separate checks.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ActionBar actionBar = this.getActionBar();
			actionBar.setDisplayHomeAsUpEnabled(true);			
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			this.getActionBar().setHomeButtonEnabled(true);
		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			// Back releases the slot like the home button, and returning true stops the default
			// finish from running too.
			case KeyEvent.KEYCODE_BACK:
				releaseSlot();
				return true;		
			default:
				return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * The home button behaves like back and releases the slot.
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				releaseSlot();
				return true;
			default:
				return super.onMenuItemSelected(featureId, item);
		}
	}
	
	@Override
	protected void onStart()
	{
	   super.onStart();
	   // Each Flurry session started here is ended in onStop, keeping the two calls paired over
	   // the visible lifetime.
	   FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}
	
	@Override
	protected void onStop()
	{
	   super.onStop();
	   FlurryAgent.onEndSession(this);
	}
}
