/*
 * Stand-in for the ActionBarCompat sample of the Android SDK, which no registry serves. The app
 * only needs its activities to be support-v4 FragmentActivity instances; from API 11 the platform
 * action bar (theme Holo) does the rest.
 */
package com.example.android.actionbarcompat;

import android.support.v4.app.FragmentActivity;

public abstract class ActionBarActivity extends FragmentActivity {
}
