/*
 * Drives LoginActivity through its real click path against PortalServer. An accepted student login
 * must finish the screen, open MainActivity, store the credentials and the reply, and store a
 * session id that the server knows for student1. A parent login stores truep instead. Refused or
 * empty credentials must only show a toast and leave both preference files empty.
 */
package com.garvibex;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.garvibex.WebUrl.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends PortalTest {

    private LoginActivity login(String name, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.usernameEdittext)).setText(name);
        ((EditText) login.findViewById(R.id.passwordEdittext)).setText(password);
        login.findViewById(R.id.loginButton).performClick();
        return login;
    }

    @Test
    public void acceptedLoginStoresItAndOpensMain() throws Exception {
        LoginActivity login = login("student1", "learn123");
        // No old-session was seeded here, so sessionRefreshed only checks that a new session id
        // for student1 has been stored.
        waitFor(() -> login.isFinishing() && sessionRefreshed("student1"));
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(app.getSharedPreferences(SHARED_PREF_NAME, 0).getBoolean(LOGGEDIN_SHARED_PREF, false));
        assertEquals("student1", stored(SHARED_PREF_NAME, USERNAME_SHARED_PREF));
        assertEquals("learn123", stored(SHARED_PREF_NAME, PASSWORD_SHARED_PREF));
        assertEquals("true", stored(MY_SP, MY_RESULT_VALUE));

        // The second login runs in a new activity but shares the same preference files, so the
        // stored result changes from true to truep.
        login("parent1", "guard456");
        waitFor(() -> "truep".equals(stored(MY_SP, MY_RESULT_VALUE)));
    }

    @Test
    public void refusedLoginToastsAndStaysWithNothingStored() throws Exception {
        for (String[] credentials : new String[][]{{"student1", "wrong"}, {"", ""}}) {
            // Resetting lets the wait below see this round's toast rather than the previous one.
            ShadowToast.reset();
            LoginActivity login = login(credentials[0], credentials[1]);
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("Invalid username or password.Please Login Again", ShadowToast.getTextOfLatestToast());
            assertFalse(login.isFinishing());
            assertNull(shadowOf(login).getNextStartedActivity());
            assertTrue(app.getSharedPreferences(SHARED_PREF_NAME, 0).getAll().isEmpty());
            assertTrue(app.getSharedPreferences(MY_SP, 0).getAll().isEmpty());
        }
    }
}
