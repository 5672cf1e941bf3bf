package com.ellavia.adapters;

import android.widget.CompoundButton;

import com.ellavia.model.Appointment;

/**
 * Casilla de una fila en modo edicion: añade o quita su cita de la seleccion y avisa al listener
 * de seleccion.
 */
final class AppointmentCheckListener implements CompoundButton.OnCheckedChangeListener {

	final AppointmentAdapter adapter;
	final Appointment appointment;

	AppointmentCheckListener(AppointmentAdapter adapter, Appointment appointment) {
		this.adapter = adapter;
		this.appointment = appointment;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		if (isChecked) {
			adapter.selectedItems.add(appointment);
		} else {
			adapter.selectedItems.remove(appointment);
		}
		if (adapter.selectionListener != null) {
			adapter.selectionListener.execute();
		}
	}
}
