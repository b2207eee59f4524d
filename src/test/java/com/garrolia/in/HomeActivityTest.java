/*
 * Drives the menu screen that the splash opens, under Robolectric, by clicking its buttons and
 * reading back the intents it starts. Every check goes through Screens: home() replays the launch
 * and the splash delay, and click() performs a click, drains the main looper and returns the next
 * started activity. The language test carries state between two HomeActivity instances through the
 * "MyPref" shared preferences. That makes its order matter: the second home() has to see the
 * Arabic choice that the first instance saved.
 */
package com.garrolia.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.Button;

import com.garrolia.wap.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	/**
	 * BUTTONS, PAGES, ENGLISH and ARABIC are parallel arrays read with the same index b. Entry b
	 * of each describes one menu button, so all four must keep the same order and length.
	 */
	private static final int[] BUTTONS = { R.id.flightsbtn, R.id.hotelsbtn, R.id.mytripsbtn, R.id.weatherbtn,
			R.id.contactbtn, R.id.tackerbtn };
	private static final String[] PAGES = { "FlightSearch", "HotelSearch", "MyBooking", "WeatherSearch",
			"ContactUs", "FlightTracker" };
	private static final int[] ENGLISH = { R.drawable.flights_english, R.drawable.hotels_english,
			R.drawable.mytrips_english, R.drawable.weather_english, R.drawable.contact_english,
			R.drawable.tracker_english };
	private static final int[] ARABIC = { R.drawable.flights_arabic, R.drawable.hotels_arabic,
			R.drawable.mytrips_arabic, R.drawable.weather_arabic, R.drawable.contact_arabic,
			R.drawable.tracker_arabic };
	private static final String ARABIC_WORD = "\u0639\u0631\u0628\u064a";

	@Test
	public void menuButtonsOpenThePortalPages() {
		HomeActivity home = Screens.home();
		for (int b = 0; b < BUTTONS.length; b++) {
			Intent page = Screens.click(home, BUTTONS[b]);
			// Each click must open WAPActivity with a URL built from the page name plus fixed
			// query values. On a fresh install the culture is en-US.
			assertEquals(WAPActivity.class.getName(), page.getComponent().getClassName());
			assertEquals("http://wap.travelportal.example/" + PAGES[b]
					+ ".aspx?siteName=Albida&version=1.3&os=1&cultureCode=en-US", page.getStringExtra("url"));
		}
	}

	@Test
	public void blankEntryShowsComingSoon() {
		HomeActivity home = Screens.home();
		// Writing a single space into the activity's urls array must make that button start
		// nothing (so click returns null) and show the coming-soon toast instead.
		home.urls[2] = " ";
		assertNull(Screens.click(home, R.id.mytripsbtn));
		assertEquals(home.getString(R.string.coming_soon), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void languageChoiceSwitchesImagesAndCultureAndSurvivesRestart() {
		HomeActivity home = Screens.home();
		assertMenu(home, ENGLISH, ARABIC_WORD, "en-US");

		// button2 is the Arabic choice, as choose shows by its label check. It must store 1 under
		// "pref_langauge", and button1 stores 0.
		choose(home, android.R.id.button2);
		assertEquals(1, home.getSharedPreferences("MyPref", Context.MODE_PRIVATE).getInt("pref_langauge", -1));
		assertMenu(home, ARABIC, "ENGLISH", "ar-SA");

		// A new HomeActivity reads the stored preference, so the Arabic menu survives the restart.
		home = Screens.home();
		assertMenu(home, ARABIC, "ENGLISH", "ar-SA");

		choose(home, android.R.id.button1);
		assertEquals(0, home.getSharedPreferences("MyPref", Context.MODE_PRIVATE).getInt("pref_langauge", -1));
		assertMenu(home, ENGLISH, ARABIC_WORD, "en-US");
	}

	/**
	 * Opens the language dialog and checks its message, both labels and the black text colour. It
	 * then clicks the given button and idles the looper so the click's effects run before the
	 * caller asserts.
	 */
	private static void choose(HomeActivity home, int buttonId) {
		Screens.click(home, R.id.languagesbtn);
		Dialog dialog = ShadowDialog.getLatestDialog();
		Button english = dialog.findViewById(android.R.id.button1);
		Button arabic = dialog.findViewById(android.R.id.button2);
		assertEquals("Please select language",
				((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		assertEquals("ENGLISH", english.getText().toString());
		assertEquals(ARABIC_WORD, arabic.getText().toString());
		assertEquals(Color.BLACK, english.getCurrentTextColor());
		assertEquals(Color.BLACK, arabic.getCurrentTextColor());
		dialog.findViewById(buttonId).performClick();
		Screens.idle(0);
	}

	/**
	 * The language button must show the label of the other language. The substring after the last
	 * '&' is the final query parameter, e.g. "cultureCode=ar-SA", so this check relies on
	 * cultureCode staying last in the URL.
	 */
	private static void assertMenu(HomeActivity home, int[] images, String languageButton, String culture) {
		assertEquals(languageButton, ((Button) home.findViewById(R.id.languagesbtn)).getText().toString());
		for (int b = 0; b < BUTTONS.length; b++) {
			assertEquals(images[b], shadowOf(home.findViewById(BUTTONS[b]).getBackground()).getCreatedFromResId());
			String url = Screens.click(home, BUTTONS[b]).getStringExtra("url");
			assertEquals("cultureCode=" + culture, url.substring(url.lastIndexOf('&') + 1));
		}
	}
}
