package com.garrolia.in;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.garrolia.wap.HomeActivity;

public class SplashScreen extends Activity {

	// Splash screen timer
	private static int SPLASH_TIME_OUT = 3000;
	/**
	 * Cleared in onPause so the delayed task does not open HomeActivity once this screen has been
	 * left.
	 * The task then waits in pendingOpen, and onResume runs it.
	 */
	boolean isRunning = true;
	Runnable pendingOpen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_screen);
		// SPLASH_TIME_OUT is static, so the 1 ms value stays in effect for later launches in the
		// same process.
		if (getApplicationContext().getPackageName().equalsIgnoreCase("in.garroLia.ComoTravel"))
			SPLASH_TIME_OUT = 1;
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// This method will be executed once the timer is over
				// Start your app main activity
				if(isRunning) {
					Intent i = new Intent(SplashScreen.this, HomeActivity.class);
					// Only these two package names pass the fromsplash extra to HomeActivity.
					if(getApplicationContext().getPackageName().equalsIgnoreCase("com.garrolia.universaltravel.debug") || getApplicationContext().getPackageName().equalsIgnoreCase("com.garrolia.universaltravel"))
						i.putExtra("fromsplash", "1");
					startActivity(i);
					// close this activity
					finish();
				}				
				else
					pendingOpen = this;
			}
		}, SPLASH_TIME_OUT);
	}

	@Override
	protected void onResume() {
		super.onResume();
		isRunning = true;
		if (pendingOpen != null)
			pendingOpen.run();
	}

	@Override
	protected void onPause() {
		super.onPause();
		isRunning = false;
	}
}
