package com.synenix.common;

import android.content.Context;

import com.synenix.sdk.helper.InitRes;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Reads an engine resource file (tag, such as "vad.dat") from the folder an InitRes names. */
public class ResLoader {
	private static LeleLog logger = LeleLog.getLogger(ResLoader.class.getSimpleName());

	/** The file's bytes, or null when it can't be read. */
	public static byte[] getResDataFromLocalRes(Context context, InitRes res, String tag) {
		if (context == null || res == null || tag == null) {
			return null;
		}
		InputStream in = null;
		try {
			if (res.isAsset()) {
				String dir = res.getPath();
				in = context.getAssets().open(Utils.StringIsEmpty(dir) ? tag : dir + "/" + tag);
			} else {
				in = new FileInputStream(new File(res.getPath(), tag));
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} catch (IOException e) {
			logger.printError("resource " + tag + " not found: " + e);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
