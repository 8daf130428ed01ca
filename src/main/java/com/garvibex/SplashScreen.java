/*
 * A launch screen that does nothing until its top layout is tapped, then either shows a no-network
 * dialog or routes the user onward. A user not flagged as logged in goes straight to
 * LoginActivity. For a logged-in user, SessionUpdateActivity logs out and logs in again with the
 * stored credentials, and the Runnable it runs afterwards reads the stored outcome to open
 * MainActivity or LoginActivity.
 */
package com.garvibex;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import static com.garvibex.WebUrl.*;

public class SplashScreen extends AppCompatActivity {

    Context context;
    final String PREFS_NAME = "MyPrefsFile";
    /**
     * Re-read from preferences on each MoveToNextActivity call, so a stale value from an earlier
     * tap is never used.
     */
    private boolean loggedIn = false;
    ProgressBar progressbarSplash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=this;
        setContentView(R.layout.activity_splash);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setLogo(R.drawable.appicon);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        RelativeLayout ll=findViewById(R.id.ll_top);
        progressbarSplash=findViewById(R.id.progressbarSplash);
        // The bar starts hidden and appears only after a tap passes the network check.
        progressbarSplash.setVisibility(View.GONE);
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked on every tap, so after turning the network on the user
                // can simply tap again; offline taps only show the dialog.
                if (!WebUrl.isOnline(SplashScreen.this)) {
                    WebUrl.CheckNetworkConnection(SplashScreen.this);
                } else {
                    MoveToNextActivity();
                }
            }
        });
    }


    /**
     * Shows the progress bar, then decides which screen opens next, once a stored login has been
     * checked again. The bar is never hidden again here.
     */
    public void MoveToNextActivity()
    {
        progressbarSplash.setVisibility(View.VISIBLE);
        SharedPreferences sharedPreferences = getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // A missing key reads as false, so a fresh install goes to LoginActivity without any
        // network request.
        loggedIn = sharedPreferences.getBoolean(LOGGEDIN_SHARED_PREF, false);

        if (loggedIn) {

            SessionUpdateActivity sessionUpdate=new SessionUpdateActivity(this);
            // The check is asynchronous, so the next screen opens once it has stored this call's
            // result.
            sessionUpdate.onResult = new Runnable() {
                @Override
                public void run() {
                    SharedPreferences sharedPrefs = context.getSharedPreferences(
                            MY_SP, MODE_PRIVATE);
                    // Values are compared ignoring case, so "TRUEP" matches LOGIN_PARENTS; "false"
                    // or any other value leads to the login screen.
                    String str = sharedPrefs.getString(MY_RESULT_VALUE, "false");

                    if (str.equalsIgnoreCase(LOGIN_SUCCESS) || str.equalsIgnoreCase(LOGIN_PARENTS)) {

                        Intent subjectIntent = new Intent(context,MainActivity.class);
                        startActivity(subjectIntent);

                    }
                    else
                    {
                        Intent subjectIntent = new Intent(context,LoginActivity.class);
                        startActivity(subjectIntent);
                    }
                }
            };
            // Returns at once, so on this branch no screen has opened yet when MoveToNextActivity
            // returns.
            sessionUpdate.sessionidCheck();


        } else{

            Intent subjectIntent = new Intent(this,LoginActivity.class);
            startActivity(subjectIntent);
        }
    }



    @Override
    public void onBackPressed() {
        // Closes this activity and those below it in the task with the same affinity, so Back
        // leaves the app rather than going to an earlier screen.
        finishAffinity();
    }
}
