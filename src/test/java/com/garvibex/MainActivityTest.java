/*
 * Checks MainActivity's routing without a server. A tap looks up the title's index in titles,
 * clicks that list position and reads the intent the activity started. Assignments must store its
 * URL and open DisplayDataActivity, which then shows the title and loads the URL. Settings and
 * About must open their own screens, and AboutScreen's text must contain a known question.
 */
package com.garvibex;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.garvibex.WebUrl.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * performItemClick with a null view still reaches the item click listener, which uses only the
     * position.
     */
    private Intent tap(MainActivity main, String title) {
        ListView pagelist = main.findViewById(R.id.pagelist);
        int position = java.util.Arrays.asList(main.titles).indexOf(title);
        pagelist.performItemClick(null, position, position);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void pageTapOpensItInDisplayData() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent intent = tap(main, "Assignments");
        assertEquals(DisplayDataActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(ASSIGNMENTS_URL, main.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE).getString(CURRENTURL, ""));

        // The captured intent is replayed so that the title extra reaches the new activity.
        DisplayDataActivity page = Robolectric.buildActivity(DisplayDataActivity.class, intent).setup().get();
        assertEquals("Assignments", page.getTitle().toString());
        assertEquals(ASSIGNMENTS_URL, shadowOf((android.webkit.WebView) page.findViewById(R.id.mwebview)).getLastLoadedUrl());
    }

    @Test
    public void settingsAndAboutOpenTheirScreens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(ChangePasswordActivity.class.getName(), tap(main, "Settings").getComponent().getClassName());
        assertEquals(SEETINGS_URL, main.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE).getString(CURRENTURL, ""));
        // About is the one title past the end of urls, so this tap leaves CURRENTURL at the
        // Settings URL.
        assertEquals(AboutScreen.class.getName(), tap(main, "About").getComponent().getClassName());
    }

    @Test
    public void aboutShowsItsText() {
        AboutScreen about = Robolectric.buildActivity(AboutScreen.class).setup().get();
        assertTrue(((android.widget.TextView) about.findViewById(R.id.textfaq)).getText().toString()
                .contains("Why Perpetual Learning ?"));
    }
}
