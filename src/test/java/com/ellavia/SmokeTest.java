package com.ellavia;

import static org.junit.Assert.*;

import android.content.Intent;
import com.ellavia.activities.UserSelection;
import com.ellavia.activities.NewCIP;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
	@Test
	public void launches() {
		UserSelection a = Robolectric.buildActivity(UserSelection.class).setup().get();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(NewCIP.class.getName(), next.getComponent().getClassName());
	}
}
