/*
 * Holds a video detail response: an error number, an info block and a list of videos. The info
 * block picks the image whose width-to-height ratio best fits a requested size, and pulls a year
 * out of the show time. The star and video classes are plain field holders.
 */
package com.letv.comm.video.biz.entity;

import com.letv.android.remotecontrol.commons_utils.LogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VideoInfoJson {
	private static final String TAG = VideoInfoJson.class.getName();
	public int errno = 0;
	public InfoJson info = new InfoJson();
	public List<VideoJson> videos;

	/**
	 * True only when info exists, has no Chinese name and there are no videos, meaning the
	 * response carried nothing usable. A null info gives false.
	 */
	public boolean isNullObject() {
		return info != null && info.nameCn == null && (videos == null || videos.isEmpty());
	}
	
	public static class InfoJson {
		public String nameCn;
		public String nameEn;
		public String id;
		public String tag;
		public String subLeId;
		public String desc;
		public int maxCount;
		public Map<String, String> images;
		public ArrayList<StarInfoJson> stars;
		public Set<String> categorys;
		public String defaultImage;
		public String showTime;

		/**
		 * Keys look like "W*H". Each key is parsed, and the entry whose ratio is closest to
		 * width/height wins; on a tie the wider one wins. For a 16x9 request (1.778), "400*300"
		 * differs by 0.444 and "1280*720" by 0, so the latter is chosen. A key that fails to parse
		 * is logged and skipped. The result starts as defaultImage and is replaced only when the
		 * chosen key is in the map.
		 */
		public String getImageByWidthAndHeight(int width, int height) {
			double needRatio = (double) width / (double) height;
			// A candidate must differ by less than the requested ratio itself, so that first
			// difference is the starting bar.
			double min = needRatio;
			int w = 0;
			String key = "";
			String result = defaultImage;
			if (images != null) {
				Iterator<String> it = images.keySet().iterator();
				while (it.hasNext()) {
					try {
						String res = it.next();
						int tw = Integer.parseInt(res.substring(0,
								res.indexOf("*")));
						int th = Integer.parseInt(res.substring(res
								.indexOf("*") + 1));
						double ratio = (double) tw / (double) th;
						if (Math.abs(needRatio - ratio) < min) {
							key = res;
							w = tw;
							min = Math.abs(needRatio - ratio);
						} else if (Math.abs(needRatio - ratio) == min) {
							if (tw > w) {
								key = res;
								w = tw;
							}
						}
					} catch (Exception e) {
						LogUtil.e(TAG, e.getMessage(), e);
					}
				}

				if (images.containsKey(key)) {
					result = images.get(key);
				}
			}
			return result;
		}
		
		/** 播出时间 **/
		private static SimpleDateFormat sdfIn =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		private static SimpleDateFormat sdfOut =new SimpleDateFormat("yyyy");
		/**
		 * Parses the full date-time and formats just the year. If that fails, it falls back to the
		 * first four characters. If those are also unavailable, showTime is returned unchanged,
		 * which may be null.
		 */
		public String getShowYear() {
			try {
				return sdfOut.format(sdfIn.parse(showTime));
			} catch (Exception e) {
				try{
					return showTime.substring(0, 4);
				}catch (Exception e2) {}
			}
			return showTime;
		}
	}
	
	public static class StarInfoJson {
		public String lcKey;
		public String name;
		public String head;
		public String desc;
	}
	
	public static class VideoJson {
		public String id;
		public String description;
		public String name;
	}
}
