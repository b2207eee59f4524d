/*
 * Checks the splash screen's three-second hand-off to HomeActivity. Screens.splash() starts
 * SplashScreen from the manifest's launcher intent, and Screens.idle advances the main looper's
 * clock.
 */
package com.garrolia.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.garrolia.wap.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Starts the app as a phone does: the launcher intent from the manifest, then the splash time. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void splashOpensHomeAfterThreeSeconds() {
		SplashScreen splash = Screens.splash().get();
		// At 2000 ms nothing has started yet. Another 1000 ms reaches 3000 ms, when HomeActivity
		// must start and the splash must finish.
		Screens.idle(2000);
		assertNull(shadowOf(splash).getNextStartedActivity());
		Screens.idle(1000);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		Robolectric.buildActivity(HomeActivity.class, next).setup();
	}

	@Test
	public void splashLeftEarlyOpensHomeOnlyOnReturn() {
		// Pausing before the delay ends means elapsed time alone must not open the menu. Resuming
		// then opens it at once, with no further idling.
		ActivityController<SplashScreen> controller = Screens.splash().pause();
		Screens.idle(3000);
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
		controller.resume();
		Intent next = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(controller.get().isFinishing());
	}
}
