/*
 * Holds shared constants and two network helpers: server addresses, preference file names and
 * keys, and the login replies that count as success. isOnline tells whether an active network
 * exists, and CheckNetworkConnection shows a dialog when it does not.
 */
package com.garvibex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class WebUrl {
    
     /**
      * Each page address appends a query naming a section, so ASSIGNMENTS_URL is HOME_URL followed
      * by "?studentAssignments"; LOGOUT_URL appends a path segment instead.
      */
     public static final String HOME_URL ="https://www.classportal.example/home";
    
     public static final String ASSIGNMENTS_URL = HOME_URL+"?studentAssignments";
     public static final String NOTESPDF_URL = HOME_URL+"?studentNotes";
     public static final String LECTURELIBRARY_URL = HOME_URL+"?studentVideoLectures";
     public static final String TIMETABLE_URL = HOME_URL+"?timetable";
     public static final String ATTENDANCE_URL = HOME_URL+"?attendance";
     public static final String PROFILE_URL = HOME_URL+"?profile";
     public static final String ONLINETEST_URL = HOME_URL+"?takeTest";
     public static final String NOTIFICATIONS_URL = HOME_URL+"?notification";
     public static final String SEETINGS_URL = HOME_URL+"?setting";
     public static final String DASHBOARD_URL = HOME_URL+"?dashboard";
     public static final String PERFORMACE_URL = HOME_URL+"?performance";
     public static final String ONLINELECTURE_URL = HOME_URL+"?onlineLecture";
     /**
      * SessionUpdateActivity posts here with the stored PHPSESSID cookie before it logs in again.
      */
     public static final String LOGOUT_URL =HOME_URL+"/logout";

    public static final String INSTITUTE_NAME_VALUE = "SAMPLEACADEMY";
    public static final String INSTITUTE_ID_VALUE = "1";
    /**
     * Login replies counted as success, compared ignoring case; SessionUpdateActivity stores
     * either reply as it came and any other reply as "false", and SplashScreen treats both as a
     * logged-in user.
     */
    public static final String LOGIN_SUCCESS="true";
    public static final String LOGIN_PARENTS="truep";

    //Shared Preference parameters
    public static final String SHARED_PREF_NAME = "mcaapp";
    public static final String WEBVIEW_URLSAVING_SHAREDPREFERENCES = "WEBVIEW_URLSAVING_SHAREDPREFERENCES";
    public static final String TEMP_PREF = "temppreferences";
    public static final String CURRENTURL = "currenturl";
    public static final String LAST_SAVE_URL = "LAST_SAVE_URL";
    /**
     * A boolean kept in the SHARED_PREF_NAME file; WebAppInterface clears it with the rest of that
     * file after a password change.
     */
    public static final String LOGGEDIN_SHARED_PREF = "loggedin";
    public static final String TOKEN_SP = "TOKEN_SP";
    public static final String TOKEN_VALUE = "TOKEN_VALUE";
    /**
     * Holds MY_RESULT_VALUE, the outcome of the last re-login: the server's success reply or
     * "false".
     */
    public static final String MY_SP= "MY_SP";
    public static final String MY_RESULT_VALUE = "MY_RESULT_VALUE";
    public static final String INSTITUTE_NAME = "INSTITUTE_NAME";
    public static final String INSTITUTE_NAME_SP = "INSTITUTE_NAME_SP";
    public static final String INSTITUTE_ID = "INSTITUTE_ID";
    public static final String INSTITUTE_ID_SP = "INSTITUTE_ID_SP";
    public static final String INTENT_TEXT_TITLE = "INTENT_TEXT_TITLE";

    /**
     * Both keys hold the same strings as KEY_EMAIL and KEY_PASSWORD, which are also the form field
     * names SessionUpdateActivity posts.
     */
    public static final String USERNAME_SHARED_PREF = "loginBoxUserNameInput";
    public static final String PASSWORD_SHARED_PREF = "loginBoxUserPassInput";
    /**
     * Stores the bare session id without the "PHPSESSID=" prefix.
     */
    public static final String SESSIONID = "sessionid";
    public static final String FILE_ID = "FILE_ID";
    public static final String FILEID_SP = "FILEID_SP";

    public static final String KEY_EMAIL = "loginBoxUserNameInput";
    public static final String KEY_PASSWORD = "loginBoxUserPassInput";


    //get the network state
    public static boolean isOnline(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null result means there is no default network and counts as offline; a network still
        // connecting counts as online, so a request may still fail.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    //if no network connection.. check network connection
    public static void CheckNetworkConnection(Context context) {
        // An AlertDialog needs an Activity context to show; SplashScreen passes itself here.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("No internet Connection");
        builder.setMessage("Please turn on internet connection to continue");
        // There is only a close button and no retry, so the user has to repeat the action that
        // called this.
        builder.setNegativeButton("close", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    //post methods url
    public static final String ROOT_URL = "https://www.classportal.example/login/authorize";
    public static final String ROOTTESTSERVERGIT_URL = "https://testhost.example/test/public/login";
    public static final String SEND_FIREBASEID_TO_SERVER= "https://testhost.example/apk_updates/DynamicClasses/UpdatedSaveFirebaseRegId.php";
    public static final String SEND_PARENTS_FIREBASEID_TO_SERVER= "https://testhost.example/apk_updates/DynamicClasses/UpdateSaveParentsFirebaseRegId.php";

    //Badge
    public  static final  String GET_UNREADNOTIFICATIONCOUNT_URL = "https://www.examsite.example/mobile_app/getUnseenNotificationCount.php";

    public  static final String ForgotPassword_URL="https://www.classportal.example/login/forgotPassword";
    public static final String CHANGEPASSWORD_URL= "https://www.classportal.example/setting/changePassword";
    public static final String SEND_STUDENTSPARENTS_FIREBASEID_TO_SERVER= "https://www.examsite.example/mobile_app/UpdateSaveStudentParentFirebaseId.php";

}
