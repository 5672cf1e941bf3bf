/*
 * Describes the professional attached to an appointment, parsed from a nested JSON object, and
 * picks drawable icons and a display name from it. All six keys are required; fromJson returns
 * null if any is missing, and Appointment.fromJson then returns a null appointment. getIconRes is
 * the shortcut that passes true to getIconResFor.
 */
package com.ellavia.model;

import com.ellavia.R;

import org.json.JSONException;
import org.json.JSONObject;

public final class Professional
{
    private String ciasCode;
    private String lastName1;
    private String lastName2;
    private String categoryCode;
    private String category;
    private String name;

    public static Professional fromJson(JSONObject json)
    {
        Professional professional = new Professional();
        try
        {
            professional.name = json.getString("Nombre");
            professional.lastName1 = json.getString("Apellido1");
            professional.lastName2 = json.getString("Apellido2");
            professional.ciasCode = json.getString("CIAS");
            professional.category = json.getString("Categoria");
            professional.categoryCode = json.getString("Cod_Categoria");
        }
        catch(JSONException e)
        {
            e.printStackTrace();
            professional = null;
        }
        return professional;
    }

    public final int getIconRes()
    {
        return getIconResFor(true);
    }

    public final int getIconResFor(boolean details)
    {
        // Categories "01" and "06" each select their own icon pair, and any other code falls back
        // to the generic pair; details true picks the detalle_cita drawable and false picks the
        // propuesta_visita one.
        int id = 0;
        if(categoryCode.equals("01"))
        {
            if(details)
                id = R.drawable.detalle_cita_icon_medic;
            else
                id = R.drawable.propuesta_visita_icon_medic;
        } else
        if(categoryCode.equals("06"))
        {
            if(details)
                id = R.drawable.detalle_cita_icon_enfermera;
            else
                id = R.drawable.propuesta_visita_icon_enfermera;
        } else
        {
            if(details)
                id = R.drawable.detalle_cita_icon_generico;
            else
                id = R.drawable.propuesta_visita_icon_generico;
        }
        return id;
    }

    public final String getName()
    {
        return name;
    }

    public final String getLastName1()
    {
        return lastName1;
    }

    public final String getLastName2()
    {
        return lastName2;
    }

    public final String getCiasCode()
    {
        return ciasCode;
    }

    public final String getCategoryCode()
    {
        return categoryCode;
    }

    public final String getCategory()
    {
        return category;
    }

    public final CharSequence getFullName()
    {
        // Builds the name in "L1 L2, N" order; string concatenation turns a null part into the
        // text "null".
        return lastName1 + " " + lastName2 + ", " + name;
    }
}
