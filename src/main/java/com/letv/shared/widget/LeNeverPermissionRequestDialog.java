/*
 * A bottom sheet tells the user which permission groups the app needs and shows two buttons in the
 * same blue. Both constructors pass style 5 to LeBottomSheet.setStyle with the agree and exit
 * labels and an HTML message built from the given permissions. They differ only in the left
 * button's action. buildPermissionMessage reads the context field, so each constructor assigns it
 * before calling setStyle.
 */
package com.letv.shared.widget;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.net.Uri;
import android.text.Html;
import android.view.View;

import com.letv.shared.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LeNeverPermissionRequestDialog extends LeBottomSheet {
    /**
     * Assigned first in both constructors, because buildPermissionMessage uses it while the
     * setStyle arguments are evaluated.
     */
    Context context;
    public LeNeverPermissionRequestDialog(Context context, List<PermissionInfo> items, View.OnClickListener rightListener) {
        super(context);
        this.context = context;

        // The left button opens the system app details screen for this package, where permissions
        // can be changed, with FLAG_ACTIVITY_NEW_DOCUMENT, and then closes the sheet.
        setStyle(5, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent()
                        .setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        .setData(Uri.fromParts("package", context.getPackageName(), null))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                context.startActivity(intent);
                disappear();
            }
        },
                rightListener,
                null,
                new String[]{
                    context
                    .getString(R.string.le_permission_dialog_btn_agree),
                    context
                    .getString(R.string.le_permission_dialog_btn_exit)
                },
                null,
                Html.fromHtml(buildPermissionMessage(items)),
                null,
                new int[]{
                    context
                    .getColor(R.color.le_permission_dialog_text_blue_color),
                        context
                    .getColor(R.color.le_permission_dialog_text_blue_color)
                    },
                false);
    }

    /**
     * Same sheet as the other constructor, but the caller supplies the left button's action in
     * place of the settings shortcut.
     */
    public LeNeverPermissionRequestDialog(Context context, List<PermissionInfo> items, View.OnClickListener leftListener, View.OnClickListener rightListener) {
        super(context);
        this.context = context;
        setStyle(5, leftListener,
                rightListener,
                null,
                new String[]{
                        context
                                .getString(R.string.le_permission_dialog_btn_agree),
                        context
                                .getString(R.string.le_permission_dialog_btn_exit)
                },
                null,
                Html.fromHtml(buildPermissionMessage(items)),
                null,
                new int[]{
                        context
                                .getColor(R.color.le_permission_dialog_text_blue_color),
                        context
                                .getColor(R.color.le_permission_dialog_text_blue_color)
                },
                false);
    }

    /**
     * Joins a header naming the app with one highlighted label per distinct permission group, each
     * followed by the le_and string. It then removes one trailing character and appends the tail
     * string.
     */
    private String buildPermissionMessage(List<PermissionInfo> items) {
        StringBuilder sb = new StringBuilder();
        String userHint = "";

        PackageManager pm = context.getPackageManager();

        userHint = String.format(context
                .getString(R.string.le_permission_des_head), pm.getApplicationLabel(context
                .getApplicationInfo()));
        sb.append(userHint);

        // Remove duplicate groups
        Set<String> permissionGrps = new HashSet<String>();
        // Each group name is resolved to its display label, and the HashSet keeps one copy per
        // label, so the order of groups in the message is not fixed. An unknown group name ends
        // construction with a RuntimeException.
        try {
            for (PermissionInfo item : items) {
                PermissionGroupInfo pg = pm.getPermissionGroupInfo(item.group, 0);
                permissionGrps.add(pg.loadLabel(pm).toString());
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }

        for (String group : permissionGrps) {
            userHint = String.format(context
                    .getString(R.string.le_permission_high_light), group);

            sb.append(userHint);

            sb.append(context.getString(R.string.le_and));
        }

        // Removes exactly one character from the end of the last appended separator.
        sb.deleteCharAt(sb.length() - 1);

        sb.append(context.getString(R.string.le_permission_des_tail));

        return sb.toString();
    }

}
