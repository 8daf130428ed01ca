package com.garvibex;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import static com.garvibex.WebUrl.*;

/**
 * Re-validates a stored login in two chained POSTs: first to LOGOUT_URL with the saved session
 * cookie, then, only once that succeeds, a fresh login to ROOT_URL with the saved credentials.
 */
public class SessionUpdateActivity {
    Context context;

    SharedPreferences.Editor editor;
    SharedPreferences sharedPreferences;
    String userName;
    String userPassword;
    String sessionid="";
    String result="";
    /** Runs on the main thread once the re-login's result is stored. */
    Runnable onResult;

    public SessionUpdateActivity(Context context) {
        this.context=context;
        sharedPreferences=context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
    }


    /**
     * Reads credentials and session id at call time, so the requests always use what is stored
     * when this runs. Returns at once; the outcome lands later in MY_SP under MY_RESULT_VALUE,
     * and then onResult runs.
     */
    public void sessionidCheck()
    {
        userName = sharedPreferences.getString(USERNAME_SHARED_PREF, "");
        userPassword = sharedPreferences.getString(PASSWORD_SHARED_PREF, "");
        sessionid=sharedPreferences.getString(SESSIONID,"");

       StringRequest stringSessionRequest = new StringRequest(Request.Method.POST,LOGOUT_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // Built inside the first response handler so the login is only queued after the
                // logout request finishes. If the logout request fails, no login is sent,
                // MY_RESULT_VALUE keeps its old value and onResult does not run.
                final StringRequest stringSessionUpdateRequest = new StringRequest(Request.Method.POST,ROOT_URL, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            result = response;
                            // Only "true" or "truep" is stored as is, compared ignoring case. Any
                            // other body, including an empty one, is stored as "false", so readers
                            // only ever see these three values from here.
                            if (response.equalsIgnoreCase(LOGIN_SUCCESS) || response.equalsIgnoreCase(LOGIN_PARENTS)) {
                                final SharedPreferences sharedPreferences = context.getSharedPreferences(MY_SP, Context.MODE_PRIVATE);
                                SharedPreferences.Editor myEditor = sharedPreferences.edit();
                                myEditor.putString(MY_RESULT_VALUE, result);
                                myEditor.apply();
                            } else {
                                final SharedPreferences sharedPreferences = context.getSharedPreferences(MY_SP, Context.MODE_PRIVATE);
                                SharedPreferences.Editor myEditor = sharedPreferences.edit();
                                myEditor.putString(MY_RESULT_VALUE, "false");
                                myEditor.apply();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (onResult != null) onResult.run();
                    }
                }, new Response.ErrorListener() {
                    // A failed login is stored as "false", like a refused one, and shown to the
                    // user.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        context.getSharedPreferences(MY_SP, Context.MODE_PRIVATE).edit().putString(MY_RESULT_VALUE, "false").apply();
                        Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
                        if (onResult != null) onResult.run();
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new HashMap<String, String>();
                        // Keys match the stored preference names and the server's form field
                        // names.
                        params.put("loginBoxUserNameInput", userName);
                        params.put("loginBoxUserPassInput", userPassword);
                        return params;
                    }

                    @Override
                    protected Response<String> parseNetworkResponse(NetworkResponse response) {
                        Response<String> parsedResponse;
                        try {
                            String responseBody = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                            // Joins all response header values into one string such as "[...,
                            // PHPSESSID=abc; path=/, ...]" and cuts from "PHPSESSID=" up to ";
                            // path". Splitting "PHPSESSID=abc" on "=" gives "abc" at index 1.
                            String header_response = String.valueOf(response.headers.values());
                            int sessionIdStart = header_response.indexOf("PHPSESSID=");
                            int sessionIdEnd = header_response.indexOf("; path", sessionIdStart);
                            // Without the session cookie, nothing is stored and the reply still
                            // reaches the listener.
                            if (sessionIdStart >= 0 && sessionIdEnd >= 0) {
                                final String[] splitted = header_response.substring(sessionIdStart, sessionIdEnd).split("=");
                                final SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                // Stores only the bare value without the "PHPSESSID=" prefix,
                                // which the Cookie headers add back.
                                editor.putString(SESSIONID, splitted[1]);
                                // commit is synchronous on Volley's parse thread, so the id is saved
                                // before the response reaches the main-thread listener.
                                editor.commit();
                            }

                            parsedResponse = Response.success(responseBody, HttpHeaderParser.parseCacheHeaders(response));
                        } catch (UnsupportedEncodingException e) {
                            parsedResponse = Response.error(new ParseError(e));
                        }
                        return parsedResponse;
                    }
                };

                VolleySingleton.getInstance(context).addToRequestQueue(stringSessionUpdateRequest);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                // Sends the stored session id as the PHPSESSID cookie, empty when none is stored.
                headers.put("Cookie", "PHPSESSID=" + sessionid);
                return headers;
            }
        };

        VolleySingleton.getInstance(context).addToRequestQueue(stringSessionRequest);
    }

}
