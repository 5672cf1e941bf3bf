package com.ellavia.util;

import com.ellavia.model.Appointment;
import com.ellavia.model.HealthCenter;
import com.ellavia.model.Patient;

import java.util.List;

public final class Session
{
    private HealthCenter center;
    private Patient patient;
    private Appointment nextAppointment;
    private List appointments;
    private Appointment currentAppointment;

    private Session()
    {
    }

    Session(byte marker)
    {
        this();
    }

    public static Session getInstance()
    {
        return com.ellavia.util.SessionHolder.instance;
    }

    public final void setCenter(HealthCenter center)
    {
        this.center = center;
    }

    public final void setPatient(Patient patient)
    {
        this.patient = patient;
    }

    public final void setNextAppointment(Appointment nextAppointment)
    {
        this.nextAppointment = nextAppointment;
    }

    public final void setAppointments(List appointments)
    {
        this.appointments = appointments;
    }

    public final Patient getPatient()
    {
        return patient;
    }

    public final void setCurrentAppointment(Appointment currentAppointment)
    {
        this.currentAppointment = currentAppointment;
    }

    public final Appointment getNextAppointment()
    {
        return nextAppointment;
    }

    public final Appointment getCurrentAppointment()
    {
        return currentAppointment;
    }

    public final HealthCenter getCenter()
    {
        return center;
    }

    public final List getAppointments()
    {
        return appointments;
    }

    public final boolean isAppointmentsEmpty()
    {
        return appointments == null ? true : appointments.isEmpty();
    }

}
