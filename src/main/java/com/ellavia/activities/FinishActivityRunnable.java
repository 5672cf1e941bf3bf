/*
 * Closes the NewCIP screen; NewCIP shows it with a network-error alert.
 */
package com.ellavia.activities;

final class FinishActivityRunnable implements Runnable {
	final NewCIP cip;

	FinishActivityRunnable(NewCIP newCIP) {
		cip = newCIP;
	}
	
	public final void run() {
		cip.finish();
	}

}
