/*
 * Turns a TV recognition broadcast intent into program and channel details and delivers them
 * through PlayInfoCallBack. getPalyInfo reads the intent extras and reports a first PlayInfo right
 * away. It may then start background lookups: GetVideoInfoTask fetches fuller video details by aid
 * or vid, GetSignalTask turns a signal name into a channel id and then into the current program's
 * aid, and ChannelTask fetches channel details. Each PlayInfo passes through SendCallBackTask so
 * that callBack runs in onPostExecute on the main thread, and ChannelTask calls getChannel in its
 * own onPostExecute. The static fields videoInfoTask, channelTask, lastvid and tvPlayType are
 * shared by every call, so a new lookup cancels the previous one of its kind.
 */
package com.letv.android.remotecontrol.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.letv.android.remotecontrol.AppConstant;
import com.letv.android.remotecontrol.commons_utils.LogUtil;
import com.letv.android.remotecontrol.entity.SignalIDData;
import com.letv.android.remotecontrol.entity.SignalProgremData;
import com.letv.android.remotecontrol.utils.TvPlayInfoGetUtil.PlayInfoCallBack.PlayInfo;
import com.letv.comm.video.biz.entity.ChannelInfo;
import com.letv.comm.video.biz.entity.VideoInfoJson;
import com.letv.comm.video.biz.serv.VideoService;

import java.io.Serializable;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 获取电视播放信息的一些操作
 */
public class TvPlayInfoGetUtil {

	public static final String TAG = TvPlayInfoGetUtil.class.getSimpleName();

	/**
	 * A tv_play_type of "2" marks a live broadcast; any other value is treated as content to be
	 * looked up by id.
	 */
	private static final String VIDEO_TYPE_LIVE = "2";
	private static final String VIDEO_TYPE_dianbo = "1";
	private static final String VIDEO_TYPE_lunbo = "3";
	private static final String VIDEO_TYPE_weishi = "4";
	/**
	 * Holds the last tv_play_type read, or a signal marker when a signal source was recognised; it
	 * is shared across all calls.
	 */
	private static String tvPlayType;

	/**
	 * Holds the most recent video lookup; startViewInfoTask cancels and replaces it when the id
	 * changes.
	 */
	private static GetVideoInfoTask videoInfoTask;

	/**
	 * Holds the most recent channel lookup; each new showChannelInfo call with a name cancels it.
	 */
	private static ChannelTask channelTask;

	private static VideoService videoService = new VideoService();
	private static String lastNotifyName;

	/**
	 * These are two pools of nine threads. exec runs the network lookups, and execUi runs the
	 * empty tasks whose only job is to hand results to onPostExecute.
	 */
	private static Executor exec = Executors.newFixedThreadPool(9);
	private static Executor execUi = Executors.newFixedThreadPool(9);

	
	/**
	 * Handles two actions. For the push action, an idle category sends a hidden PlayInfo and
	 * stops. Otherwise, unless onlyChannelname is set, it sends a PlayInfo built from the extras
	 * and, for non-live types, starts a fuller lookup. For the recognition action, only tvSignal
	 * "0" with a non-empty tvName does anything. In both cases a channel lookup follows only when
	 * the chat-room preference allows it, and reqId is passed unchanged to every callback.
	 */
	public static void getPalyInfo(final Context context, Intent intent, final PlayInfoCallBack playInfoCallBack, final int reqId , boolean onlyChannelname) {

		if (intent.getAction().equals("com.stv.action.pushTvInformation")) {
			logShowData(intent);
			
			if(isIdleAction(intent)){
				PlayInfo playInfo = new PlayInfo();
				playInfo.isHiden = true;
				send2UiThread(playInfoCallBack, playInfo, reqId);
				return ;
			}
			LogUtil.e(TAG, " 电视识别返回 " + intent.getExtras());
			final String tvPlayName = intent.getStringExtra("tv_play_video_name");
			final String tvPlayAid = intent.getStringExtra("tv_play_aid");
			final String tvPlayVid = intent.getStringExtra("tv_play_vid");
			tvPlayType = intent.getStringExtra("tv_play_type");
			
			String tv_play_imageurl = intent.getStringExtra("tv_play_imageurl");
			String tv_play_channelName = intent.getStringExtra("tv_play_channelname");
			String tv_play_channelTitle;
			// When no channel title extra is given, the program name is used instead so the
			// channel lookup below still has a name.
			if(intent.hasExtra("tv_play_channelTitle")){
				tv_play_channelTitle = intent.getStringExtra("tv_play_channelTitle");
			}else {
				tv_play_channelTitle = tvPlayName;
				LogUtil.e(TAG , " tv_play_channelTitle  不存在 使用 tvPlayName");
			}
			

			LogUtil.e(TAG, "tvPlayName " + tvPlayName + " tvPlayAid " + tvPlayAid + " tvPlayVid " + tvPlayVid + " tvPlayType is " + tvPlayType);
			LogUtil.e(TAG, "tv_play_channelTitle -------------- " + tv_play_channelTitle);

			PlayInfo playInfo = new PlayInfo();
			playInfo.isHiden = false;
			playInfo.aid = tvPlayAid;
			playInfo.vid = tvPlayVid;
			if(!onlyChannelname){
				Log.e("ss" , "识别 节目信息 ---------------------------------");
				if (VIDEO_TYPE_LIVE.equals(tvPlayType)) {
					LogUtil.e(TAG, "直播 加入聊天室 " + tv_play_channelTitle);
					playInfo.imgUrl = tv_play_imageurl;
					playInfo.title = tvPlayName;
				} else {
					
					// aid is preferred (type 2) over vid (type 1); with neither, only the PlayInfo
					// built from the extras is sent.
					if (tvPlayAid != null) {
						startViewInfoTask(playInfoCallBack, tvPlayAid, 2, reqId);
					} else if (tvPlayVid != null) {
						startViewInfoTask(playInfoCallBack, tvPlayVid, 1, reqId);
					}
					playInfo.imgUrl = tv_play_imageurl;
					playInfo.title = tvPlayName;
				}
				// This is sent before the lookup finishes, so one intent can produce two callBack
				// calls: this one and a fuller one from GetVideoInfoTask.
				send2UiThread(playInfoCallBack, playInfo, reqId);
			}else {
				Log.e("ss", "不重复识别 节目信息 ---------------------------------");
			}
			Log.e("ss", "tv_play_channelTitle -------------- " + tv_play_channelTitle);
			boolean isSettingCanUseChat = PreferencesUtil.isCanGroupCompu(context);
			if(!isSettingCanUseChat){
				LogUtil.e(TAG, "设置中不允许使用聊天室 不请求频道 信息");
			}else {
				// With no channel title, the vid becomes the lookup key and the program name the
				// shown name.
				if (TextUtils.isEmpty(tv_play_channelTitle)) {
					Log.e("ss", " showChannelInfo 1");
					showChannelInfo(tvPlayVid, tvPlayName, playInfoCallBack, reqId);
				}else{
					Log.e("ss", " showChannelInfo 2");
					String tvSignal = intent.getStringExtra("tvSignal");
					Log.e("ss", " tvSignal  ="+tvSignal);
					// With tvSignal "1", the channel title is both looked up and shown; with "2",
					// the program name is looked up but the channel title is shown; any other
					// value requests no channel info.
					if("1".equals(tvSignal)){
						showChannelInfo(tv_play_channelTitle, tv_play_channelTitle, playInfoCallBack, reqId);
					}else if("2".equals(tvSignal)){
						showChannelInfo(tvPlayName, tv_play_channelTitle, playInfoCallBack, reqId);
					}
				}
			}
		} else if (intent.getAction().equals("com.kuyun.identifer.info")) {
			final boolean isSignalRecognize;
			String mTvSignal = intent.getStringExtra("tvSignal");
			// Only tvSignal "0" counts as a signal-source recognition; other values leave
			// signalName null, and the branch below then does nothing.
			if ("0".equals(mTvSignal)) {
				isSignalRecognize = true;
			} else {
				isSignalRecognize = false;
			}
			String signalName = null;
			if (isSignalRecognize) {
				signalName = intent.getStringExtra("tvName");
				tvPlayType = "TVPlayType_SIGNAL";
			}
			if (!TextUtils.isEmpty(signalName)) {
				if (!onlyChannelname) {
					Log.e("ss", "识别 节目信息 ---------------------------------");
					// Program details here come from the two-step network lookup in GetSignalTask,
					// not from intent extras.
					new GetSignalTask(signalName, playInfoCallBack, reqId).executeOnExecutor(exec, new Void[0]);
				} else {
					Log.e("ss", "不重复识别 节目信息 ---------------------------------");
				}
				boolean isSettingCanUseChat = PreferencesUtil.isCanGroupCompu(context);
				if(!isSettingCanUseChat){
					LogUtil.e(TAG, "设置中不允许使用聊天室 不请求频道 信息");
				}else {
					LogUtil.e(TAG, " showChannelInfo 3");
					showChannelInfo(signalName, signalName, playInfoCallBack, reqId);
				}
				
			}
		}
	}

	/**
	 * Routes the result through an AsyncTask so that callBack runs in onPostExecute, on the main
	 * thread, even when this is called from an HTTP callback or a worker thread.
	 */
	private static void send2UiThread(PlayInfoCallBack playInfoCallBack, PlayInfo playInfo, int reqId) {
		new SendCallBackTask(playInfoCallBack, playInfo, reqId).executeOnExecutor(execUi, new Void[0]);
	}

	/**
	 * True only when tv_play_category is exactly "idle"; a missing extra gives false.
	 */
	private static boolean isIdleAction(Intent intent) {
		String intentType = null;
		if(intent.hasExtra("tv_play_category")){
			intentType= intent.getStringExtra("tv_play_category");
		}
		return "idle".equals(intentType);
	}

	/**
	 * Any exception, for example when the intent has no extras, is only logged so that recognition
	 * carries on.
	 */
	private static void logShowData(Intent intent) {
		try {
			Set<String> keys = intent.getExtras().keySet();
			for(String key : keys){
				LogUtil.e(TAG, key + " "+ intent.getExtras().get(key) );
			}
		} catch (Exception e) {
			LogUtil.e(TAG , e.getMessage(), e);
		}
		
	}

	/**
	 * Does no background work; it only delivers a prepared PlayInfo in onPostExecute, and it drops
	 * the call when the callback or the info is null.
	 */
	public static class SendCallBackTask extends AsyncTask<Void, Void, Void> {

		private PlayInfoCallBack callBack;
		private PlayInfo playInfo;
		private int reqId;

		public SendCallBackTask(PlayInfoCallBack callBack, PlayInfo playInfo, int reqId) {
			super();
			this.callBack = callBack;
			this.playInfo = playInfo;
			this.reqId = reqId;
		}

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			Log.e("chat_", "返回playInfo " + callBack + " " + playInfo);
			if (callBack != null && playInfo != null) {
				callBack.callBack(playInfo, reqId);
			}
		}

	}

	// 信号源网络请求 桌面电视台名称 获取 signalID 任务
	private static class GetSignalTask extends AsyncTask<Void, Void, Void> {

		private String signalName;
		private PlayInfoCallBack playInfoCallBack;
		private int reqId;
		/**
		 * One HTTP client per task, reused for both chained requests.
		 */
		private FinalHttp mHttp = new FinalHttp();

		public GetSignalTask(String signalName, PlayInfoCallBack playInfoCallBack, int reqId) {
			super();
			this.signalName = signalName;
			this.playInfoCallBack = playInfoCallBack;
			this.reqId = reqId;
		}

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		/**
		 * The HTTP chain is started here; exceptions thrown while starting the request are logged
		 * and end the chain.
		 */
		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			try {
				getSignalId(signalName, reqId);
			} catch (Exception e) {
				Log.e("ss", "识别电视信号源节目出现错误 " + e.getMessage(), e);
			}
		}

		@SuppressWarnings("unused")
		private void getSignalId(String signalName, final int reqId) {
			// The alias is URL-encoded so that spaces and non-ASCII channel names survive in the
			// query string.
			String url = AppConstant.videoHost("http://api.tvguide.example") + "/iptv/api/cabox/channellist?aliasName=" + Uri.encode(signalName);
			mHttp.get(url, new AjaxCallBack<String>() {
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					LogUtil.d(TAG, "request error " + strMsg);
				}

				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					Gson gson = new Gson();
					try {
						SignalIDData mSignalData = gson.fromJson(t, SignalIDData.class);
						if (mSignalData != null) {
							// Takes the first entry of the first data group; an empty or missing
							// list throws, is caught below, and ends the chain without a callback.
							String signalId = mSignalData.data.get(0).list.get(0).tvId;
							if (!TextUtils.isEmpty(signalId)) {
								getSignalProgrem(signalId, reqId);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}

		// 通过Signal ID 获取电视台正在排播节目
		@SuppressWarnings("unused")
		private void getSignalProgrem(String signalId, final int reqId) {
			// The id is appended as returned by the first request, without encoding.
			String url = AppConstant.videoHost("http://api.tvguide.example") + "/iptv/api/cabox/currentProgram?source=06&tvId=" + signalId + "&isSearch=1";
			mHttp.get(url, new AjaxCallBack<String>() {
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					LogUtil.d(TAG, "request error " + strMsg);
				}

				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					Gson gson = new Gson();
					try {
						SignalProgremData mProgremData = gson.fromJson(t, SignalProgremData.class);
						if (mProgremData != null) {
							String programName = mProgremData.data.get(0).current.programName;
							String tvPlayAid = mProgremData.data.get(0).current.aid;
							// The current program's aid is looked up as type 2; like any lookup,
							// it is skipped when it equals the last requested id.
							startViewInfoTask(playInfoCallBack, tvPlayAid, 2, reqId);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
		}

	}

	/**
	 * Deduplicates by id: when vid equals lastvid nothing starts, so two pushes carrying aid "123"
	 * give a single lookup. A new id first cancels the running task. type is passed on to
	 * VideoService.getVideoInfo, and callers use 2 for an aid and 1 for a vid.
	 */
	private static void startViewInfoTask(PlayInfoCallBack callBack, String vid, int type, int reqId) {
		if (!TextUtils.equals(lastvid, vid)) {
			stopViewInfoTask();
			videoInfoTask = new GetVideoInfoTask(callBack, vid, type, reqId);
			videoInfoTask.executeOnExecutor(exec, new Void[0]);
			lastvid = vid;
		}
	}

	/**
	 * With cancel(true) the running request may be interrupted, and a cancelled AsyncTask skips
	 * onPostExecute, so its result is never sent.
	 */
	public static void stopViewInfoTask() {
		if (videoInfoTask != null) {
			videoInfoTask.cancel(true);
		}
	}

	private static class GetVideoInfoTask extends AsyncTask<Void, Void, VideoInfoJson> {

		private PlayInfoCallBack playInfoCallBack;
		private String vid;
		private int type;
		private int reqId;

		public GetVideoInfoTask(PlayInfoCallBack playInfoCallBack, String vid, int type, int reqId) {
			super();
			this.playInfoCallBack = playInfoCallBack;
			this.vid = vid;
			this.type = type;
			this.reqId = reqId;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		/**
		 * Asks the service at most twice and stops at the first non-null result; null after both
		 * tries means no callback.
		 */
		protected VideoInfoJson doInBackground(Void... params) {
			VideoInfoJson videoInfo = null;
			for (int i = 0; i < 2; i++) {
				videoInfo = videoService.getVideoInfo(vid, type);
				if (videoInfo != null) {
					break;
				}
			}
			return videoInfo;
		}

		/**
		 * Builds a new PlayInfo that replaces the one built from the extras; vid stays null and
		 * aid comes from the service, with the image requested at 126 by 41.
		 */
		protected void onPostExecute(VideoInfoJson result) {
			if ((result != null) && (result.info != null)) {
				PlayInfo playInfo = new PlayInfo();
				playInfo.title = result.info.nameCn;
				playInfo.imgUrl = result.info.getImageByWidthAndHeight(126, 41);
				playInfo.desc = result.info.desc;
				playInfo.isHiden = false;
				playInfo.aid = result.info.id;
				send2UiThread(playInfoCallBack, playInfo, reqId);
			}
		}
	}

	// 上次请求的视频 id
	private static String lastvid = "";

	/**
	 * An empty channelName starts nothing and leaves any running task alone. Otherwise the
	 * previous channel task is cancelled so that only the latest name's result is reported.
	 * channelName is the lookup key and channeShowName the name displayed.
	 */
	private static void showChannelInfo(String channelName, String channeShowName, PlayInfoCallBack callBack,
			int reqId) {
		if (!TextUtils.isEmpty(channelName)) {
			if (channelTask != null) {
				channelTask.cancel(true);
			}
			channelTask = new ChannelTask(callBack, channelName, channeShowName, reqId);
			channelTask.executeOnExecutor(exec, new Void[0]);
		}
	}

	private static class ChannelTask extends AsyncTask<Void, Void, ChannelInfo> {
		private String channelName;
		private String channeShowName;
		private PlayInfoCallBack callBack;
		private int reqId;

		public ChannelTask(PlayInfoCallBack callBack, String channelName, String channeShowName, int reqId) {
			this.channelName = channelName;
			this.channeShowName = channeShowName;
			this.callBack = callBack;
			this.reqId = reqId;
		}

		/**
		 * When the service finds a channel, its name is overwritten with the show name, so the
		 * recognised title is displayed instead of the service's.
		 */
		@Override
		protected ChannelInfo doInBackground(Void... params) {
			ChannelInfo channelInfo = null;
			Log.e("ss", "-----ChannelInfo-------doInBackground---------channelName " + channelName + " "+channeShowName);
			if (TextUtils.isEmpty(channelName)) {
				Log.e("ss", "-----ChannelInfo-------doInBackground---------" + channelName);
			} else {
				channelInfo = videoService.getChannelInfo(channelName);
				if(channelInfo != null){
					channelInfo.setName(channeShowName);
				}
			}
			return channelInfo;
		}

		protected void onPostExecute(ChannelInfo result) {
			super.onPostExecute(result);

			// When the lookup fails but a show name exists, a placeholder channel is reported;
			// when both are missing, getChannel is not called.
			if (result == null) {
				if(!TextUtils.isEmpty(channeShowName)){
					ChannelInfo channelInfo = new ChannelInfo();
					channelInfo.setName(channeShowName);
					// nextInt(9) gives 0 to 8, so the placeholder online count falls between 9 and
					// 17.
					channelInfo.setOnlineUserCount(new Random().nextInt(9)+9);
					callBack.getChannel(channelInfo, reqId);
				}
			} else {
				callBack.getChannel(result, reqId);
			}
		}
	}

	/**
	 * callBack can receive program info several times for one request, and getChannel receives
	 * channel info; both carry the reqId given to getPalyInfo.
	 */
	public interface PlayInfoCallBack {
		public void callBack(PlayInfo playInfo, int reqId);

		public void getChannel(ChannelInfo chaInfo, int reqId);

		/**
		 * A value object whose equals and hashCode both cover all six fields, so equal instances
		 * hash alike.
		 */
		public static class PlayInfo implements Serializable {
			@Override
			public int hashCode() {
				final int prime = 31;
				int result = 1;
				result = prime * result + ((aid == null) ? 0 : aid.hashCode());
				result = prime * result + ((desc == null) ? 0 : desc.hashCode());
				result = prime * result + ((imgUrl == null) ? 0 : imgUrl.hashCode());
				// 1231 and 1237 are the values Boolean.hashCode uses for true and false.
				result = prime * result + (isHiden ? 1231 : 1237);
				result = prime * result + ((title == null) ? 0 : title.hashCode());
				result = prime * result + ((vid == null) ? 0 : vid.hashCode());
				return result;
			}

			@Override
			public boolean equals(Object obj) {
				if (this == obj)
					return true;
				if (obj == null)
					return false;
				if (getClass() != obj.getClass())
					return false;
				PlayInfo other = (PlayInfo) obj;
				if (aid == null) {
					if (other.aid != null)
						return false;
				} else if (!aid.equals(other.aid))
					return false;
				if (desc == null) {
					if (other.desc != null)
						return false;
				} else if (!desc.equals(other.desc))
					return false;
				if (imgUrl == null) {
					if (other.imgUrl != null)
						return false;
				} else if (!imgUrl.equals(other.imgUrl))
					return false;
				if (isHiden != other.isHiden)
					return false;
				if (title == null) {
					if (other.title != null)
						return false;
				} else if (!title.equals(other.title))
					return false;
				if (vid == null) {
					if (other.vid != null)
						return false;
				} else if (!vid.equals(other.vid))
					return false;
				return true;
			}


			public String imgUrl, title, desc;
			/**
			 * Set to true for the idle category so the caller hides the program display.
			 */
			public boolean isHiden;
			public String aid;
			public String vid;

			@Override
			public String toString() {
				return "PlayInfo [imgUrl=" + imgUrl + ", isHiden=" + isHiden + ", title=" + title + ", desc=" + desc + ", aid=" + aid + ", vid=" + vid + "]";
			}
			
			

		}
	}
}
