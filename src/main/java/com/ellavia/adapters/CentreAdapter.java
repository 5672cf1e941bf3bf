/*
 * Adapts a list of HealthCenter objects to rows that show each centre's name and full address,
 * inflating centre_item only when no recycled view is passed in. setCentres just swaps the list,
 * so the caller must notify the adapter for the rows to change.
 */
package com.ellavia.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellavia.R;
import com.ellavia.model.HealthCenter;

import java.util.List;

/**
 * Adaptador de la lista de centros encontrados: nombre y direccion completa.
 */
public final class CentreAdapter extends BaseAdapter {

	private final Context context;
	/**
	 * This is a raw List, and getView casts each item to HealthCenter, so an element of any other
	 * type fails there.
	 */
	private List centres;

	public CentreAdapter(Context context, List centres) {
		this.context = context;
		this.centres = centres;
	}

	public void setCentres(List centres) {
		this.centres = centres;
	}

	@Override
	public int getCount() {
		return centres.size();
	}

	@Override
	public Object getItem(int position) {
		return centres.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they don't stay stable across setCentres.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = LayoutInflater.from(context).inflate(R.layout.centre_item, parent, false);
		}
		HealthCenter centre = (HealthCenter) centres.get(position);
		((TextView) row.findViewById(R.id.centreName)).setText(centre.getName());
		((TextView) row.findViewById(R.id.centreAddress)).setText(centre.getFullAddress());
		return row;
	}
}
