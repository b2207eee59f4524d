/*
 * Tests WAPActivity, which shows the URL from its "url" extra in the WebView with id wv. A page is
 * opened either through the menu (Screens.page()) or directly from an intent built by url().
 * Behaviour is then driven by calling the WebViewClient and WebChromeClient that the activity
 * installed, read back from the Robolectric WebView shadow, or by sending back-key events. The
 * results observed are started intents, toasts, dialogs, view visibility and shadow counters for
 * reloads and goBack calls.
 */
package com.garrolia.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garrolia.wap.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCookieSyncManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WAPActivityTest {

	/**
	 * The same prefix as the menu URLs checked in HomeActivityTest.
	 */
	private static final String PORTAL = "http://wap.travelportal.example/";

	private static WebView webView(WAPActivity page) {
		return page.findViewById(R.id.wv);
	}

	/**
	 * Returns the client the activity set on its WebView, so tests can invoke its callbacks
	 * directly, as the WebView would.
	 */
	private static WebViewClient client(WAPActivity page) {
		return shadowOf(webView(page)).getWebViewClient();
	}

	/**
	 * Builds an intent that opens WAPActivity directly with the given URL, skipping the menu.
	 */
	private static Intent url(String url) {
		return new Intent(RuntimeEnvironment.getApplication(), WAPActivity.class).putExtra("url", url);
	}

	@Test
	public void pageLoadsTheMenuUrlWithJavaScriptAndCookies() {
		WAPActivity page = Screens.page().get();
		WebView wv = webView(page);
		View progress = page.findViewById(R.id.progressBar);
		assertEquals(page.getIntent().getStringExtra("url"), shadowOf(wv).getLastLoadedUrl());
		assertTrue(wv.getSettings().getJavaScriptEnabled());
		assertTrue(CookieManager.getInstance().acceptCookie());
		// Below 100 the progress bar stays visible. At 100 it becomes INVISIBLE rather than GONE.
		shadowOf(wv).getWebChromeClient().onProgressChanged(wv, 50);
		assertEquals(View.VISIBLE, progress.getVisibility());
		shadowOf(wv).getWebChromeClient().onProgressChanged(wv, 100);
		assertEquals(View.INVISIBLE, progress.getVisibility());
		// The content view's height must equal the visible frame height, which is the value
		// AndroidBug5497Workaround writes on each layout change.
		View content = ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		Rect frame = new Rect();
		content.getWindowVisibleDisplayFrame(frame);
		assertEquals(frame.height(), content.getLayoutParams().height);
	}

	@Test
	public void openingRules() {
		// Without a url extra the activity finishes at once.
		assertTrue(Screens.page(new Intent(RuntimeEnvironment.getApplication(), WAPActivity.class)).get().isFinishing());
		// A URL on the wap. host shows the "Demo App" toast and one on the live. host shows none.
		// The toast is reset in between so the second check cannot see the first toast.
		Screens.page(url("http://wap.garrolia.example/FlightSearch.aspx"));
		assertEquals("Demo App", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		Screens.page(url("http://live.garrolia.example/FlightSearch.aspx"));
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void emailUrlOpensTheEmailChooserAndFinishes() {
		// An Email.aspx URL with an address after '#' must open an email chooser for that address
		// instead of loading, and finish the page.
		WAPActivity page = Screens.page(url(PORTAL + "Email.aspx#info@travelportal.example")).get();
		assertEmail(shadowOf(page).getNextStartedActivity(), "info@travelportal.example");
		assertTrue(page.isFinishing());
	}

	/**
	 * Unwraps the chooser. The inner intent must be ACTION_SENDTO to a mailto URI for the address,
	 * with the subject "Feedback".
	 */
	private static void assertEmail(Intent chooser, String address) {
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, email.getAction());
		assertEquals(Uri.fromParts("mailto", address, null), email.getData());
		assertEquals("Feedback", email.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void homeLinkReturnsToTheMenu() {
		WAPActivity page = Screens.page().get();
		// A true return means the WebView does not load the link itself. Home.htm must restart
		// HomeActivity with exactly NEW_TASK|CLEAR_TOP and finish the page.
		assertTrue(client(page).shouldOverrideUrlLoading(webView(page), PORTAL + "Home.htm"));
		Intent home = shadowOf(page).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());
		assertTrue(page.isFinishing());
	}

	@Test
	public void otherLinksGoToDialerEmailShareOrThePage() {
		WAPActivity page = Screens.page().get();
		WebView wv = webView(page);
		WebViewClient client = client(page);

		// tel: links open the dialer with the number; they do not place the call.
		assertTrue(client.shouldOverrideUrlLoading(wv, "tel:+971400000"));
		Intent dial = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals(Uri.parse("tel:+971400000"), dial.getData());

		assertTrue(client.shouldOverrideUrlLoading(wv, "mailto:help@travelportal.example"));
		assertEmail(shadowOf(page).getNextStartedActivity(), "help@travelportal.example");

		// Share.htm sends a plain share whose text contains a store link ending in this app's
		// package name.
		assertTrue(client.shouldOverrideUrlLoading(wv, PORTAL + "Share.htm"));
		Intent share = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		String text = share.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.contains("Check out Albida mobile app")
				&& text.contains("details?id=" + page.getPackageName()));

		// Ordinary portal links are overridden too, but they load in the same WebView, start no
		// activity and keep the page open.
		assertTrue(client.shouldOverrideUrlLoading(wv, PORTAL + "HotelSearch.aspx"));
		assertNull(shadowOf(page).getNextStartedActivity());
		assertEquals(PORTAL + "HotelSearch.aspx", shadowOf(wv).getLastLoadedUrl());
		assertFalse(page.isFinishing());
	}

	@Test
	public void loadErrorShowsRetryWhichReloadsOnlyOnline() {
		WAPActivity page = Screens.page().get();
		WebView wv = webView(page);
		View error = page.findViewById(R.id.rlError);
		// A load error hides the WebView (INVISIBLE) and shows the retry panel.
		client(page).onReceivedError(wv, WebViewClient.ERROR_HOST_LOOKUP, "offline", wv.getUrl());
		assertEquals(View.INVISIBLE, wv.getVisibility());
		assertEquals(View.VISIBLE, error.getVisibility());

		ConnectivityManager connectivity = (ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With the default network inactive, Retry only shows the internet-error toast: there is
		// no reload and the panel stays. Once the network is active, Retry reloads exactly once
		// and hides the panel.
		shadowOf(connectivity).setDefaultNetworkActive(false);
		Screens.click(page, R.id.btnTry);
		assertEquals(page.getString(R.string.internet_error), ShadowToast.getTextOfLatestToast());
		assertEquals(0, shadowOf(wv).getReloadInvocations());
		assertEquals(View.VISIBLE, error.getVisibility());

		shadowOf(connectivity).setDefaultNetworkActive(true);
		Screens.click(page, R.id.btnTry);
		assertEquals(1, shadowOf(wv).getReloadInvocations());
		assertEquals(View.INVISIBLE, error.getVisibility());
	}

	@Test
	public void sslErrorCancelsTheLoadAndWarns() {
		WAPActivity page = Screens.page().get();
		// A one-element array lets the anonymous handler record the cancel call, because captured
		// locals must be effectively final.
		final boolean[] cancelled = { false };
		SslErrorHandler handler = new SslErrorHandler() {
			@Override
			public void cancel() {
				cancelled[0] = true;
			}
		};
		client(page).onReceivedSslError(webView(page), handler,
				new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, PORTAL));
		// The handler must be cancelled and an "Unsafe Page" alert shown. Its positive button only
		// dismisses the alert.
		assertTrue(cancelled[0]);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Unsafe Page", shadowOf(alert).getTitle().toString());
		assertEquals(page.getString(R.string.notification_error_ssl_cert_invalid), shadowOf(alert).getMessage().toString());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.idle(0);
		assertFalse(alert.isShowing());
	}

	/**
	 * Sends a back-key down event straight to onKeyDown, as the system would.
	 */
	private static boolean back(WAPActivity page) {
		return page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void backGoesBackInThePageThenFinishes() {
		WAPActivity page = Screens.page().get();
		ShadowWebView wv = shadowOf(webView(page));
		// With history available, back calls goBack once and consumes the key. Without history it
		// still returns true, but finishes the page.
		wv.setCanGoBack(true);
		assertTrue(back(page));
		assertEquals(1, wv.getGoBackInvocations());
		assertFalse(page.isFinishing());
		wv.setCanGoBack(false);
		assertTrue(back(page));
		assertTrue(page.isFinishing());
	}

	@Test
	public void backRules() {
		// On these pages back is consumed but does nothing: no goBack and no finish, even when
		// history is available.
		for (String guarded : new String[] { "CreditCardDetailsForMobile.aspx", "FlightHoldBooking.aspx", "Error.aspx",
				"HotelPendingBooking.aspx", "HotelConfirmationPage.aspx" }) {
			WAPActivity page = Screens.page(url(PORTAL + guarded)).get();
			shadowOf(webView(page)).setCanGoBack(true);
			assertTrue(back(page));
			assertEquals(0, shadowOf(webView(page)).getGoBackInvocations());
			assertFalse(page.isFinishing());
		}
		WAPActivity page = Screens.page().get();
		shadowOf(webView(page)).setCanGoBack(true);
		// After a load error, back ignores the history and finishes the page.
		client(page).onReceivedError(webView(page), WebViewClient.ERROR_TIMEOUT, "timeout", PORTAL);
		assertTrue(back(page));
		assertEquals(0, shadowOf(webView(page)).getGoBackInvocations());
		assertTrue(page.isFinishing());
	}

	@Test
	public void historySurvivesRecreation() {
		ActivityController<WAPActivity> controller = Screens.page();
		// The two entries pushed here must survive recreate(), with the last one current. This
		// shows that the activity saves and restores the WebView state.
		shadowOf(webView(controller.get())).pushEntryToHistory(PORTAL + "FlightSearch.aspx");
		shadowOf(webView(controller.get())).pushEntryToHistory(PORTAL + "FlightResults.aspx");
		WebView wv = webView(controller.recreate().get());
		assertEquals(2, wv.copyBackForwardList().getSize());
		assertEquals(PORTAL + "FlightResults.aspx", wv.getUrl());
	}

	@Test
	public void closingThePageDropsSessionCookiesOnly() {
		// Robolectric keeps a created CookieSyncManager between tests: start as a new process does.
		ReflectionHelpers.setStaticField(ShadowCookieSyncManager.class, "sRef", null);
		ActivityController<WAPActivity> controller = Screens.page();
		CookieManager cookies = CookieManager.getInstance();
		// The cookie without Expires is a session cookie; the one with a far-future Expires is
		// persistent. After pause, stop and destroy, only the persistent cookie may remain.
		cookies.setCookie(PORTAL, "session=1");
		cookies.setCookie(PORTAL, "kept=2; Expires=Fri, 01-Jan-2100 00:00:00 GMT");
		controller.pause().stop().destroy();
		assertEquals("kept=2", cookies.getCookie(PORTAL));
	}
}
