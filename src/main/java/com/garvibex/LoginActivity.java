/*
 * Collects a username and password, posts them to the portal's login endpoint through the shared
 * Volley queue, and on an accepted reply saves the login for the other screens before moving to
 * MainActivity. The click handler copies both fields into userName and userPassword first, because
 * getParams and the success handler read those fields later, after the request has been sent. A
 * reply equal to LOGIN_SUCCESS or LOGIN_PARENTS, ignoring case, counts as accepted. Any other
 * reply shows a toast and stores nothing.
 */
package com.garvibex;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import static com.garvibex.WebUrl.*;

/**
 * Posts the typed credentials to ROOT_URL; once the portal accepts them, stores the login state
 * that the other screens read and opens MainActivity.
 */
public class LoginActivity extends AppCompatActivity {

    private EditText usernameEdittext, passwordEdittext;
    private Button loginButton;
    /**
     * Overwritten on every click and read later by getParams and onResponse, so both always hold
     * the values from the most recent click, even for a reply to an earlier request.
     */
    String userName;
    String userPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        usernameEdittext = findViewById(R.id.usernameEdittext);
        passwordEdittext = findViewById(R.id.passwordEdittext);
        loginButton = findViewById(R.id.loginButton);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userName = usernameEdittext.getText().toString();
                userPassword = passwordEdittext.getText().toString();
                login();
            }
        });
    }

    public void login() {

        StringRequest stringLRequest = new StringRequest(Request.Method.POST, ROOT_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The raw reply text is compared with the two accepted values. An empty
                        // body or any other text falls to the toast branch.
                        if (response.equalsIgnoreCase(LOGIN_SUCCESS) || response.equalsIgnoreCase(LOGIN_PARENTS)) {
                            SharedPreferences.Editor editor = getSharedPreferences(SHARED_PREF_NAME, MODE_PRIVATE).edit();
                            editor.putBoolean(LOGGEDIN_SHARED_PREF, true);
                            editor.putString(USERNAME_SHARED_PREF, userName);
                            editor.putString(PASSWORD_SHARED_PREF, userPassword);
                            // commit writes synchronously, so the login is on disk before the
                            // session refresh and MainActivity run.
                            editor.commit();
                            SharedPreferences.Editor myEditor = getSharedPreferences(MY_SP, MODE_PRIVATE).edit();
                            // Keeps which of the two accepted values the portal actually sent, for
                            // example the parent variant rather than the student one.
                            myEditor.putString(MY_RESULT_VALUE, response);
                            myEditor.commit();
                            // Stores a fresh session id under SESSIONID.
                            new SessionUpdateActivity(LoginActivity.this).sessionidCheck();
                            startActivity(new Intent(LoginActivity.this, MainActivity.class));
                            // Finishing removes this screen, so pressing Back from MainActivity
                            // does not return to the login form.
                            finish();
                        } else {
                            Toast.makeText(LoginActivity.this, "Invalid username or password.Please Login Again", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failures and HTTP error statuses arrive here instead of at
                        // onResponse, and nothing is stored.
                        Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put(KEY_EMAIL, userName);
                params.put(KEY_PASSWORD, userPassword);
                return params;
            }
        };
        // Goes onto the process-wide queue. Volley calls the listeners above later, on the main
        // thread.
        VolleySingleton.getInstance(this).addToRequestQueue(stringLRequest);
    }
}
