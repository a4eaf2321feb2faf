/*
 * Caches remote-control catalogue data as plain text lines under a kk_data directory inside
 * FileUtil's cache root, and keeps a first-use flag in SharedPreferences. Brand lists are stored
 * in one file per device type, and operator box lists in one file per operator. Each write
 * rewrites its whole file, and each read rebuilds objects line by line, skipping lines that fail
 * to parse. Fields within a line are joined by "@", and a box's remotes are packed into the last
 * field as rid-rname pairs, each ended by "#".
 */
package com.soltario.ir_biz;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.seldeno.app.data.BrandList;
import com.seldeno.app.data.SpList;
import com.seldeno.app.data.StbList;
import com.letv.android.remotecontrol.commons_utils.FileUtil;
import com.letv.android.remotecontrol.commons_utils.IR_Log;
import com.letv.android.remotecontrol.irbiz.LetvDeviceType;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CacheNetDataUtils {


    /**
     * Separators for the line format: "@" between fields, "#" after each remote, and "-" between a
     * remote's id and name. All three are also passed to String.split as patterns, where they have
     * no special meaning.
     */
    private static final String splitString = "@";
    private static final String remoteSplitString = "#";
    private static final String rSplitString = "-";

    /**
     * Resolves <cache>/kk_data/<type.name>.brand and asks FileUtil to create it when absent before
     * returning it, so read and write share one path per device type.
     */
    private static File getBrandFileByType(Context context, LetvDeviceType type) {
        File dirFile = getCacheDir(context);
        String filePath = dirFile.getPath() + "/" + type.name + ".brand";
        FileUtil.createFileIfNotExists(filePath);
        return new File(filePath);
    }

    /**
     * FileWriter opens without append, so the file is replaced by exactly the given list; e.g.
     * brand 12 with initial S gives a line like 12@S@<cname>@<ename>. I/O errors are printed and
     * the method returns normally.
     */
    public static void write(Context context, LetvDeviceType type, List<BrandList.Brand> list) {

        File target = getBrandFileByType(context, type);

        try (BufferedWriter bw = new BufferedWriter(new FileWriter(target))) {

            for (BrandList.Brand v : list) {

                StringBuilder sb = new StringBuilder();
                sb.append(v.brandId).append(splitString)
                .append(v.initial).append(splitString)
                .append(v.cname).append(splitString)
                .append(v.ename);

                bw.write(sb.toString());
                bw.newLine();
            }
            bw.flush();
            bw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static List<BrandList.Brand> read(Context context, LetvDeviceType type) {

        File target = getBrandFileByType(context, type);
        List<BrandList.Brand> result = new ArrayList<>();

        try (BufferedReader br = new BufferedReader(new FileReader(target))) {

            String line = null;
            while ( (line = br.readLine()) != null) {
                String params[] = line.split(splitString);
                // Lines with fewer than four fields are skipped silently, and fields past the
                // fourth are ignored. A non-numeric id is caught for that line only, so later
                // lines still load.
                if (params.length >= 4) {
                    try {
                        BrandList.Brand v = new BrandList.Brand();
                        Log.e("ss", "'" + params[0] + "'" + params[1] + "'" + params[2] + "'" + params[3]);
                        v.brandId = Integer.parseInt(params[0]);
                        v.initial = params[1];
                        v.cname = params[2];
                        v.ename = params[3];
                        result.add(v);
                    } catch (Exception e) {
                        Log.e("ss", "读取失败 " + line + " " + e.getMessage());
                    }
                }
            }
            br.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static File getSTBPathByProvince(Context context, String province, String city, String district) {

        File dirFile = getCacheDir(context);
        String filePath = dirFile.getPath() + "/" + LetvDeviceType.STB.name +"/" + province + "_" + city + "_" + district + ".stb";
        FileUtil.createFileIfNotExists(filePath);
        return new File(filePath);
    }

    /**
     * Returns true until saveNotFirstUse has stored false under isFirst in the kk_use preferences.
     */
    public static boolean isFirstUse(Context context) {
        SharedPreferences userInfo = context.getSharedPreferences("kk_use", Context.MODE_PRIVATE);
        return userInfo.getBoolean("isFirst", true);
    }

    public static void saveNotFirstUse(Context context) {
        SharedPreferences mySharedPreferences= context.getSharedPreferences("kk_use", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putBoolean("isFirst", false);
        // commit writes synchronously, so a following isFirstUse call sees false.
        editor.commit();
    }

    /**
     * Only checks whether <STB>/<province>.stb exists; unlike the other path helpers, it creates
     * nothing.
     */
    public static boolean hasSTBCache(Context context, String province) {
        File dirFile = getCacheDir(context);
        String filePath = dirFile.getPath() + "/" + LetvDeviceType.STB.name +"/" + province + ".stb";
        File target = new File(filePath);
        return target.exists();
    }

    /**
     * Creates the kk_data directory on demand; every cache path in this class is resolved under
     * it.
     */
    private static File getCacheDir(Context context) {
        String cacheDirPath = FileUtil.getLetvCacheDir() + "/kk_data";
        File result = new File(cacheDirPath);
        if (!result.exists()) {
            result.mkdirs();
        }
        return result;
    }

    /**
     * One file per operator, at <cache>/kk_data/<STB.name>/iptvinfo/<spName>/<spId>.iptv, created
     * if absent.
     */
    private static File getIPTVBySTBBrandWriteFile(Context context, SpList.Sp sp) {
        File dirFile = getCacheDir(context);
        String filePath = dirFile.getPath() + "/" + LetvDeviceType.STB.name +"/iptvinfo/" + sp.spName + "/" + sp.spId + ".iptv";
        FileUtil.createFileIfNotExists(filePath);
        return new File(filePath);
    }

    /**
     * Every pair is followed by "#"; e.g. remotes (5, A) and (7, B) give "5-A#7-B#", and the
     * trailing separator disappears on split when the line is read back.
     */
    private static String listRemot2String(List<StbList.Remote> list) {
        StringBuffer sb = new StringBuffer();
        for (StbList.Remote remote : list) {
            String rString = remote.rid + rSplitString + remote.rname;
            sb.append(rString).append(remoteSplitString);
        }
        return sb.toString();
    }

    private static List<StbList.Remote> listRemotFromString(String line) {
        String remotes[] = line.split(remoteSplitString);

        List<StbList.Remote> result = new ArrayList<>(remotes.length);
        for (String remoteString : remotes) {

            IR_Log.e("remote data " + remoteString);

            // Splits at the first "-", so a name may itself contain dashes: "7-B-2" gives rid 7
            // and name "B-2". Pieces without a dash are skipped.
            int index = remoteString.indexOf(rSplitString);
            if (index < 0) {
                Log.e("ss", " index " + index);
                continue;
            }
            try {
                StbList.Remote remote = new StbList.Remote();
                String ridString = remoteString.substring(0, index);
                String rnameString = remoteString.substring(index + 1);
                remote.rid = Integer.parseInt(ridString);
                remote.rname = rnameString;
                Log.e("ss", " remote " + remote.rid + " " + remote.rname);

                result.add(remote);
            } catch (Exception e) {
                Log.e("ss", "读取失败 " + line + " " + e.getMessage());
            }

        }
        return result;
    }

    /**
     * Writes bid@bname@<packed remotes> for each box, replacing the operator's file.
     */
    public static void writeSTBInfo(Context context, SpList.Sp sp, List<StbList.Stb> stbs) {

        File target = getIPTVBySTBBrandWriteFile(context, sp);

        try (BufferedWriter bw = new BufferedWriter(new FileWriter(target))) {

            for (StbList.Stb v : stbs) {

                StringBuilder sb = new StringBuilder();
                sb.append(v.bid).append(splitString)
                .append(v.bname).append(splitString)
                .append(listRemot2String(v.remotes));

                bw.write(sb.toString());
                bw.newLine();
            }
            bw.flush();
            bw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static List<StbList.Stb> readSTBInfo(Context context, SpList.Sp sp) {

        File target = getIPTVBySTBBrandWriteFile(context, sp);

        IR_Log.e("读取 sp " + target.getAbsolutePath());

        List<StbList.Stb> result = new ArrayList<>();
        IR_Log.e("读取" + target.getAbsolutePath());

        try (BufferedReader br = new BufferedReader(new FileReader(target))) {

            String line = null;
            while ( (line = br.readLine()) != null) {

                IR_Log.e("line " + line);

                String params[] = line.split(splitString);
                // Needs the id, name and remotes fields. Only IOException is caught outside the
                // loop, while parsing errors are caught per line.
                if (params.length >= 3) {
                    try {
                        StbList.Stb v = new StbList.Stb();
                        v.bid = Integer.parseInt(params[0]);
                        v.bname = params[1];
                        IR_Log.e("params[2]" + params[2]);
                        v.remotes = listRemotFromString(params[2]);

                        IR_Log.e("brand " + v);

                        result.add(v);
                    } catch (Exception e) {
                        Log.e("ss", "读取失败 " + line + " " + e.getMessage());
                    }
                }
            }
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
}
