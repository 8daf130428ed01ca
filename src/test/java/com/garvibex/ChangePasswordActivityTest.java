/*
 * Robolectric tests of ChangePasswordActivity against the PortalServer that PortalTest starts for
 * each test. They check that the page's JavaScript bridge named android is present only while the
 * settings URL itself is loaded. They check that the bridge's callbacks show toasts and, on
 * success, clear all three preference files and return to LoginActivity. They also check that the
 * native form changes the password on the server, including after a finished login page has
 * renewed the session.
 */
package com.garvibex;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import static com.garvibex.WebUrl.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest extends PortalTest {

    private ChangePasswordActivity openSettings() {
        // The activity loads whatever URL is stored under CURRENTURL, as the first test's
        // assertion shows, so the URL is saved before the activity is built.
        app.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE).edit().putString(CURRENTURL, SEETINGS_URL).commit();
        return Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
    }

    @Test
    public void bridgeOnlyOnThePortalsSettingsPage() {
        ChangePasswordActivity settings = openSettings();
        WebView webView = settings.findViewById(R.id.mwebview);
        ShadowWebView page = shadowOf(webView);
        assertEquals(SEETINGS_URL, page.getLastLoadedUrl());
        assertTrue(page.getJavascriptInterface("android") instanceof WebAppInterface);

        // A Google Docs viewer link that wraps a Drive download is rewritten to the Drive file
        // view URL, keeping the id: id=ID becomes /file/d/ID/view?usp=sharing?embedded=true.
        // Loading that URL also removes the bridge.
        page.getWebViewClient().onLoadResource(webView, "https://docs.google.com/viewer?url=https://drive.google.com/uc?id=ID");
        assertEquals("https://drive.google.com/file/d/ID/view?usp=sharing?embedded=true", page.getLastLoadedUrl());
        assertNull(page.getJavascriptInterface("android"));
        // A direct Drive download link gets the same rewrite. Only the id value, here DIRECT, is
        // carried over, and &export=download is dropped.
        page.getWebViewClient().onLoadResource(webView, "https://drive.google.com/uc?id=DIRECT&export=download");
        assertEquals("https://drive.google.com/file/d/DIRECT/view?usp=sharing?embedded=true", page.getLastLoadedUrl());

        // An overridden navigation, here with a null request, reloads the settings URL and puts
        // the bridge back.
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(webView, (android.webkit.WebResourceRequest) null));
        assertEquals(SEETINGS_URL, page.getLastLoadedUrl());
        assertTrue(page.getJavascriptInterface("android") instanceof WebAppInterface);
    }

    @Test
    public void bridgeReportsThePasswordChange() {
        // Seeding the token file as well lets the success check prove that all three files are
        // wiped.
        storeLogin("student1", "learn123", "true");
        app.getSharedPreferences(TOKEN_SP, Context.MODE_PRIVATE).edit().putString(TOKEN_VALUE, "token").commit();
        ChangePasswordActivity settings = openSettings();
        WebAppInterface bridge = (WebAppInterface) shadowOf((WebView) settings.findViewById(R.id.mwebview)).getJavascriptInterface("android");

        bridge.showToast("Saved");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        bridge.processPwdChgFail();
        assertEquals("Password Change Failed..!!!", ShadowToast.getTextOfLatestToast());
        bridge.processPwdChgSuccess();
        assertEquals("Password Changed Successfully...Please Login Again", ShadowToast.getTextOfLatestToast());
        for (String file : new String[]{TOKEN_SP, SHARED_PREF_NAME, MY_SP}) {
            assertTrue(file, app.getSharedPreferences(file, Context.MODE_PRIVATE).getAll().isEmpty());
        }
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Fills in and submits the native form, then returns the text of the first toast that appears.
     * With loginPageFirst set, it reports ROOT_URL as finished and waits until a new session for
     * student1 exists and is the PHPSESSID cookie for the settings URL, before the form is used.
     */
    private String changePassword(boolean loginPageFirst, String oldPassword, String newPassword, String confirmPassword) throws Exception {
        storeLogin("student1", "learn123", "true");
        ChangePasswordActivity settings = openSettings();
        if (loginPageFirst) {
            WebView webView = settings.findViewById(R.id.mwebview);
            shadowOf(webView).getWebViewClient().onPageFinished(webView, ROOT_URL);
            waitFor(() -> sessionRefreshed("student1")
                    && ("PHPSESSID=" + stored(SHARED_PREF_NAME, SESSIONID)).equals(CookieManager.getInstance().getCookie(SEETINGS_URL)));
        }
        ((EditText) settings.findViewById(R.id.oldpasswordEdittext)).setText(oldPassword);
        ((EditText) settings.findViewById(R.id.newpasswordEdittext)).setText(newPassword);
        ((EditText) settings.findViewById(R.id.confirmnewpasswordEdittext)).setText(confirmPassword);
        settings.findViewById(R.id.submitButton).performClick();
        // The submission completes asynchronously. The toast checked by callers is the activity's
        // own message, not the server's reply text.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Shows which password the server now holds: a refresh using the given password, starting from
     * an empty stored result, must end with the result true.
     */
    private void assertLogsInWith(String password) throws Exception {
        storeLogin("student1", password, "");
        new SessionUpdateActivity(app).sessionidCheck();
        waitFor(() -> "true".equals(stored(MY_SP, MY_RESULT_VALUE)));
    }

    @Test
    public void formChangesThePassword() throws Exception {
        assertEquals("Password Change Successfully!!!", changePassword(false, "learn123", "fresh789", "fresh789"));
        assertLogsInWith("fresh789");
    }

    @Test
    public void formWorksWithTheSessionRenewedAfterALoginPage() throws Exception {
        assertEquals("Password Change Successfully!!!", changePassword(true, "learn123", "fresh789", "fresh789"));
    }

    @Test
    public void formWithDifferingConfirmationFails() throws Exception {
        // The server refuses a differing confirmation, and the old password must still log in
        // afterwards.
        assertEquals("Password Changing Failed", changePassword(false, "learn123", "fresh789", "other789"));
        assertLogsInWith("learn123");
    }
}
