/*
 * Checks and requests the five runtime permissions in PERMISSIONS_ALL, treating every check as
 * granted below Android M, where permissions are granted at install. CheckSelfPermission is the
 * base check that the all-permission checks, the request helpers and GetNotGrantedPermissions loop
 * over. Requests go through ActivityCompat with code 17. The static mIsPermissionShowing flag,
 * also set by PermissionDialog, stops both request methods from asking again while it is true.
 */
package com.letv.android.remotecontrol.permission;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import com.letv.android.remotecontrol.RMApplication;
import com.letv.android.remotecontrol.commons_utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class PermissionUtil {
    private static final String TAG = "OTA_" + "PermissionsUtil";

    public static final String PERMISSION_WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    public static final String PERMISSION_COARSE_LOCATION = "android.permission.ACCESS_COARSE_LOCATION";
    public static final String PERMISSION_FINE_LOCATION = "android.permission.ACCESS_FINE_LOCATION";
    public static final String PERMISSION_RECORDER = "android.permission.RECORD_AUDIO";
    public static final String PERMISSION_READ_PHONE_STATE = "android.permission.READ_PHONE_STATE";

    /**
     * The order here sets the order of the requested names and of the list returned by
     * GetNotGrantedPermissions.
     */
    public static String[] PERMISSIONS_ALL = {PERMISSION_WRITE_EXTERNAL_STORAGE, PERMISSION_COARSE_LOCATION, PERMISSION_FINE_LOCATION,
            PERMISSION_RECORDER, PERMISSION_READ_PHONE_STATE};

    /**
     * Request code passed to every requestPermissions call here; results come back to the activity
     * under this code.
     */
    public static final int PERMISSION_CODE_DEFAULT = 17;

    public static final String CHECK_PERMISSIONS = "check_permissions";

    /**
     * Set to true after a request or dialog is shown; this class never resets it, so
     * setPermissionShowing(false) must be called before CheckAndRequestAllPermissions or
     * CheckAndRequestPermission will ask again.
     */
    public static boolean mIsPermissionShowing = false;

    /**
     * Returns true below M without checking; on M and above a null context or permission counts as
     * not granted, e.g. a null permission gives false.
     */
    public static boolean CheckSelfPermission(Context context, String permission) {
        boolean result = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context != null && permission != null) {
                if (ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED)
                    LogUtil.d(TAG, "CheckSelfPermission:" + permission + ": true");
                else {
                    result = false;
                    LogUtil.d(TAG, "CheckSelfPermission:" + permission + ": false");
                }
            } else
                result = false;
        }

        return result;
    }

    /**
     * Stops at the first missing permission; an exception from any check also yields false.
     */
    public static boolean CheckAllPermissions(Context context) {
        boolean result = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context == null)
                return false;

            try {
                for (int i = 0; i < PERMISSIONS_ALL.length; i++) {
                    if (!CheckSelfPermission(context, PERMISSIONS_ALL[i]))
                        return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            }
        }
        return result;
    }


    public static void CheckAndRequestAllPermissions(Activity context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (isPermissionShowing())
                return;

            if (context == null)
                return;

            // Two passes: the first counts the missing permissions to size the array exactly, and
            // the second fills it in PERMISSIONS_ALL order; e.g. with only RECORD_AUDIO and
            // READ_PHONE_STATE missing, count is 2 and the array holds those two in that order.
            int count = 0;
            for (int i = 0; i < PERMISSIONS_ALL.length; i++) {
                if (!CheckSelfPermission(context, PERMISSIONS_ALL[i]))
                    count++;
            }

            // When nothing is missing, no request is made and the flag stays as it was.
            if (count != 0) {
                String[] array = new String[count];
                for (int i = 0, index = 0; i < PERMISSIONS_ALL.length; i++) {
                    if (!CheckSelfPermission(context, PERMISSIONS_ALL[i]))
                        array[index++] = PERMISSIONS_ALL[i];
                }

                ActivityCompat.requestPermissions(context, array, PERMISSION_CODE_DEFAULT);

                setPermissionShowing(true);
            }
        }
    }

    public static void CheckAndRequestPermission(Activity context, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (context == null)
                return;

            // Asks only when the permission is missing and no request is already marked as
            // showing.
            if (permission != null && !CheckSelfPermission(context, permission) && !isPermissionShowing()) {
                RequestPermission(context, permission);
            }

        }
    }


    /**
     * Asks for every name in the array on M and above, and does nothing for a null activity or
     * array.
     */
    private static void RequestPermissions(Activity context, String[] array) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context != null && array != null) {
                ActivityCompat.requestPermissions(context, array, PERMISSION_CODE_DEFAULT);
            }
        }
    }

    private static void RequestPermission(Activity context, String permission) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context != null && permission != null) {
                String[] array = new String[1];
                array[0] = permission;
                ActivityCompat.requestPermissions(context, array, PERMISSION_CODE_DEFAULT);
            }
        }
    }

    /**
     * On M and above an empty grantResults gives false, as does any entry other than
     * PERMISSION_GRANTED; below M the array is not read and the answer is true.
     */
    public static boolean verifyPermissions(int[] grantResults) {
        boolean result = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (grantResults.length < 1) {
                return false;
            }
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }

        return result;
    }

    /**
     * Returns null below M, when every permission is granted, or when any lookup throws, so
     * callers never get an empty list. Otherwise it returns PermissionInfo entries for the missing
     * names, the type that PermissionDialog's list overload takes.
     */
    public static List<PermissionInfo> GetNotGrantedPermissions() {
        List<PermissionInfo> list = null;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return null;
        }

        try {
            list = new ArrayList<>();
            PackageManager pm = RMApplication.getContext().getPackageManager();

            for (int i = 0; i < PERMISSIONS_ALL.length; i++) {
                if (!CheckSelfPermission(RMApplication.getContext(), PERMISSIONS_ALL[i])) {
                    PermissionInfo info = pm.getPermissionInfo(PERMISSIONS_ALL[i], 0);
                    list.add(info);
                }
            }

            if (list.size() == 0)
                list = null;
        } catch (Exception e) {
            e.printStackTrace();
            list = null;
        }


        return list;
    }

    public static boolean isPermissionShowing() {
        return mIsPermissionShowing;
    }

    public static void setPermissionShowing(boolean isPermissionShowing) {
        PermissionUtil.mIsPermissionShowing = isPermissionShowing;
    }

}
