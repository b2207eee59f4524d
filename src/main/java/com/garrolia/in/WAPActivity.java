/*
 * Hosts a WebView that opens the page given in the "url" extra and keeps browsing inside it,
 * turning some links into platform actions. onCreate checks the extra, loads the page and then
 * installs a WebViewClient. That client sends Home.htm links back to HomeActivity, tel: links to
 * the dialer, mailto links to a mail chooser and Share.htm to a text share, and loads every other
 * link in this same view. A load error hides the WebView behind an error panel whose retry button
 * reloads once a network is up, and onProgressChanged shows the WebView again.
 */
package com.garrolia.in;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.garrolia.wap.HomeActivity;

public class WAPActivity extends Activity {
	/**
	 * failUrl starts as the extra, then holds each link loaded here and each failing address;
	 * lastpage takes the part of a mailto link before the first '&'.
	 */
	String failUrl, lastpage;
	WebView wv;
	RelativeLayout rlError;
	ProgressBar progressBar;

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate and setContentView so it applies to the views
		// inflated here.
		setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		AndroidBug5497Workaround.assistActivity(this);
		progressBar = findViewById(R.id.progressBar);
		progressBar.setVisibility(View.VISIBLE);

		// Without a "url" extra there is nothing to show, so the activity finishes and returns
		// before any view is touched.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.containsKey("url")) {
			failUrl = bundle.getString("url");
			Log.v("wapdebug"," url: "+failUrl);
		} else {
			finish();
			return;
		}

		// A URL whose upper-cased form contains the EMAIL marker opens a mail chooser addressed to
		// the piece after the first '#'; with no '#', emailid[1] throws and the empty catch skips
		// the chooser.
		if(failUrl.toUpperCase().contains(Constants.EMAIL)) {
			try {
				String[] emailid = failUrl.split("#");
				Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", emailid[1], null));
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Feedback");
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
				startActivity(Intent.createChooser(emailIntent, "Send email..."));
			}
			catch(Exception ex) {}
			finish();
		}

		Button btnTry = findViewById(R.id.btnTry);
		rlError = findViewById(R.id.rlError);
		wv = findViewById(R.id.wv);
		wv.loadUrl(failUrl);
		
		
		
		// Cookies are accepted, and from Lollipop on third-party cookies too; session cookies last
		// until onDestroy removes them.
		CookieManager.getInstance().setAcceptCookie(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		CookieManager.getInstance().setAcceptThirdPartyCookies(wv, true);


		WebSettings ws = wv.getSettings();
		// A URL naming "garrolia" but not "live" marks a demo build.
		if(!failUrl.contains("live") && failUrl.contains("garrolia"))
			Toast.makeText(getApplicationContext(), "Demo App", Toast.LENGTH_LONG).show();
		try {
			ws.setJavaScriptEnabled(true);
		}
		catch (Exception e) {}
		ws.setCacheMode(WebSettings.LOAD_DEFAULT);
		ws.setAppCacheEnabled(true);
		ws.setJavaScriptCanOpenWindowsAutomatically(true);

		wv.setWebViewClient(new WebViewClient() {			

			public void onReceivedSslError(WebView view,
					final SslErrorHandler handler, SslError error) {
				// The platform default cancels the load; tell the user about the certificate error
				super.onReceivedSslError(view, handler, error);
				// The dialog only informs: its single OK button dismisses it, and nothing resumes
				// the cancelled load.
				AlertDialog.Builder builder = new AlertDialog.Builder(
						WAPActivity.this);
				builder.setMessage(R.string.notification_error_ssl_cert_invalid);
				builder.setTitle("Unsafe Page");
				builder.setIcon(android.R.drawable.ic_dialog_alert);

				builder.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				final AlertDialog dialog = builder.create();
				dialog.show();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				Log.v("wapdebug","received error... ");
				// The failing address is kept in failUrl, and the WebView gives way to the error
				// panel until retry.
				failUrl = failingUrl;
				reverseVisibility(false);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.v("wapdebug","url::: "+url);
				if (url.contains("Home.htm")){
					Intent i = new Intent(WAPActivity.this, HomeActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					WAPActivity.this.startActivity(i);
					finish();
				}
				else if (url.startsWith("tel:")) {
					// action dial is use for open keyboard to dial the number.
					Intent intent = new Intent(Intent.ACTION_DIAL);
					intent.setData(Uri.parse(url));
					WAPActivity.this.startActivity(intent);
				} else if (url.contains("mailto")) {
					// For SCHEME:PAGE&mailto:ID, lastpage is SCHEME:PAGE, the first cut leaves
					// PAGE&mailto:ID and the second leaves ID. For a plain mailto:ID the second
					// indexOf finds no colon and returns -1, so +1 gives 0 and ID is kept whole.
					String[] split = url.split("&");
					lastpage = split[0];
					String substring = url.substring(url.indexOf(":") + 1);
					String mailid = substring.substring(substring.indexOf(":") + 1);
					try {
						Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", mailid, null));
						emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Feedback");
						emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
						startActivity(Intent.createChooser(emailIntent, "Send email..."));
					} catch (Exception ex) {
					}
				} else if (url.contains("Share.htm")) {

					String app_name = getString(R.string.app_name);

					Intent sendIntent = new Intent();
					sendIntent.setAction(Intent.ACTION_SEND);
					// The share text names the app from resources and adds a store link built from
					// this package name.
					String shareText = "\nCheck out " + app_name + " mobile app on your phone\n\n";
					shareText = shareText + "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName() + "\n\n";
					sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
					sendIntent.setType("text/plain");
					startActivity(sendIntent);
				} else {
					failUrl = url;
					view.loadUrl(url);
				}

				return true;
			}					
		});
		
		wv.setWebChromeClient(new WebChromeClient(){
			public void onProgressChanged(WebView view,int progress){
				super.onProgressChanged(view, progress);
				// The bar hides only at 100, but the WebView is made visible on every progress
				// step, which is how it returns after reverseVisibility hid it.
				if(progress >= 100){
					progressBar.setVisibility(View.INVISIBLE);
				}	
				if(wv!=null)
					wv.setVisibility(View.VISIBLE);
			}
		});

		btnTry.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
					// Retry reloads only when netConnected finds a connected network; otherwise a
					// toast appears and the error panel stays.
					if (	netConnected()) {
						reverseVisibility(true);
					}
					else {
						Toast.makeText(getApplicationContext(), R.string.internet_error,
								Toast.LENGTH_SHORT).show();
					}
					}
		});
	}

	/**
	 * True hides the error panel and reloads, leaving the WebView hidden until onProgressChanged
	 * shows it; false hides the WebView and shows the error panel.
	 */
	private void reverseVisibility(boolean isOnline) {

		if (isOnline) {
			wv.setVisibility(View.INVISIBLE);
			wv.reload();
			rlError.setVisibility(View.INVISIBLE);
		} else {
			wv.setVisibility(View.INVISIBLE);
			rlError.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saving and restoring the WebView state keeps its page history when the activity is
		// recreated.
		wv.saveState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		wv.restoreState(savedInstanceState);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// While the error panel is up the WebView is invisible, so back leaves the
				// activity; otherwise it steps back through history and leaves at its start. A
				// null URL is treated like a blocked page.
				String url=wv.getUrl();
				// Back is consumed; on booking/payment pages it does nothing
				if (wv != null && url != null && !url.contains("CreditCardDetailsForMobile") && !url.contains("FlightHoldBooking") && !url.contains("Error.aspx") && !url.contains("HotelPendingBooking") && !url.contains("HotelConfirmationPage"))
					if (wv.getVisibility() == View.INVISIBLE) {
						finish();
					} else if (wv.canGoBack()) {
						wv.goBack();
					} else finish();
				
				return true;

			default:
				break;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Returns true as soon as any network from getAllNetworkInfo is CONNECTED; a missing service,
	 * a null array or any exception gives false.
	 */
	private boolean netConnected() {
		try {
			ConnectivityManager connectivity = (ConnectivityManager) getApplicationContext()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				NetworkInfo[] info = connectivity.getAllNetworkInfo();
				if (info != null) {
					for (int i = 0; i < info.length; i++) {
						if (info[i].getState() == NetworkInfo.State.CONNECTED) {
							return true;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		Log.v("sessiondebug","onDestroy::: ");
		super.onDestroy();
		clearsessioncookie();
	}
	boolean usedIntent = false;
	@Override
	protected void onPause() {
		super.onPause();
		usedIntent = true;
	}
	
    /**
     * Called from onDestroy; sync pushes the removal of session cookies through CookieSyncManager.
     */
    public void clearsessioncookie() {
    	Log.v("sessiondebug","clearsessioncookie::: ");
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeSessionCookie();
            CookieSyncManager.createInstance(this).sync();
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    }
}
