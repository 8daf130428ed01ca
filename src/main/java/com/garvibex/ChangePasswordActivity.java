/*
 * Shows the site's settings page in a WebView under the stored session and sends a password change
 * from three native fields. onCreate reads the session id and the start page from the mcaapp
 * preferences, sets the session cookie and loads that page. Every finished page calls LoginCheck,
 * which re-posts the stored credentials and opens LoginActivity if the server refuses them. A
 * finished URL containing login starts a session renewal and then reloads the page.
 * exposeBridgeFor runs before each load issued here, so the android JavaScript bridge exists only
 * on https pages of the home host.
 */
package com.garvibex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class ChangePasswordActivity extends AppCompatActivity {

    private WebView mwebview;
    private ProgressBar progress1;
    private EditText oldpasswordEdittext,newpasswordEdittext,confirmnewpasswordEdittext;
    private Button submitButton;
    /**
     * Sent as the PHPSESSID cookie, both to the WebView and in changePasswordFunction's Cookie
     * header; it is replaced after a successful renewal and is empty when the preference is
     * missing.
     */
    private String sessionid ="";
    /**
     * The page loaded at start and again after a session renewal.
     */
    private String currenturl ="";
    /**
     * Holds the latest body from either request, since both listeners overwrite it; LoginCheck
     * returns it.
     */
    String result;
    String userName;
    String userPassword;
    SharedPreferences sharedPreferences;

    String oldPasswordFromApp;

    boolean flag;

    /**
     * Captured when submit is clicked; getParams reads these fields rather than the EditTexts.
     */
    String oldpasswordEnterByUser;
    String newpasswordEnterByUser;
    String confirmnewpasswordEnterByUser;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.display_data_changepassword);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // This local variable shadows the sharedPreferences field, which is only assigned later,
        // inside LoginCheck.
        SharedPreferences sharedPreferences = this.getSharedPreferences("mcaapp",this.MODE_PRIVATE);
        sessionid = sharedPreferences.getString("sessionid","");
        currenturl= sharedPreferences.getString("currenturl","");
        String intentTitle = this.getIntent().getStringExtra("INTENT_TEXT_TITLE");
        setTitle(intentTitle);
        mwebview = findViewById(R.id.mwebview);
        progress1 = findViewById(R.id.progress1);
        oldpasswordEdittext = findViewById(R.id.oldpasswordEdittext);
        newpasswordEdittext = findViewById(R.id.newpasswordEdittext);
        confirmnewpasswordEdittext = findViewById(R.id.confirmnewpasswordEdittext);
        submitButton = findViewById(R.id.submitButton);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                oldpasswordEnterByUser = oldpasswordEdittext.getText().toString();
                newpasswordEnterByUser = newpasswordEdittext.getText().toString();
                confirmnewpasswordEnterByUser = confirmnewpasswordEdittext.getText().toString();
                changePasswordFunction();
            }
        });
        progress1.setVisibility(View.VISIBLE);
        mwebview.getSettings().setJavaScriptEnabled(true);
        mwebview.getSettings().setSupportZoom(true);
        mwebview.getSettings().setBuiltInZoomControls(true);
        // The cookie is set before the first load, so the first page request already carries the
        // stored session.
        CookieManager.getInstance().setCookie(WebUrl.HOME_URL, "PHPSESSID="+sessionid);
        mwebview.getSettings().setDomStorageEnabled(true);
        mwebview.getSettings().setDatabaseEnabled(true);
        mwebview.getSettings().setAllowFileAccess(true);
        mwebview.getSettings().setAllowContentAccess(true);
        mwebview.getSettings().setJavaScriptEnabled(true);

        mwebview.setWebViewClient(new WebViewClient() {
            // Every navigation the page starts is cancelled and replaced by a load of the settings
            // URL, whatever link was followed; returning true stops the original request.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                exposeBridgeFor(WebUrl.SEETINGS_URL);
                view.loadUrl(WebUrl.SEETINGS_URL);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                super.onPageStarted(view, url, favicon);
                progress1.setVisibility(View.VISIBLE);
                mwebview.setVisibility(View.INVISIBLE);
                // The same removal runs again in onPageFinished, once the document has loaded.
                view.loadUrl("javascript:(function() { document.querySelector('[role=\"toolbar\"]').remove();})()");
            }

            public void onPageFinished(WebView view, String url) {
                view.loadUrl("javascript:(function() { document.querySelector('[role=\"toolbar\"]').remove();})()");

                progress1.setVisibility(View.GONE);
                // Checks on every finished page that the stored credentials are still accepted.
                // The call returns at once and acts only when the response arrives.
                LoginCheck();

                // A URL containing login anywhere, such as a redirect to the login page, is
                // treated as an expired session, so the page is hidden while a new session is
                // fetched.
                if (url.contains("login")) {
                    mwebview.setVisibility(View.GONE);
                    final SessionUpdateActivity sessionUpdate = new SessionUpdateActivity(ChangePasswordActivity.this);
                    // Once the session is renewed, the page loads again with the new cookie.
                    sessionUpdate.onResult = new Runnable() {
                        @Override
                        public void run() {
                            // The new session id is re-read from preferences here, so the renewal
                            // must have stored it there before this callback runs.
                            if (sessionUpdate.result.equalsIgnoreCase(WebUrl.LOGIN_SUCCESS) || sessionUpdate.result.equalsIgnoreCase(WebUrl.LOGIN_PARENTS)) {
                                sessionid = getSharedPreferences("mcaapp", MODE_PRIVATE).getString("sessionid", "");
                                CookieManager.getInstance().setCookie(WebUrl.HOME_URL, "PHPSESSID=" + sessionid);
                                exposeBridgeFor(currenturl);
                                mwebview.loadUrl(currenturl);
                            }
                        }
                    };
                    sessionUpdate.sessionidCheck();
                } else {
                    mwebview.setVisibility(View.VISIBLE);
                }
                mwebview.setVisibility(View.VISIBLE);

            }
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);

                // Hide the site's navigation bar, loading message and side menu
                mwebview.loadUrl("javascript:(function() { var head = $( document ).ready(function() {\n" +
                        "$(\".navbar-fixed-top\").css(\"display\", \"none\");\n" +
                        "$(\"#homeLoadingAlertMessage\").css(\"display\", \"none\");\n" +
                        "$(\"#main\").css(\"padding\", \"0px\");\n"+
                        "$(\"#main\").css(\"margin\", \"-60px 0 0 0\");\n"+
                        "document.getElementById('mySidenav').style.display='none';" +
                        "}); })()");
                // Open Google Drive files in the embedded viewer instead of downloading them
                if(url.contains("https://drive.google.com/uc?id")) {
                    view.loadUrl("javascript:document.getElementById('notesModal').style.display = 'none';");
                    Uri uri = Uri.parse(url);
                    uri.getAuthority();
                    uri.getPath();
                    uri.getScheme();
                    uri.getQueryParameterNames();
                    String driveUrl = uri.getQueryParameter("url");
                    Uri driveUri = driveUrl == null ? uri : Uri.parse(driveUrl);
                    String fileId = driveUri.getQueryParameter("id");
                    String displayWebvieUrl = "https://drive.google.com/file/d/" + fileId + "/view?usp=sharing?embedded=true";
                    exposeBridgeFor(displayWebvieUrl);
                    mwebview.loadUrl(displayWebvieUrl);

                }
            }
        });
        mwebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

                return super.onJsAlert(view, url, message, result);
            }

        });
        // The first load; the bridge is decided first for the same URL.
        exposeBridgeFor(currenturl);
        mwebview.loadUrl(currenturl);

        mwebview.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only key-down is handled, so one press goes back once rather than again on
                // key-up.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    WebView webview=(WebView) v;
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            if (webview.canGoBack()) {

                                // The bridge is set for the entry being returned to, found one
                                // index back in history, before goBack loads it. canGoBack ensures
                                // that index is at least zero.
                                WebBackForwardList history = webview.copyBackForwardList();
                                exposeBridgeFor(history.getItemAtIndex(history.getCurrentIndex() - 1).getUrl());
                                webview.goBack();

                                return true;
                            }
                            break;
                    }
                }

                // With no history, the key is not consumed, so the activity handles Back and
                // closes.
                return false;
            }
        });


    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action bar's Up arrow closes this screen.
            case android.R.id.home: {
                this.finish();
                return true;
            }

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Adds a WebAppInterface as window.android only when url is https and its host matches
     * HOME_URL's host, ignoring case; any other URL, including null or empty, removes it. Example:
     * https on the home host adds it, while http on the same host or https elsewhere removes it.
     * Injected objects reach page JavaScript only after the next page load, which is why callers
     * run this before the loadUrl or goBack it guards.
     */
    private void exposeBridgeFor(String url) {
        Uri uri = Uri.parse(url == null ? "" : url);
        if ("https".equalsIgnoreCase(uri.getScheme()) && Uri.parse(WebUrl.HOME_URL).getHost().equalsIgnoreCase(uri.getHost())) {
            mwebview.addJavascriptInterface(new WebAppInterface(this), "android");
        } else {
            mwebview.removeJavascriptInterface("android");
        }
    }

    /**
     * Posts the saved username and password to ROOT_URL through the shared Volley queue. A body of
     * true or truep, in any case, changes nothing; any other body sets MY_RESULT_VALUE to false in
     * MY_SP and opens LoginActivity. The method returns result as it stands at call time, because
     * the response is delivered later.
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
                                SharedPreferences myPreferences = ChangePasswordActivity.this.getSharedPreferences("MY_SP", MODE_PRIVATE);
                                SharedPreferences.Editor myEditor = myPreferences.edit();
                                myEditor.putString("MY_RESULT_VALUE", "false");
                                myEditor.apply();
                                Toast.makeText(ChangePasswordActivity.this, "Invalid username or password.Please Login Again", Toast.LENGTH_LONG).show();
                                Intent i = new Intent(ChangePasswordActivity.this, LoginActivity.class);
                                // SINGLE_TOP reuses a LoginActivity already on top instead of
                                // stacking another, since this check runs after every page load.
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
                // Credentials are read when Volley builds the body, so the stored values at send
                // time are used; missing keys are sent as empty strings.
                sharedPreferences = ChangePasswordActivity.this.getSharedPreferences("mcaapp", Context.MODE_PRIVATE);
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

    /**
     * Posts the three captured fields to CHANGEPASSWORD_URL under the current session and shows a
     * toast with the outcome.
     */
    public void changePasswordFunction(){

        StringRequest changepasswordrequest = new StringRequest(Request.Method.POST, WebUrl.CHANGEPASSWORD_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                result =response;

                // Tags are stripped with a non-greedy match, then the text is split once at the
                // first !; success needs the part before it to equal Success exactly. Example:
                // <p>Success!Password changed</p> becomes Success!Password changed, which splits
                // into Success and Password changed. A body with no ! stays whole, so plain
                // Success also counts, while lower-case success does not.
                result=result.replaceAll("\\<.*?\\>","");

                String[] changePasswordResponse=result.split("!",2);

                if(changePasswordResponse[0].equals("Success")){
                    Toast.makeText(ChangePasswordActivity.this,"Password Change Successfully!!!",Toast.LENGTH_SHORT).show();
                }
                else{
                    Toast.makeText(ChangePasswordActivity.this,"Password Changing Failed",Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params=new HashMap<String,String>();

                params.put("changePasswordOldPassword",oldpasswordEnterByUser);
                params.put("changePasswordNewPassword",newpasswordEnterByUser);
                params.put("changePasswordConfirmPassword",confirmnewpasswordEnterByUser);

                return params;
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers  = new HashMap<String, String>();
                // The session is added by hand, so this request runs as the same logged-in user as
                // the WebView pages.
                headers.put("Cookie", "PHPSESSID=" + sessionid);
                return headers;
            }
        };

        VolleySingleton.getInstance(this).addToRequestQueue(changepasswordrequest);

    }
}
