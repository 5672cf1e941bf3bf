/*
 * Holds a patient's identity, contact and assigned-center data read from JSON, writes it back with
 * the same twelve keys, and builds display names. fromJson needs every key present and returns
 * null otherwise, so a Patient it returns has all twelve fields non-null. The public constructor
 * leaves them all null. getField looks up a value by its JSON key string.
 */
package com.ellavia.model;

import org.json.JSONException;
import org.json.JSONObject;

public final class Patient
{
    private String socialSecurityNumber;
    private String centerName;
    private String lastName;
    private String cip;
    private String town;
    private String postalCode;
    private String firstName;
    private String centerCode;
    private String secondLastName;
    private String birthDate;
    private String nif;
    private String sex;

    public Patient()
    {
    }

    public static Patient fromJson(JSONObject json)
    {
        Patient patient = new Patient();
        // A single missing key among the twelve makes the whole parse fail and return null.
        try
        {
            patient.cip = json.getString("CIP");
            patient.lastName = json.getString("Apellido1");
            patient.secondLastName = json.getString("Apellido2");
            patient.centerCode = json.getString("CodigoCentro");
            patient.centerName = json.getString("Centro_Cita_Previa");
            patient.postalCode = json.getString("CodigoPostal");
            patient.birthDate = json.getString("FechaNacimiento");
            patient.town = json.getString("Localidad");
            patient.socialSecurityNumber = json.getString("Nass");
            patient.nif = json.getString("Nif");
            patient.firstName = json.getString("Nombre");
            patient.sex = json.getString("Sexo");
        }
        catch(JSONException e)
        {
            e.printStackTrace();
            patient = null;
        }
        return patient;
    }

    public final String toJson()
    {
        // Uses the same keys as fromJson, so a Patient filled by fromJson serializes to JSON that
        // fromJson accepts again; returns null if building the JSON fails.
        JSONObject json = new JSONObject();
        String result = null;
        try
        {
            json.put("CIP", cip);
            json.put("Apellido1", lastName);
            json.put("Apellido2", secondLastName);
            json.put("CodigoCentro", centerCode);
            json.put("Centro_Cita_Previa", centerName);
            json.put("CodigoPostal", postalCode);
            json.put("FechaNacimiento", birthDate);
            json.put("Localidad", town);
            json.put("Nass", socialSecurityNumber);
            json.put("Nif", nif);
            json.put("Nombre", firstName);
            json.put("Sexo", sex);
            result = json.toString();
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }
        return result;
    }

    public final String getField(String id)
    {
        // Only eight of the twelve keys are recognised. CodigoCentro, Centro_Cita_Previa, Nass,
        // Sexo and any unknown id return the empty string. A recognised key returns the field as
        // stored, which is null on a Patient made by the public constructor.
        String f = "";
        if(id.equals("CIP"))
            f = cip;
        else
        if(id.equals("Apellido1"))
            f = lastName;
        else
        if(id.equals("Apellido2"))
            f = secondLastName;
        else
        if(id.equals("CodigoPostal"))
            f = postalCode;
        else
        if(id.equals("FechaNacimiento"))
            f = birthDate;
        else
        if(id.equals("Localidad"))
            f = town;
        else
        if(id.equals("Nif"))
            f = nif;
        else
        if(id.equals("Nombre"))
            f = firstName;
        return f;
    }

    public final String getSecondLastName()
    {
        return secondLastName;
    }

    public final String getCenterName()
    {
        return centerName;
    }

    public final String getBirthDate()
    {
        return birthDate;
    }

    public final String getSocialSecurityNumber()
    {
        return socialSecurityNumber;
    }

    public final String getNif()
    {
        return nif;
    }

    public final String getSex()
    {
        return sex;
    }

    public final String getFullNameLastFirst()
    {
        // Gives "last second, first": lastName "L1", secondLastName "L2" and firstName "F" give
        // "L1 L2, F", and an empty second surname yields "L1, F".
        String fullName = "";
        if(lastName != null)
            fullName += lastName;
        if(secondLastName != null && secondLastName.length() > 0)
        {
            if(fullName.length() > 0)
                fullName += " ";
            fullName += secondLastName;
        }
        if(firstName != null && firstName.length() > 0)
        {
            if(fullName.length() > 0)
                fullName += ", ";
            fullName += firstName;
        }
        return fullName;
    }

    public final String getFullName()
    {
        // Gives "first last second" separated by single spaces, for example "F L1 L2"; null or
        // empty parts are skipped without leaving extra spaces.
        String fullName = "";
        if(firstName != null)
            fullName += firstName;
        if(lastName != null && lastName.length() > 0)
        {
            if(fullName.length() > 0)
                fullName += " ";
            fullName += lastName;
        }
        if(secondLastName != null && secondLastName.length() > 0)
        {
            if(fullName.length() > 0)
                fullName += " ";
            fullName += secondLastName;
        }
        return fullName;
    }

    public final String getCip()
    {
        return cip;
    }

    public final String getCenterCode()
    {
        return centerCode;
    }

    public final String getFirstName()
    {
        return firstName;
    }

    public final String getLastName()
    {
        return lastName;
    }
}
