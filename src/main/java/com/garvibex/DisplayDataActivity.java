/*
 * Shows one page of the site in a WebView under the stored session; the page comes from
 * preferences and the title from the intent. onCreate reads the session id and URL from the mcaapp
 * preferences, sets the session cookie, sets up the WebView for a desktop layout and fullscreen
 * video, and loads the page. Each finished page calls LoginCheck, which re-posts the stored
 * credentials and opens LoginActivity if they are refused. A finished URL containing login starts
 * a session renewal, after which the page reloads with the new cookie.
 */
package com.garvibex;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class DisplayDataActivity extends AppCompatActivity {

    private WebView mwebview;
    private ProgressBar progress1;
    private String sessionid ="";
    private String currenturl ="";
    String result;
    String userName;
    String userPassword;
    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.display_data_activity);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The session id and page URL must be stored in preferences before this screen starts;
        // missing keys give empty strings.
        SharedPreferences sharedPreferences = this.getSharedPreferences("mcaapp",this.MODE_PRIVATE);
        sessionid = sharedPreferences.getString("sessionid","");
        currenturl = sharedPreferences.getString("currenturl","");
        String intentTitle = this.getIntent().getStringExtra("INTENT_TEXT_TITLE");
        setTitle(intentTitle);
        mwebview = findViewById(R.id.mwebview);
        progress1 = findViewById(R.id.progress1);
        WebSettings webSettings = mwebview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        mwebview.getSettings().setBuiltInZoomControls(true);
        // The cookie is set before the first loadUrl, so the first request already carries the
        // session.
        CookieManager.getInstance().setCookie(WebUrl.HOME_URL, "PHPSESSID="+sessionid);

        mwebview.getSettings().setJavaScriptEnabled(true);
        mwebview.getSettings().setDomStorageEnabled(true);

        mwebview.getSettings().setDatabaseEnabled(true);
        mwebview.getSettings().setAllowFileAccess(true);
        mwebview.getSettings().setAllowContentAccess(true);
        mwebview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);


        mwebview.getSettings().setAppCacheEnabled(true);
        // Cache and database files go under the app's private files directory.
        mwebview.getSettings().setAppCachePath(getApplicationContext().getFilesDir().getAbsolutePath() + "/cache");
        mwebview.getSettings().setDatabasePath(getApplicationContext().getFilesDir().getAbsolutePath() + "/databases");

        // A fixed desktop user agent makes the site serve its desktop pages; the two settings
        // below scale that wide layout to the screen width.
        mwebview.getSettings().setUserAgentString("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/78.0.3904.97 Safari/537.36");

        mwebview.getSettings().setLoadWithOverviewMode(true);
        mwebview.getSettings().setUseWideViewPort(true);

        // The progress bar is shown once here and hidden on the first finished page; because
        // onPageStarted is empty, later loads do not show it again.
        progress1.setVisibility(View.VISIBLE);
        mwebview.setWebViewClient(new WebViewClient() {
            public void onPageStarted(WebView view, String url, Bitmap favicon) {


            }

            // The parameter shadows the field, so these calls act on the WebView that fired the
            // callback, which is the only WebView this client is set on.
            public void onPageFinished(WebView mwebview, String url) {
                progress1.setVisibility(View.GONE);
                LoginCheck();

                // Any URL containing login, in its path or query, is taken as a lost session. The
                // WebView then stays hidden unless one of the two success results reloads
                // currenturl.
                if (url.contains("login")) {
                    mwebview.setVisibility(View.GONE);
                    final SessionUpdateActivity sessionUpdate = new SessionUpdateActivity(DisplayDataActivity.this);
                    // Once the session is renewed, the page loads again with the new cookie.
                    sessionUpdate.onResult = new Runnable() {
                        @Override
                        public void run() {
                            if (sessionUpdate.result.equalsIgnoreCase(WebUrl.LOGIN_SUCCESS) || sessionUpdate.result.equalsIgnoreCase(WebUrl.LOGIN_PARENTS)) {
                                // The renewed session id is read from preferences at callback
                                // time, not from the sessionid field, which still holds the old
                                // value.
                                CookieManager.getInstance().setCookie(WebUrl.HOME_URL, "PHPSESSID=" + getSharedPreferences("mcaapp", MODE_PRIVATE).getString("sessionid", ""));
                                mwebview.loadUrl(currenturl);
                            }
                        }
                    };
                    sessionUpdate.sessionidCheck();
                } else {
                    mwebview.setVisibility(View.VISIBLE);
                }


            }

            @Override
            public void onLoadResource(WebView view, String url) {

                // Hide the site's navigation bar, loading message and side menu
                mwebview.loadUrl("javascript:(function() { var head = $( document ).ready(function() {\n" +
                        "$(\".navbar-fixed-top\").css(\"display\", \"none\");\n" +
                        "$(\"#homeLoadingAlertMessage\").css(\"display\", \"none\");\n" +
                        "$(\"#main\").css(\"padding\", \"0px\");\n"+
                        "$(\"#main\").css(\"margin\", \"-60px 0 0 0\");\n"+
                        "document.getElementById('mySidenav').style.display='none';" +
                        "}); })()");
            }

        });
        mwebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);


                DisplayDataActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                DisplayDataActivity.this.getSupportActionBar().hide();
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                mwebview.setVisibility(View.VISIBLE);

            }

            @Override
            public void onHideCustomView() {

                super.onHideCustomView();

                // Leaving fullscreen locks the screen back to portrait.
                DisplayDataActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

                return super.onJsAlert(view, url, message, result);
            }

        });

        mwebview.loadUrl(currenturl);
        mwebview.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Back is handled on key-down only. It goes back in WebView history when there is
                // any; otherwise it returns false, so the activity closes as usual.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    WebView webview=(WebView) v;
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            if (webview.canGoBack()) {

                                webview.goBack();

                                return true;
                            }
                            break;
                    }
                }

                return false;
            }
        });


    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                this.finish();
                return true;
            }

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts the saved credentials to ROOT_URL. A body of true or truep, in any case, changes
     * nothing; any other body sets MY_RESULT_VALUE to false in MY_SP and opens LoginActivity. It
     * returns the result field as it stands when called, because the response arrives later.
     */
    public String LoginCheck(){

        StringRequest stringLRequest = new StringRequest(Request.Method.POST, WebUrl.ROOT_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        result = response;
                        try {

                            if (response.equalsIgnoreCase("true") || response.equalsIgnoreCase("truep")) {


                            } else {
                                SharedPreferences myPreferences = DisplayDataActivity.this.getSharedPreferences("MY_SP", MODE_PRIVATE);
                                SharedPreferences.Editor myEditor = myPreferences.edit();
                                myEditor.putString("MY_RESULT_VALUE", "false");
                                myEditor.apply();
                                Toast.makeText(DisplayDataActivity.this, "Invalid username or password.Please Login Again", Toast.LENGTH_LONG).show();
                                Intent i = new Intent(DisplayDataActivity.this, LoginActivity.class);
                                i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(i);
                            }
                        } catch (Exception e) {

                            e.printStackTrace();

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Preferences are read when Volley builds the body, so the request uses the
                // credentials stored at send time.
                sharedPreferences = DisplayDataActivity.this.getSharedPreferences("mcaapp", Context.MODE_PRIVATE);
                userName = sharedPreferences.getString("loginBoxUserNameInput","");
                userPassword = sharedPreferences.getString("loginBoxUserPassInput","");
                params.put("loginBoxUserNameInput", userName);
                params.put("loginBoxUserPassInput", userPassword);

                return params;
            }

        };
        VolleySingleton.getInstance(this).addToRequestQueue(stringLRequest);

        return result;
    }

}
