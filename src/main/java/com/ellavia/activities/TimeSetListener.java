package com.ellavia.activities;

import android.app.TimePickerDialog;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ellavia.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

final class TimeSetListener implements TimePickerDialog.OnTimeSetListener {

    /**
     * Referencia al selector de cita.
     */
    final AppointmentSelector selector;

    /**
     * Constructor.
     * 
     * @param selector referencia al selector de cita
     */
    TimeSetListener(AppointmentSelector selector) {

        this.selector = selector;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

        // se guarda la hora seleccionada
        selector.hour = hourOfDay;
        selector.minute = minute;

        // se formatea la hora seleccionada
        Date date = new Date();
        // Only hour and minute matter. The date part of the current moment is dropped by the HH:mm
        // pattern.
        date.setHours(hourOfDay);
        date.setMinutes(minute);
        // 24-hour format with zero padding: hour 9 and minute 5 give "09:05".
        String newHour = new SimpleDateFormat("HH:mm",
            new Locale("es", "ES")).format(date);

        // se actualiza la vista de hora
        TextView hourValue = (TextView)
            selector.findViewById(R.id.hourRow).findViewById(R.id.value);
        hourValue.setText(newHour);
        // Once a time has been chosen, the label switches to the InputValue style.
        hourValue.setTextAppearance(selector.context,
            R.style.InputValue);
    }
}
