/*
 * Shows six image buttons that each open WAPActivity on one server page, plus a language choice
 * that decides the button images and the cultureCode sent with each page. onCreate must first find
 * the buttons through initializer, then builds the six urls from resource strings and
 * BuildConfig.VERSION_NAME, reads the saved language index and applies it. The language dialog
 * writes the index to SharedPreferences and reapplies it, and handleClick reads the same
 * selectedIndex when it builds the final URL.
 */
package com.garrolia.wap;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.garrolia.in.BuildConfig;
import com.garrolia.in.R;
import com.garrolia.in.WAPActivity;

public class HomeActivity extends Activity {
	/**
	 * Overwritten from resources on every onCreate, which builds urls from them.
	 */
	public static String domainName="";
	public static String packageName="";
	ImageButton flights, hotels, mytrips, contactus, weather,flighttracker;
	RelativeLayout rlspinner;
	TextView languagebtn;
	Button languagesbtn;
	LinearLayout linearLayout2;
	Spinner spnlanguage;
	String versionName;
	String[] languages = { "English", (char) 0x0639 + "" + (char) 0x0631 + "" + (char)0x0628 + "" + (char)0x064a };
	String[] languages1 = { (char) 0x0639 + "" + (char)0x0631 + "" + (char)0x0628 + "" + (char)0x064a,"English" };
	ArrayAdapter<String> spinneradapter, spinneradapter1;
	/**
	 * Indexed by button: 0 flights, 1 hotels, 2 my trips, 3 weather, 4 contact us, 5 flight
	 * tracker, matching the handleClick calls in onCreate.
	 */
	public String[] urls = new String[6];
	/**
	 * Sent as the os query parameter of every url.
	 */
	int os = 1;
	SharedPreferences sharedPref;
	private static String PREF_NAME = "MyPref";
	private static String KEY_LANG = "pref_langauge";
	SharedPreferences.Editor edit;
	/**
	 * 0 picks the English images and en-US, 1 picks the arabic images and ar-SA; it indexes
	 * cultureCode directly.
	 */
	int selectedIndex;
	String[] cultureCode = {"en-US","ar-SA"};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		// initializer must run before handleMenuImage and the listeners below, which all use the
		// button fields it fills.
		initializer(savedInstanceState);
		domainName = getResources().getString(R.string.domain_name_live);
		packageName = getResources().getString(R.string.package_name_live);
		versionName = BuildConfig.VERSION_NAME;
		// domainName is prepended as is, so it must already end where a page name can follow; with
		// package P the flight url reads domainName +
		// FlightSearch.aspx?siteName=P&version=1.3&os=1.
		urls[0] = domainName + "FlightSearch.aspx?siteName=" + packageName + "&version=" + versionName+ "&os=" + os;
		urls[1] = domainName + "HotelSearch.aspx?siteName=" + packageName + "&version=" + versionName+ "&os=" + os;
		urls[2] = domainName + "MyBooking.aspx?siteName=" + packageName + "&version=" + versionName+ "&os=" + os;
		urls[3] = domainName + "WeatherSearch.aspx?siteName=" + packageName + "&version=" + versionName+ "&os=" + os;
		urls[4] = domainName + "ContactUs.aspx?siteName=" + packageName + "&version=" + versionName+ "&os=" + os;
		urls[5] = domainName + "FlightTracker.aspx?siteName=" + packageName + "&version=" + versionName+ "&os=" + os;
		rlspinner = findViewById(R.id.rlSpinner);
		languagesbtn = findViewById(R.id.languagesbtn);
		sharedPref = getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		edit = sharedPref.edit();
		// With nothing saved the index defaults to 0; only showdialogue writes it, and always as 0
		// or 1.
		selectedIndex = sharedPref.getInt(KEY_LANG, 0);
		handleMenuImage(selectedIndex);
		// The button shows the language not in use: the label built from char codes while index 0
		// is active, ENGLISH while index 1 is.
		if(selectedIndex == 0)
		languagesbtn.setText(""+ (char) 0x0639 + "" + (char) 0x0631+ "" + (char)0x0628 + "" + (char)0x064a);
		if(selectedIndex == 1)
		languagesbtn.setText("ENGLISH");
		
		languagesbtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(final View v) {
			showdialogue();
				
			}
		});
		flights.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				handleClick(0);
			}
		});
		hotels.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				handleClick(1);
			}
		});
		mytrips.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				handleClick(2);
			}
		});
		weather.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				handleClick(3);
			}
		});
		contactus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				handleClick(4);
			}
		});
		flighttracker.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				handleClick(5);
			}
		});
	}
	
	  /**
	   * The positive button selects index 0 and the negative one index 1; each choice is committed
	   * synchronously, flips the button label and swaps the images.
	   */
	  public void showdialogue() {
		  final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
          alertDialog.setMessage("Please select language");
          alertDialog.setPositiveButton("ENGLISH", new DialogInterface.OnClickListener() {

              @Override
              public void onClick(DialogInterface dialog, int which) {
                  selectedIndex = 0;
                  edit.putInt(KEY_LANG, selectedIndex);
                  edit.commit();
                  languagesbtn.setText(""+ (char) 0x0639 + "" + (char) 0x0631+ "" + (char)0x0628 + "" + (char)0x064a);
                  handleMenuImage(selectedIndex);
              }
          });

          alertDialog.setNegativeButton(""+ (char) 0x0639 + "" + (char) 0x0631+ "" + (char)0x0628 + "" + (char)0x064a, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                  selectedIndex = 1;
                  edit.putInt(KEY_LANG, selectedIndex);
                  edit.commit();
                  languagesbtn.setText("ENGLISH");
                  handleMenuImage(selectedIndex);
              }
          });
          
          final AlertDialog alert = alertDialog.create();
          alert.show();
          
          // getButton is called after show because the dialog's buttons exist only once it is
          // shown.
          Button nbutton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
          nbutton.setTextColor(Color.BLACK);

          Button pbutton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
          pbutton.setTextColor(Color.BLACK);
	  }

	/**
	 * The bundle is not read; only the six menu buttons are looked up.
	 */
	public void initializer(Bundle bnd) {
		flights = findViewById(R.id.flightsbtn);
		hotels = findViewById(R.id.hotelsbtn);
		mytrips = findViewById(R.id.mytripsbtn);
		contactus = findViewById(R.id.contactbtn);
		weather = findViewById(R.id.weatherbtn);
		flighttracker= findViewById(R.id.tackerbtn);
	}
	
	/**
	 * Also stores lang in selectedIndex, so handleClick uses the same index as the images; any
	 * value other than 0 or 1 leaves the backgrounds unchanged.
	 */
	void handleMenuImage(final int lang) {
		selectedIndex = lang;
		if (lang == 0) {
			flights.setBackgroundResource(R.drawable.flights_english);
			hotels.setBackgroundResource(R.drawable.hotels_english);
			mytrips.setBackgroundResource(R.drawable.mytrips_english);
			contactus.setBackgroundResource(R.drawable.contact_english);
			weather.setBackgroundResource(R.drawable.weather_english);
			flighttracker.setBackgroundResource(R.drawable.tracker_english);
		} 
		else if(lang == 1){
			flights.setBackgroundResource(R.drawable.flights_arabic);
			hotels.setBackgroundResource(R.drawable.hotels_arabic);
			mytrips.setBackgroundResource(R.drawable.mytrips_arabic);
			contactus.setBackgroundResource(R.drawable.contact_arabic);
			weather.setBackgroundResource(R.drawable.weather_arabic);
			flighttracker.setBackgroundResource(R.drawable.tracker_arabic);
		}
	}
	/**
	 * An empty url shows the coming-soon toast; otherwise the language code is appended, so
	 * position 1 with index 1 sends the hotel url followed by &cultureCode=ar-SA.
	 */
	private void handleClick(final int position) {
		if (urls[position].trim().equals("")) {
			Toast.makeText(getApplicationContext(), R.string.coming_soon, Toast.LENGTH_SHORT).show();
		} else {
			Intent i = new Intent(HomeActivity.this, WAPActivity.class);
			i.putExtra("url", urls[position]+"&cultureCode="+cultureCode[selectedIndex]);
			startActivity(i);
		}
	}
}
