/*
 * Plain album holder: text fields, play count, release date and a size-keyed image map.
 */
package com.letv.comm.video.biz.result;

import java.util.Map;

public class AlbumInfo {
	public String picOriginal, name, description, category, tag, categoryName,
			aid;
	public long playCount, releaseDate;
	public Map<String, String> images;// 尺寸:地址
}
