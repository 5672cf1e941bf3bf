package com.ellavia.activities;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellavia.R;
import com.ellavia.model.FormField;
import com.ellavia.model.Patient;
import com.ellavia.network.FieldsCallback;
import com.ellavia.network.IdentificationFieldsService;
import com.ellavia.network.PatientCallback;
import com.ellavia.network.PatientService;
import com.ellavia.util.UiUtils;
import com.example.android.actionbarcompat.ActionBarActivity;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.List;

public class NewCIP extends ActionBarActivity implements FieldsCallback, PatientCallback {
	private IdentificationFieldsService presenter;
	List<EditText> inputViews;
	List<FormField> inputFields;
	List<Patient> cips;
	PatientService cipRepository;
	Context context;
	
	// Abre el buscador de centros sin la pestaña de citas
	static void showCentersSearch(NewCIP cip) {
		Intent centersSearch = new Intent(cip, UserTabMenu.class);
		centersSearch.putExtra("mode", true);
		cip.startActivity(centersSearch);
	}
	
	/**
	 * Builds one input row per FormField in list order. The tag and the list index both equal the
	 * field's position, and CipEditorActionListener pairs views with fields by that index.
	 */
	private void populateInputs() {
		inputViews = new ArrayList<EditText>();
		
		for (int a = 0; a < inputFields.size(); a++) {
			FormField field = inputFields.get(a);
			RelativeLayout input = (RelativeLayout)getLayoutInflater().inflate(R.layout.newcip_input, null);
			
			((TextView)input.findViewById(R.id.InputName)).setText(field.getName());
			EditText inputField = (EditText)input.findViewById(R.id.InputValue);
			inputField.setTag(a);
			// Every field but the last offers "next". The last one offers "go", which is the only
			// action that sends the form.
			if (a < inputFields.size() - 1) {
				inputField.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			} else {
				inputField.setImeOptions(EditorInfo.IME_ACTION_GO);
			}
			
			inputField.setOnEditorActionListener(editorListener);
			
			inputViews.add(inputField);
			
			((LinearLayout)findViewById(R.id.NewCipInputsContainer)).addView(input);
		}
		// Moves focus to a placeholder view so that none of the new inputs starts out focused.
		findViewById(R.id.dummyItemToGetFocus).requestFocus();
	}
	
	TextView.OnEditorActionListener editorListener = new CipEditorActionListener(this);
	
	final void showCredentialsError() {
		UiUtils.showAlert(context, R.string.warning, R.string.wrongCredentialsError, null);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newcip);
		// Result 10 means no card was added. It stays unless a later step overwrites it with 11 or
		// 12.
		setResult(10); // Si se cancela esta ventana, dejamos el resultado en nadie ha añadido una tarjeta
		context = this;
		presenter = new IdentificationFieldsService(context);
		cipRepository = new PatientService(context);
		this.setTitle(R.string.newCipTitle);
		
		// Intento cargar la definicion de los campos que necesitamos, si existen se actalizan en el background
		List<FormField> fieldList = PatientService.loadSavedFields(context);
		// loadSavedFields must not return null. With cached fields the form is shown at once, and
		// the download only refreshes what is stored.
		if (!fieldList.isEmpty()) {
			inputFields = fieldList;
			populateInputs();
			
			// Lanzo descarga de campos para actualizar en segundo plano
			presenter.fetchIdentificationFields(this);
		} else {
			// Como no tenemos nada precargado, hay q pedirselo al servicio
			UiUtils.showProgress(context);
			presenter.fetchIdentificationFields(this);
		}
		findViewById(R.id.loginButton).setOnClickListener(new LoginClickListener(this));
		findViewById(R.id.infoButton).setOnClickListener(new CentersSearchClickListener(this));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ActionBar actionBar = this.getActionBar();
			actionBar.setDisplayHomeAsUpEnabled(true);			
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			this.getActionBar().setHomeButtonEnabled(true);
		}
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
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
	   FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}
	
	@Override
	protected void onStop()
	{
	   super.onStop();
	   FlurryAgent.onEndSession(this);
	}
	
	// Interface responses
	public void onFailure(int error) {
		UiUtils.dismissProgress();
		
		switch (error) {
		case 101:
			// Error de red sin haber cargado nunca los campos: no se puede continuar
			if (this.inputFields == null) {
				FinishActivityRunnable finishAction = new FinishActivityRunnable(this);
				
				UiUtils.showAlert(context, R.string.warning, R.string.networkErrorMsg, finishAction);
			}
			break;
		case 201:
			showCredentialsError();
			break;
		}
	}

	/**
	 * Only the first returned patient is checked. A center name of "0", compared without case,
	 * leads to the save prompt, and any other value shows the not-enabled error.
	 */
	public void onPatientsLoaded(List cips) {
		UiUtils.dismissProgress();
	
		this.cips = cips;
		
		// Antes de identificarnos correctamente, se nos pregunta si se desea guardar la tarjeta
		if (this.cips.get(0).getCenterName().compareToIgnoreCase("0") == 0) {
			// Pedimos confirmacion para guardar la tarjeta
			UiUtils.showConfirm(context, R.string.select, R.string.patientSaveQuestion, new ConfirmSaveRunnable(this), new CancelSaveRunnable(this));
		} else {
			UiUtils.showAlert(context, R.string.error, R.string.notEnabledError, null);
		}
		
	}

	public void onFieldsLoaded(List fields) {
		UiUtils.dismissProgress();
		// Fields are always stored, even when the screen keeps the old ones, so the next opening
		// uses the newer definition.
		PatientService.saveFields(context, fields);
		
		if (this.inputFields == null) {
			inputFields = fields;
			populateInputs();
		} // Si ya hemos tenido valores, ignoro esto, las entradas no se van a mover para que el usuario no se lie pensando que son nuevas
	}

	public void onNoNetwork() {
		UiUtils.dismissProgress();
		
		UiUtils.showNetworkError(context);
	}
	
}
