/*
 * Groups static helpers for the account screens: storing and loading avatar images on external
 * storage, checking user input, reading and writing a private preferences file, querying the
 * system account store, and building device identifiers, hashes and bitmaps. The image helpers
 * share the mutable LETVPATH directory: each saveIcon writes under it and then calls addNoMedia,
 * and the getLocalPic and setLocalIcon readers rebuild the same paths to find those files again.
 * All preference helpers go through getAccountSharedPreference, so they read and write one shared
 * file, and isTest and isAbroad read a flag from that same file. Apart from LETVPATH and
 * needPicSave, the class keeps no state between calls.
 */
package com.letv.android.remotecontrol.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.ParseException;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountUtils {

    public static final String AUTH_TOKEN_TYPE_LETV = "tokenTypeLetv";
    public static final String LETV_ACCOUNT_TYPE = "com.letv";
    public static final String LOCAL_ACCOUNT_NAME = "letv@local";
    public static final String LOCAL_ACCOUNT_TYPE = "LOCAL";
    public static final String ACCOUNT_INFO = "account_info";
    /**
     * Inclusive length bounds checked by verifyPasswordLength, so a password of 6 or 16 characters
     * passes and one of 5 or 17 fails.
     */
    protected static final int PASSWORD_MAX_LENGTH = 16;
    protected static final int PASSWORD_MIN_LENGTH = 6;
    public static final String EMAIL_REGULAR = "^\\w+([-_|\\.]\\w+)*@\\w+([-_|\\.]\\w+)*\\.\\w+([-_|\\.]\\w+)*$";
    /**
     * Compiled once when the class loads and reused by verifyEmail; the field is not final, so
     * reassigning it changes what verifyEmail accepts.
     */
    public static Pattern EMAIL_REGULAR_PATTERN = Pattern
            .compile(EMAIL_REGULAR);
    /**
     * Only stored and returned through setNeedPicSave and needPicSave; no method here reads it to
     * decide anything.
     */
    private static boolean needPicSave = true;
    public static final String LETV_ACCOUNT_ICON = "/letvIcon.jpg";
    public static final int NOTIFICATION_ID = 0x00000000;
    private static String[] arrayEmail = null;
    private static BaseAdapter emailAdapter;

    public static String ERROR_SSO_INVALID = "invalid.sso";

    /**
     * VIP标识名
     */
    public static String VIP_APPID = "YOUR_VIP_APP_ID";

    public static void setLocalIcon(ImageView view) {
        // Reads the JPEG that saveIcon(Bitmap) writes; if that file is missing or cannot be
        // decoded, the view is left unchanged.
        Bitmap bt = BitmapFactory.decodeFile(LETVPATH + LETV_ACCOUNT_ICON);
        if (bt != null) {
            Drawable drawable = new BitmapDrawable(bt);
            view.setImageDrawable(drawable);
        }
    }

    public static boolean needPicSave() {
        return needPicSave;
    }

    /**
     * Compiles the pattern again on every call and returns the Matcher without running it, so the
     * caller must call matches() or find() to get a result.
     */
    public static Matcher isEmail(String emailId) {
        return Pattern.compile(
                "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$")
                .matcher(emailId);
    }

    public static void setNeedPicSave(boolean isNeedPicSave) {
        needPicSave = isNeedPicSave;
    }

    public static Drawable getLocalPic() {
        Drawable drawable = null;
        // Returns null instead of throwing when the icon file is absent, so callers must check for
        // null before using the result.
        Bitmap bt = BitmapFactory.decodeFile(LETVPATH + LETV_ACCOUNT_ICON);
        if (bt != null) {
            drawable = new BitmapDrawable(bt);

        }
        return drawable;
    }

    public static void goToAccountInfo(String activitystr, List<String[]> list, Context mContext) {
        gotToTargetActivity(activitystr, "com.letv.android.accountinfo", list, mContext);
    }

    /**
     * Each String[] in the list is a key and value pair taken from index 0 and index 1. Any
     * failure to start the activity, such as an uninstalled package, is caught and printed, so the
     * caller gets no sign that nothing was launched.
     */
    public static void gotToTargetActivity(String activitystr, String packagestr,
                                            List<String[]> list, Context mContext) {
        ComponentName componetName = new ComponentName(packagestr, activitystr);
        try {
            Intent intent = new Intent();
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    intent.putExtra(list.get(i)[0], list.get(i)[1]);
                }
            }
            intent.setComponent(componetName);
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void gotToTargetActivityForResultByFragment(String activitystr, String packagestr,
                                                               List<String[]> list, Activity mActivity, Fragment fragment, int requestCode) {
        ComponentName componetName = new ComponentName(packagestr, activitystr);
        try {
            Intent intent = new Intent();
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    intent.putExtra(list.get(i)[0], list.get(i)[1]);
                }
            }
            intent.setComponent(componetName);
            // Starting through the fragment sends the result to that fragment's onActivityResult
            // with the same requestCode.
            fragment.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static Drawable getLocalPic(String fileName) {
        // The file name is the hash code of the given name, which is the same key saveIcon(Bitmap,
        // String) uses, so the same name always maps to the same PNG path.
        int id = fileName.hashCode();
        Drawable drawable = null;
        Bitmap bt = BitmapFactory.decodeFile(LETVPATH + "/" + id + ".png");
        if (bt != null) {
            drawable = new BitmapDrawable(bt);
        }
        return drawable;
    }

    /**
     * Static initializers run in text order, so this runs before PHOTO_TEMP is built. PHOTO_TEMP
     * keeps the path as it was when the class loaded, even if LETVPATH is reassigned later.
     */
    public static String LETVPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/LetvAccountIcon/";
    public static final String PHOTO_TEMP = LETVPATH + "phototemp.jpg";

    public static File saveIcon(Bitmap bitmap, String fileName) {
        // Returns null for a null bitmap. It also returns null when external storage is not
        // mounted, because f is only assigned inside the mounted branch.
        if (bitmap == null) {
            return null;
        }
        int id = fileName.hashCode();
        String st = Environment.getExternalStorageState();
        FileOutputStream out = null;
        File f = null;
        if (st.equals(Environment.MEDIA_MOUNTED)) {
            f = new File(LETVPATH + "/" + id + ".png");
            // Creates LETVPATH when needed so that the FileOutputStream below can open a file
            // inside it.
            if (!f.exists()) {
                f.getParentFile().mkdirs();
            }
            fileName = LETVPATH + "/" + id + ".png";
            try {
                out = new FileOutputStream(fileName);
                // The File is assigned before compress runs, so if opening the stream fails, the
                // method still returns a File for a path that may not exist.
                f = new File(fileName);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        out.flush();
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Runs after every save attempt on mounted storage, whether or not the write worked,
            // so the directory always gets its marker file.
            addNoMedia();
        }
        return f;
    }

    public static File saveIcon(Bitmap bitmap) {
        File f = null;
        if (bitmap != null) {
            String st = Environment.getExternalStorageState();
            FileOutputStream out = null;
            if (st.equals(Environment.MEDIA_MOUNTED)) {
                f = new File(LETVPATH + "/letvIcon.jpg");
                if (!f.exists()) {
                    f.getParentFile().mkdirs();
                }
                String fileName = LETVPATH + "/letvIcon.jpg";
                try {
                    out = new FileOutputStream(fileName);
                    f = new File(fileName);
                    // Saved as JPEG at full quality to the fixed name that setLocalIcon and
                    // getLocalPic() read back, so each call replaces the previous avatar.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    if (out != null) {
                        try {
                            out.flush();
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                addNoMedia();
            }
        }

        return f;
    }

    public static void addNoMedia() {
        FileOutputStream out = null;
        // Android's media scanner skips a directory that holds a .nomedia file, which keeps the
        // saved avatars out of gallery apps. Only the file's presence matters, so the bytes
        // written below are not read back here.
        File f = new File(LETVPATH + ".nomedia");
        try {
            // Opening the stream truncates any existing file, so each call rewrites it.
            out = new FileOutputStream(f);
            out.write(100);
            byte[] t = "nomedia".getBytes();
            for (int i = 0; i < t.length; i++) {
                out.write(t[i]);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static boolean checkPackExist(String packname, Context mContext) {
        PackageInfo packageInfo;
        try {
            // Flags 0 asks only for basic package data; an unknown package raises
            // NameNotFoundException, which is turned into false below.
            packageInfo = mContext.getPackageManager().getPackageInfo(packname,
                    0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
            e.printStackTrace();
        }
        if (packageInfo == null)
            return false;
        else
            return true;
    }

    public static String getJSONString(JSONObject json, String key) {
        String msg = "";
        try {
            // A missing key makes getString throw, so the caller gets an empty string instead of
            // an exception.
            msg = json.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * 将数字型字符串转换成整数型，防止异常产生
     */
    public static int safeInteger(String value) {
        // Returns 0 for any unparsable input, so the result cannot tell a real "0" apart from bad
        // input.
        int ret = 0;
        try {
            ret = Integer.parseInt(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static int safePositiveInteger(String s) {
        int ret = 0;
        try {
            // Negative values are clamped to 0, so "-5" gives 0.
            ret = Integer.parseInt(s);
            if (ret < 0) {
                ret = 0;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            // Text that is not a plain integer is parsed again as a float and cut toward zero:
            // "3.7" fails parseInt, gives 3.7 from safePositiveFloat, and becomes 3. Text that is
            // not a number at all, such as "abc", ends up as 0.
            ret = (int) safePositiveFloat(s);
        }
        return ret;
    }

    public static long safePositiveLong(String s) {
        long ret = 0;
        try {
            ret = Long.parseLong(s);
            if (ret < 0) {
                ret = 0;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            // Same float fallback as safePositiveInteger, so "1e3" gives 1000.
            ret = (long) safePositiveFloat(s);
        }
        return ret;
    }

    public static float safePositiveFloat(String s) {
        float ret = 0;
        try {
            ret = Float.parseFloat(s);
            if (ret < 0) {
                ret = 0;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static String getExtensionName(String filename) {
        String extension = null;
        if (!TextUtils.isEmpty(filename)) {
            int dot = filename.lastIndexOf('.');
            // Requiring dot > 0 treats a leading dot as part of the name: ".hidden" gives null,
            // "a.tar.gz" gives ".gz", and the returned extension keeps its dot.
            if (dot > 0) {
                extension = filename.substring(dot);
            }
        }
        return extension;
    }

    public static String getMACAddress() {
        return "";
    }

    public static String getMd5(String text) {
        MessageDigest md;
        String result = null;
        try {
            md = MessageDigest.getInstance("MD5");
            byte[] digestText;
            // Hashes the GBK encoding of the text, so for non-ASCII text the result differs from
            // getMd5Str, which uses the platform default charset.
            digestText = md.digest(text.getBytes("GBK"));
            StringBuilder sb = new StringBuilder(digestText.length << 1);
            for (int i = 0; i < digestText.length; i++) {
                // Writes each byte as two lowercase hex digits, high nibble first, so the 16-byte
                // digest becomes a 32-character string. Any exception leaves the result null.
                sb.append(Character.forDigit((digestText[i] >> 4) & 0x0f, 16));
                sb.append(Character.forDigit(digestText[i] & 0x0f, 16));
            }
            result = sb.toString();
        } catch (Exception e) {
        }
        return result;
    }

    public static String getTelNum(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String info = tm.getLine1Number();
        // Numbers of three characters or fewer, and null, become an empty string. Longer ones lose
        // a leading "+86": "+8613812345678" becomes "13812345678".
        if (!TextUtils.isEmpty(info) && info.length() > 3) {
            if (info.subSequence(0, 3).equals("+86")) {
                info = info.substring(3);
            }
        } else {
            info = "";
        }
        return info;
    }

    public static boolean findChinese(String value) {
        boolean isFound = false;
        try {
            if (value != null) {
                // Matches one character in the common CJK ideograph block; find() makes the result
                // true as soon as any such character appears anywhere in the value.
                Pattern p = Pattern.compile("[\\u4e00-\\u9fa5]");
                Matcher m = p.matcher(value);
                isFound = m.find();
            }
        } catch (Exception e) {

        }
        return isFound;
    }

    public static boolean isNetworkConnected(Context ctx) {
        boolean flag = false;
        if (ctx != null) {
            ConnectivityManager cm = (ConnectivityManager) ctx
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = cm.getActiveNetworkInfo();
            if (network != null) {
                // A null context or no active network gives false; otherwise the result is
                // whatever isAvailable reports for the active network.
                flag = network.isAvailable();
            }
        }
        return flag;
    }

    //获取机器的像素比率
    public static float getDisplayDensity(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        // The density is a scale factor relative to 160 dpi, so a 320 dpi screen reports 2.0.
        return dm.density;
    }

    /**
     * 按照格式返回时间串
     */
    public static String getSimpleDate(String fromate, long longTime) {
        SimpleDateFormat format = null;
        String fromatDate = null;
        try {
            // Uses the default locale and time zone. Only android.net.ParseException is caught, so
            // an invalid pattern's IllegalArgumentException from the SimpleDateFormat constructor
            // reaches the caller.
            format = new SimpleDateFormat(fromate);
            fromatDate = format.format(new Date(longTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return fromatDate;
    }

    /**
     * 校验手机号码
     */
    public static boolean verifyMobileNumber(String str) {
        // Accepts exactly 11 characters that start with '1' and are all digits, such as
        // "13812345678".
        if (str.length() == 11 && str.startsWith("1", 0)) {
            char[] cs = str.toCharArray();
            for (char c : cs) {
                if (!Character.isDigit(c)) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * 校验手机号码 海外
     */
    public static boolean verifyMobileNumberOverSea(String str) {
        // Checks only that every character is a digit, with no length rule, so an empty string
        // passes.
        char[] cs = str.toCharArray();
        for (char c : cs) {
            if (!Character.isDigit(c)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 校验【昵称】
     *
     * @return 汉字，字母，数字和下划线
     */
    public static boolean verifyNickName(String username) {
        // The + means an empty name fails; only ASCII letters, digits, underscore and CJK
        // ideographs are allowed.
        String regex = "^[a-zA-Z0-9\u4E00-\u9FA5_]+$";
        Pattern pattern = Pattern.compile(regex);
        Matcher match = pattern.matcher(username);
        return match.matches() ? true : false;
    }

    /**
     * 校验字符长度
     *
     * @return 4-32
     */
    public static boolean verifyLength(String txtStr) {
        // Bounds are inclusive, so 4 and 32 characters pass; null and empty both fail.
        if (TextUtils.isEmpty(txtStr) || txtStr.length() < 4
                || txtStr.length() > 32) {
            return false;
        }
        return true;
    }

    /**
     * 校验激活码
     */
    public static boolean verifyActivityCode(String code) {
        // Only an input of exactly six digits returns true.
        if (code.length() == 6) {
            char[] cs = code.toCharArray();
            for (char c : cs) {
                if (!Character.isDigit(c)) {
                    return false;
                }
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * 校验密码，同时检查字符长度、中文和空格
     */
    public static boolean verifyPassword(String password) {
        char ctrl = 0x1F;
        char del = 0x7F;
        boolean flag = true;
        // All three checks always run without stopping early, and any one failure makes the result
        // false.
        if (!verifyPasswordLength(password)) {
            flag = false;
        }
        if (!verifyPasswordChar(password)) {
            flag = false;
        }
        //过滤控制字符和非ASCII字符
        char[] cs = password.toCharArray();
        for (char c : cs) {
            // Accepts only characters from 0x20 to 0x7E; the space was already rejected by
            // verifyPasswordChar, so "abc 123" fails even though its length is valid.
            if (c <= ctrl || c >= del) {
                flag = false;
            }
        }
        return flag;
    }

    /**
     * 校验密码中文和空格
     */
    public static boolean verifyPasswordChar(String psw) {
        boolean flag = true;
        // Rejects any CJK ideograph found by findChinese and any space character.
        if (AccountUtils.findChinese(psw) || psw.contains(" ")) {
            flag = false;
        }
        return flag;
    }

    /**
     * 校验密码长度
     */
    public static boolean verifyPasswordLength(String password) {
        boolean flag = true;
        int length = password.length();
        if (length < PASSWORD_MIN_LENGTH || length > PASSWORD_MAX_LENGTH) {
            flag = false;
        }
        return flag;
    }

    /**
     * 邮箱检验是否合格，不合格返回false
     */
    public static boolean verifyEmail(String loginName) {
        boolean tag = true;
        loginName = loginName.trim();
        final Matcher mat = EMAIL_REGULAR_PATTERN.matcher(loginName);
        if (!mat.find()) {
            tag = false;
        }
        return tag;
    }


    /**
     * 将token、openid和platid拼成JSON字符串
     */
    public static String getAccountMsg(String token, String uid,
                                       String platid) {
        JSONObject json = new JSONObject();
        try {
            json.put("access_token", token);
            // The uid argument is stored under the "openid" key.
            json.put("openid", uid);
            json.put("platid", platid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 保存用户名至本地账户文件
     */
    public static void writeUsernameToLocal(String username, Context context) {
        SharedPreferences settings = getAccountSharedPreference(context);
        SharedPreferences.Editor edit = settings.edit();
        // "authAccount" is the key that getUsernameFromLocal reads back. commit writes to disk
        // before it returns.
        edit.putString("authAccount", username);
        edit.commit();
    }

    /**
     * 保存信息至本地账户文件
     */
    public static void writePropertyToLocal(String key, String value,
                                             Context context) {
        SharedPreferences settings = getAccountSharedPreference(context);
        SharedPreferences.Editor edit = settings.edit();
        edit.putString(key, value);
        edit.commit();
    }

    /**
     * 获取特定本地信息
     */
    public static String getPropertyFromLocal(String key, Context context) {
        SharedPreferences settings = getAccountSharedPreference(context);
        // A key that is absent, or that was removed by cleanPropertyFromLocal, reads as an empty
        // string.
        return settings.getString(key, "");
    }

    /**
     * 清空所有本地信息
     */
    public static void cleanPropertyFromLocal(Context context) {
        SharedPreferences sp = getAccountSharedPreference(context);
        SharedPreferences.Editor edit = sp.edit();
        // Removes every key in the shared file, including the username and the hide_abroad flag,
        // so isTest returns false afterwards.
        edit.clear();
        edit.commit();
    }

    /**
     * 从本地账户文件读取用户名
     */
    public static String getUsernameFromLocal(Context context) {
        SharedPreferences settings = getAccountSharedPreference(context);
        return settings.getString("authAccount", "");
    }

    /**
     * 获取本地账户文件
     */
    public static SharedPreferences getAccountSharedPreference(Context context) {
        // Every preference helper in this class goes through here, so they all share one private
        // file named by ACCOUNT_INFO.
        return context.getSharedPreferences(ACCOUNT_INFO,
                Context.MODE_PRIVATE);
    }


    public static String getIP(Context context) {
        WifiManager wm = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        if (!wm.isWifiEnabled()) {
            wm.setWifiEnabled(true);
        }
        WifiInfo wi = wm.getConnectionInfo();
        int ipAdd = wi.getIpAddress();
        return intToIp(ipAdd);
    }

    public static String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
                + "." + (i >> 24 & 0xFF);
    }

    /**
     * Drawable转换为Drawable
     */
    public static Drawable createDrawableFromDrawable(Drawable drawable) {
        // If the drawable has no positive intrinsic size, drawableToBitmap returns null and the
        // new BitmapDrawable wraps null.
        Bitmap bitMap = drawableToBitmap(drawable);
        return new BitmapDrawable(bitMap);
    }

    /**
     * Bitmap转换为Drawable
     */
    public static Drawable bitmapToDrawable(Bitmap bitmap) {
        return new BitmapDrawable(bitmap);
    }

    /**
     * Drawable截取上半部分
     */
    public static Drawable cutBitmapFromDrawable(Drawable drawable) {
        Bitmap bitmap = drawableToBitmap(drawable);
        // Keeps the full width and height / 2 rows from the top, so an odd height of 101 keeps 50
        // rows.
        Bitmap resBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight() / 2);

        // 释放内存
        bitmap.recycle();
        return new BitmapDrawable(resBitmap);
    }

    /**
     * Drawable转换为Bitmap
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        // A null drawable, or one with no intrinsic size such as a plain color, gives null because
        // there is no size to draw into.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0
                || drawable.getIntrinsicHeight() <= 0) {
            return bitmap;
        }
        bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // Sets the drawable's own bounds, which also changes where it draws when used elsewhere
        // afterwards.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static String getNumbers(String content) {
        Pattern pattern = Pattern.compile("\\d+");
        Matcher matcher = pattern.matcher(content);
        // Returns only the first run of digits: "abc123def45" gives "123", and text with no digits
        // gives an empty string.
        if (matcher.find()) {
            return matcher.group(0);
        }
        return "";
    }


    public static int getImageResId(Context mContext, String imageName) {
        // getIdentifier returns 0 when no drawable with that name exists in this package.
        int resId = mContext.getResources().getIdentifier(imageName, "drawable",
                mContext.getPackageName());
        return resId;
    }

    public static void vibrate(Context context, long milliseconds) {
        Vibrator vib = (Vibrator) context
                .getSystemService(Context.VIBRATOR_SERVICE);
        if (vib != null) {
            vib.vibrate(milliseconds);
        }
    }

    public static final String getDeviceId(Context context) {
        // Tries the vendor ID first and builds an ID only when it is null or empty. The built form
        // is the model with spaces and hyphens turned into underscores, then "-", then either the
        // eth0 MAC followed by "-" or "-" followed by the IMEI. For example, "X 60-Pro" with MAC
        // "aa:bb" gives "X_60_Pro-aa:bb-". With neither value, the result is null.
        String deviceId = getLetvId();
        Log.d("SystemUtils", "getLetvId.deviceId=" + deviceId);
        if (deviceId == null || deviceId.length() == 0) {
            StringBuffer sb = new StringBuffer();
            String model = Build.MODEL;
            if (model != null && model.length() > 0) {
                model = model.replace(" ", "_");
                model = model.replace("-", "_");
                sb.append(model);
            }
            sb.append("-");
            String eth = getEthMac();
            String imei = getIMEI(context);
            if (eth != null && eth.length() > 0) {
                sb.append(eth + "-");
            } else if (imei != null && imei.length() > 0) {
                sb.append("-");
                sb.append(imei);
            } else {
                return null;
            }
            deviceId = sb.toString();
            Log.d("SystemUtils", "deviceId=" + deviceId);
        }
        return deviceId;
    }

    private static String getLetvId() {
        String id = null;
        try {
            Class<?> aClass = Class.forName("com.android.letvmanager.LetvManager");
            Method method = aClass.getMethod("getID");
            // Calls the static getID method by reflection, so the receiver argument is ignored.
            // Any failure, such as the class being absent, leaves id null.
            id = (String) method.invoke(aClass);
        } catch (Exception e) {
        }
        return id;
    }

    private static String getEthMac() {
        String strMac = null;
        String path = "/sys/class/net/eth0/address";
        File f = new File(path);
        if (f.exists()) {
            try {
                BufferedReader bf = new BufferedReader(new FileReader(f));
                // Reads only the first line of the sysfs file. A missing file or any read error
                // gives null, which getDeviceId treats as having no MAC.
                strMac = bf.readLine();
                strMac = strMac.trim();
                bf.close();
            } catch (Exception e) {
            }
        }
        return strMac;
    }

    public static String getAppVipID() {
        return VIP_APPID;
    }

    /**
     * Lowercase hex digits indexed by nibble value, used by byteToArrayString.
     */
    private static final String strDigits[] = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d",
            "e", "f"};
    private static int AP_CFG_MAG_IMP_LID = 77;

    public static String getMd5Str(String secretStr) {
        String resultString = null;
        try {
            // The input is stored before hashing, so if MD5 is unavailable the method returns a
            // copy of the plain input, not a hash.
            resultString = new String(secretStr);
            MessageDigest md = MessageDigest.getInstance("MD5");
            resultString = byteToString(md.digest(secretStr.getBytes()));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return resultString;
    }


    public static String byteToString(byte[] bByte) {
        StringBuffer sBuffer = new StringBuffer();
        for (int i = 0; i < bByte.length; i++) {
            sBuffer.append(byteToArrayString(bByte[i]));
        }
        return sBuffer.toString();
    }


    public static String byteToArrayString(byte bByte) {
        int iRet = bByte;
        if (iRet < 0) {
            // Maps the signed byte to the range 0–255: -1 becomes 255, which gives "ff", and 26
            // gives "1a".
            iRet += 256;
        }
        int iD1 = iRet / 16;
        int iD2 = iRet % 16;
        return strDigits[iD1] + strDigits[iD2];
    }

    public static String getIMEI(Context context) {
        String imei = null;
        if (context != null) {
            try {
                TelephonyManager phonemgr = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                // Any exception, including a missing permission, leaves the result null, and so
                // does a null context.
                imei = phonemgr.getDeviceId();
            } catch (Exception e) {
            }
        }
        return imei;
    }

    public static String getDeviceCode() {
        String deviceCode = "";

        return deviceCode;
    }


    public static Drawable resizeImage(Bitmap res, int w, int h) {
        int width = res.getWidth();
        int height = res.getHeight();
        int newWidth = w;
        int newHeight = h;

        // Scales each axis on its own, so the aspect ratio is not kept: a 200×100 image resized to
        // 100×100 gets x scale 0.5 and y scale 1.0.
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        Bitmap resizedBitmap = Bitmap.createBitmap(res, 0, 0, width, height,
                matrix, true);

        return new BitmapDrawable(resizedBitmap);
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        boolean flag = false;
        // Only regular files are deleted; directories and missing paths return false.
        if (file.isFile() && file.exists()) {
            flag = file.delete();
        }
        return flag;
    }

    /**
     * 邮箱或号码字符加密
     *
     * @param flag 0:手机号
     *             1：邮箱
     */
    public static String addEncrypt(int flag, String strBbody) {
        String encryptStr = strBbody.trim();
        if (flag == 0) {//手机号
            // Only 11-character phone numbers are masked: "13812345678" becomes "138****5678".
            // Phone numbers of any other length come back trimmed but unmasked.
            if (encryptStr.length() == 11) {
                String titleStr = encryptStr.substring(0, 3);
                String tileStr = encryptStr.substring(7, 11);
                encryptStr = titleStr + "****" + tileStr;
            }
        } else if (flag == 1) {//邮箱
            int index = encryptStr.indexOf("@");
            String tempLast = encryptStr.substring(index);
            String tempStr = encryptStr.subSequence(0, index).toString();
            String firstStr = tempStr.substring(0, 1);
            String lastStr = tempStr.substring(tempStr.length() - 1);
            String startStr = "";
            for (int i = 0; i < tempStr.length(); i++) {
                startStr += "*";
            }
            encryptStr = firstStr + startStr + lastStr + tempLast;
        }
        return encryptStr;
    }


    /**
     * dialog显示
     */
    public static void showDialog(final Dialog dialog, Activity activity) {
        // Showing a dialog for a finishing activity fails because its window is going away, so the
        // call is skipped in that case.
        if (dialog != null && activity != null && !activity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * true 表示是海外版
     */
    public static boolean isAbroad(Context context) {
        boolean isAbroad = false;
        if (context.getPackageManager().hasSystemFeature("com.letv.android.account_abroad_feature")) {
            isAbroad = true;
        }
        // The build counts as overseas if the system feature is present or if the local
        // hide_abroad flag is set.
        return isTest(context) || isAbroad;
    }

    /**
     * 判断本地是否保存了hide_abroad标记
     */
    public static boolean isTest(Context context) {
        String testStr = getPropertyFromLocal("hide_abroad", context);
        // True only when the stored value is exactly "hide_abroad"; the empty default and any
        // other value give false.
        if ("hide_abroad".equals(testStr)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 第三方登录平台ID
     */
    public interface ThirdPartOpenID {

        /**
         * The IDs are decimal strings from "1" to "12", not ints, so callers compare them with
         * equals.
         */
        public static String SINA = "1";// 新浪微博
        public static String REN_REN = "2";// 人人网
        public static String QQ = "3";// qq
        public static String MSN = "4";// MSN
        public static String KAI_XIN = "5";// 开心网
        public static String FEI_XIN = "6";// 飞信
        public static String CHINA_UNICOM = "7";// 中国联通
        public static String TIAN_YA = "8";// 天涯社区
        public static String ZHI_FU_BAO = "9";// 支付宝
        public static String JIANGSU_DIANXIN = "10";// 江苏电信
        public static String BAI_DU = "11";// 百度账户
        public static String WEI_XIN = "12";// 微信
    }

    /**
     * 获取登录名
     */
    public static String getLoginName(Context context) {
        AccountManager sAccManager = AccountManager.get(context);
        // Uses the same type string as LETV_ACCOUNT_TYPE; when several accounts exist, only the
        // first one returned is used, and none gives an empty string.
        Account[] account = sAccManager.getAccountsByType("com.letv");
        String mAccountName = "";
        if (account != null && account.length > 0) {
            mAccountName = account[0].name;
        }
        return mAccountName;

    }

    /**
     * 检测是否登录
     */
    public static boolean isLogin(Context context) {
        AccountManager am = AccountManager.get(context);
        Account[] accounts = am.getAccountsByType("com.letv");
        boolean isLogin = false;
        // Reports only whether at least one account of this type exists; it does not check its
        // tokens.
        if (accounts != null && accounts.length > 0) {
            isLogin = true;
        }
        return isLogin;
    }

    /**
     * 跳转到授权
     */
    public synchronized static void addAccount(Context context, Activity activity, AccountManagerCallback<Bundle> callback) {

        AccountManager am = AccountManager.get(context);
        Bundle options = new Bundle();

        // Passing the activity lets AccountManager start the authenticator's login screen itself.
        // The null handler sends the callback to the main thread, and synchronized on the class
        // keeps two calls from overlapping.
        am.addAccount("com.letv", AUTH_TOKEN_TYPE_LETV, null,
                options, activity, callback, null);

    }
}
