package com.ellavia.network;

import com.ellavia.model.HealthCenter;

import java.util.List;

/**
 * onCenterLoaded answers getCenterInfo. onCentersLoaded answers searchCenters and may receive
 * an empty list.
 */
public interface HealthCenterCallback extends ErrorCallback {

	void onCenterLoaded(HealthCenter center);

	void onCentersLoaded(List<HealthCenter> centers);
}
