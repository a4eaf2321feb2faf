/*
 * Shows and dismisses a single LeNeverPermissionRequestDialog, kept in a static field. The list
 * overload does the work: it closes any previous dialog, builds a new one whose button closes it
 * and finishes the activity, shows it and raises PermissionUtil's showing flag. The
 * single-permission overloads look the name up through PackageManager and delegate to it.
 */
package com.letv.android.remotecontrol.permission;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.view.View;
import android.view.WindowManager;

import com.letv.android.remotecontrol.commons_utils.LogUtil;
import com.letv.shared.widget.LeNeverPermissionRequestDialog;

import java.util.ArrayList;
import java.util.List;

public class PermissionDialog {
    private static final String TAG = "ota_" + "PermissionsDialog";
    /**
     * Shared by every caller; each show replaces it, so only the latest dialog can be closed
     * through this class.
     */
    private static LeNeverPermissionRequestDialog leNeverPermissionRequestDialog = null;

    public static void ShowLeNeverPermissionRequestDialog(final Activity context, List<PermissionInfo> list, DialogInterface.OnDismissListener onDismissListener) {
        LogUtil.d(TAG, "ShowLeNeverPermissionRequestDialog");
        // A null activity or a null or empty list returns at once, leaving any previous dialog as
        // it is.
        if (context == null || list == null || list.size() == 0) {
            return;
        }
        try {
            // A failure while closing the old dialog is logged and does not stop the new one from
            // being shown.
            if (leNeverPermissionRequestDialog != null)
                leNeverPermissionRequestDialog.disappear();
        } catch (Exception e) {
            LogUtil.e(TAG, e.toString());
        }
        try {
            leNeverPermissionRequestDialog = new LeNeverPermissionRequestDialog(context, list,
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // Pressing the button closes the dialog and finishes the activity that
                            // opened it.
                            leNeverPermissionRequestDialog.disappear();
                            context.finish();

                        }
                    });
            leNeverPermissionRequestDialog.setCanceledOnTouchOutside(false);
            if (onDismissListener != null)
                leNeverPermissionRequestDialog.setOnDismissListener(onDismissListener);
            leNeverPermissionRequestDialog.appear();
            PermissionUtil.setPermissionShowing(true);
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
            try {
                leNeverPermissionRequestDialog = new LeNeverPermissionRequestDialog(context, list,
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                leNeverPermissionRequestDialog.disappear();

                            }
                        });
                leNeverPermissionRequestDialog.appear();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void ShowLeNeverPermissionRequestDialog(final Activity context, List<PermissionInfo> list) {
        ShowLeNeverPermissionRequestDialog(context, list, null);
    }

    public static void ShowLeNeverPermissionRequestDialog(final Activity context, String permission, DialogInterface.OnDismissListener onDismissListener) {
        try {
            // An unknown permission name throws NameNotFoundException, which is printed, and no
            // dialog is shown.
            PermissionInfo info = context.getPackageManager().getPermissionInfo(permission, 0);
            List<PermissionInfo> list = new ArrayList<>();
            list.add(info);
            ShowLeNeverPermissionRequestDialog(context, list, onDismissListener);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void ShowLeNeverPermissionRequestDialog(final Activity context, String permission) {
        ShowLeNeverPermissionRequestDialog(context, permission, null);
    }

    public static void LeNeverPermissionRequestDialogAutoDismiss() {
        try {
            if (leNeverPermissionRequestDialog != null)
                leNeverPermissionRequestDialog.disappear();
            // The reference is cleared even when it was already null, so a later show has no old
            // dialog to close.
            leNeverPermissionRequestDialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
