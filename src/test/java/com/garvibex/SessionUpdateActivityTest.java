/*
 * Checks that a session refresh ends the stored session, logs in again with the stored credentials
 * and saves the server's reply. The reply is true while the password matches and false after the
 * server's copy of the password is changed.
 */
package com.garvibex;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.garvibex.WebUrl.*;

@RunWith(RobolectricTestRunner.class)
public class SessionUpdateActivityTest extends PortalTest {

    @Test
    public void refreshLogsOutThenInAndStoresTheResult() throws Exception {
        storeLogin("student1", "learn123", "");
        new SessionUpdateActivity(app).sessionidCheck();
        waitFor(() -> sessionRefreshed("student1") && "true".equals(stored(MY_SP, MY_RESULT_VALUE)));

        portal.accounts.get("student1")[0] = "changed";
        new SessionUpdateActivity(app).sessionidCheck();
        waitFor(() -> "false".equals(stored(MY_SP, MY_RESULT_VALUE)));
    }
}
