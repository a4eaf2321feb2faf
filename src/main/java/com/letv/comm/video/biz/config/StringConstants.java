/*
 * Constant holders for a blank string, the HTTP success status, request parameter names and HTTP
 * method names, grouped into static nested classes so callers write keys such as PARAM.WD.
 */
package com.letv.comm.video.biz.config;

public class StringConstants {

	public static final String EMPTY = "";

	public static class STATUS_CODE {
		/**
		 * Numeric HTTP status for success.
		 */
		public static final int OK = 200;
	}

	/**
	 * 参数名
	 */
	public static class PARAM {
		public static final String AUTHORIZATION = "Authorization";
		public static final String DATE = "Date";
		public static final String PID = "pid";
		public static final String VID = "vid";
		public static final String WD = "wd";
		public static final String IMEI = "imei";
		public static final String TYPE = "type";
		public static final String PAGE = "page";
		public static final String COUNT = "count";
		public static final String CATEGORY = "category";
		public static final String BELONGAREA = "belongArea";
		public static final String QUERY = "query";

		/**
		 * One-letter keys kept beside the longer page and count names, for requests that use the
		 * short form.
		 */
		public static final String PAGE_S_COUNT = "s";
		public static final String PAGE_B_PAGE = "b";
	}

	/**
	 * HTTP verbs spelled as strings for request builders.
	 */
	public static class Method {
		public static final String POST = "POST";
		public static final String GET = "GET";
		public static final String PUT = "PUT";
		public static final String DELETE = "DELETE";
	}
}
