package com.ellavia.activities;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import com.ellavia.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

final class DateSetListener implements DatePickerDialog.OnDateSetListener {

    /**
     * Referencia al selector de cita. 
     */
    final AppointmentSelector selector;

    /**
     * Constructor.
     * 
     * @param selector referencia al selector de cita
     */
    DateSetListener(AppointmentSelector selector) {

        this.selector = selector;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear,
        int dayOfMonth) {

        // se guarda la fecha seleccionada
        selector.year = year;
        // monthOfYear is zero-based, as in Calendar, and is stored unchanged.
        selector.month = monthOfYear;
        selector.day = dayOfMonth;

        // se actualiza la vista de fecha
        TextView dateValue = (TextView)
            selector.findViewById(R.id.dateRow).findViewById(R.id.value);
        // Built with the same zero-based month, so month 0 is formatted as "01" in dd/MM/yyyy.
        Calendar cal = new GregorianCalendar(year, monthOfYear, dayOfMonth);
        String newDate = new SimpleDateFormat("dd/MM/yyyy",
            new Locale("es", "ES")).format(cal.getTime());

        // The readiness check reads the stored fields, so it does not depend on the label set just
        // below.
        if (selector.isReadyToBook()) {
            selector.showSummary();
        }

        // se actualiza la fecha
        dateValue.setText(newDate);
    }
}
