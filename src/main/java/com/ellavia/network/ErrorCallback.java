/*
 * Failure hooks inherited by the service callbacks. onFailure receives the failing request code.
 */
package com.ellavia.network;

public interface ErrorCallback {

	void onFailure(int code);

	void onNoNetwork();
}
