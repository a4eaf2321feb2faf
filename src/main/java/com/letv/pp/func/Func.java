/*
 * Static helpers for an Android app. They cover gzip packing of strings and byte arrays, file
 * writes that go through a ".temp" file renamed into place, asset and XML reads, process and
 * package queries, plain HTTP GET, a device identifier, and network interface details. The file
 * writers share one order of steps: createDir prepares the ".temp" path, the data is written
 * there, and renameFile replaces the target. The only shared mutable state is the two interface
 * names used by the MAC lookups. Nearly every method catches its exceptions, logs them through
 * LogTool and returns a fallback value (null, "", false or 0) instead of throwing.
 */
package com.letv.pp.func;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.net.DhcpInfo;
import android.net.Proxy;
import android.net.wifi.WifiManager;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Holds only static members. Callers pass a Context or a path into each method, and no instance
 * state is kept.
 */
public class Func {
    private final static String TAG = "Func";

    /**
     * Separators passed to getWlanMac, getEthMac and getNetworkInfo, which forward them to
     * bytesToHexWithDelimiter. The null one makes the MAC bytes come out as one unbroken hex
     * string.
     */
    public final static String DELIMITER_COLON = ":";
    public final static String DELIMITER_LINE = "-";
    public final static String DELIMITER_NULL = null;

    /**
     * Keys of the map returned by getNetworkInfo. Each value is a comma-joined list, and the three
     * lists are aligned by position.
     */
    public final static String NETWORK_CARD_NAME = "NETWORK_CARD_NAME";
    public final static String NETWORK_IP_ADDRESS = "NETWORK_IP_ADDRESS";
    public final static String NETWORK_MAC_ADDRESS = "NETWORK_MAC_ADDRESS";

    /**
     * Interface names matched case-insensitively by getWlanMac and getEthMac. They are public and
     * not final, so a caller can retarget those lookups at run time.
     */
    public static String WALN_MAC = "wlan0";
    public static String ETH_MAC = "eth0";

    /**
     * Logs the entry count, then one line per header. A null map logs nothing at all.
     */
    public static void printHeaderFields(Map<String, List<String>> headerFields, String url) {
        if (headerFields != null) {
            Iterator<Map.Entry<String, List<String>>> iterator = headerFields.entrySet().iterator();
            LogTool.w(TAG, "printHeaderFields. headerFields map size(%s), request url(%s)", headerFields.size(), url);
            while (iterator.hasNext()) {
                Map.Entry<String, List<String>> head = iterator.next();
                String key = head.getKey();
                List<String> value = head.getValue();
                // Each value gets a trailing space, so ["a","b"] logs as "a b ". A null value list
                // stays null and is logged as such.
                String temp = null;
                if (value != null) {
                    temp = "";
                    for (String tempValue : value) {
                        temp += tempValue + " ";
                    }
                }
                LogTool.w(TAG, "printHeaderFields. headerFields key(%s), headerFields value(%s), request url(%s)", key, temp, url);
            }
        }
    }

    /**
     * Works the same way as printHeaderFields, applied to a connection's request properties.
     */
    public static void printRequestProperties(Map<String, List<String>> requestProperties, String url) {
        if (requestProperties != null) {
            Iterator<Map.Entry<String, List<String>>> iterator = requestProperties.entrySet().iterator();
            LogTool.w(TAG, "printRequestProperties. requestProperties map size(%s), request url(%s)", requestProperties.size(), url);
            while (iterator.hasNext()) {
                Map.Entry<String, List<String>> head = iterator.next();
                String key = head.getKey();
                List<String> value = head.getValue();
                String temp = null;
                if (value != null) {
                    temp = "";
                    for (String tempValue : value) {
                        temp += tempValue + " ";
                    }
                }
                LogTool.w(TAG, "printRequestProperties. requestProperties key(%s), requestProperties value(%s), request url(%s)", key, temp, url);
            }
        }
    }

    /**
     * Gzips the string's bytes and returns them packed into a String. Null or empty input gives
     * "", and so does any failure.
     */
    public static String compress(String str) {
        String result = "";
        if (!(str == null || str.length() == 0)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gzipOutputStream = null;
            try {
                GZIPOutputStream zout = new GZIPOutputStream(out);
                gzipOutputStream = zout;
                // getBytes() with no argument uses the platform default charset, and uncompress
                // decodes with that same default.
                zout.write(str.getBytes());
                // The gzip stream has to be closed before reading the buffer, because close writes
                // the trailer. Setting the field to null afterwards stops the finally block from
                // closing it a second time.
                zout.close();
                gzipOutputStream = null;
                // ISO-8859-1 maps every byte 0..255 to exactly one char, so arbitrary binary can
                // travel in a String and be recovered by uncompress with getBytes("ISO-8859-1").
                result = out.toString("ISO-8859-1");
            } catch (Exception e) {
                LogTool.e(TAG, "compress. " + e.toString());
            } finally {
                closeSilently(out);
                closeSilently(gzipOutputStream);
            }
        }
        return result;
    }

    /**
     * Reverses compress: the string's chars become the original gzip bytes again through
     * ISO-8859-1, are inflated in 1024-byte chunks, and are decoded with the default charset.
     * Empty input, or input that is not valid gzip, returns "".
     */
    public static String uncompress(String str) {
        String decompressed = "";
        if (!(str == null || str.length() == 0)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ByteArrayInputStream in = null;
            GZIPInputStream zin = null;
            try {
                in = new ByteArrayInputStream(str.getBytes("ISO-8859-1"));
                zin = new GZIPInputStream(in);
                byte[] buffer = new byte[1024];
                while (true) {
                    int offset = zin.read(buffer);
                    if (offset < 0) {
                        break;
                    }
                    out.write(buffer, 0, offset);
                }
                decompressed = out.toString();
            } catch (Exception e) {
                LogTool.e(TAG, "uncompress. " + e.toString());
            } finally {
                closeSilently(out);
                closeSilently(zin);
                closeSilently(in);
            }
        }
        return decompressed;
    }

    /**
     * Writes UTF-8 text by way of path + ".temp" and then renames that file onto filePath. Empty
     * content or an empty path does nothing, and errors are only logged.
     */
    public static void writeFile(String content, String filePath) {
        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(filePath)) {
            BufferedOutputStream bos = null;
            try {
                // createDir makes the parent directories and deletes any stale ".temp" left over
                // from an earlier run.
                File tempFile = new File(filePath + ".temp");
                createDir(tempFile);
                bos = new BufferedOutputStream(new FileOutputStream(tempFile));
                bos.write(content.getBytes(Charset.forName("UTF-8")));
                renameFile(tempFile, new File(filePath));
            } catch (Exception e) {
                LogTool.e(TAG, "writeFile. " + e.toString());
            } finally {
                closeSilently(bos);
            }
        }
    }

    /**
     * Reads a whole text file, picking the charset from a byte order mark and using UTF-8 when
     * there is none. Returns null for an empty path or on any error. An empty file returns "".
     */
    public static String getFileContent(String filePath) {
        String fileString = null;
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        StringBuffer fileContent = new StringBuffer();
        FileInputStream fis = null;
        BufferedInputStream bis = null;
        InputStreamReader read = null;
        try {
            fis = new FileInputStream(new File(filePath));
            bis = new BufferedInputStream(fis);
            // detect a byte order mark; only a UTF-8 mark is skipped, a UTF-16 decoder reads its own
            bis.mark(3);
            byte[] head = new byte[3];
            // On a file shorter than 3 bytes the unread slots of head stay 0. That matches no
            // mark, so the stream is reset and read from the start.
            bis.read(head);
            String code = "UTF-8";
            // Each branch that does not match a UTF-8 mark calls reset to go back to byte 0, so
            // the mark bytes reach the UTF-16 decoder. Only the three-byte UTF-8 mark is left
            // consumed.
            if (head[0] == (byte) -1 && head[1] == (byte) -2) {
                code = "UTF-16";
                bis.reset();
            } else if (head[0] == (byte) -2 && head[1] == (byte) -1) {
                code = "Unicode";
                bis.reset();
            } else if (head[0] != (byte) -17 || head[1] != (byte) -69 || head[2] != (byte) -65) {
                bis.reset();
            }
            // Chars are appended one at a time until read returns -1. The BufferedInputStream
            // below keeps this from becoming one file read per char.
            read = new InputStreamReader(bis, code);
            while (true) {
                int c = read.read();
                if (c == -1) {
                    break;
                }
                fileContent.append((char) c);
            }
            fileString = fileContent.toString();
        } catch (Exception e) {
            LogTool.e(TAG, "getFileContent. " + e.toString());
        } finally {
            closeSilently(read);
            closeSilently(bis);
            closeSilently(fis);
        }
        return fileString;
    }

    /**
     * Closes any Closeable and ignores null. Anything thrown, Errors included, is logged as a
     * warning, so this is safe to call from finally blocks in any order.
     */
    public static void closeSilently(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Throwable t) {
                LogTool.w(TAG, "closeSilently. " + t.toString());
            }
        }
    }

    /**
     * Looks up the service component for cls in this package and returns the process it is
     * declared to run in. Returns null if the lookup throws, for example when cls is not a
     * declared service.
     */
    public static String getRealProcessName(Context context, Class cls) {
        String processName = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            ServiceInfo serviceInfo = packageManager.getServiceInfo(new ComponentName(context, cls), 4);
            processName = serviceInfo.processName;
        } catch (Exception e) {
            LogTool.e(TAG, "getRealProcessName. " + e.toString());
        }
        return processName;
    }

    /**
     * True only when the package of context holds the permission. A null context, an empty
     * permission or a lookup failure all give false.
     */
    public static boolean checkPermission(Context context, String permission) {
        boolean r = false;
        if (!(context == null || TextUtils.isEmpty(permission))) {
            try {
                if (context.getPackageManager().checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                    r = true;
                }
            } catch (Exception e) {
                LogTool.e(TAG, "checkPermission. " + e.toString());
            }
        }
        return r;
    }

    /**
     * Scans the running processes for the given pid and returns the name of the first match.
     * Returns null when nothing matches or the list is null.
     */
    public static String getProcessNameFromPid(Context context, int pid) {
        String pkgName = null;
        List<ActivityManager.RunningAppProcessInfo> appProcessList = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
        if (appProcessList != null) {
            Iterator<ActivityManager.RunningAppProcessInfo> iterator = appProcessList.iterator();
            while (iterator.hasNext()) {
                ActivityManager.RunningAppProcessInfo appProcess = iterator.next();
                if (appProcess.pid == pid) {
                    pkgName = appProcess.processName;
                    break;
                }
            }
        }
        return pkgName;
    }

    /**
     * Finds the first running process whose name equals processName and kills it by pid, then
     * stops. Later processes with the same name are left running.
     */
    public static void killProcess(Context context, String processName) {
        if (context != null && !TextUtils.isEmpty(processName)) {
            try {
                List<ActivityManager.RunningAppProcessInfo> arrayList = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
                if (arrayList != null) {
                    for (int i = 0; i < arrayList.size(); i++) {
                        if (processName.equals(arrayList.get(i).processName)) {
                            int pid = arrayList.get(i).pid;
                            // android.os.Process.killProcess only takes effect on processes the
                            // caller is allowed to signal, which usually means this app's own
                            // processes.
                            android.os.Process.killProcess(pid);
                            return;
                        }
                    }
                }
            } catch (Exception e) {
                LogTool.e(TAG, "killProcess. " + e.toString());
            }
        }
    }

    /**
     * Opens an XML asset and returns the text of the first element whose name equals tagName.
     * Returns "" for bad arguments, a missing asset, a parse error, or when no such element
     * exists.
     */
    public static String getVersionFromAssetsFile(Context context, String file, String tagName) {
        if (context != null && !TextUtils.isEmpty(file) && !TextUtils.isEmpty(tagName)) {
            InputStream is = null;
            try {
                is = context.getAssets().open(file);
                if (is == null) {
                    return "";
                }
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                factory.setNamespaceAware(true);
                XmlPullParser xmlPullParser = factory.newPullParser();
                xmlPullParser.setInput(is, "UTF-8");
                // Walks pull events until END_DOCUMENT. Only START_TAG is inspected and every
                // other event is skipped.
                for (int event = xmlPullParser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xmlPullParser.next()) {
                    switch (event) {
                        case XmlPullParser.START_TAG:
                            if (tagName.equals(xmlPullParser.getName())) {
                                // Returning from inside the try still runs the finally block, so
                                // the asset stream is closed.
                                return xmlPullParser.nextText();
                            }
                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception e) {
                LogTool.e(TAG, "getVersionFromAssetsFile. " + e.toString());
            } finally {
                closeSilently(is);
            }
        }
        return "";
    }

    /**
     * Splits a query-style string such as "a=1&b" into {a:"1", b:null}. Empty input returns null.
     * A later duplicate key overwrites an earlier one.
     */
    public static HashMap<String, String> parseParams(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        HashMap<String, String> paramsMaps = new HashMap<>();
        String[] params = str.split("&");
        int length = params.length;
        for (int i = 0; i < length; i++) {
            // String.split drops trailing empty pieces, so "a=" gives ["a"] and a null value.
            // "a=1=2" splits into three pieces and is skipped entirely.
            String[] param = params[i].split("=");
            if (param != null && param.length == 1) {
                paramsMaps.put(param[0], null);
            }
            if (param != null && param.length == 2) {
                paramsMaps.put(param[0], param[1]);
            }
        }
        return paramsMaps;
    }

    /**
     * True when the DNS flag equals "1", or failing that when root_domain is "cibn".
     * use_guoguang_dns is checked first, and use_cibn_dns is read only when it is missing or
     * empty.
     */
    public static boolean isCibnEnabled(HashMap<String, String> params) {
        boolean r = false;
        if (params != null) {
            String useGuoGuangDns = params.get("use_guoguang_dns");
            if (TextUtils.isEmpty(useGuoGuangDns)) {
                useGuoGuangDns = params.get("use_cibn_dns");
            }
            if ("1".equals(useGuoGuangDns)) {
                r = true;
            } else if ("cibn".equals(params.get("root_domain"))) {
                r = true;
            }
        }
        return r;
    }

    /**
     * True only when root_domain is exactly "vmoters". A null map gives false.
     */
    public static boolean isVmotersEnabled(HashMap<String, String> params) {
        boolean r = false;
        if (params != null && "vmoters".equals(params.get("root_domain"))) {
            r = true;
        }
        return r;
    }

    /**
     * True only when root_domain is exactly "wasu". A null map gives false.
     */
    public static boolean isWasuEnabled(HashMap<String, String> params) {
        boolean r = false;
        if (params != null && "wasu".equals(params.get("root_domain"))) {
            r = true;
        }
        return r;
    }

    /**
     * True only when root_domain equals the string "1000". A null map gives false.
     */
    public static boolean isDsjEnabled(HashMap<String, String> params) {
        boolean r = false;
        if (params != null && "1000".equals(params.get("root_domain"))) {
            r = true;
        }
        return r;
    }

    /**
     * Fires a GET with 10-second connect and read timeouts and discards the body. A non-200 code
     * is only logged. An empty url gives a null connection, and the exception from using it lands
     * in the catch.
     */
    public static void dataReport(String url) {
        HttpURLConnection httpURLConnection = null;
        LogTool.i(TAG, "dataReport. the data report, url(%s)", url);
        try {
            // getResponseCode is what actually sends the request, and the Connection: close header
            // set below goes out with it.
            httpURLConnection = getHttpURLConnection(url, 10, 10);
            httpURLConnection.addRequestProperty("Connection", "close");
            int responseCode = httpURLConnection.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                LogTool.w(TAG, "dataReport. abnormal response code(%s), url(%s)", responseCode, url);
            }
        } catch (Exception e) {
            LogTool.e(TAG, "dataReport. %s, url(%s)", e.toString(), url);
        } finally {
            if (httpURLConnection != null) {
                try {
                    httpURLConnection.disconnect();
                } catch (Throwable t) {
                    LogTool.e(TAG, "dataReport. " + t.toString());
                }
            }
        }
    }

    /**
     * Returns a UUID string that stays the same across calls for the same ANDROID_ID or device id,
     * because nameUUIDFromBytes is deterministic. Only the random fallback differs from call to
     * call.
     */
    public static String getUDID(Context context) {
        UUID uuid = null;
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // this value is shared by many devices, so the device id is used instead
        if ("9774d56d682e549c".equals(androidId)) {
            try {
                String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                if (TextUtils.isEmpty(imei)) {
                    uuid = UUID.randomUUID();
                } else {
                    // Reading the device id can throw, for instance when the phone-state
                    // permission is missing. The catch then leaves uuid null, and a random UUID is
                    // used below.
                    uuid = UUID.nameUUIDFromBytes(imei.getBytes("utf8"));
                }
            } catch (Exception e) {
                // falls back to a random UUID below
            }
        } else {
            try {
                uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
            } catch (Exception e) {
                // falls back to a random UUID below
            }
        }
        if (uuid == null) {
            uuid = UUID.randomUUID();
        }
        return uuid.toString();
    }

    /**
     * Copies an asset to libFilePath through a ".temp" file and a rename. Returns true once the
     * copy and rename steps complete, and false for bad arguments or any exception.
     */
    public static boolean extractLibrary(Context context, String libName, String libFilePath) {
        boolean r = false;
        if (!(context == null || TextUtils.isEmpty(libName) || TextUtils.isEmpty(libFilePath))) {
            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                inputStream = context.getAssets().open(libName);
                if (inputStream != null) {
                    // Writing to a side file means a copy that fails partway leaves no
                    // half-written file at libFilePath. renameFile swaps it in only after the loop
                    // finishes.
                    File tempFile = new File(libFilePath + ".temp");
                    createDir(tempFile);
                    outputStream = new FileOutputStream(tempFile);
                    byte[] buffer = new byte[1024];
                    while (true) {
                        int offset = inputStream.read(buffer);
                        if (offset == -1) {
                            break;
                        }
                        outputStream.write(buffer, 0, offset);
                    }
                    renameFile(tempFile, new File(libFilePath));
                    r = true;
                }
            } catch (Exception e) {
                LogTool.e(TAG, "extractLibrary " + e.toString());
            } finally {
                closeSilently(outputStream);
                closeSilently(inputStream);
            }
        }
        return r;
    }

    /**
     * Returns what available() reports for the opened asset, taken here as its size. Returns 0 if
     * the asset cannot be opened or context is null.
     */
    public static long getAssertFileSize(Context context, String file) {
        long size = 0L;
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(file);
            size = inputStream.available();
        } catch (Exception e) {
            LogTool.e(TAG, "getAssertFileSize. " + e.toString());
        } finally {
            closeSilently(inputStream);
        }
        return size;
    }

    /**
     * The open throws for a missing asset, which the catch turns into false. A stream that opens
     * successfully means the asset exists.
     */
    public static boolean containAssetsFile(Context context, String file) {
        boolean r = false;
        if (!(context == null || TextUtils.isEmpty(file))) {
            InputStream is = null;
            try {
                is = context.getAssets().open(file);
                if (is != null) {
                    r = true;
                }
            } catch (Exception e) {
                LogTool.e(TAG, "containAssetsFile. " + e.toString());
            } finally {
                closeSilently(is);
            }
        }
        return r;
    }

    /**
     * Disables the receiver component in this package. The change persists in the package manager
     * until it is enabled again.
     */
    public static void unReceiverComponent(Context context, Class<?> receiverCls) {
        try {
            PackageManager pm = context.getPackageManager();
            ComponentName receiverComponent = new ComponentName(context, receiverCls);
            // The component is disabled without stopping the app.
            pm.setComponentEnabledSetting(receiverComponent, PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
        } catch (Exception e) {
            LogTool.e(TAG, "unReceiverComponent. " + e.toString());
        }
    }

    /**
     * Copies the source to descPath, then renames the source to its own path plus ".test". After a
     * successful call the original source path no longer exists.
     */
    public static boolean copyAndRenameFile(String soucrePath, String descPath) {
        boolean r = false;
        if (!(TextUtils.isEmpty(soucrePath) || TextUtils.isEmpty(descPath))) {
            File sourceFile = new File(soucrePath);
            File descFile = new File(descPath);
            if (copyFile(sourceFile, descFile)) {
                r = true;
                // This runs only after copyFile reports true, so a failed copy leaves the source
                // untouched.
                renameFile(sourceFile, new File(soucrePath + ".test"));
            }
        }
        return r;
    }

    /**
     * File-based form of the method above, with the same steps: copy, then rename the source to
     * its absolute path plus ".test".
     */
    public static boolean copyAndRenameFile(File soucreFile, File descFile) {
        boolean r = false;
        if (copyFile(soucreFile, descFile)) {
            r = true;
            renameFile(soucreFile, new File(soucreFile.getAbsolutePath() + ".test"));
        }
        return r;
    }

    /**
     * Stream copy through descPath + ".temp" in 1024-byte chunks, then a rename onto descPath.
     * Returns false on empty paths or on any exception, including a missing source.
     */
    public static boolean copyFile(String soucrePath, String descPath) {
        boolean r = false;
        if (!TextUtils.isEmpty(soucrePath) && !TextUtils.isEmpty(descPath)) {
            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                // createDir runs before the source is opened, so a stale ".temp" is removed even
                // when the source turns out to be missing.
                File tempFile = new File(descPath + ".temp");
                createDir(tempFile);
                inputStream = new FileInputStream(soucrePath);
                outputStream = new FileOutputStream(tempFile);
                byte[] buffer = new byte[1024];
                while (true) {
                    int offset = inputStream.read(buffer);
                    if (offset == -1) {
                        break;
                    }
                    outputStream.write(buffer, 0, offset);
                }
                renameFile(tempFile, new File(descPath));
                r = true;
            } catch (Exception e) {
                LogTool.e(TAG, "copyFile. " + e.toString());
            } finally {
                closeSilently(outputStream);
                closeSilently(inputStream);
            }
        }
        return r;
    }

    /**
     * Same copy as the String version, minus the empty-path checks. A null File leads to an
     * exception that the catch turns into false.
     */
    public static boolean copyFile(File soucreFile, File descFile) {
        boolean r = false;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            File tempFile = new File(descFile.getAbsolutePath() + ".temp");
            createDir(tempFile);
            inputStream = new FileInputStream(soucreFile);
            outputStream = new FileOutputStream(tempFile);
            byte[] buffer = new byte[1024];
            while (true) {
                int offset = inputStream.read(buffer);
                if (offset == -1) {
                    break;
                }
                outputStream.write(buffer, 0, offset);
            }
            renameFile(tempFile, descFile);
            r = true;
        } catch (Exception e) {
            LogTool.e(TAG, "copyFile. " + e.toString());
        } finally {
            closeSilently(outputStream);
            closeSilently(inputStream);
        }
        return r;
    }

    /**
     * Empty paths are ignored. Otherwise this delegates to the File version.
     */
    public static void renameFile(String soucrePath, String descPath) {
        if (!TextUtils.isEmpty(soucrePath) && !TextUtils.isEmpty(descPath)) {
            renameFile(new File(soucrePath), new File(descPath));
        }
    }

    /**
     * Replaces descFile with the source file. Neither delete nor renameTo reports back to the
     * caller, so the method returns without signalling success or failure.
     */
    public static void renameFile(File soucreFie, File descFile) {
        // Removes an existing target first so that renameTo does not meet a file already at that
        // path.
        if (descFile.exists()) {
            descFile.delete();
        }
        soucreFie.renameTo(descFile);
    }

    /**
     * Free space in megabytes, computed as available blocks × block size / 1048576 (2^20 bytes). A
     * null stat gives 0.
     */
    public static float calculateSizeInMB(StatFs stat) {
        if (stat != null) {
            // Dividing the block size first keeps the arithmetic in float and avoids an int
            // overflow of blocks × size. For example, 1000 blocks of 4096 bytes give 1000 ×
            // 0.00390625 = 3.90625 MB.
            return ((float) stat.getAvailableBlocks()) * (((float) stat.getBlockSize()) / 1048576.0f);
        }
        return 0.0f;
    }

    /**
     * Writes the byte array to path by way of path + ".temp", in 1024-byte chunks through a
     * buffered stream. Returns true after the rename step, and false for null data or any
     * exception.
     */
    public static boolean saveDataToLocal(byte[] data, String path) {
        boolean r = false;
        if (data != null) {
            ByteArrayInputStream in = null;
            FileOutputStream fos = null;
            BufferedOutputStream bos = null;
            try {
                File tempFile = new File(path + ".temp");
                createDir(tempFile);
                in = new ByteArrayInputStream(data);
                fos = new FileOutputStream(tempFile);
                bos = new BufferedOutputStream(fos);
                byte[] buffer = new byte[1024];
                while (true) {
                    int offset = in.read(buffer);
                    if (offset == -1) {
                        break;
                    }
                    bos.write(buffer, 0, offset);
                }
                // The flush pushes the buffered bytes into the temp file before the rename, so the
                // renamed file holds the full data.
                bos.flush();
                renameFile(tempFile, new File(path));
                r = true;
            } catch (Exception e) {
                LogTool.e(TAG, "saveFileToLocal. " + e.toString());
            } finally {
                closeSilently(fos);
                closeSilently(bos);
                closeSilently(in);
            }
        }
        return r;
    }

    /**
     * Prepares a path for writing. It makes missing parent directories, marks the file readable,
     * writable and executable, and deletes any existing file. The path must have a parent
     * component, because getParentFile() is dereferenced.
     */
    private static boolean createDir(File file) {
        boolean result = true;
        // The result is true when the parent already existed or mkdirs succeeded. Every caller in
        // this file ignores it.
        if (!file.getParentFile().exists()) {
            result = file.getParentFile().mkdirs();
        }
        file.setReadable(true);
        file.setExecutable(true);
        file.setWritable(true);
        // Deleting here makes each writer start from an empty ".temp" file instead of a leftover
        // from an interrupted run.
        if (file.exists()) {
            file.delete();
        }
        return result;
    }

    /**
     * Runs chmod 777 on the path through a shell, then repeats it through busybox. exec starts the
     * process and returns without waiting for it to finish.
     */
    public static void setCanReadAndWrite(String path) {
        // With &&, the busybox chmod runs only when the first chmod exits with status 0.
        String cmdLine = "chmod 777 " + path + " && busybox chmod 777 " + path;
        try {
            Runtime.getRuntime().exec(new String[]{"sh", "-c", cmdLine});
        } catch (Exception e) {
            LogTool.e(TAG, "setCanReadAndWrite. " + e.toString());
        }
    }

    /**
     * Always returns the fixed path /sdcard/letv, whatever Context or storage state is passed in.
     */
    public static String getExternalStoragePath(Context context) {
        return File.separator + "sdcard" + File.separator + "letv";
    }

    /**
     * Returns the gateway from the Wi-Fi DHCP info in dotted form. Returns "" on any error, such
     * as a missing Wi-Fi service.
     */
    public static String getGatewayIPAddress(Context context) {
        String gateWay = "";
        try {
            DhcpInfo dhcpInfo = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getDhcpInfo();
            // Formatter.formatIpAddress reads the int with its low byte first, which matches the
            // order DhcpInfo stores addresses in.
            gateWay = Formatter.formatIpAddress(dhcpInfo.gateway);
        } catch (Exception e) {
            LogTool.e(TAG, "getGatewayIPAddress. " + e.toString());
        }
        return gateWay;
    }

    /**
     * Inflates gzip bytes into a new array. Returns null for null input or for IO errors other
     * than EOF. A stream cut short still returns the bytes decoded before the cut.
     */
    public static byte[] decompressGz(byte[] data) {
        byte[] result = null;
        if (data != null) {
            ByteArrayOutputStream byteArrayOutputStream = null;
            BufferedOutputStream bufferedOutputStream = null;
            GZIPInputStream gzipInputStream = null;
            ByteArrayInputStream byteArrayInputStream = null;
            try {
                byteArrayInputStream = new ByteArrayInputStream(data);
                gzipInputStream = new GZIPInputStream(byteArrayInputStream);
                byteArrayOutputStream = new ByteArrayOutputStream();
                bufferedOutputStream = new BufferedOutputStream(byteArrayOutputStream);
                byte[] buf = new byte[1024];
                while (true) {
                    // Reads up to 1024 bytes per call. The write below copies only offset bytes,
                    // so a short final chunk is not padded.
                    int offset = gzipInputStream.read(buf, 0, 1024);
                    if (offset == -1) {
                        break;
                    }
                    bufferedOutputStream.write(buf, 0, offset);
                }
                bufferedOutputStream.flush();
                result = byteArrayOutputStream.toByteArray();
            } catch (EOFException e) {
                LogTool.e(TAG, "decompressGz. " + e.toString());
                // a truncated stream still yields what was written so far
                if (byteArrayOutputStream != null) {
                    // Closing the buffered stream flushes any bytes it still holds into the byte
                    // array. Without this step the partial result would miss up to one buffer.
                    closeSilently(bufferedOutputStream);
                    result = byteArrayOutputStream.toByteArray();
                }
            } catch (IOException e) {
                LogTool.e(TAG, "decompressGz. " + e.toString());
            } finally {
                // These closes come after result has been taken. Closing the byte array streams
                // does not discard their data.
                closeSilently(byteArrayOutputStream);
                closeSilently(bufferedOutputStream);
                closeSilently(gzipInputStream);
                closeSilently(byteArrayInputStream);
            }
        }
        return result;
    }

    /**
     * Hex MD5 of the array, always 32 lowercase digits. Null input returns null, and a digest
     * failure returns "".
     */
    public static String getFileMD5(byte[] data) {
        if (data == null) {
            return null;
        }
        String md5 = "";
        ByteArrayInputStream in = null;
        try {
            in = new ByteArrayInputStream(data);
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            while (true) {
                int len = in.read(buffer);
                if (len == -1) {
                    break;
                }
                digest.update(buffer, 0, len);
            }
            // With signum 1 the BigInteger reads the 16 digest bytes as a positive number, and
            // toString(16) drops leading zeros. A digest whose first byte is 0x0a starts as "a…"
            // with 31 digits and is padded to "0a…".
            String hex = new BigInteger(1, digest.digest()).toString(16);
            // pad with leading zeros to 32 hex digits
            while (hex.length() < 32) {
                hex = "0" + hex;
            }
            md5 = hex;
        } catch (Exception e) {
            LogTool.e(TAG, "getFileMD5. " + e.toString());
        } finally {
            closeSilently(in);
        }
        return md5;
    }

    /**
     * True when the package manager knows packageName. A missing package throws
     * NameNotFoundException, which the catch turns into false.
     */
    public static boolean isInstallPackage(Context context, String packageName) {
        boolean r = false;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            if (packageInfo != null) {
                r = true;
            }
        } catch (Exception e) {
            // not installed
        }
        return r;
    }

    // timeouts are given in seconds; values <= 0 keep the defaults
    public static HttpURLConnection getHttpURLConnection(String url, int connectTimeout, int readTimeout)
            throws MalformedURLException, IOException {
        // An empty url returns null rather than throwing. Callers that use the result at once end
        // up in their own catch blocks.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        HttpURLConnection httpURLConnection;
        if (TextUtils.isEmpty(Proxy.getDefaultHost())) {
            httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
        } else if (url.startsWith("http://127.0.0.1")) {
            // local requests bypass the system proxy
            httpURLConnection = (HttpURLConnection) new URL(url).openConnection(java.net.Proxy.NO_PROXY);
        } else {
            httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
            httpURLConnection.setRequestProperty("http.proxyHost", Proxy.getDefaultHost());
            httpURLConnection.setRequestProperty("http.proxyPort", String.valueOf(Proxy.getDefaultPort()));
        }
        httpURLConnection.setUseCaches(false);
        httpURLConnection.setRequestMethod("GET");
        // Seconds are converted to milliseconds, so 10 becomes 10000. A value of 0 or less leaves
        // the connection's default timeout in place.
        if (connectTimeout > 0) {
            httpURLConnection.setConnectTimeout(connectTimeout * 1000);
        }
        if (readTimeout > 0) {
            httpURLConnection.setReadTimeout(readTimeout * 1000);
        }
        return httpURLConnection;
    }

    /**
     * GETs url with default timeouts and returns the first response line only when it starts with
     * {"errCode". Otherwise it returns null, including for non-200 codes and errors.
     */
    public static String doHttpGet(String url) {
        String result = null;
        if (!TextUtils.isEmpty(url)) {
            InputStream inputStream = null;
            BufferedReader bufferedReader = null;
            HttpURLConnection httpURLConnection = null;
            try {
                httpURLConnection = getHttpURLConnection(url, 0, 0);
                int responseCode = httpURLConnection.getResponseCode();
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    LogTool.w(TAG, "doHttpGet. abnormal response code(%s), url(%s)", responseCode, url);
                } else {
                    inputStream = httpURLConnection.getInputStream();
                    bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuffer stringBuffer = new StringBuffer();
                    // readLine returns null on an empty body. append then adds the text "null",
                    // which fails the prefix test, so the result stays null.
                    stringBuffer.append(bufferedReader.readLine());
                    // only a first line starting with an errCode field is returned
                    if (stringBuffer.toString().startsWith("{\"errCode\"")) {
                        result = stringBuffer.toString();
                    }
                }
            } catch (Exception e) {
                LogTool.e(TAG, "doHttpGet. %s, url(%s)", e.toString(), url);
            } finally {
                closeSilently(bufferedReader);
                closeSilently(inputStream);
                if (httpURLConnection != null) {
                    try {
                        httpURLConnection.disconnect();
                    } catch (Throwable t) {
                        LogTool.e(TAG, "doHttpGet. " + t.toString());
                    }
                }
            }
        }
        return result;
    }

    /**
     * GET with timeouts in seconds. On a 200 response with getData true, this returns the whole
     * body with lines joined by "\n". With getData false the request is sent and null is returned.
     */
    public static String doHttpGet(String url, boolean getData, int connectTimeout, int readTimeout) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String result = null;
        BufferedReader bufferedReader = null;
        InputStream inputStream = null;
        HttpURLConnection httpURLConnection = null;
        try {
            httpURLConnection = getHttpURLConnection(url, connectTimeout, readTimeout);
            int responseCode = httpURLConnection.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                LogTool.w(TAG, "doHttpGet. abnormal response code(%s), url(%s)", responseCode, url);
                return null;
            }
            // When getData is false only the status code matters, so the body stream is never
            // opened.
            if (!getData) {
                return null;
            }
            inputStream = httpURLConnection.getInputStream();
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            // An overall limit on reading the body, in seconds. It is separate from the socket
            // read timeout passed in above.
            long downloadTimeout = 30L;
            long startTime = System.currentTimeMillis();
            StringBuffer stringBuffer = new StringBuffer();
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                // The check runs only after each line arrives, so one slow line is never
                // interrupted. A body that takes longer than 30 s in total makes the method return
                // null and drop what was read.
                if (System.currentTimeMillis() - startTime > 1000L * downloadTimeout) {
                    LogTool.w(TAG, "doHttpGet. download time out(%s s), url(%s)", downloadTimeout, url);
                    return null;
                }
                stringBuffer.append(line + "\n");
            }
            // Every line was stored with a trailing "\n", and only the last of these is removed.
            // For example, lines "a" and "b" become "a\nb".
            int index = stringBuffer.lastIndexOf("\n");
            // An empty body leaves no newline to remove, so index is -1 and the result is "".
            if (index < 0) {
                result = stringBuffer.toString();
            } else {
                result = stringBuffer.deleteCharAt(index).toString();
            }
        } catch (Exception e) {
            LogTool.e(TAG, "doHttpGet. %s, url(%s)", e.toString(), url);
        } finally {
            closeSilently(bufferedReader);
            closeSilently(inputStream);
            if (httpURLConnection != null) {
                try {
                    httpURLConnection.disconnect();
                } catch (Throwable t) {
                    LogTool.e(TAG, "doHttpGet. " + t.toString());
                }
            }
        }
        return result;
    }

    /**
     * Returns the hardware address of the first interface named WALN_MAC, as uppercase hex joined
     * by delimiter. Returns "" when no such interface has an address, or on error.
     */
    public static String getWlanMac(String delimiter) {
        try {
            Enumeration<?> enumeration = NetworkInterface.getNetworkInterfaces();
            while (enumeration.hasMoreElements()) {
                NetworkInterface intf = (NetworkInterface) enumeration.nextElement();
                byte[] mac = intf.getHardwareAddress();
                // Interfaces without a hardware address, such as loopback, are skipped even when
                // their name matches.
                if (mac != null && mac.length > 0 && WALN_MAC.equalsIgnoreCase(intf.getName())) {
                    return bytesToHexWithDelimiter(mac, delimiter);
                }
            }
        } catch (Exception e) {
            LogTool.e(TAG, "", e);
        }
        return "";
    }

    /**
     * Same search as getWlanMac, but matching the interface named ETH_MAC.
     */
    public static String getEthMac(String delimiter) {
        try {
            Enumeration<?> enumeration = NetworkInterface.getNetworkInterfaces();
            while (enumeration.hasMoreElements()) {
                NetworkInterface intf = (NetworkInterface) enumeration.nextElement();
                byte[] mac = intf.getHardwareAddress();
                if (mac != null && mac.length > 0 && ETH_MAC.equalsIgnoreCase(intf.getName())) {
                    return bytesToHexWithDelimiter(mac, delimiter);
                }
            }
        } catch (Exception e) {
            LogTool.e(TAG, "", e);
        }
        return "";
    }

    /**
     * Collects every interface that has a non-loopback, non-link-local address. Returns null when
     * there are no interfaces or an error occurs, and an empty map when interfaces exist but none
     * qualify.
     */
    public static Map<String, String> getNetworkInfo(String delimiter) {
        Map<String, String> networkInfoMap = null;
        try {
            Enumeration<NetworkInterface> networkInterfaceList = NetworkInterface.getNetworkInterfaces();
            if (networkInterfaceList != null && networkInterfaceList.hasMoreElements()) {
                networkInfoMap = new HashMap<>();
                StringBuilder networkCardNameSb = new StringBuilder();
                StringBuilder networkIpAddressSb = new StringBuilder();
                StringBuilder networkMacAddressSb = new StringBuilder();
                while (networkInterfaceList.hasMoreElements()) {
                    NetworkInterface networkInterface = networkInterfaceList.nextElement();
                    String networkCardName = networkInterface.getName();
                    if (!TextUtils.isEmpty(networkCardName)) {
                        String networkMacAddress;
                        byte[] mac = networkInterface.getHardwareAddress();
                        // An interface with no hardware address gets a null MAC. It is written as
                        // an empty slot below, so the three lists keep their positions aligned.
                        if (mac == null || mac.length <= 0) {
                            networkMacAddress = null;
                        } else {
                            networkMacAddress = bytesToHexWithDelimiter(mac, delimiter);
                        }
                        Enumeration<InetAddress> inetAddressList = networkInterface.getInetAddresses();
                        if (inetAddressList != null && inetAddressList.hasMoreElements()) {
                            while (inetAddressList.hasMoreElements()) {
                                InetAddress inetAddress = inetAddressList.nextElement();
                                // Each qualifying address adds one entry to all three lists. An
                                // interface with both an IPv4 and a global IPv6 address therefore
                                // appears twice, as "wlan0,wlan0".
                                if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()) {
                                    String networkIpAddress = inetAddress.getHostAddress().toString();
                                    if (!TextUtils.isEmpty(networkIpAddress)) {
                                        LogTool.i(TAG, "getNetworkInfo. network card name(%s), network ip address(%s), network mac address(%s)", networkCardName, networkIpAddress, networkMacAddress);
                                        // A comma goes in only when the builder already has text,
                                        // so no list starts with a comma.
                                        if (networkCardNameSb.length() > 0) {
                                            networkCardNameSb.append(",");
                                        }
                                        networkCardNameSb.append(networkCardName);
                                        networkInfoMap.put(NETWORK_CARD_NAME, networkCardNameSb.toString());
                                        if (networkIpAddressSb.length() > 0) {
                                            networkIpAddressSb.append(",");
                                        }
                                        networkIpAddressSb.append(networkIpAddress);
                                        networkInfoMap.put(NETWORK_IP_ADDRESS, networkIpAddressSb.toString());
                                        if (networkMacAddressSb.length() > 0) {
                                            networkMacAddressSb.append(",");
                                        }
                                        // Empty MACs still get a comma slot. For example,
                                        // "eth0,rmnet0" can pair with "AA:BB:CC:DD:EE:FF," so that
                                        // index i in every list refers to the same entry.
                                        networkMacAddressSb.append(networkMacAddress == null ? "" : networkMacAddress);
                                        networkInfoMap.put(NETWORK_MAC_ADDRESS, networkMacAddressSb.toString());
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogTool.e(TAG, "", e);
        }
        return networkInfoMap;
    }

    /**
     * Formats bytes as two uppercase hex digits each, with delimiter between bytes. For example,
     * {0x0A, (byte)0xFF} with ":" gives "0A:FF", and with a null or empty delimiter gives "0AFF".
     * Null input returns null.
     */
    @SuppressLint({"DefaultLocale"})
    private static String bytesToHexWithDelimiter(byte[] bytes, String delimiter) {
        if (bytes == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // The delimiter is skipped before the first byte, because the builder is still empty
            // at that point.
            if (!TextUtils.isEmpty(delimiter) && sb.length() > 0) {
                sb.append(delimiter);
            }
            // The & 255 turns the signed byte into 0..255, so (byte)0xFF becomes "ff" rather than
            // a negative value's hex. A single digit such as "a" is padded to "0a" below.
            String tempStr = Integer.toHexString(bytes[i] & 255);
            if (1 == tempStr.length()) {
                sb.append("0").append(tempStr);
            } else {
                sb.append(tempStr);
            }
        }
        return sb.toString().toUpperCase();
    }

    /**
     * Turns a dotted version into one number by weighting each part with a power of ten. Returns 0
     * for an empty string.
     */
    public static long getVersionNum(String version) {
        long versionNumber = 0;
        if (!TextUtils.isEmpty(version)) {
            try {
                // For "1.2.3" there are three parts: 1×10^3 + 2×10^2 + 3 = 1203. The last part is
                // added without a weight.
                String[] versionArray = version.split("\\.");
                for (int i = 0; i < versionArray.length; i++) {
                    if (i == versionArray.length - 1) {
                        versionNumber += Long.valueOf(versionArray[i]);
                    } else {
                        // A non-numeric part throws NumberFormatException. The catch keeps the sum
                        // built so far, so "1.x" returns 1×10^2 = 100.
                        versionNumber += (long) (Long.valueOf(versionArray[i]).longValue() * Math.pow(10.0d, versionArray.length - i));
                    }
                }
            } catch (Exception e) {
                LogTool.e(TAG, "getVersionNum. " + e.toString());
            }
        }
        return versionNumber;
    }

    /**
     * Reads the whole file with FileReader, which uses the platform default charset, in 1024-char
     * chunks. On a failure it returns whatever was read before the error, which is "" if the file
     * could not be opened.
     */
    public static String loadFileAsString(String fileName) {
        StringBuffer fileData = new StringBuffer(1000);
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(fileName));
            char[] buf = new char[1024];
            while (true) {
                int numRead = reader.read(buf);
                if (numRead == -1) {
                    break;
                }
                fileData.append(String.valueOf(buf, 0, numRead));
            }
        } catch (Exception e) {
            LogTool.e(TAG, "loadFileAsString. " + e.toString());
        } finally {
            closeSilently(reader);
        }
        return fileData.toString();
    }
}
