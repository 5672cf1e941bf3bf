/*
 * Keeps one process-wide holder for the current health center, patient, appointment list, and next
 * and currently selected appointments, so screens can share them without passing them around.
 * Values are stored and returned as given, with no copying or validation, and stay until they are
 * overwritten.
 */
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

    /**
     * The nested holder class is initialised on the first getInstance call. The JVM's
     * class-initialisation rules ensure the instance is created once, even with concurrent
     * callers.
     */
    private static final class SessionHolder
    {
        public static final Session instance = new Session();
    }

    private Session()
    {
    }

    public static Session getInstance()
    {
        return SessionHolder.instance;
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
        // A list that was never set, or was set to null, counts as empty.
        return appointments == null || appointments.isEmpty();
    }

}
