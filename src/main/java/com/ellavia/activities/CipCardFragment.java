/*
 * Renders one saved card in the user carousel. onCreateView inflates the card layout, fills the
 * code and name views from cip, and makes the whole card clickable so that a tap reaches the
 * hosting screen through CipCardClickListener. cip must be assigned before the view is created,
 * because it is read here without a null check.
 */
package com.ellavia.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellavia.R;
import com.ellavia.model.Patient;

/** Fragmento del carrusel que muestra una tarjeta guardada **/
public final class CipCardFragment extends Fragment {
	public Patient cip; // Tarjeta mostrada
	View rootView;
	@Override
	public final View onCreateView(
			final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		// Inflado de la vista para la tarjeta
		rootView = inflater.inflate(R.layout.userselection_item, container, false);
		
		rootView.setOnClickListener(new CipCardClickListener(this));
		
		TextView temp = (TextView)rootView.findViewById(R.id.cipCard);
		temp.setText(cip.getCip());
		temp = (TextView)rootView.findViewById(R.id.nameCard);
		temp.setText(cip.getFullNameLastFirst());
		
		// These three card fields always show the same fixed text, whatever the patient.
		temp = (TextView)rootView.findViewById(R.id.staleCard);
		temp.setText("XX/XXXX");
		temp = (TextView)rootView.findViewById(R.id.randomNumberCard);
		temp.setText("XXXXXXXXXXXXX");
		temp = (TextView)rootView.findViewById(R.id.cifCard);
		temp.setText("XXXXXXXXX");
		
		// The font is loaded from the assets each time the view is created and is applied to the
		// five card fields. The two plain text views below keep their default typeface.
		Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/HelveticaNeueLTStd-Cn.otf");
		
		((TextView)rootView.findViewById(R.id.cipCard))
			.setTypeface(font);
		((TextView)rootView.findViewById(R.id.nameCard))
			.setTypeface(font);
		((TextView)rootView.findViewById(R.id.staleCard))
			.setTypeface(font);
		((TextView)rootView.findViewById(R.id.randomNumberCard))
			.setTypeface(font);
		((TextView)rootView.findViewById(R.id.cifCard))
			.setTypeface(font);
		
		((TextView)rootView.findViewById(R.id.cipText))
			.setText(cip.getCip());
		((TextView)rootView.findViewById(R.id.nameText))
			.setText(cip.getFullNameLastFirst());
		
		return rootView;
	}

}
