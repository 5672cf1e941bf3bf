package com.ellavia.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.ellavia.R;
import com.ellavia.model.Patient;
import com.ellavia.network.PatientCallback;
import com.ellavia.network.PatientService;
import com.ellavia.util.Session;
import com.ellavia.util.UiUtils;
import com.example.android.actionbarcompat.ActionBarActivity;
import com.flurry.android.FlurryAgent;
import com.viewpagerindicator.IconPageIndicator;
import com.viewpagerindicator.PageIndicator;

import net.hockeyapp.android.CrashManager;

import java.util.List;

public class UserSelection extends ActionBarActivity implements PatientCallback {
	Context context;

	/** Servicios **/
	PatientService cipRepository; // Servicio de conexion
	UserSelectionPagerAdapter adapter; // Adaptador para el carrusel/pager
	ViewPager pager; // Carrusel/pager en el que se muestran las tarjetas
	List cips; // Lista de tarjetas que hay en el dispositivo
	PageIndicator indicator; // Indicador para tablets (da la posicion relativa del elemento en la que estamos)

	/**
	 * Replaces the list and then reloads the adapter, so adapter must already exist.
	 */
	private synchronized void loadCips() {
		this.cips = PatientService.loadSavedPatients(this.context);
		this.adapter.reload();
	}

	/**
	 * Request 100 is used only when no card is stored. A cancel on that request, which comes back
	 * as result 10, closes this screen.
	 */
	final void addCip() {
		
		if (cips.isEmpty()) {
			// solo si tengo al menos una tarjeta, puedo seguir avanzando, si no
			// tengo ninguna, no me dejo cancelar el guardado de una carpeta
			
			Intent launchNewCIP = new Intent(this, NewCIP.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(launchNewCIP, 100);
		} else {
			startActivityForResult(new Intent(this, NewCIP.class), 101);
		}
	}

	@Override
	public void onFailure(int error) {
		UiUtils.dismissProgress();
		UiUtils.showAlert(context, R.string.warning, R.string.genericServiceError, null);
	}

	public void onCipSelected(Patient selectedCard) {
		// The service is only created on the first selection.
		if (cipRepository == null) {
			cipRepository = new PatientService(context);
		}
		UiUtils.showProgress(context);
		
		cipRepository.identifyPatient(context, selectedCard, this);
	}
	
	// Interface calls
	public void onPatientsLoaded(List coleccion) {
		UiUtils.dismissProgress();
		
		if (coleccion.isEmpty()) {
			// Si llegamos a esta ventana habiendo tenido una tarjeta guardada,
			// es porque ha habido algun problema identificando (nos lo hemos
			// vuelto a pedir y no la hemos encontrado)
			onFailure(201);
		} else {
			Patient loadedPatient = (Patient)coleccion.get(0);
			
			// The patient goes into Session before UserTabMenu starts, because the screens opened
			// from there read it from Session.
			Session.getInstance().setPatient(loadedPatient);
			
			Intent tabedActivity = new Intent(context, UserTabMenu.class);
			tabedActivity.putExtra("CIP", loadedPatient.getCip());
			startActivity(tabedActivity);
		}
	}

	public void onNoNetwork() {
		UiUtils.dismissProgress();
		
		UiUtils.showNetworkError(context);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than 10 reloads the cards, which covers 11 (saved) and 12 (used without
		// saving).
		if (resultCode != 10) {
			loadCips();
		} else {
			// El usuario esta cancelando el guardado de un CIP, significa que la aplicacion hay que cerrarla
			if (resultCode != 11) {
				if (requestCode == 100) {
					finish();
				}
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userselection);
		context = this;
	
		this.setTitle(R.string.users);

		// The adapter has to exist before loadCips, which calls adapter.reload().
		adapter = new UserSelectionPagerAdapter(this, getSupportFragmentManager());

		pager = (ViewPager) findViewById(R.id.user_pager);
		pager.setAdapter(adapter);

		indicator = (IconPageIndicator) findViewById(R.id.user_page_indicator);
		indicator.setViewPager(pager);
		indicator.setOnPageChangeListener(adapter);
		
		loadCips();
		if (this.cips.isEmpty()) {
			// Si no hay cards seleccionadas... la pedimos una
			addCip();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		// Below API 11 a separate menu resource is used.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
			inflater.inflate(R.menu.users_comp, menu);
		else
			inflater.inflate(R.menu.users, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_add_user:
			addCip(); // Añadir tarjetas
			return true;
		case R.id.menu_delete_user:
			UiUtils.showConfirm(this, R.string.warning, R.string.deleteUserQuestion, new DeleteUserRunnable(this), null);
			return true; // Borrar tarjeta
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	public void onResume()  
	{  
	    super.onResume();  
	    
	    CrashManager.register(this, "YOUR_HOCKEYAPP_APP_ID");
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
}
