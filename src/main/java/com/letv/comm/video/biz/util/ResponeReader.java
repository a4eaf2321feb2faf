package com.letv.comm.video.biz.util;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

import java.io.IOException;

/**
 * Reads the body of an HTTP answer as text.
 */
public class ResponeReader {
	public static String read(HttpResponse response) throws IOException {
		return EntityUtils.toString(response.getEntity(), "UTF-8");
	}
}
