/*
 * Fetches data from several HTTP services and turns the JSON replies into entity objects: album
 * details with paged episode lists, a tag's background and subscription state, a channel's logo
 * with online viewers and their avatars, user profiles from a ticket or uid, and the program now
 * airing on a channel. Each method builds its own client, makes blocking requests and shuts its
 * connection manager down in finally, so no connection is shared between calls. Failures are
 * logged and turned into null, false, empty strings or partly filled objects rather than thrown.
 * getVideoInfoNeedMax loops over the paged getVideoInfo, and getChannelInfo calls getUserInfoByUid
 * once per shown viewer.
 */
package com.letv.comm.video.biz.serv;

import android.os.SystemProperties;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.letv.android.remotecontrol.AppConstant;
import com.letv.android.remotecontrol.chatmodule.UserInfoServer;
import com.letv.android.remotecontrol.commons_utils.LogUtil;
import com.letv.android.remotecontrol.utils.HttpUtil;
import com.letv.comm.video.biz.config.StringConstants;
import com.letv.comm.video.biz.entity.ChannelInfo;
import com.letv.comm.video.biz.entity.SignalInfo;
import com.letv.comm.video.biz.entity.UserInfo;
import com.letv.comm.video.biz.entity.VideoInfoJson;
import com.letv.comm.video.biz.result.StarResult;
import com.letv.comm.video.biz.util.ResponeReader;
import com.letv.comm.video.biz.util.Signature;
import com.letv.comm.video.biz.util.WriteToFileUtil;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.http.HeaderIterator;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state besides the page size, so one instance can be reused; every public method except
 * trim does blocking network I/O on the calling thread.
 */
public class VideoService {
	private static final String TAG = VideoService.class.getName();
	/**
	 * Page size sent as the size parameter by both paging callers; the loop in getVideoInfoNeedMax
	 * compares the episode total against pageNum times this value.
	 */
	private int pageCount = 60;// 一次取多少条数据

	/**
	 * Returns only the first page, so at most pageCount entries, unlike getVideoInfoNeedMax.
	 */
	public VideoInfoJson getVideoInfo(String id, int type) {
		return getVideoInfo(id, type, 1, pageCount);
	}

	/**
	 * Fetches page 1, then keeps requesting further pages and appending their videos to page 1's
	 * list until the reported total is covered or a page comes back empty or fails. Returns null
	 * when the first page fails, since maxCount then stays 0 and neither loop runs.
	 */
	public VideoInfoJson getVideoInfoNeedMax(String id, int type) {
		int pageNum = 1;
		int maxCount = 0;
		VideoInfoJson firstPage = getVideoInfo(id, type, pageNum, pageCount);// 先取一页
		if (firstPage != null && firstPage.info != null) {
			maxCount = firstPage.info.maxCount;
		}
		// Worked case: maxCount 125, pageCount 60. After page 1, 125 > 60 fetches page 2; 125 >
		// 120 fetches page 3; 125 > 180 stops. Up to 180 videos may now be held.
		while (maxCount > pageNum * pageCount) {// 如果总数大于已取的个数
			pageNum += 1;
			VideoInfoJson videoInfoJson = getVideoInfo(id, type, pageNum, pageCount);
			if (videoInfoJson == null || videoInfoJson.videos == null || videoInfoJson.videos.isEmpty()) {
				break;
			}
			firstPage.videos.addAll(videoInfoJson.videos);
		}

		try {
			// Trims the merged list back to maxCount by removing the element at index maxCount
			// until the size matches, e.g. 180 entries shrink to 125. Skipped when the total was
			// missing (0), so nothing is dropped then.
			while (maxCount > 0 && firstPage.videos.size() > maxCount) {
				firstPage.videos.remove(maxCount);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return firstPage;

	}

	/**
	 * 获取视频信息
	 * 
	 * @param id
	 *            视频ID
	 * @param type
	 *            类型，1 按 vid 查询，其他按 pid 查询
	 * @param start
	 *            页码
	 * @param size
	 *            查询条数
	 * @return 解析结果，失败时为 null
	 */
	public VideoInfoJson getVideoInfo(String id, int type, int start, int size) {
		// Sends the area, type, page number and size, with the id as vid for type 1 and as pid
		// otherwise, then parses data.info and data.videos into a VideoInfoJson. The nested try
		// blocks let each section fail alone: a bad category, star list or image string leaves
		// that field at its default while the rest still parse.
		String belongArea = AppConstant.getBelongArea();
		VideoInfoJson videoInfoJson = null;
		String jsonStr = "";
		int flag = 0;
		String strUrl = "/api/v1/video";
		String paraStr = "type=" + String.valueOf(type) + "&belongArea" + "=" + belongArea;
		Map<String, String> parms = new HashMap<String, String>();
		parms.put("belongArea", belongArea);
		parms.put("type", String.valueOf(type));
		parms.put("b", String.valueOf(start));// 这个可以传入，分页获取加这个参数
		parms.put("s", String.valueOf(size));// 这个可以传入，分页获取加这个参数

		if (type == 1) {
			paraStr += "&vid=" + id;
			parms.put("vid", id);
		} else {
			paraStr += "&pid=" + id;
			parms.put("pid", id);
		}

		// Up to three attempts in total, repeating only while the reply is empty; a non-empty
		// error body is not retried.
		do {
			jsonStr = HttpUtil.doGet(strUrl, parms);
			flag++;
		} while (TextUtils.isEmpty(jsonStr) && flag < 3);
		LogUtil.d("NotifiyServer_getinfo", id + "_" + type + " json " + jsonStr);
		if (TextUtils.isEmpty(jsonStr)) {
			videoInfoJson = null;
		} else {
			// The raw reply is written to a cache file on external storage, named by id and type,
			// before parsing, so replies that fail to parse are kept too.
			WriteToFileUtil.write("/mnt/sdcard/.CacheOfEUI/remote/" + "VideoService_getVideoInfo_" + id + "_" + type
					+ ".txt", jsonStr);
			try {
				JSONObject jsonObj = new JSONObject(jsonStr);
				videoInfoJson = new VideoInfoJson();
				// Only errno 10000 counts as success; any other value leaves the fresh
				// VideoInfoJson without info or videos, and it then goes to the isNullObject check
				// at the end.
				if (getInt(jsonObj, "errno") == 10000) {
					videoInfoJson.info = new VideoInfoJson.InfoJson();
					if (hasKeyList(jsonObj, "data", "info")) {
						try {
							JSONObject json_info = jsonObj.getJSONObject("data").getJSONObject("info");
							HashSet<String> categorys = new HashSet<String>();

							try {
								// Only the keys of the category object are kept in the set; the
								// values are just logged. A missing field defaults to "{}", giving
								// an empty set.
								String categoryString = getString(json_info, "category", "{}");
								LogUtil.d("ss ", " category " + categoryString);
								JSONObject categoryJson = new JSONObject(categoryString);
								Iterator<String> keysIt = categoryJson.keys();
								while (keysIt.hasNext()) {
									String key = keysIt.next();
									String value = categoryJson.getString(key);
									log(key + " " + value);
									categorys.add(key);
								}
							} catch (Exception e) {
								LogUtil.e(TAG, e.getMessage(), e);
							}
							videoInfoJson.info.categorys = categorys;

							videoInfoJson.info.id = String.valueOf(getInt(json_info, "id"));
							videoInfoJson.info.nameCn = getString(json_info, "nameCn");
							videoInfoJson.info.nameEn = getString(json_info, "nameEn");
							videoInfoJson.info.desc = getString(json_info, "description");
							videoInfoJson.info.showTime = getString(json_info, "createTime");
							videoInfoJson.info.tag = "";

							// Commas are removed from subLeId rather than used to split it.
							videoInfoJson.info.subLeId = getString(json_info, "subLeId").replace(",", "");

							// nowEpisodes becomes maxCount, the total that getVideoInfoNeedMax
							// pages up to; a missing field gives 0 and disables paging.
							videoInfoJson.info.maxCount = getInt(json_info, "nowEpisodes");

							try {
								String categoryString = getString(json_info, "subCategory", "{}");
								LogUtil.d("ss ", " category " + categoryString);
								JSONObject categoryJson = new JSONObject(categoryString);
								Iterator<String> keysIt = categoryJson.keys();
								int i = 0;
								// Joins the subCategory values with " / " in key iteration order,
								// e.g. {"a":"Drama","b":"Family"} gives "Drama / Family"; an empty
								// or unparsable object leaves tag as "".
								while (keysIt.hasNext()) {
									if (i != 0) {
										videoInfoJson.info.tag += " / ";
									}
									String key = keysIt.next();
									String value = categoryJson.getString(key);
									videoInfoJson.info.tag += value;
									i++;
								}
							} catch (Exception e) {
								LogUtil.e(TAG, e.getMessage(), e);
							}

							// starInfo
							videoInfoJson.info.stars = new ArrayList<VideoInfoJson.StarInfoJson>();
							try {
								if (json_info.has("starInfo")) {
									JSONArray starArrayJson = json_info.getJSONArray("starInfo");
									for (int j = 0; j < starArrayJson.length(); j++) {
										JSONObject starJsonObj = starArrayJson.getJSONObject(j);
										VideoInfoJson.StarInfoJson starInfoJson = new VideoInfoJson.StarInfoJson();
										starInfoJson.name = getString(starJsonObj, "name");
										starInfoJson.desc = getString(starJsonObj, "description");
										// Backslashes are stripped from the picture URL, and a
										// fixed size suffix is appended when it does not already
										// end in ".jpg".
										starInfoJson.head = getString(starJsonObj, "pic").replace("\\", "");
										if (!starInfoJson.head.endsWith(".jpg")) {
											starInfoJson.head += "/11_500_500.jpg";
										}
										starInfoJson.lcKey = getString(starJsonObj, "id");
										videoInfoJson.info.stars.add(starInfoJson);
									}
								}
							} catch (Exception e) {
								Log.e(TAG, e.getMessage(), e);
							}

							try {
								// 图片字段形如 "尺寸":"地址"，以逗号分隔
								String picColletction = "";
								// picCollections is preferred and picAll is read only when it is
								// absent; a missing picAll gives "", which splits into one empty
								// item that fails inside the per-item try and is skipped.
								if (json_info.has("picCollections")) {
									picColletction = getString(json_info, "picCollections", "");
								} else {
									picColletction = getString(json_info, "picAll", "");
								}
								log(picColletction);
								String[] item = picColletction.split(",");
								videoInfoJson.info.images = new HashMap<String, String>(item.length);
								for (int m = 0; m < item.length; m++) {
									try {
										String picItem = item[m].trim();
										// Worked case for the item "300*400":"x.jpg": the first
										// quote is at 0 and :" at 9, so the key is substring(1, 8)
										// = 300*400; the value runs from 11 to one character
										// before the end, giving x.jpg. Cutting the last character
										// also drops a closing brace on the final item, and
										// searching for the first quote skips a leading brace on
										// the first item.
										int quoteIndex = picItem.indexOf("\"");
										int separatorIndex = picItem.indexOf(":\"");
										String imgKey = picItem.substring(quoteIndex + 1, separatorIndex - 1).trim();
										String imgUrl = picItem.substring(separatorIndex + 2, picItem.length() - 1)
												.replace("\"", "").trim();
										imgUrl = imgUrl.replace("\\", "");
										LogUtil.d("ss",
												"imgKey" + imgKey);
										videoInfoJson.info.images.put(imgKey, imgUrl);
										LogUtil.d("ss",
												"imgUrl" + imgUrl);
										// Each parsed URL overwrites defaultImage, so without a
										// preferred size the last item's URL remains.
										videoInfoJson.info.defaultImage = imgUrl;

									} catch (Exception e) {
										LogUtil.e("ss", e.getMessage(), e);
									}
								}
								if (videoInfoJson.info.images != null) {
									// 300*400 wins over 400*300; if neither key exists, the last
									// parsed URL set above stays.
									if (videoInfoJson.info.images.containsKey("300*400")) {
										videoInfoJson.info.defaultImage = videoInfoJson.info.images.get("300*400");
									} else if (videoInfoJson.info.images.containsKey("400*300")) {
										videoInfoJson.info.defaultImage = videoInfoJson.info.images.get("400*300");
									}
								}
							} catch (Exception e) {
								LogUtil.e("ss", e.getMessage(), e);
							}

						} catch (Exception e) {
							LogUtil.e("ss", e.getMessage(), e);
						}
					}
					videoInfoJson.videos = new ArrayList<VideoInfoJson.VideoJson>();
					// Videos live under data.videos.videoInfo; a missing path leaves an empty list
					// rather than null.
					if (hasKeyList(jsonObj, "data", "videos")) {
						try {
							JSONArray video_array = jsonObj.getJSONObject("data").getJSONObject("videos")
									.getJSONArray("videoInfo");
							for (int i = 0; i < video_array.length(); i++) {
								try {
									JSONObject video_jsonObj = video_array.getJSONObject(i);
									VideoInfoJson.VideoJson videoJson = new VideoInfoJson.VideoJson();
									// An entry without an integer id throws here and is skipped
									// alone; the other entries are still added.
									videoJson.id = String.valueOf(video_jsonObj.getInt("id"));
									try {
										// info was created at the errno check, so every episode
										// takes info.nameCn, which is empty when info failed to
										// parse.
										videoJson.name = videoInfoJson.info.nameCn;
									} catch (Exception e) {
									}
									// Episode number and subtitle are joined with no separator,
									// e.g. "12" and "Finale" give "12Finale".
									videoJson.description = getString(video_jsonObj, "episode")
											+ getString(video_jsonObj, "subTitle");
									videoInfoJson.videos.add(videoJson);
								} catch (Exception e) {
									LogUtil.e("ss", e.getMessage(), e);
								}
							}
						} catch (Exception e) {
							LogUtil.e("ss", e.getMessage(), e);
						}
					}
				}
			} catch (Exception e) {
				LogUtil.e("ss", e.getMessage(), e);
			}

			// When VideoInfoJson.isNullObject reports true, the raw reply is logged and null is
			// returned, so callers see the same null as for a failed request.
			if (videoInfoJson != null && videoInfoJson.isNullObject()) {
				Log.e(TAG, "json null object : \r\n " + jsonStr);
				videoInfoJson = null;
			}

		}
		return videoInfoJson;
	}

	/**
	 * Looks up the pid for a vid from the first element of the data array; returns "" on a non-200
	 * status, an empty array or any parse failure. The number is read as long and turned back into
	 * text.
	 */
	public String getPid(String vid) {
		String result = "";
		String strUrl = AppConstant.videoHost("http://api.videoportal.example") + "/vcm/api/list?xid=" + vid;
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet get = new HttpGet(strUrl);
		try {
			HttpResponse response = httpClient.execute(get);
			if (response.getStatusLine().getStatusCode() == StringConstants.STATUS_CODE.OK) {
				result = EntityUtils.toString(response.getEntity());
			} else {
				LogUtil.d(TAG, "Response code is " + response.getStatusLine().getStatusCode() + " but except for 200");
				return result;
			}
			JSONObject jsonObject = new JSONObject(result);
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			jsonObject = jsonArray.getJSONObject(0);
			return String.valueOf(jsonObject.getLong("pid"));
		} catch (Exception e) {
			Log.e(TAG, String.valueOf(e.getMessage()));
		} finally {
			// finally runs on every path, including the early return above, so the client's
			// connections are always shut down.
			httpClient.getConnectionManager().shutdown();
		}
		return "";
	}

	/**
	 * Wraps debug logging so a failure in the logger cannot break parsing.
	 */
	private void log(String string) {
		try {
			LogUtil.d("ss", string);
		} catch (Exception e) {
		}
	}

	/**
	 * Fetches background data for a tag id and maps the whole reply onto StarResult with Gson;
	 * returns null when the request, read or mapping fails.
	 */
	public StarResult getStartInfo(String lcKey) {
		StarResult starResult = null;
		String backGroundUrl = AppConstant.videoHost("https://tags.service.example") + "/api/v1/tag/background?tagid=" + lcKey;
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpGet getBG = new HttpGet(backGroundUrl);
			HttpResponse response = httpClient.execute(getBG);
			String jsonStr = ResponeReader.read(response);
			LogUtil.d("ss ", "backGroundUrl " + backGroundUrl + " json " + jsonStr);
			// The same cache file is overwritten by hasAvailable, follow and unFollow, so it holds
			// only the latest reply of these four.
			WriteToFileUtil.write("/mnt/sdcard/.CacheOfEUI/remote/json.txt", jsonStr);
			Gson gson = new Gson();
			starResult = gson.fromJson(jsonStr, StarResult.class);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return starResult;
	}

	/**
	 * True only when data.status equals 1; any other status, missing field or network error gives
	 * false.
	 */
	public boolean hasAvailable(String ssoTk, String lcKey) {
		boolean avaliable = false;
		String url = AppConstant.videoHost("https://tags.service.example") + "/api/v1/tag/status?tagid=" + lcKey + "&sso_tk=" + ssoTk;
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpGet request = new HttpGet(url);
			HttpResponse response = httpClient.execute(request);
			String jsonStr = ResponeReader.read(response);
			WriteToFileUtil.write("/mnt/sdcard/.CacheOfEUI/remote/json.txt", jsonStr);
			avaliable = new JSONObject(jsonStr).getJSONObject("data").getInt("status") == 1;
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return avaliable;
	}

	/**
	 * Subscribes the ticket holder to a tag by posting a JSON body with type 0; success means the
	 * reply's errno is 10000.
	 */
	public boolean follow(String ssoTk, String lcKey) {
		boolean avaliable = false;
		String url = AppConstant.videoHost("https://tags.service.example") + "/api/v1/subscription";
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpPost request = new HttpPost(url);
			new ArrayList<>();
			JSONObject body = new JSONObject();
			body.put("appid", "YOUR_APP_ID");
			body.put("sso_tk", ssoTk);
			body.put("tagid", lcKey);
			body.put("type", 0);
			
            // The body is encoded as UTF-8 and declared as application/json.
            StringEntity entity = new StringEntity(body.toString(), "UTF-8");  

            entity.setContentEncoding("UTF-8");    
            entity.setContentType("application/json");  
			request.setEntity(entity);
			HttpResponse response = httpClient.execute(request);
			String jsonStr = ResponeReader.read(response);
			WriteToFileUtil.write("/mnt/sdcard/.CacheOfEUI/remote/json.txt", jsonStr);
			avaliable = new JSONObject(jsonStr).getInt("errno") == 10000;
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return avaliable;
	}

	/**
	 * Reverses follow with a DELETE whose parameters travel in the query string, since a DELETE
	 * request carries no entity here; tag id and ticket are appended without URL encoding.
	 */
	public boolean unFollow(String ssoTk, String lcKey) {
		boolean avaliable = false;
		String url = AppConstant.videoHost("https://tags.service.example") + "/api/v1/subscription?"
				+ "type=0" + "&tagid=" + lcKey
				+ "&sso_tk=" + ssoTk;
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpDelete request = new HttpDelete(url);
			HttpResponse response = httpClient.execute(request);
			String jsonStr = ResponeReader.read(response);
			WriteToFileUtil.write("/mnt/sdcard/.CacheOfEUI/remote/json.txt", jsonStr);
			avaliable = new JSONObject(jsonStr).getInt("errno") == 10000;
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return avaliable;
	}

	/**
	 * Strips only leading commas and leaves trailing ones: ",,a," becomes "a,", "," and ",,"
	 * become "", and null is returned as null.
	 */
	public static String trim(String str) {
		while (str != null && str.startsWith(",")) {
			if (str.length() > 1) {
				str = str.substring(1);
			} else {
				str = "";
				break;
			}
		}
		return str;
	}

	private String getString(JSONObject jsonObj, String key) {
		return getString(jsonObj, key, "");
	}

	/**
	 * A found value is trimmed; a missing key gives defStr untrimmed. Only JSONException is
	 * caught.
	 */
	private String getString(JSONObject jsonObj, String key, String defStr) {
		String result = defStr;
		try {
			result = jsonObj.getString(key).trim();
		} catch (JSONException e) {
			LogUtil.d("ss", String.valueOf(e.getMessage()));
		}
		return result;
	}

	private int getInt(JSONObject jsonObj, String key) {
		return getInt(jsonObj, key, 0);
	}

	/**
	 * A missing or non-numeric value gives defInt, which the two-argument form sets to 0.
	 */
	private int getInt(JSONObject jsonObj, String key, int defInt) {
		int result = defInt;
		try {
			result = jsonObj.getInt(key);
		} catch (JSONException e) {
			LogUtil.d("ss", String.valueOf(e.getMessage()));
		}
		return result;
	}

	/**
	 * Descends through the keys, requiring each but the last to hold an object; the last key only
	 * has to exist. For ("data","videos") it checks that the root has data and data has videos. An
	 * intermediate that is not an object throws and is reported as false.
	 */
	private boolean hasKeyList(JSONObject jsonObject, String... keys) {
		boolean result = false;
		try {
			JSONObject json = jsonObject;
			for (int i = 0; i < keys.length; i++) {
				String key = keys[i];
				if (!json.has(key)) {
					return result;
				}
				if (i != keys.length - 1) {
					json = json.getJSONObject(key);
				}
			}
			result = true;
		} catch (Exception e) {
			LogUtil.d("ss", String.valueOf(e.getMessage()));
		}
		return result;
	}

	/**
	 * An empty or null channel returns a ChannelInfo with nothing set and makes no request.
	 * Otherwise the name is set first, then the logo and online viewers are fetched in turn with
	 * one client, each request failing on its own.
	 */
	public ChannelInfo getChannelInfo(String channel) {
		Log.e("ss", " getChannelInfo  " + channel);
		ChannelInfo channelInfo = new ChannelInfo();
		if (!TextUtils.isEmpty(channel)) {
			String url_getLogo = AppConstant.videoHost("http://channels.tvcloud.example") + "/api/v1/channel/detail?channel="
					+ URLEncoder.encode(channel);

			channelInfo.setName(channel);
			HttpClient httpClient = new DefaultHttpClient();

			String result = "";
			HttpResponse response;
			Log.e("ss", "info url " + url_getLogo);
			HttpGet getChannle = new HttpGet(url_getLogo);
			try {
				response = httpClient.execute(getChannle);
				if (response.getStatusLine().getStatusCode() == StringConstants.STATUS_CODE.OK) {
					result = EntityUtils.toString(response.getEntity());
					JSONObject jsonObj = new JSONObject(result);
					channelInfo.setLogo(jsonObj.getJSONObject("data").getString("logo"));
				} else {
					LogUtil.d(TAG, "Response code is " + response.getStatusLine().getStatusCode() + " but except for "
							+ 200);
					// Consuming the entity on a non-200 reply releases the client's connection for
					// the second request, which reuses the same client.
					EntityUtils.consume(response.getEntity());
				}
			} catch (Exception e) {
				Log.e(TAG, String.valueOf(e.getMessage()));
			}

			String url_getUserList = AppConstant.videoHost("http://channels.tvcloud.example") + "/api/v1/television/online?channel="
					+ URLEncoder.encode(channel);
			// Channel "0" asks a different host for its online list.
			if (channel.equals("0")) {
				url_getUserList = AppConstant.videoHost("http://online.phonehub.example") + "/api/v1/television/online?channel="
						+ URLEncoder.encode(channel);

			}
			Log.e("ss", "info url " + url_getUserList);
			HttpGet getUserIds = new HttpGet(url_getUserList);
			try {
				response = httpClient.execute(getUserIds);
				result = "";
				if (response.getStatusLine().getStatusCode() == StringConstants.STATUS_CODE.OK) {
					result = EntityUtils.toString(response.getEntity());
					JSONObject jsonObject = new JSONObject(result);
					// total is taken from the reply itself, so the count can differ from the
					// number of uids listed.
					channelInfo.setOnlineUserCount(jsonObject.getJSONObject("data").getInt("total"));
					try {
						JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("uids");
						long[] uids = new long[jsonArray.length()];
						for (int i = 0; i < jsonArray.length(); i++) {
							uids[i] = jsonArray.getLong(i);
						}
						channelInfo.setUids(uids);

						// 最多取前 4 个用户的头像
						String[] headers = new String[uids.length > 0 ? uids.length : 0];
						for (int i = 0; i < uids.length; i++) {
							if (i >= 4) {
								break;
							}
							UserInfo user = getUserInfoByUid(uids[i]);
							headers[i] = user.getHeadpic();
						}
						channelInfo.setHeaders(headers);

					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					LogUtil.d(TAG, "Response code is " + response.getStatusLine().getStatusCode() + " but except for "
							+ 200);
				}
			} catch (Exception e) {
				Log.e(TAG, String.valueOf(e.getMessage()));
			} finally {
				httpClient.getConnectionManager().shutdown();
			}
			Log.e("ss", "获取 channel <" + channel + "> " + channelInfo.toString());
		}
		return channelInfo;
	}

	/**
	 * Resolves a ticket to a uid through the ticket check, then loads the profile. If the check
	 * fails, uid stays "" and getUserInfoByUid returns an empty UserInfo without a second request.
	 */
	public UserInfo getUserInfos(String sso_tk) {
		String uid = "";

		String url_getUid = "https://sso.accounts.example/api/checkTicket/tk/" + sso_tk
				+ "?all=1";
		HttpClient httpClient = new DefaultHttpClient();
		HttpResponse response;
		String result = "";

		Log.e("ss", "获取url_getUid  " );
		HttpGet getUserId = new HttpGet(url_getUid);
		try {
			response = httpClient.execute(getUserId);
			if (response.getStatusLine().getStatusCode() == StringConstants.STATUS_CODE.OK) {
				result = EntityUtils.toString(response.getEntity());
				JSONObject jsonObject = new JSONObject(result);
				uid = jsonObject.getJSONObject("bean").getString("uid");
			} else {
				Log.e("ss", "Response code is " + response.getStatusLine().getStatusCode() + " but except for 200");
			}
		} catch (Exception e) {
			Log.e("ss", String.valueOf(e.getMessage()));
		} finally {
			httpClient.getConnectionManager().shutdown();
		}

		return getUserInfoByUid(uid);
	}

	public UserInfo getUserInfoByUid(long uid) {
		return getUserInfoByUid(String.valueOf(uid));

	}

	/**
	 * Always returns a UserInfo, empty when uid is empty or the request fails. The host comes from
	 * a system property with a built-in default.
	 */
	public UserInfo getUserInfoByUid(String uid) {
		UserInfo user = new UserInfo();

		if (!TextUtils.isEmpty(uid)) {

			String url_getUserInfo = "http://" + SystemProperties.get(UserInfoServer.SSO_HOST, "sso.accounts.example") + "/api/getUserByID/uid/"
					+ uid + "/dlevel/basic";
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse response;
			String result = "";
			HttpGet getUserId = new HttpGet(url_getUserInfo);
			try {
				response = httpClient.execute(getUserId);
				if (response.getStatusLine().getStatusCode() == StringConstants.STATUS_CODE.OK) {
					result = EntityUtils.toString(response.getEntity());
					JSONObject bean = new JSONObject(result).getJSONObject("bean");
					// Fields are set in order, so a missing key stops parsing there and leaves
					// later fields unset while earlier ones remain.
					user.setUid(bean.getString("uid"));
					user.setHeadpic(bean.getString("picture"));
					try {
						// Keeps only the first comma-separated piece of the picture; if the split
						// yields no element, the full value set just above stays.
						user.setHeadpic(bean.getString("picture").split(",")[0]);
					} catch (Exception e) {
					}
					user.setUsername(bean.getString("username"));
					user.setUsernick(bean.getString("nickname"));
				} else {
					Log.e("ss", "Response code is " + response.getStatusLine().getStatusCode() + " but except for 200");
				}
			} catch (Exception e) {
				Log.e("ss", String.valueOf(e.getMessage()));
			} finally {
				httpClient.getConnectionManager().shutdown();
			}
		}
		return user;
	}

	/**
	 * Asks for the program airing now on a channel through a signed request and fills a SignalInfo
	 * from the first data element; on any failure the object is returned with unset fields.
	 */
	public SignalInfo getSignalInfo(String channel) {
		String AccessKey = "YOUR_ACCESS_KEY";
		String SecretKey = "YOUR_SECRET_KEY";
		String source = "06";
		SignalInfo signalInfo = new SignalInfo();
		String baseurl = "http://live.programs.example";
		String path = "/api/v1/InteractProgram/currentProgram";
		Map<String, String[]> params = new HashMap<String, String[]>();
		params.put("source", new String[] { source });
		// The channel is URL-encoded before it enters params, so the query string and the
		// signature both see the encoded form.
		params.put("aliasNames", new String[] { URLEncoder.encode(channel) });
		params.put("isSearch", new String[] { "0" });
		StringBuilder query = new StringBuilder(baseurl + path);
		String queryString = "";

		// 参数按字典序拼接
		if (params != null) {
			// A TreeSet orders the key=value pairs lexicographically, giving aliasNames, isSearch,
			// source joined by &; identical pairs would collapse into one.
			SortedSet<String> paramSet = new TreeSet<String>();
			for (String key : params.keySet()) {
				String[] values = params.get(key);
				for (String value : values) {
					paramSet.add(key + "=" + value);
				}
			}
			queryString = TextUtils.join("&", paramSet);
		}

		if (!TextUtils.isEmpty(queryString)) {
			query.append("?").append(queryString);
		}
		queryString = query.toString();

		// The English locale keeps day and month names fixed whatever the device language; the
		// same string is signed and sent as the Date header, so both come from this one value.
		SimpleDateFormat sdf = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss z", Locale.ENGLISH);
		String xdate = sdf.format(new Date(System.currentTimeMillis()));
		// The replace only changes anything when the zone is formatted as GMT+0800; other zones
		// pass through unchanged.
		xdate = xdate.replace("GMT+0800", "CST");

		// The signature covers the method, path, date and params; the Authorization header carries
		// the access key together with it.
		String signature = Signature.sign(SecretKey, "GET", path, null, xdate, params);
		HttpClient httpClient = new DefaultHttpClient();
		HttpResponse response;
		HttpGet getSignalInfo = new HttpGet(queryString);
		String letvSession = "LETV " + AccessKey + " " + signature;
		getSignalInfo.addHeader("Authorization", letvSession);
		getSignalInfo.addHeader("Date", xdate);
		for (HeaderIterator it = getSignalInfo.headerIterator(); it.hasNext();) {
			it.nextHeader();
		}
		try {
			response = httpClient.execute(getSignalInfo);

			if (response.getStatusLine().getStatusCode() == StringConstants.STATUS_CODE.OK) {
				Log.e("ss", "200");
				String result = EntityUtils.toString(response.getEntity());
				JSONObject jsonObject = new JSONObject(result);
				// Only the first element of data is read; an empty array throws and leaves
				// signalInfo unset.
				JSONObject bean = jsonObject.getJSONArray("data").getJSONObject(0);
				signalInfo.setProgramName(bean.getString("programName"));
				signalInfo.setEpisodeNumber(bean.getInt("episodeNumber"));
				signalInfo.setProgramId(bean.getLong("programId"));
			} else {
				LogUtil.d(TAG, "Response code is " + response.getStatusLine().getStatusCode() + " but except for " + 200);
			}
		} catch (Exception e) {
			Log.e("ss", e.getMessage(), e);
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return signalInfo;
	}
}
