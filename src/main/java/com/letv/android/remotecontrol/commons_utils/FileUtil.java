package com.letv.android.remotecontrol.commons_utils;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class FileUtil {

	private static final String TAG = "FileUtil";

	/** Creates the file, and the folders above it, when it is missing; a failure is logged. */
	public static void createFileIfNotExists(String path) {
		File f = new File(path);
		if (f.exists()) {
			return;
		}
		File parent = f.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		try {
			f.createNewFile();
		} catch (IOException e) {
			LogUtil.e(TAG, "cannot create " + path, e);
		}
	}

	/** The app's cache folder on external storage, without a trailing slash. */
	public static String getLetvCacheDir() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/.CacheOfEUI/remote";
	}
}
