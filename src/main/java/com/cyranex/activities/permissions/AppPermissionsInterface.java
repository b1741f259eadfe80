/*
 * Declares the permission operations AppPermission implements: single and batch requests by code
 * or manifest name, each returning whether a system request was issued, plus two dialogs for
 * denied permissions and a method to close the properties-based one.
 */
package com.cyranex.activities.permissions;

import android.app.Activity;

import java.util.ArrayList;

public interface AppPermissionsInterface {

    boolean requestPermission(Activity mactivity, int permissionRequestNo);
    boolean requestPermission(Activity mactivity, String permissionName);
    boolean requestPermissionList(Activity mactivity, int[] arrayPermissionNos, int requestType);
    boolean requestPermissionList(Activity mactivity, String[] permissions, int requestType);
    boolean requestPermissionList(Activity mactivity, ArrayList<String> permissions, int requestType);

    void showPermissionDialog(Activity mactivity, AlertDialogProperties alertDialogPropertiesObject, String[] mPermissionNames);

    void showPermissionDialog(Activity mactivity, ArrayList<String> arrayListPermissionName);

    void closeDialog();
}
