/*
 * Collects the fields and events of one music playback and turns them into an IMusicPlay message
 * for reporting. Setters and event methods only record state: scalar fields hold the latest value,
 * props holds custom key/value pairs, and acts holds Action objects in call order. buildMessage
 * then drains everything pending, resetting each field so each value is sent once, and returns
 * null when there is nothing new. The songId is the exception: it is kept, and it is sent again
 * only after startPlay clears songIdReported. Every message from one instance carries the same
 * generated id, app id and creation timestamp.
 */
package com.letv.tracker.agnes;

import com.android.letv.agnes.service.beans.IAction;
import com.android.letv.agnes.service.beans.IMusicPlay;
import com.letv.tracker.enums.BufferCause;
import com.letv.tracker.enums.Key;
import com.letv.tracker.enums.MusicPlayMode;
import com.letv.tracker.enums.NetworkModel;
import com.letv.tracker.msg.bean.Action;
import com.letv.tracker.msg.bean.Version;
import com.letv.tracker.service.Converter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 音乐播放
 * 
 */
public final class MusicPlay {
	/**
	 * Cleared by startPlay and set by buildMessage, so the song id goes out in the first message
	 * after each start_play and is left out of the later ones.
	 */
	private boolean songIdReported = false;// 同一首歌只上报一次songId

	private String songId;// 歌曲 id

	private String albumId;// 专辑id

	/**
	 * buildMessage sends this only when it is greater than zero and then sets it to -1, so a zero
	 * or negative length is never reported.
	 */
	private int musicLength;// 时长

	private String bitStream;// 码流

	private String from;// 歌曲来源

	private String station;// 电台

	private NetworkModel networkModel;// 网络类型

	private String preMusicId;// 上一首音乐id

	private String widgetId;// 微件id

	/**
	 * Fixed for the life of the object and written into every built message, so all messages from
	 * this playback share it.
	 */
	private String id;// 生成的UUID

	private String appId;// 关联的应用id

	private Version appVer;// 应用版本

	private String appRunId;// 应用运行标识

	/**
	 * This is the creation time, not the build time, and buildMessage reuses it for every message.
	 */
	private long timestamp;// 生成的时间
	
	/**
	 * Counts heartbeats for the whole instance and is never reset.
	 */
	private int heartCount;//心跳次数

	private Map<String, String> props = new HashMap<String, String>();

	private List<Action> acts = new ArrayList<Action>();

	MusicPlay(String appId, String runId, Version verison) {
		this.appId = appId;
		appVer = verison;
		appRunId = runId;
		// Gives a 32-character hex string, because the four hyphens of the 36-character UUID text
		// are removed.
		id = UUID.randomUUID().toString().replace("-", "");
		heartCount = 0;
		timestamp = System.currentTimeMillis();
	}

	MusicPlay(String appId, String runId, Version verison, String widgetId) {
		this.appId = appId;
		appVer = verison;
		appRunId = runId;
		this.widgetId = widgetId;
		id = UUID.randomUUID().toString().replace("-", "");
		heartCount = 0;
		timestamp = System.currentTimeMillis();
	}

	public String getId() {
		return id;
	}

	public String getAppVersion() {
		// Returns null unless the version reports its required fields, and in that case
		// buildMessage leaves app_version out of props.
		return appVer.hasRequiredFields() ? appVer.toString() : null;
	}

	/**
	 * 设置歌曲ID
	 * 
	 * @param songId
	 */
	public void setSongId(String songId) {
		this.songId = songId;
	}

	/**
	 * 设置专辑ID
	 * @param albumId
	 */
	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}

	/**
	 * 设置音乐时长
	 * @param musicLength
	 */
	public void setMusicLength(int musicLength) {
		this.musicLength = musicLength;
	}

	/**
	 * 设置码流
	 * @param bitStream
	 */
	public void setBitStream(String bitStream) {
		this.bitStream = bitStream;
	}

	/**
	 * 设置音乐来源
	 * 
	 * @param from
	 */
	public void setFrom(String from) {
		this.from = from;
	}

	/**
	 * 设置电台
	 * @param station
	 */
	public void setStation(String station) {
		this.station = station;
	}

	/**
	 * 设置播放器网络模型
	 * @param networkModel
	 */
	public void setNetworkModel(NetworkModel networkModel) {
		this.networkModel = networkModel;
	}

	/**
	 * 设置前一个播放的音乐
	 * @param preOne
	 */
	public void setPreMusic(MusicPlay preOne) {
		// Only the id of the other playback is kept, and preOne must not be null.
		this.preMusicId = preOne.getId();
	}
	
	/**
	 * 播放模式
	 * @param mode
	 */
	public void setPlayMode(MusicPlayMode mode){
		if (mode != null)
			props.put("playMode", mode.toString());
	}
	
	/**
	 * 自定义属性，与已有关键字重名时加前缀 "ERR:"
	 * @param propName
	 * @param propValue
	 */
	public void addProp(String propName, String propValue) {
		// Names that Key.isExsited accepts are stored under "ERR:" plus the name, so a reserved
		// name "x" becomes "ERR:x" and a custom value never overwrites a keyword property. A null
		// value is stored as "".
		if (!Key.isExsited(propName))
			props.put(propName,
					propValue == null ? "" : propValue);
		else
			props.put("ERR:" + propName, propValue == null ? ""
					: propValue);
	}

	/**
	 * 增加音乐播放属性
	 * @param propName
	 * @param propValue
	 */
	public void addProp(Key propName, String propValue) {
		// Keyword properties skip the reserved-name check and are stored under the key's id.
		props.put(propName.getKeyId(), propValue == null ? "" : propValue);
	}

	/**
	 * Launch 事件
	 */
	public void launch() {
		acts.add(new Action("launch"));
	}
	
	/**
	 * StartInit 表示开始初始化
	 */
	public void startInit() {
		acts.add(new Action("start_init"));
	}
	
	/**
	 * EndInit 表示完成初始化
	 */
	public void endInit() {
		acts.add(new Action("end_init"));
	}
	
	/**
	 * StartLoad 表示开始加载
	 */
	public void startLoad() {
		acts.add(new Action("start_load"));
	}
	
	/**
	 * EndLoad 表示加载结束
	 */
	public void endLoad() {
		acts.add(new Action("end_load"));
	}

	/**
	 * StartPlay 表示播放开始。 Begin to play
	 */
	public void startPlay() {
		acts.add(new Action("start_play"));
		// Starting a new song lets the next buildMessage include songId again.
		songIdReported = false;
	}

	/**
	 * 切换码流
	 * 
	 * @param bitStream
	 */
	public void switchBitStream(String bitStream) {
		Action action = new Action("switch_bit_stream");
		action.addProp("bitStream", bitStream);
		acts.add(action);
	}

	/**
	 * 切换当前电台
	 * 
	 * @param stationId
	 */
	public void switchStation(String stationId) {
		Action action = new Action("switch_station");
		action.addProp("stationId", stationId);
		acts.add(action);
	}

	/**
	 * 切换网络模型
	 * 
	 * @param networkModel
	 */
	public void switchNetworkModel(NetworkModel networkModel) {
		Action action = new Action("switch_network_model");
		if (networkModel != null) {
			action.addProp("networkModel", networkModel.getId());
		}
		acts.add(action);
	}

	/**
	 * 发送心跳包
	 * @param prg 当前已经播放多长时间
	 * @param interval 心跳间隔
	 */
	public void sendHeartbeat(int prg, int interval) {
		Action action = new Action("heartbeat");
		action.addProp("prg", String.valueOf(prg));
		action.addProp("interval", String.valueOf(interval));
		// The pre-increment makes the first heartbeat report heartCount 1, the second 2, and so
		// on.
		action.addProp("heartCount", String.valueOf(++heartCount));
		acts.add(action);
	}

	/**
	 * 切换播放模式
	 * 
	 * @param playMode
	 */
	public void switchPlayMode(MusicPlayMode playMode) {
		Action action = new Action("switch_play_mode");
		if (playMode != null) {
			action.addProp("playMode", playMode.toString());
		}
		acts.add(action);
	}
	
	/**
	 * 跳转某个时刻
	 * @param prg
	 *            当前位置
	 * @param moment
	 *            跳转至那个位置
	 */
	public void moveTo(int prg, int moment) {
		Action action = new Action("move_to");
		action.addProp("from", String.valueOf(prg));
		action.addProp("to", String.valueOf(moment));
		acts.add(action);
	}

	/**
	 * 缓冲事件
	 * 
	 * @param prg
	 * @param cause
	 */
	public void beginBuffer(int prg, BufferCause cause) {
		Action action = new Action("begin_buffer");
		action.addProp("prg", String.valueOf(prg));
		if (cause != null) {
			action.addProp("cause", cause.getId());
		}
		acts.add(action);
	}

	/**
	 * 缓冲事件结束
	 */
	public void endBuffer() {
		acts.add(new Action("end_buffer"));
	}

	/**
	 * 取消播放
	 * 
	 * @param prg
	 */
	public void cancel(int prg) {
		Action action = new Action("cancel");
		action.addProp("prg", String.valueOf(prg));
		acts.add(action);
	}

	/**
	 * 结束播放
	 */
	public void finish() {
		acts.add(new Action("finish"));
	}

	/**
	 * 播放失败
	 * 
	 * @param prg
	 *            已播放时间
	 * @param errorMessage
	 *            错误信息
	 */
	public void failed(int prg, String errorMessage) {
		Action action = new Action("failed");
		action.addProp("prg", String.valueOf(prg));
		action.addProp("errMsg", errorMessage);
		acts.add(action);
	}

	/**
	 * 暂停播放
	 * 
	 * @param prg
	 *            已播放时间
	 */
	public void pause(int prg) {
		Action action = new Action("pause");
		action.addProp("prg", String.valueOf(prg));
		acts.add(action);
	}

	/**
	 * 恢复播放
	 * 
	 * @param prg
	 *            已播放时间
	 */
	public void resume(int prg) {
		Action action = new Action("resume");
		action.addProp("prg", String.valueOf(prg));
		acts.add(action);
	}
	/**
	 * 自定义事件
	 * 
	 * @param prg
	 * @param acName
	 * @param duration
	 */
	public void addAction(int prg, String acName, int duration) {
		// Custom action names get an "ext_" prefix, so "seek" is recorded as "ext_seek".
		Action action = new Action("ext_" + acName);
		action.addProp("prg", String.valueOf(prg));
		action.addProp("duration", String.valueOf(duration));
		acts.add(action);
	}

	/**
	 * 自定义事件
	 * 
	 * @param prg
	 * @param acName
	 * @param duration
	 * @param props
	 */
	public void addAction(int prg, String acName, int duration,
			HashMap<String, String> props) {
		Action action = new Action("ext_" + acName);
		action.addProp("prg", String.valueOf(prg));
		action.addProp("duration", String.valueOf(duration));
		// Entries from the caller's map are added after prg and duration.
		for (Map.Entry<String, String> entry : props.entrySet()) {
			action.addProp(entry.getKey(), entry.getValue());
		}
		acts.add(action);
	}

	/**
	 * 生成消息
	 * 
	 * @return
	 */
	public IMusicPlay buildMessage() {
		IMusicPlay imp = new IMusicPlay();
		boolean anyUpdate = false;

		// songId is not cleared, only marked as reported, so it is still there for the next
		// startPlay.
		if (songId != null && !songIdReported) {
			imp.setSongId(songId);
			songIdReported =true;
			anyUpdate = true;
		}
		
		if (albumId != null) {
			imp.setAlbumId(albumId);
			albumId = null;
			anyUpdate = true;
		}

		// For example, a length of 240 is sent once and becomes -1, and later builds skip it until
		// setMusicLength is called again.
		if (musicLength > 0) {
			imp.setMusicLength(musicLength);
			musicLength = -1;
			anyUpdate = true;
		}

		if (bitStream != null) {
			imp.setBitStream(bitStream);
			bitStream = null;
			anyUpdate = true;
		}

		if (from != null) {
			imp.setFrom(from);
			from = null;
			anyUpdate = true;
		}

		if (station != null) {
			imp.setStation(station);
			station = null;
			anyUpdate = true;
		}

		if (networkModel != null) {
			imp.setNetworkModel(networkModel.getId());
			networkModel = null;
			anyUpdate = true;
		}

		if (preMusicId != null) {
			imp.setPreMusicId(preMusicId);
			preMusicId = null;
			anyUpdate = true;
		}

		if (!acts.isEmpty()) {
			// The list is replaced with a new one rather than cleared, so actions recorded after
			// this point go into the next message and the converted ones are not sent twice.
			List<Action> temp = acts;
			acts = new ArrayList<Action>();
			List<IAction> iacts = new ArrayList<IAction>();
			for (Action ac : temp) {
				iacts.add(Converter.convertAction(ac));
			}
			imp.setActs(iacts);
			anyUpdate = true;
		}
		
		// Pending props alone are enough to send a message. The header fields, app_version and
		// app_run_id are added only here, so a build with no pending data returns null instead of
		// a message holding just those entries.
		if (anyUpdate || !props.isEmpty()) {
			imp.setTime(timestamp);
			imp.setId(id);
			imp.setAppId(appId);
			if (getAppVersion() != null) {
				props.put("app_version", getAppVersion());
			}
			if (widgetId!=null) {
				imp.setWidgetId(widgetId);
			}
			
			props.put("app_run_id", appRunId);
			Map<String,String> temp = props;
			// A new map takes the field's place, so later calls do not empty the map handed to the
			// message.
			props = new HashMap<String,String>();
			imp.setProps(temp);
		}else{
			imp = null;
		}
		
		return imp;
	}
}
