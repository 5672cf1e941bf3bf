package com.ellavia.network;

import com.ellavia.model.Patient;

import java.util.List;

/**
 * Results for PatientService. Failures and a missing network arrive through ErrorCallback.
 */
public interface PatientCallback extends ErrorCallback {

	void onPatientsLoaded(List<Patient> patients);
}
