/*
 * Receives the identification form fields parsed by IdentificationFieldsService, along with the
 * inherited failure hooks.
 */
package com.ellavia.network;

import com.ellavia.model.FormField;

import java.util.List;

public interface FieldsCallback extends ErrorCallback {

	void onFieldsLoaded(List<FormField> fields);
}
