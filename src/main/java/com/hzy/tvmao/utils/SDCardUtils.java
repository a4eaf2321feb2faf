/*
 * Builds the app's storage directory paths under external storage and creates those directories.
 * init fills every static field first and only then checks for a storage card, so the fields are
 * set even when it returns false; until init runs, they are all null.
 */
package com.hzy.tvmao.utils;

import android.content.Context;

import java.io.File;

/**
 * 存储目录
 */
public class SDCardUtils {

    // 应用包名
    public static String FILE_BASE_APP_NAME;
    // 临时头像文件名
    public static String FILE_TEMP_AVATAR_NAME;
    /**
     * 文件夹的路径
     */
    // 应用根目录
    public static String PATH_ROOT;
    // 应用临时目录
    public static String PATH_TEMP;
    // 图片目录
    public static String PATH_IMAGE;
    // 文件存储目录
    public static String PATH_FILE;
    // 缩略图存储目录
    public static String PATH_THUMBNAIL;
    //拍摄照片、裁剪照片的目录
    public static String PATH_SAVE_IMAGE_NEW;
    //崩溃日志目录
    public static String PATH_CRASH_LOG;

    /**
     * Points at the same directory as PATH_IMAGE.
     */
    public static String PATH_GRAFFITI_SAVE;

    /**
     * 初始化存储路径并创建目录，没有 SD 卡时返回 false
     */
    public static boolean init(Context context) throws Exception {

        FILE_BASE_APP_NAME = SystemUtil.getPackageName(context);
        FILE_TEMP_AVATAR_NAME = "file_temp_avatar_name.jpeg";
        // Example: with an external storage path of /sdcard and the package com.example.app, the
        // root is /sdcard/.com.example.app/mobile/; the leading dot marks a hidden directory on
        // Unix-like file systems.
        PATH_ROOT = String.format("%s%s%s%s", SystemUtil.getESDString(), "/.", FILE_BASE_APP_NAME, "/mobile/");
        PATH_TEMP = String.format("%stemp/", PATH_ROOT);
        PATH_IMAGE = String.format("%simages/", PATH_ROOT);
        PATH_FILE = String.format("%sfile/", PATH_ROOT);
        PATH_THUMBNAIL = PATH_ROOT + "thumbnail/";
        PATH_SAVE_IMAGE_NEW = String.format("%sCamera/", PATH_ROOT);
        PATH_GRAFFITI_SAVE = String.format("%simages/", PATH_ROOT);
        PATH_CRASH_LOG = String.format("%scrash/", PATH_ROOT);
        if (!SystemUtil.getExternalStorageCard()) {
            LogUtil.d("no sdcard found !");
            return false;
        }
        /** 创建文件夹 */
        File imageFile = new File(PATH_IMAGE);
        File tmeFile = new File(PATH_TEMP);
        File fileFile = new File(PATH_FILE);
        File newCameraFile = new File(PATH_SAVE_IMAGE_NEW);
        File graffitiFile = new File(PATH_GRAFFITI_SAVE);
        File crashFile = new File(PATH_CRASH_LOG);
        // PATH_THUMBNAIL is not created here, and the root comes into being only as a parent of
        // the others. A true result means a storage card was found, not that each mkdirs call
        // succeeded.
        if (!imageFile.exists()) {
            imageFile.mkdirs();
        }
        if (!tmeFile.exists()) {
            tmeFile.mkdirs();
        }
        if (!fileFile.exists()) {
            fileFile.mkdirs();
        }
        if (!newCameraFile.exists()) {
            newCameraFile.mkdirs();
        }
        if (!graffitiFile.exists()) {
            graffitiFile.mkdirs();
        }
        if (!crashFile.exists()) {
            crashFile.mkdirs();
        }
        return true;

    }
}
