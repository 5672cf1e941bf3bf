/*
 * Shows the session's centre with an address row, a phone row and an urgent-phone row. Each row is
 * hidden when its value is null or empty; otherwise it shows the text and gets a click listener
 * that calls back into openLink or callLink here. openLink asks for confirmation before
 * OpenLinkRunnable acts, while callLink dials straight away.
 */
package com.ellavia.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ellavia.R;
import com.ellavia.model.HealthCenter;
import com.ellavia.util.Session;
import com.ellavia.util.UiUtils;
import com.example.android.actionbarcompat.ActionBarActivity;

/**
 * Detalle del centro de la sesion: nombre, direccion y telefonos. Una fila sin dato se oculta.
 */
public class LocationDetail extends ActionBarActivity {
	Context context;

	/** Pregunta antes de abrir el mapa con el texto dado. */
	final void openLink(String text) {
		UiUtils.showConfirm(context, R.string.warning, R.string.areYouSureOfOpeningMaps,
				new OpenLinkRunnable(this, text), null);
	}

	final void callLink(String phone) {
		try {
			Intent intent = new Intent(Intent.ACTION_CALL);
			// Any exception from starting the call, such as having no activity to handle
			// ACTION_CALL, ends in a long toast instead of a crash.
			intent.setData(Uri.parse("tel:" + phone));
			startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(context, R.string.callError, Toast.LENGTH_LONG).show();
		}
	}

	private void showRow(int rowId, String text, View.OnClickListener listener) {
		View row = findViewById(rowId);
		// A hidden row never receives its listener, so empty values can't be clicked; for example,
		// a centre with an empty urgent phone loses urgentPhoneRow entirely.
		if (text == null || text.length() == 0) {
			row.setVisibility(View.GONE);
		} else {
			((TextView) row.findViewById(R.id.value)).setText(text);
			row.setOnClickListener(listener);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.locationdetail);
		context = this;
		setTitle(R.string.centersTitle);

		// The session must hold a centre before this activity starts.
		HealthCenter center = Session.getInstance().getCenter();
		((TextView) findViewById(R.id.centreName)).setText(center.getName());
		showRow(R.id.addressRow, center.getFullAddress(), new AddressClickListener(this, center));
		showRow(R.id.phoneRow, center.getPhone(), new PhoneClickListener(this, center));
		showRow(R.id.urgentPhoneRow, center.getUrgentPhone(), new UrgentPhoneClickListener(this, center));
	}
}
