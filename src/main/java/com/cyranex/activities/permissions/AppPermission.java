/*
 * Turns request codes or manifest names into runtime permission requests, asking the system only
 * for permissions the application context does not yet hold, and returns whether a request went
 * out. Denials are handled through three dialogs: a retry dialog that re-requests the same list, a
 * rationale dialog that opens the app's details screen, and a properties-driven
 * PermissionAlertDialog kept in a field so closeDialog can dismiss it. The single shared instance
 * carries a static cancellable flag that getInstance overwrites and only the retry dialog reads,
 * so getInstance should be called with the wanted flag before showPermissionDialog(Activity,
 * ArrayList).
 */
package com.cyranex.activities.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.cyranex.activities.MyApplication;
import com.cyranex.activities.R;
import com.cyranex.activities.dialog.SingleActionDialog;
import com.cyranex.activities.interfaces.DialogButtonListener;
import com.cyranex.activities.utils.CommonUtils;

import java.util.ArrayList;

/**
 * This singleton maps request codes to manifest permission names and sends requests through
 * ActivityCompat. Results arrive in the activity's onRequestPermissionsResult under the request
 * code used; a single WRITE_SETTINGS request goes to the system's settings screen instead.
 */
public class AppPermission implements AppPermissionsInterface {

    /**
     * Static, so one value serves every caller: each getInstance call overwrites it, and only
     * showDialog(Activity, ArrayList, String) reads it when building the retry dialog.
     */
    private static boolean flagCancellable = true;
    /**
     * Each code serves both as the key for getPermissionName and as the request code the result
     * callback reports back, so the values must stay distinct.
     */
    public static final int PERMISSION_REQUEST_CALENDAR = 101;
    public static final int PERMISSION_REQUEST_CAMERA = 102;
    public static final int PERMISSION_REQUEST_CONTACTS = 103;
    public static final int PERMISSION_REQUEST_PHONE_STATE = 106;
    public static final int PERMISSION_REQUEST_SENSORS = 107;
    public static final int PERMISSION_REQUEST_CALL = 108;
    public static final int PERMISSION_REQUEST_STORAGE = 109;
    public static final int PERMISSION_REQUEST_ACCESS_CHECKIN_PROPERTIES = 111;
    public static final int PERMISSION_REQUEST_ACCESS_COARSE_LOCATION = 112;
    public static final int PERMISSION_REQUEST_ACCESS_FINE_LOCATION = 113;
    public static final int PERMISSION_REQUEST_ACCESS_LOCATION_EXTRA_COMMANDS = 114;
    public static final int PERMISSION_REQUEST_ACCESS_NETWORK_STATE = 115;
    public static final int PERMISSION_REQUEST_ACCESS_NOTIFICATION_POLICY = 116;
    public static final int PERMISSION_REQUEST_ACCESS_WIFI_STATE = 117;
    public static final int PERMISSION_REQUEST_ACCOUNT_MANAGER = 118;
    public static final int PERMISSION_REQUEST_ADD_VOICEMAIL = 119;
    public static final int PERMISSION_REQUEST_BATTERY_STATS = 120;
    public static final int PERMISSION_REQUEST_BIND_ACCESSIBILITY_SERVICE = 121;
    public static final int PERMISSION_REQUEST_BIND_APPWIDGET = 122;
    public static final int PERMISSION_REQUEST_VIBRATE = 123;
    public static final int PERMISSION_REQUEST_GETACCOUNTS = 124;
    public static final int PERMISSION_REQUEST_MODIFY_AUDIO_SETTINGS = 127;
    public static final int PERMISSION_REQUEST_READ_STORAGE = 128;
    public static final int PERMISSION_REQUEST_READ_CONTACS = 129;
    public static final int MULTIPLE_PERMISSION_REQUEST = 125;
    public static final int GENERAL_PERMISSION_REQUEST = 126;
    public static final int PERMISSION_REQUEST_RECORD_AUDIO = 130;
    public static final int PERMISSION_WRITE_SETTINGS = 131;

    /**
     * Created when the class loads, so getInstance hands back this same object on each call.
     */
    private static AppPermission AppPermissionObject = new AppPermission();

    private AppPermission() {
    }

    /**
     * This return ap instance
     *
     * @return instance of AppPermission class
     */
    public static AppPermission getInstance(boolean flagCancelable) {
        // The flag is written before the instance is returned, even when the instance already
        // exists, so the most recent caller's choice is the one the retry dialog uses.
        flagCancellable = flagCancelable;
        if (AppPermissionObject == null) {
            AppPermissionObject = new AppPermission();
        }

        return AppPermissionObject;
    }

    /**
     * Holds the last dialog opened by showDialog(Activity, AlertDialogProperties, String[]); each
     * such call replaces it, and closeDialog reaches only this dialog, not the SingleActionDialog
     * fragments shown elsewhere in this class.
     */
    private PermissionAlertDialog twoButtonDialog;

    /**
     * This method is used to provide a permission name according to request
     * code.
     *
     * @param requestedPermission code of requested permission.
     * @return name of particular permission.
     */
    public String getPermissionName(int requestedPermission) {
        // Codes without a case, including MULTIPLE_PERMISSION_REQUEST and
        // GENERAL_PERMISSION_REQUEST, fall through to default and return this empty string.
        String strPermissionName = "";
        switch (requestedPermission) {

            // The calendar and contacts codes map to the WRITE permissions; reading contacts has
            // its own code, PERMISSION_REQUEST_READ_CONTACS.
            case PERMISSION_REQUEST_CALENDAR:
                strPermissionName = Manifest.permission.WRITE_CALENDAR;
                break;
            case PERMISSION_REQUEST_CAMERA:
                strPermissionName = Manifest.permission.CAMERA;
                break;
            case PERMISSION_REQUEST_CONTACTS:
                strPermissionName = Manifest.permission.WRITE_CONTACTS;
                break;
            case PERMISSION_REQUEST_PHONE_STATE:
                strPermissionName = Manifest.permission.READ_PHONE_STATE;
                break;
            case PERMISSION_REQUEST_SENSORS:
                strPermissionName = Manifest.permission.BODY_SENSORS;
                break;
            case PERMISSION_REQUEST_CALL:
                strPermissionName = Manifest.permission.CALL_PHONE;
                break;
            case PERMISSION_REQUEST_STORAGE:
                strPermissionName = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                break;
            case PERMISSION_REQUEST_ACCESS_CHECKIN_PROPERTIES:
                strPermissionName = Manifest.permission.ACCESS_CHECKIN_PROPERTIES;
                break;
            case PERMISSION_REQUEST_ACCESS_COARSE_LOCATION:
                strPermissionName = Manifest.permission.ACCESS_COARSE_LOCATION;
                break;
            case PERMISSION_REQUEST_ACCESS_FINE_LOCATION:
                strPermissionName = Manifest.permission.ACCESS_FINE_LOCATION;
                break;
            case PERMISSION_REQUEST_ACCESS_LOCATION_EXTRA_COMMANDS:
                strPermissionName = Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS;
                break;
            case PERMISSION_REQUEST_ACCESS_NETWORK_STATE:
                strPermissionName = Manifest.permission.ACCESS_NETWORK_STATE;
                break;
            case PERMISSION_REQUEST_ACCESS_NOTIFICATION_POLICY:
                strPermissionName = Manifest.permission.ACCESS_NOTIFICATION_POLICY;
                break;
            case PERMISSION_REQUEST_ACCESS_WIFI_STATE:
                strPermissionName = Manifest.permission.ACCESS_WIFI_STATE;
                break;
            case PERMISSION_REQUEST_ACCOUNT_MANAGER:
                strPermissionName = Manifest.permission.ACCOUNT_MANAGER;
                break;
            case PERMISSION_REQUEST_ADD_VOICEMAIL:
                strPermissionName = Manifest.permission.ADD_VOICEMAIL;
                break;
            case PERMISSION_REQUEST_BATTERY_STATS:
                strPermissionName = Manifest.permission.BATTERY_STATS;
                break;
            case PERMISSION_REQUEST_BIND_ACCESSIBILITY_SERVICE:
                strPermissionName = Manifest.permission.BIND_ACCESSIBILITY_SERVICE;
                break;
            case PERMISSION_REQUEST_BIND_APPWIDGET:
                strPermissionName = Manifest.permission.BIND_APPWIDGET;
                break;
            case PERMISSION_REQUEST_VIBRATE:
                strPermissionName = Manifest.permission.VIBRATE;
                break;
            case PERMISSION_REQUEST_GETACCOUNTS:
                strPermissionName = Manifest.permission.GET_ACCOUNTS;
                break;
            case PERMISSION_REQUEST_READ_CONTACS:
                strPermissionName = Manifest.permission.READ_CONTACTS;
                break;
            case PERMISSION_REQUEST_MODIFY_AUDIO_SETTINGS:
                strPermissionName = Manifest.permission.MODIFY_AUDIO_SETTINGS;
                break;
            case PERMISSION_REQUEST_READ_STORAGE:
                strPermissionName = Manifest.permission.READ_EXTERNAL_STORAGE;
                break;
            case PERMISSION_REQUEST_RECORD_AUDIO:
                strPermissionName = Manifest.permission.RECORD_AUDIO;
                break;
            case PERMISSION_WRITE_SETTINGS:
                strPermissionName = Manifest.permission.WRITE_SETTINGS;
                break;
            default:
                break;
        }

        return strPermissionName;
    }

    /**
     * This method is used to request multiple permission on particular
     * activity.
     *
     * @param activity       activity on which multiple permission set.
     * @param requestedPermission request permission string.
     * @param requestType    request type of permission.
     * @return true if permission is denied and added to list else return false.
     */
    @Override
    public boolean requestPermissionList(Activity activity, ArrayList<String> requestedPermission, int requestType) {
        // Each name is checked against the application context from MyApplication, not the
        // activity, and only the names not yet granted go into one batched request under
        // requestType. For example, with CAMERA granted and RECORD_AUDIO not, only RECORD_AUDIO is
        // requested and true is returned; an empty or fully granted list requests nothing and
        // returns false. An ungranted name listed twice is passed on twice.
        boolean permissionAdded = false;
        ArrayList<String> permissionList = new ArrayList<>();
        for (int j = 0; j < requestedPermission.size(); j++) {
            String strPermissionName = requestedPermission.get(j);
            if (ContextCompat.checkSelfPermission(MyApplication.getContext(), strPermissionName) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(strPermissionName);
                permissionAdded = true;
            }
        }

        if (!permissionList.isEmpty()) {
            String[] permissionArray = new String[permissionList.size()];
            permissionList.toArray(permissionArray);
            permissionList.clear();
            // The system reports back only the filtered names, so a result handler must not assume
            // it sees every name the caller passed in.
            ActivityCompat.requestPermissions(activity, permissionArray, requestType);
        }
        return permissionAdded;
    }


    /**
     * This method is used to request multiple permission on particular
     * activity.
     *
     * @param activity           activity on which multiple permission set.
     * @param arrayPermissionNos request permission code.
     * @param requestType        request type of permission.
     * @return true if permission is denied and added to list else return false.
     */
    @Override
    public boolean requestPermissionList(Activity activity, int[] arrayPermissionNos, int requestType) {
        // Same filtering as the list overload, after mapping each code through getPermissionName;
        // for example {PERMISSION_REQUEST_CAMERA, PERMISSION_REQUEST_RECORD_AUDIO} becomes CAMERA
        // and RECORD_AUDIO. A code with no mapping yields an empty name, which is still checked.
        boolean permissionAdded = false;
        ArrayList<String> permissionList = new ArrayList<>();
        for (int j = 0; j < arrayPermissionNos.length; j++) {
            String strPermissionName = getPermissionName(arrayPermissionNos[j]);
            if (ContextCompat.checkSelfPermission(MyApplication.getContext(), strPermissionName) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(strPermissionName);
                permissionAdded = true;
            }
        }

        if (!permissionList.isEmpty()) {
            String[] permissionArray = new String[permissionList.size()];
            permissionList.toArray(permissionArray);
            permissionList.clear();
            ActivityCompat.requestPermissions(activity, permissionArray, requestType);
        }
        return permissionAdded;
    }


    /**
     * This method is used to request multiple permission on particular
     * activity.
     *
     * @param activity         activity on which multiple permission set.
     * @param arrayPermissions request permission code.
     * @param requestType      request type of permission.
     * @return true if permission is denied and added to list else return false.
     */
    @Override
    public boolean requestPermissionList(Activity activity, String[] arrayPermissions, int requestType) {
        // Array form of the same filter-then-request step; a true result means a system request
        // was issued, not that anything was granted, since the user answers later.
        boolean permissionAdded = false;
        ArrayList<String> permissionList = new ArrayList<>();
        for (int i = 0; i < arrayPermissions.length; i++) {
            String strPermissionName = arrayPermissions[i];
            if (ContextCompat.checkSelfPermission(MyApplication.getContext(), strPermissionName) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(strPermissionName);
                permissionAdded = true;
            }
        }

        if (!permissionList.isEmpty()) {
            String[] permissionArray = new String[permissionList.size()];
            permissionList.toArray(permissionArray);
            permissionList.clear();
            ActivityCompat.requestPermissions(activity, permissionArray, requestType);
        }
        return permissionAdded;
    }

    /**
     * This method is used to request single permission.
     *
     * @param activity             activity on which permission is request.
     * @param permissionRequestNo code of requested permission.
     * @return true if permission is denied else return false.
     */
    @Override
    public boolean requestPermission(Activity activity, int permissionRequestNo) {
        // The code passed in also serves as the request code, so the result callback sees the same
        // constant the caller used, for example PERMISSION_REQUEST_CAMERA (102).
        boolean permissionAdded = false;
        String strPermissionName = getPermissionName(permissionRequestNo);
        // From API 23 WRITE_SETTINGS cannot be asked for at run time; the user grants it on the
        // system's settings screen for this app, which reports back to onActivityResult under the
        // same code.
        if (permissionRequestNo == PERMISSION_WRITE_SETTINGS && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionAdded = !Settings.System.canWrite(activity);
            if (permissionAdded) {
                activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                        Uri.parse("package:" + activity.getPackageName())), permissionRequestNo);
            }
            return permissionAdded;
        }
        // Below API 23, WRITE_SETTINGS skips the branch above and is checked and requested like
        // any other permission.
        if (ContextCompat.checkSelfPermission(MyApplication.getContext(), strPermissionName) != PackageManager.PERMISSION_GRANTED) {
            permissionAdded = true;
        }
        if (permissionAdded) {
            String[] permissionArray = {strPermissionName};
            ActivityCompat.requestPermissions(activity, permissionArray, permissionRequestNo);
        }
        return permissionAdded;
    }
    /**
     * This method is used to request single permission.
     *
     * @param activity             activity on which permission is request.
     * @return true if permission is denied else return false.
     */
    @Override
    public boolean requestPermission(Activity activity, String permissionName) {
        // The name is used as given, with no mapping through getPermissionName, so any manifest
        // permission string can be requested this way.
        boolean permissionAdded = false;
        if (ContextCompat.checkSelfPermission(MyApplication.getContext(), permissionName) != PackageManager.PERMISSION_GRANTED) {
            permissionAdded = true;
        }
        if (permissionAdded) {
            String[] permissionArray = {permissionName};
            // Every request from this overload reports under GENERAL_PERMISSION_REQUEST.
            ActivityCompat.requestPermissions(activity, permissionArray, GENERAL_PERMISSION_REQUEST);
        }
        return permissionAdded;
    }


    /**
     * This method is used to show dialog if any permission is denied.
     *
     * @param mactivity             activity on which dialog is show.
     * @param mAlertDialogObject    object of AlertDialogProperties class.
     * @param mPermissionNamesArray array of denied permission.
     */
    @Override
    public void showPermissionDialog(Activity mactivity, AlertDialogProperties mAlertDialogObject, String[] mPermissionNamesArray) {
        // Delegates to the private showDialog overload, which builds an HTML bullet list only when
        // the properties carry no message.
        showDialog(mactivity, mAlertDialogObject, mPermissionNamesArray);
    }

    /**
     * This method is used to show dialog if any permission is denied.
     *
     * @param mactivity               activity on which dialog is show.
     * @param arrayListPermissionName array of denied permission.
     */
    @Override
    public void showPermissionDialog(Activity mactivity, ArrayList<String> arrayListPermissionName) {
        // Each name adds at most one line, and the first matching substring wins:
        // android.permission.CALL_PHONE contains PHONE, so it gets the phone text before the CALL
        // test is reached. Names that match nothing add no text, and an empty list gives an empty
        // message.
        String strMessage = "";
        for (int i = 0; i < arrayListPermissionName.size(); i++) {
            if (arrayListPermissionName.get(i).contains("LOCATION")) {
                strMessage = strMessage + mactivity.getResources().getString(R.string.location_permission) + "\n";
            } else if (arrayListPermissionName.get(i).contains("PHONE")) {
                strMessage = strMessage + mactivity.getResources().getString(R.string.phone_permission) + "\n";
            } else if (arrayListPermissionName.get(i).contains("CAMERA")) {
                strMessage = strMessage + mactivity.getResources().getString(R.string.camera_permission) + "\n";
            } else if (arrayListPermissionName.get(i).contains("STORAGE")) {
                strMessage = strMessage + mactivity.getResources().getString(R.string.storage_permission) + "\n";


            } else if (arrayListPermissionName.get(i).contains("CONTACT")) {
                strMessage = strMessage + mactivity.getResources().getString(R.string.contacts_permission) + "\n";
            } else if (arrayListPermissionName.get(i).contains("CALL")) {
                strMessage = strMessage + mactivity.getResources().getString(R.string.call_permission) + "\n";
            } else if (arrayListPermissionName.get(i).contains("INTERNET")) {
                strMessage = strMessage + mactivity.getResources().getString(R.string.network_permission) + "\n";
            } else if (arrayListPermissionName.get(i).contains("WIFI")) {
                strMessage = strMessage + mactivity.getResources().getString(R.string.wifi_permission) + "\n";
            }

        }
        // The unfiltered list is passed along so the retry button can request exactly the same
        // names again.
        showDialog(mactivity, arrayListPermissionName, strMessage);
    }
    private void showDialog(final Activity mactivity, ArrayList<String> arrayListPermissionName, String strMsg) {
        try {
            // The title, an empty subtitle, the message and a retry label go into the fragment's
            // arguments under these keys; no negative label is set here.
            Bundle arguments = new Bundle();
            arguments.putString("dialog_title", mactivity.getString(R.string.required_permission));
            arguments.putString("dialog_sub_title", "");
            arguments.putString("dialog_message",strMsg);
            arguments.putString("dialog_btn_positive_text", mactivity.getString(R.string.retry));
            SingleActionDialog actionDialog = new SingleActionDialog();
            // Cancelability comes from the static flag last set by getInstance, not from a
            // parameter of this method.
            actionDialog.setCancelable(flagCancellable);
            actionDialog.setArguments(arguments);
            final ArrayList<String> finalArrayListPermissionName = arrayListPermissionName;
            actionDialog.setNotificationDialogButtonListener(new DialogButtonListener() {
                @Override
                public void onPositiveButtonClicked() {

                    // Acting only while the dialog is visible means a tap after dismissal does
                    // nothing. The re-request always uses GENERAL_PERMISSION_REQUEST, whatever
                    // code the first request used, and requestPermissionList drops any names
                    // granted in the meantime.
                    if (actionDialog != null && actionDialog.isVisible()) {
                        actionDialog.dismiss();
                        requestPermissionList(mactivity,finalArrayListPermissionName,GENERAL_PERMISSION_REQUEST);
                    }
                }
                @Override
                public void onNegativeButtonClicked() { }
            });
            if (mactivity != null) {
                actionDialog.show(mactivity.getFragmentManager(), "SingleActionDialog1");
            }
        } catch (Exception exception) {
            // Any failure while building or showing the dialog is printed and swallowed, so
            // callers get no signal that it did not appear.
            exception.printStackTrace();
        }
    }

    /**
     * Shows the fixed R.string.alert_msg text, and its OK button opens this app's details screen
     * through CommonUtils. Unlike the retry dialog, cancelability comes from the cancellable
     * argument rather than the static flag, and a null activity shows nothing.
     */
    public void showRationalDialog(final Activity mactivity, ArrayList<String> arrayListPermissionName,boolean cancellable) {
        if (mactivity != null) {
            try {
                Bundle arguments = new Bundle();
                arguments.putString("dialog_title", mactivity.getString(R.string.required_permission));
                arguments.putString("dialog_sub_title", "");
                arguments.putString("dialog_message",mactivity.getString( R.string.alert_msg));
                arguments.putString("dialog_btn_positive_text", mactivity.getString(R.string.ok));
                SingleActionDialog actionDialog = new SingleActionDialog();
                actionDialog.setCancelable(cancellable);
                actionDialog.setArguments(arguments);
                actionDialog.setNotificationDialogButtonListener(new DialogButtonListener() {
                    @Override
                    public void onPositiveButtonClicked() {

                        // The dialog is dismissed before the app details screen opens; this class
                        // gets nothing back from that screen, so the activity has to check the
                        // permissions again itself.
                        if (actionDialog != null && actionDialog.isVisible()) {
                            actionDialog.dismiss();
                            CommonUtils.startInstalledAppDetailsActivity(mactivity);
                        }
                    }
                    @Override
                    public void onNegativeButtonClicked() { }
                });
                if (mactivity != null) {
                    actionDialog.show(mactivity.getFragmentManager(), "SingleActionDialog1");
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    @Override
    public void closeDialog() {
        // The field stays null until the properties-based dialog has been shown once, and the
        // isShowing test avoids dismissing a dialog that is already closed.
        if(twoButtonDialog!=null && twoButtonDialog.isShowing()){
            twoButtonDialog.dismiss();
        }
    }
    private void showDialog(Activity mactivity, AlertDialogProperties alertDialogPropertiesObject, String[] mPermissionNames) {
        // A message supplied by the caller is used unchanged; only a null or empty one is replaced
        // by the generated list.
        if (alertDialogPropertiesObject.getMessage() == null || alertDialogPropertiesObject.getMessage().length() == 0) {
            String strMessage = "";
            for (int i = 0; i < mPermissionNames.length; i++) {
                // Each permission becomes an HTML bullet entity, its text and a <br/>; for example
                // [android.permission.CAMERA, android.permission.ACCESS_FINE_LOCATION] gives
                // bullet, camera_permission text, <br/>, bullet, location_permission text, <br/>.
                // An unmatched name still produces a bare bullet and line break.
                strMessage = strMessage + "&#8226;";
                // The tests run in this order and the first hit wins, so
                // android.permission.CALL_PHONE gets the phone text, not the call text.
                if (mPermissionNames[i].contains("CALENDAR")) {
                    strMessage = strMessage + mactivity.getResources().getString(R.string.calender_permission);
                } else if (mPermissionNames[i].contains("LOCATION")) {
                    strMessage = strMessage + mactivity.getResources().getString(R.string.location_permission);
                } else if (mPermissionNames[i].contains("CONTACT")) {
                    strMessage = strMessage + mactivity.getResources().getString(R.string.contacts_permission);
                } else if (mPermissionNames[i].contains("PHONE")) {
                    strMessage = strMessage + mactivity.getResources().getString(R.string.phone_permission);
                } else if (mPermissionNames[i].contains("CAMERA")) {
                    strMessage = strMessage + mactivity.getResources().getString(R.string.camera_permission);
                } else if (mPermissionNames[i].contains("STORAGE")) {
                    strMessage = strMessage + mactivity.getResources().getString(R.string.storage_permission);
                } else if (mPermissionNames[i].contains("SENSOR")) {
                    strMessage = strMessage + mactivity.getResources().getString(R.string.sensor_permission);
                } else if (mPermissionNames[i].contains("CALL")) {
                    strMessage = strMessage + mactivity.getResources().getString(R.string.call_permission);
                } else if (mPermissionNames[i].contains("NETWORK")) {
                    strMessage = strMessage + mactivity.getResources().getString(R.string.network_permission);
                } else if (mPermissionNames[i].contains("WIFI")) {
                    strMessage = strMessage + mactivity.getResources().getString(R.string.wifi_permission);
                } else if (mPermissionNames[i].contains("BATTERY")) {
                    strMessage = strMessage + mactivity.getResources().getString(R.string.battery_permission);
                }
                strMessage = strMessage + "<br/>";
            }
            // The message is written back into the caller's object, so reusing the same
            // AlertDialogProperties later skips this rebuild and shows the same text.
            alertDialogPropertiesObject.setMessage(strMessage);
        }
        // Replacing the field means closeDialog can reach only the most recently created dialog.
        twoButtonDialog = new PermissionAlertDialog(mactivity, alertDialogPropertiesObject);
        twoButtonDialog.show();
        // Cancelability is taken from the properties object rather than from the static flag, and
        // is set after show() is called.
        twoButtonDialog.setCancelable(alertDialogPropertiesObject.isCancelable());


    }
}
