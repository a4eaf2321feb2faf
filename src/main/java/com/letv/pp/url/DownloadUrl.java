package com.letv.pp.url;

import android.annotation.SuppressLint;
import android.util.Base64;

import java.net.URLEncoder;

/**
 * cde提供的下载功能操作类
 */
@SuppressLint("DefaultLocale")
public class DownloadUrl
{
	/**
	 * Slot order is port, command path, filepath, apptag, name, taskid, type, url, other. other
	 * follows the url value with no separator, so any extra parameters it carries need a leading
	 * &.
	 */
	private final String formatString = "http://127.0.0.1:%d/%s?enc=base64&filepath=%s&apptag=%s&name=%s&taskid=%s&type=%s&url=%s%s";
	private final String taskid;
	private final String other;
	private final String filepath;
	private final String filename;
	private final String apptag;
	private final String type;
	private final long cdePort;
	private final String base64Url;

	/**
	 * 初始化downlod对象
	 * 
	 * @param port	cde监听端口
	 * @param url	下载的url
	 * @param filepath	下载文件保存路径（全路径）
	 * @param filename	下载的文件名
	 * @param taskid	下载任务id
	 * @param type	下载的类型
	 * @param other	其他参数
	 */
	public DownloadUrl(long port, String apptag, String url, String taskid, String filepath, String filename,
	        String type, String other)
	{
		this.taskid = taskid;
		this.other = other;
		this.filepath = URLEncoder.encode(filepath);
		this.filename = URLEncoder.encode(filename);
		this.apptag = apptag;
		this.type = type;
		this.cdePort = port;
		this.base64Url = Base64.encodeToString(url.toString().getBytes(), Base64.NO_WRAP);
	}
	
	private String mergeUrl(String cmdstr)
	{
		String cmd;
		if(cmdstr.equalsIgnoreCase("play"))
		{
			cmd = "play";
		}
		else
		{
			cmd = "download/" + cmdstr;
		}
		return String.format(formatString, cdePort, cmd, filepath, apptag, filename, taskid, type, base64Url, other);
	}
	
	public String getPlay()
	{
		return this.mergeUrl("play");
	}
	
	public String getAdd()
	{
		return this.mergeUrl("add");
	}
	
	public String getAdd(boolean file_hold, int filesize)
	{
		// These go after other; for example, file_hold true and filesize 1024 add
		// &filesize=1024&file_hold=1.
		return this.mergeUrl("add") + String.format("&filesize=%d&file_hold=%d", filesize, file_hold ? 1 : 0);
	}
	
	public String getRemove()
	{
		return this.mergeUrl("remove");
	}
	
	public String getDelete()
	{
		return this.mergeUrl("delete");
	}
	
	public String getDelete(boolean delfile)
	{
		return this.mergeUrl("delete") + String.format("&del_file=%d", delfile ? 1 : 0);
	}
	
	public String getDeleteall()
	{
		return this.mergeUrl("deleteall");
	}
	
	public String getPause()
	{
		return this.mergeUrl("pause");
	}
	
	public String getResume()
	{
		return this.mergeUrl("resume");
	}
	
	public String getPrefer()
	{
		return this.mergeUrl("prefer");
	}
	
	public String getUp()
	{
		return this.mergeUrl("up");
	}
	
	public String getDown()
	{
		return this.mergeUrl("down");
	}
	
	public String getOffline()
	{
		return this.mergeUrl("offline");
	}
	
	public String getOnline()
	{
		return this.mergeUrl("online");
	}
	
}
