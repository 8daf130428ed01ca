package com.garvibex;

import android.content.Context;
import android.webkit.CookieManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.garvibex.WebUrl.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class DisplayDataActivityTest {

    @Test
    public void sessionCookieReachesThePortalsPages() {
        RuntimeEnvironment.getApplication().getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE).edit()
                .putString(SESSIONID, "abc123").putString(CURRENTURL, ASSIGNMENTS_URL).commit();
        Robolectric.buildActivity(DisplayDataActivity.class).setup();
        assertEquals("PHPSESSID=abc123", CookieManager.getInstance().getCookie(ASSIGNMENTS_URL));
    }
}
