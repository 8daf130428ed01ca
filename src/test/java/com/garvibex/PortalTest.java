package com.garvibex;

import android.content.Context;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import portal.PortalServer;

import static com.garvibex.WebUrl.*;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs each test against the portal's stand-in in stubs/. */
public abstract class PortalTest {
    PortalServer portal;
    Context app = RuntimeEnvironment.getApplication();

    @Before
    public void startPortal() throws Exception {
        // Each test starts its own server on the fixed port 443. stopPortal frees the port for the
        // next test.
        portal = new PortalServer();
    }

    @After
    public void stopPortal() {
        portal.stop();
    }

    /** Idles the main looper, where Volley delivers replies, until done holds or 10 s pass. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Example: 200 rounds of 50 ms give the 10 s limit. The sleep lets Volley's network
        // threads run, and idle() then delivers their replies.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition never held within the limit.
        assertTrue(done.getAsBoolean());
    }

    /** Stores a login as LoginActivity leaves it, with a session that the stand-in knows. */
    void storeLogin(String name, String password, String result) {
        // The server knows "old-session", so the logout during a refresh shows up as its removal.
        portal.sessions.put("old-session", name);
        app.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE).edit().putBoolean(LOGGEDIN_SHARED_PREF, true)
                .putString(USERNAME_SHARED_PREF, name).putString(PASSWORD_SHARED_PREF, password)
                .putString(SESSIONID, "old-session").commit();
        app.getSharedPreferences(MY_SP, Context.MODE_PRIVATE).edit().putString(MY_RESULT_VALUE, result).commit();
    }

    String stored(String file, String key) {
        return app.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null);
    }

    /** True once the stored session has been logged out and a new one logged in for name. */
    boolean sessionRefreshed(String name) {
        String id = stored(SHARED_PREF_NAME, SESSIONID);
        // A refresh needs all three: a new id stored, the old one gone from the server, and the
        // new one mapped to name.
        return id != null && !id.equals("old-session") && !portal.sessions.containsKey("old-session") && name.equals(portal.sessions.get(id));
    }
}
