/*
 * Plain data holder for one app entry: title, package and activity names, URLs, install flag and
 * icon.
 */
package com.cymetra.moreappentrance;

import android.graphics.drawable.Drawable;

public class Entrance {

    public String title;
    public String pkgName;
    public String actName;
    public String webShowUrl;
    public String downloadUrl;
    public String qureySettingUri;

    public boolean isInstalled = false;

    public Drawable icon_res;

}
