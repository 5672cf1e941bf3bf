/*
 * Builds an appointment record from a JSON object and exposes it through getters and two display
 * helpers. fromJson is the only code here that fills the fields. It hands the timestamp to
 * UiUtils.parseTimestamp and the nested professional to Professional.fromJson, and yields null
 * when a required key is missing or the professional cannot be built. getTypeStringRes and
 * getFormattedDate turn the stored type and date into UI text.
 */
package com.ellavia.model;

import com.ellavia.R;
import com.ellavia.util.UiUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class Appointment
{
    private String code;
    private String type;
    private Professional professional;
    private String location;
    private Date date;
    private String room;
    private String locationCode;

    public static Appointment fromJson(JSONObject json)
    {
        Appointment appointment = new Appointment();
        // Each getString throws JSONException for a missing key, so all six string keys and the
        // nested object are required.
        try
        {
            appointment.code = json.getString("Cod_Cita");
            appointment.type = json.getString("TipoCita");
            appointment.location = json.getString("Ubicacion");
            appointment.locationCode = json.getString("Cod_Ubicacion");
            appointment.room = json.getString("Sala");
            Date date = UiUtils.parseTimestamp(json.getString("Fecha_Hora"));
            // An unparseable timestamp leaves date null rather than failing the parse, and
            // getFormattedDate then returns an empty string.
            if(date != null)
                appointment.date = date;
            Professional professional = Professional.fromJson(json.getJSONObject("Profesional"));
            if(professional != null)
                appointment.professional = professional;
            else
                appointment = null;
        }
        catch(JSONException e)
        {
            e.printStackTrace();
            appointment = null;
        }
        return appointment;
    }

    public final int getTypeStringRes()
    {
        // Only "DEMANDA", in any letter case, selects askedAppointment; every other type maps to
        // programedAppointment.
        return type.compareToIgnoreCase("DEMANDA") != 0 ? R.string.programedAppointment : R.string.askedAppointment;
    }

    public final String getFormattedDate()
    {
        if(date == null)
            return "";
        // The Spanish locale supplies weekday and month names, and the quoted literals insert ",",
        // "de" and "a las" around the day, month, year and 24-hour time.
        SimpleDateFormat formatter = new SimpleDateFormat("EEEE',' dd 'de' MMMM 'de' yyyy 'a las' HH':'mm", new Locale("es", "ES"));
        return formatter.format(date);
    }

    public final Date getDate()
    {
        return date;
    }

    public final String getRoom()
    {
        return room;
    }

    public final String getLocation()
    {
        return location;
    }

    public final String getLocationCode()
    {
        return locationCode;
    }

    public final Professional getProfessional()
    {
        return professional;
    }

    public final String getCode()
    {
        return code;
    }

    public final String getType()
    {
        return type;
    }
}
