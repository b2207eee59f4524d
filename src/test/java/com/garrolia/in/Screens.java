package com.garrolia.in;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.garrolia.wap.HomeActivity;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Opens the screens as the app joins them: launcher intent, splash, menu, page. */
final class Screens {

	static ActivityController<SplashScreen> splash() {
		Application app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return Robolectric.buildActivity(SplashScreen.class, launcher).setup();
	}

	static HomeActivity home() {
		SplashScreen splash = splash().get();
		idle(3000);
		return Robolectric.buildActivity(HomeActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
	}

	/** The page that the menu's Flights button opens. */
	static ActivityController<WAPActivity> page() {
		return page(click(home(), R.id.flightsbtn));
	}

	static ActivityController<WAPActivity> page(Intent intent) {
		return Robolectric.buildActivity(WAPActivity.class, intent).setup();
	}

	/** Clicks the view and returns the intent that the activity started, if any. */
	static Intent click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle(0);
		return shadowOf(activity).getNextStartedActivity();
	}

	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
