/*
 * Collects every stored value from the private "PatientPrefs" preferences file into a list, in the
 * map's iteration order.
 */
package com.ellavia.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class PrefsReader
{
    public static List getPatientPrefValues(Context context)
    {
        List patientPrefValues = new ArrayList();
        // Each value is cast to String, so a stored preference of any other type would throw
        // ClassCastException.
        SharedPreferences prefs = context.getSharedPreferences("PatientPrefs", Context.MODE_PRIVATE);
        Map map = prefs.getAll();
        for(Object value : map.values())
            patientPrefValues.add((String)value);

        return patientPrefValues;
    }
}
