package com.ellavia.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public final class PrefsReader
{
    public static List getPatientPrefValues(Context context)
    {
        List patientPrefValues = new ArrayList();
        SharedPreferences prefs = context.getSharedPreferences("PatientPrefs", Context.MODE_PRIVATE);
        Map map = prefs.getAll();
        Entry entry;
        for(Iterator iterator = map.entrySet().iterator(); iterator.hasNext(); patientPrefValues.add((String)entry.getValue()))
            entry = (Entry)iterator.next();

        return patientPrefValues;
    }
}
