package com.letv.comm.video.biz.result;

/**
 * The tag server's answer for a star: {"data":{"background_image":url}}.
 */
public class StarResult {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private String background_image;

		public String getBackground_image() {
			return background_image;
		}
	}
}
