/*
 * Checks the dialogs AppPermission shows for denied permissions over a plain activity. The
 * single-action dialog is found as the fragment tagged "SingleActionDialog1" after the main looper
 * idles. The tests check its texts and check where its button leads: a fresh runtime request, or
 * the system settings screens. Write-settings access is asked for through the system settings
 * screen instead of a runtime request, and the PermissionAlertDialog variant lists several
 * permissions as bullets until its button closes it.
 */
package com.cyranex.activities.permissions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.cyranex.activities.MyApplication;
import com.cyranex.activities.R;
import com.cyranex.activities.dialog.SingleActionDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;

/**
 * AppPermission's dialogs for denied permissions, shown over a plain activity.
 */
@RunWith(RobolectricTestRunner.class)
public class AppPermissionTest {

    private Activity activity;

    @Before
    public void setUp() {
        // Each test starts a fresh activity and hands it to MyApplication as its context before
        // any dialog is asked for.
        activity = Robolectric.setupActivity(Activity.class);
        MyApplication.setCon(activity);
    }

    /**
     * Idling runs the pending fragment transaction, so a dialog just shown is attached and one
     * just dismissed is gone; returns null when no fragment carries the tag.
     */
    private SingleActionDialog shownDialog() {
        ShadowLooper.idleMainLooper();
        return (SingleActionDialog) activity.getFragmentManager().findFragmentByTag("SingleActionDialog1");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void deniedStorageShowsItsMessageAndRetryRequestsItAgain() {
        ArrayList<String> denied = new ArrayList<>(
                Collections.singletonList(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // With one denied permission, the message is that permission's text with one trailing
        // newline.
        AppPermission.getInstance(true).showPermissionDialog(activity, denied);

        SingleActionDialog dialog = shownDialog();
        View view = dialog.getView();
        assertEquals(activity.getString(R.string.required_permission), text(view, R.id.txt_dialog_title));
        assertEquals(activity.getString(R.string.storage_permission) + "\n",
                text(view, R.id.txt_dialog_message));
        assertEquals(activity.getString(R.string.retry), text(view, R.id.btn_dialog_positive));
        // This dialog carries no subtitle, so the subtitle view is hidden, not blank.
        assertEquals(View.GONE, view.findViewById(R.id.txt_dialog_sub_title).getVisibility());

        // Retry asks for exactly the denied permissions again under GENERAL_PERMISSION_REQUEST and
        // dismisses the dialog, which the null lookup below confirms.
        view.findViewById(R.id.btn_dialog_positive).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(AppPermission.GENERAL_PERMISSION_REQUEST, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                request.requestedPermissions);
        assertNull(shownDialog());
    }

    @Test
    public void writeSettingsIsAskedForOnTheSystemSettingsScreen() {
        // Not yet allowed, as on a device before the user grants it.
        shadowOf(activity.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ERRORED);
        // With the app-op errored the permission counts as not granted; the call still returns
        // true, sends the user to this package's write-settings screen, and makes no runtime
        // request.
        assertTrue(AppPermission.getInstance(true).requestPermission(activity, AppPermission.PERMISSION_WRITE_SETTINGS));
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void rationaleOkOpensAppDetailsAndAlertDialogShowsHtmlListUntilClosed() {
        ArrayList<String> denied = new ArrayList<>(
                Collections.singletonList(Manifest.permission.READ_PHONE_STATE));
        // The rationale dialog's OK button leads to this app's details page in the system
        // settings, where the user can grant the permission by hand.
        AppPermission.getInstance(true).showRationalDialog(activity, denied, false);
        View view = shownDialog().getView();
        assertEquals(activity.getString(R.string.alert_msg), text(view, R.id.txt_dialog_message));
        view.findViewById(R.id.btn_dialog_positive).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());

        // Each permission in the array becomes a bullet line with its own newline, in array order:
        // CAMERA first, then READ_EXTERNAL_STORAGE.
        AppPermission.getInstance(true).showPermissionDialog(activity, new AlertDialogProperties(),
                new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE});
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("\u2022" + activity.getString(R.string.camera_permission) + "\n\u2022"
                        + activity.getString(R.string.storage_permission) + "\n",
                text(alert.getWindow().getDecorView(), R.id.txt_dialog_message));
        // The positive button closes the alert, and the instance check confirms it was the
        // PermissionAlertDialog subclass.
        alert.findViewById(R.id.btn_dialog_positive).performClick();
        assertFalse(alert.isShowing());
        assertTrue(alert instanceof PermissionAlertDialog);
    }
}
