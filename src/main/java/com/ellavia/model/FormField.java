/*
 * Represents one form field, described by id, name and type, which is read from JSON and written
 * back with the same three keys. The private constructor leaves fromJson as the only way to create
 * one.
 */
package com.ellavia.model;

import org.json.JSONException;
import org.json.JSONObject;

public final class FormField
{
    private String id;
    private String name;
    private String type;

    private FormField()
    {
    }

    public static FormField fromJson(JSONObject json)
    {
        FormField field = new FormField();
        // Any missing key makes fromJson return null instead of a partly filled field.
        try
        {
            field.name = json.getString("Nombre_campo");
            field.type = json.getString("Tipo_campo");
            field.id = json.getString("Id_campo");
        }
        catch(JSONException e)
        {
            e.printStackTrace();
            field = null;
        }
        return field;
    }

    public final String toJson()
    {
        // Returns null if building the JSON fails.
        JSONObject json = new JSONObject();
        String result = null;
        try
        {
            json.put("Id_campo", id);
            json.put("Nombre_campo", name);
            json.put("Tipo_campo", type);
            result = json.toString();
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }
        return result;
    }

    public final String getName()
    {
        return name;
    }

    public final String getId()
    {
        return id;
    }
}
