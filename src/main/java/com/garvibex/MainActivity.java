/*
 * Shows a fixed list of portal page titles and maps each tapped position to the URL at the same
 * index in urls, saving that URL under CURRENTURL before opening a page screen. titles has one
 * entry more than urls, and that last position opens AboutScreen without reading a URL. The
 * Settings URL opens ChangePasswordActivity, and every other URL opens DisplayDataActivity, with
 * the title passed as an intent extra.
 */
package com.garvibex;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import static com.garvibex.WebUrl.*;

/**
 * Home screen: lists the portal's pages. A tap stores the page's URL under CURRENTURL and opens
 * it; settings opens ChangePasswordActivity, the last item AboutScreen.
 */
public class MainActivity extends AppCompatActivity {

    String[] titles = {"Dashboard", "Assignments", "Notes", "Lecture Library", "Online Lecture", "Time Table",
            "Attendance", "Online Test", "Performance", "Notifications", "Profile", "Settings", "About"};
    /**
     * Parallel to titles by index. It has 12 entries against 13 titles, so About has no URL.
     */
    String[] urls = {DASHBOARD_URL, ASSIGNMENTS_URL, NOTESPDF_URL, LECTURELIBRARY_URL, ONLINELECTURE_URL, TIMETABLE_URL,
            ATTENDANCE_URL, ONLINETEST_URL, PERFORMACE_URL, NOTIFICATIONS_URL, PROFILE_URL, SEETINGS_URL};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ListView pagelist = findViewById(R.id.pagelist);
        pagelist.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
        pagelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With 12 URLs, position 12 is About. Checking it first keeps urls[position] from
                // going out of bounds.
                if (position == urls.length) {
                    startActivity(new Intent(MainActivity.this, AboutScreen.class));
                    return;
                }
                // Committed before the next activity starts, so that screen can read the URL from
                // preferences.
                getSharedPreferences(SHARED_PREF_NAME, MODE_PRIVATE).edit().putString(CURRENTURL, urls[position]).commit();
                Intent intent = new Intent(MainActivity.this,
                        urls[position].equals(SEETINGS_URL) ? ChangePasswordActivity.class : DisplayDataActivity.class);
                intent.putExtra(INTENT_TEXT_TITLE, titles[position]);
                startActivity(intent);
            }
        });
    }
}
