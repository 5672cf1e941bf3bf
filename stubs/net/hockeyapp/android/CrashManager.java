/*
 * Stand-in for the crash reporter's CrashManager. The served SDK refuses the placeholder app id
 * that the app passes, and its service is gone; this one reports nothing.
 */
package net.hockeyapp.android;

import android.content.Context;

public final class CrashManager {

	public static void register(Context context, String appId) {
	}
}
