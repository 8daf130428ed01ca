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

import static com.garvibex.WebUrl.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    private SplashScreen start() {
        return Robolectric.buildActivity(SplashScreen.class).setup().get();
    }

    private Intent tap(SplashScreen splash) {
        splash.findViewById(R.id.ll_top).performClick();
        return shadowOf(splash).getNextStartedActivity();
    }

    private void storeLogin(SplashScreen splash, String result) {
        splash.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE).edit().putBoolean(LOGGEDIN_SHARED_PREF, true).commit();
        splash.getSharedPreferences(MY_SP, Context.MODE_PRIVATE).edit().putString(MY_RESULT_VALUE, result).commit();
    }

    @Test
    public void startShowsLogoAndTapWithoutNetworkOnlyShowsDialog() {
        SplashScreen splash = start();
        Toolbar bar = (Toolbar) splash.findViewById(android.support.v7.appcompat.R.id.action_bar);
        assertEquals(R.drawable.appicon, shadowOf(bar.getLogo()).getCreatedFromResId());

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
    public void tapWhenLoggedInFollowsStoredResult() {
        SplashScreen splash = start();
        storeLogin(splash, "true");
        assertEquals(MainActivity.class.getName(), tap(splash).getComponent().getClassName());
        storeLogin(splash, "false");
        assertEquals(LoginActivity.class.getName(), tap(splash).getComponent().getClassName());
    }
}
