package com.letv.pp.url;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.letv.pp.func.Func;
import com.letv.pp.func.LogTool;
import com.letv.pp.service.LeService;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * cde提供的下载功能操作类
 */
public class Downloads
{
	private static final String TAG = "Downloads";
	private final String mServiceHost = "http://127.0.0.1:";
	private final long mServicePort;
	/**
	 * Port and apptag are fixed into this string at construction, and file_hold=1 is sent with
	 * every command built from it.
	 */
	private final String mFormatUrl;
	/**
	 * getItemInfoList clears and refills this list and returns this same instance, so a list
	 * returned earlier changes on the next refresh.
	 */
	private final List<ItemInfo> mItemInfoList = new ArrayList<ItemInfo>();

	/**
	 * 初始化downlod对象
	 * 
	 * @param port	cde监听端口
	 * @param apptag	接入标识码
	 * @param other	其他参数
	 */
	public Downloads(long port, String apptag, String other)
	{
		this.mServicePort = port;
		// This format names the file parameter filename, while the LeService constructor uses
		// name.
		this.mFormatUrl = mServiceHost + mServicePort + "/download/%s?file_hold=1&taskid=%s&enc=base64&filepath=%s&apptag="
				+ apptag + "&filename=%s&url=%s%s";
	}

	/**
	 * 初始化downlod对象.
	 * 
	 * @param cde	com.letv.pp.service.LeService对象
	 * @param apptag	接入标识码
	 * @param other	其他参数
	 */
	public Downloads(LeService cde, String apptag, String other)
	{
		this.mServicePort = cde.getServicePort();
		this.mFormatUrl = mServiceHost + mServicePort + "/download/%s?file_hold=1&taskid=%s&enc=base64&filepath=%s&apptag="
				+ apptag + "&name=%s&url=%s%s";
	}
	
	public List<ItemInfo> getItemInfoList()
	{
		// A one-element array lets the worker thread hand its result back, and join makes that
		// write visible here.
		final String[] jsonStrings = new String[1];
		Thread t = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				jsonStrings[0] = Func.doHttpGet(mServiceHost + mServicePort + "/state/downloads?format=json", true, 5, 5);
			}
		});
		t.start();
		try
		{
			t.join();
			LogTool.d(TAG, "getItemInfoList. get cde download json data(%s)", jsonStrings[0]);
			if (jsonStrings[0] == null)
			{
				return null;
			}
		}
		catch (Exception e)
		{
			// After an interrupted join the method still goes on to parse whatever the worker
			// wrote.
			LogTool.e(TAG, "getItemInfoList. " + e.toString());
		}
		
		// The list is cleared before the loop, so getItemOfTaskid below only matches records added
		// earlier in this same response. Two resources with taskid "t1" therefore yield one item
		// holding the later record's values.
		mItemInfoList.clear();
		
		try
		{
			// Expects {"state":{"resources":[...]}}. A missing key or field, or a wrong type,
			// throws, and the whole call returns null with the list partly filled.
			JSONArray jsonarray = new JSONObject(jsonStrings[0]).getJSONObject("state").getJSONArray("resources");
			for (int index = 0; index <= jsonarray.length() - 1; index++)
			{
				JSONObject jobject = jsonarray.getJSONObject(index);
				ItemInfo item = getItemOfTaskid(jobject.getString("taskid"));
				if (null == item)
				{
					item = new ItemInfo();
					mItemInfoList.add(item);
				}
				
				item.appTag = jobject.getString("app_tag");
				item.taskId = jobject.getString("taskid");
				item.fileName = jobject.getString("filename");
				item.fileExt = jobject.getString("fileext");
				item.state = jobject.getInt("state");
				item.stateName = jobject.getString("state_name");
				item.url = jobject.getString("url");
				item.filePathTemp = jobject.getString("filepath_tmp");
				item.filePath = jobject.getString("filepath");
				item.errorCode = jobject.getInt("error_code");
				item.progress = jobject.getDouble("progress");
				item.downloadRate = jobject.getLong("download_rate");
				item.size = jobject.getLong("size");
				item.finishedSize = jobject.getLong("finished_size");
				item.createTime = jobject.getString("create_time");
				item.removedState = jobject.getInt("removed_state");
			}
			return mItemInfoList;
		}
		catch (Exception e)
		{
			LogTool.e(TAG, "getItemInfoList. " + e.toString());
			return null;
		}
	}

	/**
	 * 添加下载任务
	 * 
	 * @param url	下载链接
	 * @param fileFullPath	下载文件全路径
	 * @param fileName	文件名
	 * @param other	其他参数
	 * @return boolean	true=添加成功；false=添加失败
	 */
	public boolean add(String url, String fileFullPath, String fileName, String other)
	{
		if (!TextUtils.isEmpty(url))
		{
			ItemInfo item = null;
			try
			{
				item = new ItemInfo();
				item.base64Url = Base64.encodeToString(url.replace("format=1", "").replace("expect=1", "").toString().getBytes(), Base64.NO_WRAP);
				if (TextUtils.isEmpty(other))
				{
					other = "";
				}
				else
				{
					// A non-empty taskid parameter inside other becomes the item's taskId;
					// otherwise taskId stays empty.
					String taskid = Func.parseParams(other).get("taskid");
					if (!TextUtils.isEmpty(taskid))
					{
						item.taskId = taskid;
					}
				}
	
				// indexOf > 0 ignores "m3u8" at position 0. The format puts other last, so the
				// request URL always ends with "&params=".
				item.other = other + ((url.indexOf("m3u8") > 0) ? "&mediatype=m3u8" : "") + "&params=";
				item.filePath = fileFullPath;
				item.fileName = fileName;
			}
			catch (Exception e)
			{
				LogTool.e(TAG, "add. " + e.toString());
			}
			// If the block above threw, the request is still sent with whatever fields were set.
			// Only HTTP OK counts as success.
			return (cdeHttpDoGet(item.getUrlString("add")) == HttpStatus.SC_OK);
		}
		return false;
	}

	/**
	 * Linear scan of the list left by the last getItemInfoList call. A null or empty taskid, or no
	 * match, gives null.
	 */
	public ItemInfo getItemOfTaskid(String taskid)
	{
		if (!TextUtils.isEmpty(taskid))
		{
			for (ItemInfo item : mItemInfoList)
			{
				if (item.taskId.equals(taskid))
				{
					return item;
				}
			}
		}
		return null;
	}

	/**
	 * An inner, non-static class, so its methods can read the outer port and format. The public
	 * fields mirror one JSON resource record. base64Url and other are set only by add, so items
	 * from getItemInfoList send an empty url value and no extra parameters.
	 */
	public class ItemInfo
	{
		public int priority;
		public String appTag;
		public String taskId = "";
		public String fileName = "";
		public String fileExt;
		public int state;
		public String stateName;
		public String url;
		public String filePath = "";
		public String filePathTemp;
		public int errorCode;
		public double progress;
		public long downloadRate;
		public long size;
		public long finishedSize;
		public String createTime;
		public int removedState;
		private String base64Url = "";
		private String other = "";

		private String getUrlString(String cmd)
		{
			// The argument order follows mFormatUrl: command, taskid, filepath, file name, url,
			// other. filePath and fileName go in percent-encoded.
			return String.format(mFormatUrl, cmd, taskId, Uri.encode(filePath, "/"), Uri.encode(fileName), base64Url, other).trim();
		}

		/**
		 * 把当前下载任务设置为暂停
		 */
		public boolean pause()
		{
			return (cdeHttpDoGet(getUrlString("pause")) == HttpStatus.SC_OK);
		}

		/**
		 * 把当前下载任务设置为继续下载
		 */
		public boolean resume()
		{
			return (cdeHttpDoGet(getUrlString("resume")) == HttpStatus.SC_OK);
		}

		/**
		 * 把当前下载任务设置为下载优先
		 */
		public boolean prefer()
		{
			return (cdeHttpDoGet(getUrlString("prefer")) == HttpStatus.SC_OK);
		}

		/**
		 * 把当前下载任务设置为提升一个优先级
		 */
		public boolean up()
		{
			return (cdeHttpDoGet(getUrlString("up")) == HttpStatus.SC_OK);
		}

		/**
		 * 把当前下载任务设置为降低一个优先级
		 */
		public boolean down()
		{
			return (cdeHttpDoGet(getUrlString("down")) == HttpStatus.SC_OK);
		}

		/**
		 * 结束当前下载任务
		 */
		public boolean remove()
		{
			return (cdeHttpDoGet(getUrlString("remove")) == HttpStatus.SC_OK);
		}

		/**
		 * 删除当前下载任务
		 */
		public boolean delete()
		{
			return (cdeHttpDoGet(getUrlString("delete")) == HttpStatus.SC_OK);
		}

		public boolean deleteall()
		{
			return (cdeHttpDoGet(getUrlString("deleteall")) == HttpStatus.SC_OK);
		}

		/**
		 * 获取播放URL
		 */
		public String getPlayUrl()
		{
			// Unlike getUrlString, this uses appTag and the stored url field as they are rather
			// than a Base64 value, and it sends no file_hold parameter.
			String playFormatUrl = mServiceHost + mServicePort + "/play?&taskid=%s&enc=base64&filepath=%s&apptag="
					+ appTag + "&filename=%s&url=%s%s";

			return String.format(playFormatUrl, taskId, Uri.encode(filePath, "/"), Uri.encode(fileName), url, other);
		}
	}
	
	/**
	 * Returns the HTTP status code, or 0 when the request throws, since the int array starts at
	 * zero. 0 never equals HTTP OK, so callers see that case as failure.
	 */
	private int cdeHttpDoGet(final String cdeUrl)
	{
		LogTool.d(TAG, "cdeHttpDoGet. downloads httpUrl(%s)", cdeUrl);
		final int[] statusCode = new int[1];
		Thread t = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// Creates a new client for each request, and its connection manager is shut down
				// in finally whether or not the request succeeded.
				HttpClient httpclient = new DefaultHttpClient();
				try
				{
					HttpGet httpget = new HttpGet(new URI(cdeUrl));
					HttpResponse response = httpclient.execute(httpget);
					statusCode[0] = response.getStatusLine().getStatusCode();
				}
				catch (Exception e)
				{
					LogTool.e(TAG, "cdeHttpDoGet. " + e.toString());
				}
				finally
				{
					httpclient.getConnectionManager().shutdown();
				}
			}
		});
		// Joining right away makes the call synchronous; the thread only moves the network work
		// off the caller's thread.
		t.start();
		try
		{
			t.join();
			if (statusCode[0] != HttpStatus.SC_OK)
			{
				LogTool.d(TAG, "cdeHttpDoGet. httpGet code(%s)", statusCode[0]);
			}
		}
		catch (InterruptedException e)
		{
			LogTool.e(TAG, "cdeHttpDoGet. " + e.toString());
		}
		return statusCode[0];
	}
}
