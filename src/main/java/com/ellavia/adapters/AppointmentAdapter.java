package com.ellavia.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellavia.R;
import com.ellavia.model.Appointment;
import com.ellavia.util.Callback;
import com.ellavia.util.Session;

import java.util.ArrayList;
import java.util.List;

/**
 * Adaptador de la lista de citas pendientes. En modo edicion cada fila muestra una casilla que
 * añade o quita la cita de la seleccion.
 */
public final class AppointmentAdapter extends BaseAdapter {

	private final Context context;
	private List<Appointment> items;
	final List<Appointment> selectedItems = new ArrayList<Appointment>();
	private boolean editMode = false;
	Callback selectionListener;

	public AppointmentAdapter(Context context, List<Appointment> items) {
		this.context = context;
		this.items = items;
	}

	/** Relee las citas guardadas en la sesion. */
	public void reloadItems() {
		items = Session.getInstance().getAppointments();
	}

	public boolean isEditMode() {
		return editMode;
	}

	/** Al cambiar de modo la seleccion empieza vacia. */
	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
		selectedItems.clear();
		if (selectionListener != null) {
			selectionListener.execute();
		}
	}

	public List<Appointment> getSelectedItems() {
		return selectedItems;
	}

	public void setSelectionListener(Callback selectionListener) {
		this.selectionListener = selectionListener;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = LayoutInflater.from(context).inflate(R.layout.appointment_item, parent, false);
		}
		Appointment appointment = items.get(position);
		((ImageView) row.findViewById(R.id.appointmentIcon)).setImageResource(appointment.getProfessional().getIconRes());
		((TextView) row.findViewById(R.id.appointmentType)).setText(appointment.getTypeStringRes());
		((TextView) row.findViewById(R.id.appointmentDate)).setText(appointment.getFormattedDate());
		((TextView) row.findViewById(R.id.appointmentProfessional)).setText(appointment.getProfessional().getFullName());

		CheckBox check = (CheckBox) row.findViewById(R.id.appointmentCheck);
		// El listener se quita antes de marcar la casilla para que una fila reciclada no cambie la
		// seleccion.
		check.setOnCheckedChangeListener(null);
		check.setChecked(selectedItems.contains(appointment));
		check.setOnCheckedChangeListener(new AppointmentCheckListener(this, appointment));
		check.setVisibility(editMode ? View.VISIBLE : View.GONE);
		return row;
	}
}
