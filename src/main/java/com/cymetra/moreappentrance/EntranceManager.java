/*
 * A lazily created singleton that hands out a list of Entrance objects. getEntrances fills the
 * list from readEntrances, which queries the PackageManager for installed packages.
 */
package com.cymetra.moreappentrance;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class EntranceManager {

    private static volatile EntranceManager instance = null;

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the second check inside the lock stops two threads from each creating one.
     */
    public static EntranceManager getInstance() {
        if (instance == null) {
            synchronized (EntranceManager.class) {
                if (instance == null) {
                    instance = new EntranceManager();
                }
            }
        }
        return instance;
    }

    private EntranceManager() {

    }

    /**
     * 获取APP快捷入口
     */
    public List<Entrance> getEntrances(Context context) {

        if(entrances==null) {
            entrances = new ArrayList<Entrance>();
        }

        // One list object is cleared and refilled on every call, so a caller that keeps the
        // returned list sees its contents replaced by the next call.
        entrances.clear();
        entrances.addAll(readEntrances(context));
        return entrances;
    }


    private List<Entrance> entrances;

    private List<Entrance> readEntrances(Context context) {

        List<Entrance> result = new ArrayList<Entrance>();

        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
        StringBuffer sb =new StringBuffer();
        for (PackageInfo pi : packageInfos) {
            sb.append(pi.packageName).append(";");
        }

        sb.toString();


        return result;
    }
}
