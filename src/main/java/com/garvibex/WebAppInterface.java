/*
 * Methods that scripts in a WebView page can call through @JavascriptInterface, to show toasts and
 * react to a password change. On success it empties three preference files, for the token, the
 * login data with the credentials, session id and logged-in flag, and the last re-login result,
 * then opens LoginActivity.
 */
package com.garvibex;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import static com.garvibex.WebUrl.*;

public class WebAppInterface {
    Context mContext;

    /** Instantiate the interface and set the context */
    WebAppInterface(Context c) {
        mContext = c;
    }

    @JavascriptInterface
    public void showToast(String toast) {
        Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
    }

    @JavascriptInterface
    public void processPwdChgSuccess(){
        //toast message
        Toast.makeText(mContext,"Password Changed Successfully...Please Login Again",Toast.LENGTH_SHORT).show();
        SharedPreferences sharedPreferences=mContext.getSharedPreferences(TOKEN_SP,Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.clear();
        edit.apply();
        SharedPreferences sharedPreferences1=mContext.getSharedPreferences(SHARED_PREF_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor edit1 = sharedPreferences1.edit();
        edit1.clear();
        // commit writes synchronously, so the logged-in flag is already cleared before the login
        // screen starts.
        edit1.commit();
        SharedPreferences sharedPreferences_result=mContext.getSharedPreferences(MY_SP,Context.MODE_PRIVATE);
        SharedPreferences.Editor edit_result = sharedPreferences_result.edit();
        edit_result.clear();
        edit_result.commit();
        Intent loginintent = new Intent(mContext, LoginActivity.class);
        // NEW_TASK is needed because mContext may not be an Activity; CLEAR_TOP drops screens
        // stacked above an existing LoginActivity.
        loginintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(loginintent);
    }

    @JavascriptInterface
    public void processPwdChgFail(){
        //toast message
        Toast.makeText(mContext,"Password Change Failed..!!!",Toast.LENGTH_SHORT).show();
    }
}
