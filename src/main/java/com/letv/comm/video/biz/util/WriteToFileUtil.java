package com.letv.comm.video.biz.util;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Debug dump: writes a text to a file, making its folder; a failure is ignored.
 */
public class WriteToFileUtil {
	public static void write(String path, String text) {
		try {
			File file = new File(path);
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(String.valueOf(text).getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (Exception e) {
			// a dump that can't be written is left out
		}
	}
}
