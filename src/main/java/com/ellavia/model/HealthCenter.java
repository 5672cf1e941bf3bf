/*
 * Holds a health center's identity, location and contact numbers parsed from JSON, and formats its
 * name and address for display. fromJson requires code, name, management, address, town and
 * province. The two phone keys are optional and leave their fields null when absent.
 */
package com.ellavia.model;

import org.json.JSONException;
import org.json.JSONObject;

public final class HealthCenter
{
    private String address;
    private String town;
    private String code;
    private String name;
    private String management;
    private String province;
    private String phone;
    private String urgentPhone;

    public static HealthCenter fromJson(JSONObject o)
    {
        HealthCenter center = new HealthCenter();
        try
        {
            center.code = o.getString("Cod_Centro");
            center.name = o.getString("nombre");
            center.management = o.getString("gerencia");
            center.address = o.getString("direccion");
            center.town = o.getString("localidad");
            center.province = o.getString("provincia");
            // has() guards these reads so that a missing phone key does not turn the whole center
            // into null.
            if(o.has("telefono"))
                center.phone = o.getString("telefono");
            if(o.has("telefono_urgencias"))
                center.urgentPhone = o.getString("telefono_urgencias");
        }
        catch(JSONException e)
        {
            e.printStackTrace();
            center = null;
        }
        return center;
    }

    public final String getName()
    {
        // A null name and the literal string "null" both become a single space.
        return name == null ? " " : "null".equals(name) ? " " : name;
    }

    public final String getAddress()
    {
        return address;
    }

    public final String getFullAddress()
    {
        // Joins address, town and province with ", " and skips null or empty parts without
        // doubling separators; for example, address "A", an empty town and province "P" give "A,
        // P".
        String addr = "";
        if(address != null)
            addr += address;
        if(town != null && town.length() > 0)
        {
            if(addr.length() > 0)
                addr += ", ";
            addr += town;
        }
        if(province != null && province.length() > 0)
        {
            if(addr.length() > 0)
                addr += ", ";
            addr += province;
        }
        return addr;
    }

    public final String getTown()
    {
        return town;
    }

    public final String getPhone()
    {
        return phone;
    }

    public final String getUrgentPhone()
    {
        return urgentPhone;
    }
}
