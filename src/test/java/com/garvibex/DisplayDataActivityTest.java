/*
 * Robolectric tests of DisplayDataActivity against PortalServer. They check that the stored
 * session id becomes the PHPSESSID cookie for portal pages, and that every finished page load
 * rechecks the stored login and sends the user to LoginActivity when the server refuses it. They
 * also check that finishing on the login URL hides the web view and renews the session, and that
 * full-screen video hides the action bar.
 */
package com.garvibex;

import android.content.Context;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.garvibex.WebUrl.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DisplayDataActivityTest extends PortalTest {

    /**
     * Opens the page screen on the Assignments URL, then reports url as just finished loading,
     * which is what triggers the behaviour under test.
     */
    private DisplayDataActivity finishPage(String url) {
        app.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE).edit().putString(CURRENTURL, ASSIGNMENTS_URL).commit();
        DisplayDataActivity page = Robolectric.buildActivity(DisplayDataActivity.class).setup().get();
        WebView webView = page.findViewById(R.id.mwebview);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        return page;
    }

    @Test
    public void sessionCookieReachesThePortalsPages() {
        storeLogin("student1", "learn123", "true");
        Robolectric.buildActivity(DisplayDataActivity.class).setup();
        // old-session is the id that storeLogin saves, so the cookie must come straight from
        // preferences at startup.
        assertEquals("PHPSESSID=old-session", CookieManager.getInstance().getCookie(ASSIGNMENTS_URL));
    }

    @Test
    public void finishedPageRechecksTheStoredLogin() throws Exception {
        storeLogin("student1", "learn123", "true");
        DisplayDataActivity accepted = finishPage(ASSIGNMENTS_URL);
        // result is read directly from the activity and becomes non-null once the recheck reply
        // has been handled.
        waitFor(() -> accepted.result != null);
        assertEquals("true", stored(MY_SP, MY_RESULT_VALUE));
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(accepted).getNextStartedActivity());

        // A wrong stored password makes the server answer false, which must show a toast, store
        // false and open LoginActivity.
        storeLogin("student1", "wrong", "true");
        DisplayDataActivity refused = finishPage(ASSIGNMENTS_URL);
        waitFor(() -> refused.result != null);
        assertEquals("false", stored(MY_SP, MY_RESULT_VALUE));
        assertEquals("Invalid username or password.Please Login Again", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(refused).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void finishedLoginPageRefreshesTheSession() throws Exception {
        storeLogin("student1", "learn123", "true");
        DisplayDataActivity page = finishPage(ROOT_URL);
        // The web view is hidden immediately, before the asynchronous refresh finishes.
        assertEquals(View.GONE, page.findViewById(R.id.mwebview).getVisibility());
        waitFor(() -> sessionRefreshed("student1")
                && ("PHPSESSID=" + stored(SHARED_PREF_NAME, SESSIONID)).equals(CookieManager.getInstance().getCookie(ASSIGNMENTS_URL)));
    }

    @Test
    public void fullscreenVideoHidesTheActionBar() {
        DisplayDataActivity page = Robolectric.buildActivity(DisplayDataActivity.class).setup().get();
        shadowOf((WebView) page.findViewById(R.id.mwebview)).getWebChromeClient().onShowCustomView(new View(page), null);
        assertFalse(page.getSupportActionBar().isShowing());
    }
}
