/*
 * Stand-in for the crash reporter's CrashManager (register(context, appId)), called by its
 * obfuscated name. It reports nothing.
 */
package net.hockeyapp.android;

import android.content.Context;

public final class b {

	public static void a(Context context, String appId) {
	}
}
