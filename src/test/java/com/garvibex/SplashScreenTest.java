/*
 * Tests SplashScreen's tap on its top layout. With no active network it shows a "No internet
 * Connection" dialog and starts nothing. With nothing stored it opens LoginActivity. With a stored
 * login it first refreshes the session, then opens MainActivity or LoginActivity according to the
 * server's new reply.
 */
package com.garvibex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest extends PortalTest {

    private SplashScreen start() {
        return Robolectric.buildActivity(SplashScreen.class).setup().get();
    }

    private Intent tap(SplashScreen splash) {
        splash.findViewById(R.id.ll_top).performClick();
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void startShowsLogoAndTapWithoutNetworkOnlyShowsDialog() {
        SplashScreen splash = start();
        Toolbar bar = splash.findViewById(android.support.v7.appcompat.R.id.action_bar);
        assertEquals(R.drawable.appicon, shadowOf(bar.getLogo()).getCreatedFromResId());

        // A null active network is how the tap detects that there is no connection.
        shadowOf((ConnectivityManager) splash.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertNull(tap(splash));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("No internet Connection", shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void tapWithNothingStoredOpensLogin() {
        assertEquals(LoginActivity.class.getName(), tap(start()).getComponent().getClassName());
    }

    @Test
    public void tapWhenLoggedInRefreshesTheSessionAndFollowsItsResult() throws Exception {
        SplashScreen splash = start();
        // The stored result is false but the password is right, so reaching MainActivity shows
        // that the choice follows the refreshed reply.
        storeLogin("student1", "learn123", "false");
        // Nothing starts at tap time, because the choice waits for the server's reply.
        assertNull(tap(splash));
        waitFor(() -> sessionRefreshed("student1") && shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // The reverse case: a stored true with a wrong password must lead to LoginActivity.
        storeLogin("student1", "wrong", "true");
        assertNull(tap(splash));
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
