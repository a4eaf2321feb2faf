/*
 * Feeds recorded audio packets into speech-recognition tasks away from the recording thread.
 * AppendVoice runs on the caller's thread. A first packet stamps the recording time and starts a
 * task. Each accepted packet is then wrapped in a RecogMessage and posted to a HandlerThread at
 * audio priority, whose RecogHandler runs recognition in arrival order. In wakeup mode task
 * creation is posted too, and the handler drops a session whose start message is handled more than
 * 500 ms after recording began. Finish cancels every tracked task under the taskList lock, then
 * posts a quit to the recognition thread.
 */
package com.synenix.audio.recog;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.synenix.audio.spect.SpectResult;
import com.synenix.common.LeleLog;
import com.synenix.common.Utils;
import com.synenix.sdk.EngineMode;
import com.synenix.sdk.proguard.RecogTask;
import com.synenix.sdk.proguard.RecogTaskFactory;
import com.synenix.sdk.proguard.TaskStatus;

import java.util.ArrayList;

public class Recognizer {

	/**
	 * Named values for the firstVoice and lastVoice arguments of AppendVoice.
	 */
	public final static boolean FIRST_FALSE = false;
	public final static boolean FIRST_TRUE = true;
	public final static boolean LAST_FALSE = false;
	public final static boolean LAST_TRUE = true;
	private static LeleLog mLog = LeleLog
			.getLogger(Recognizer.class.getSimpleName());
	// 工作时使用的变量
	// 当前识别任务列表
	private ArrayList<RecogTask> taskList = new ArrayList<RecogTask>();
	// Finish 已调用，受 taskList 锁保护
	private boolean finished = false;
	// 当前任务
	private RecogTask currentRecogTask = null;
	// 当前任务是否添加最后标识
	private boolean currentTaskHasLastVoice = false;
	// 监听者
	private RecogListener listener = null;
	// 识别参数
	private RecogParam param = null;
	// 识别线程handler
	private Handler handler = null;
	// 语音录制开始时间
	private long recordTimestamp = System.currentTimeMillis();

	/**
	 * Starts the recognition thread at once, so each Recognizer keeps a live thread until Finish
	 * posts QUIT_MESSAGE.
	 */
	public Recognizer(RecogParam param, RecogListener listener) {
		this.listener = listener;
		this.param = param;
		HandlerThread recogThread = new HandlerThread(
				Recognizer.class.getSimpleName(), Process.THREAD_PRIORITY_AUDIO);
		recogThread.start();
		handler = new RecogHandler(recogThread.getLooper());

	}

	// 没有任务在工作
	private boolean NoTaskInWork() {
		// Becomes non-null when NewRecogTask succeeds and stays null after a failed start, so
		// later packets of that recording are refused.
		return currentRecogTask == null;
	}

	// 数据信息类
	class RecogMessage {
		/**
		 * Each message carries one packet; task is set only for RECOG_MESSAGE.
		 */
		private RecogMessage() {
		}

		RecogTask task = null;
		byte voiceData[] = null;
		boolean lastVoice = false;
		/**
		 * Copied from recordTimestamp at send time, so a queued message keeps the start time of
		 * its own session even if a new recording starts before it is handled.
		 */
		long timestamp = 0;
		SpectResult spectResult;
	}

	// 线程异步处理事件
	final static private int QUIT_MESSAGE = 1;
	/**
	 * Codes dispatched by RecogHandler.handleMessage.
	 */
	final static private int RECOG_MESSAGE = 0;
	final static private int NEW_WAKEUP_TASK_MESSAGE = 2;
	final static private int WAKEUP_RECOG_MESSAGE = 3;

	/**
	 * Wakeup data names no task: the handler passes it to the HeyLocalTask singleton.
	 */
	private void SendWakeupMessage(byte voiceData[], SpectResult spectResult,
			boolean lastVoice) {
		Message msg = new Message();
		msg.what = WAKEUP_RECOG_MESSAGE;
		RecogMessage recogMessage = new RecogMessage();
		recogMessage.timestamp = recordTimestamp;
		recogMessage.lastVoice = lastVoice;
		recogMessage.spectResult = spectResult;
		recogMessage.voiceData = voiceData;
		msg.obj = recogMessage;
		handler.sendMessage(msg);
	}

	/**
	 * Posted before the first data message of the same session, so on the FIFO queue the task
	 * exists before any of its audio is handled.
	 */
	private void SendWakeupStartMessage() {
		Message msg = new Message();
		msg.what = NEW_WAKEUP_TASK_MESSAGE;
		RecogMessage recogMessage = new RecogMessage();
		recogMessage.timestamp = recordTimestamp;
		msg.obj = recogMessage;
		handler.sendMessage(msg);
	}

	final class RecogHandler extends Handler {

		// 唤醒任务超时被放弃后，丢弃其后续语音数据
		private boolean abandoned = false;

		public RecogHandler(Looper looper) {
			super(looper);
		}

		/**
		 * Runs only on the recognition thread, so abandoned needs no lock.
		 */
		@Override
		public void handleMessage(Message curMessage) {
			RecogMessage message = (RecogMessage) curMessage.obj;
			switch (curMessage.what) {
			case WAKEUP_RECOG_MESSAGE:
				// Stays true until the next NEW_WAKEUP_TASK_MESSAGE, so the whole late session is
				// dropped.
				if (abandoned) {
					mLog.printInfo("abandon recogMessage");
					break;
				}
				HeyLocalTask.getInstance().recog(message.voiceData,
						message.spectResult, message.lastVoice,
						message.timestamp);
				break;
			case NEW_WAKEUP_TASK_MESSAGE:
				abandoned = false;
				// Example: recording starts at t=1000 ms and this message is handled at t=1600 ms;
				// 600 > 500, so no task is created and the session is abandoned.
				if (System.currentTimeMillis() - message.timestamp > 500) {
					abandoned = true;
					mLog.printInfo("abandon new taskMessage");
					break;
				}
				NewRecogTask();
				break;
			case QUIT_MESSAGE:
				// Ends the thread's loop; messages queued behind this one are not processed.
				Looper.myLooper().quit();
				break;
			case RECOG_MESSAGE:
				// This passes the recordTimestamp value stored in the message when it was sent.
				message.task.recog(message.voiceData, message.spectResult,
						message.lastVoice, message.timestamp);
				break;
			default:
				break;
			}
		}
	}

	private boolean isWakeupMode() {
		return param.getMode() == RecogParam.WAKEUP_MODE;
	}

	private boolean isIsolatedWordMode() {
		return param.getMode() == RecogParam.ISOLATED_WORD_MODE;
	}

	// 添加数据，保证异步操作不会被阻塞录音。
	public TaskStatus AppendVoice(byte voice[], SpectResult spectResult,
			boolean firstVoice, boolean lastVoice) {
		// Call in order, with firstVoice true on the first packet of a recording. The listener is
		// told about every packet, even one then rejected as invalid. Later packets get
		// NO_TASK_IN_WORK when there is no current task, for example after a failed start.
		if (firstVoice)
			recordTimestamp = System.currentTimeMillis();
		// 回调给上层调用着
		listener.onVadRecording(voice, firstVoice, lastVoice, recordTimestamp);
		// 校验录音数据
		if (!Utils.IsValidPcm(voice))
			return TaskStatus.PARAM_INVALID;

		// 开始录音过程，新建识别任务
		if (firstVoice) {
			// 过滤掉无效的语音
			if (voice == null || voice.length == 0)
				return TaskStatus.PARAM_INVALID;
			// 新建识别任务
			if (isWakeupMode()) {
				// In wakeup mode the task is created on the recognition thread, so
				// currentRecogTask may still be unset when this returns; first packets are not
				// checked against it.
				SendWakeupStartMessage();
			} else {
				NewRecogTask();
			}
		} else { // 非第一次语音数据使用判断
			if (NoTaskInWork()) {
				return TaskStatus.NO_TASK_IN_WORK;
			}
		}

		// 语音数据送入识别
		WorkVoiceData(voice, spectResult, lastVoice);
		// 返回正常情况
		return TaskStatus.NONE;
	}

	/**
	 * Mode precedence: wakeup first, then isolated word; otherwise the engine mode picks cloud or
	 * local.
	 */
	protected void CreateRecogTask() {
		if (isWakeupMode()) {
			currentRecogTask = RecogTaskFactory.createHeyLocalTask();
		} else if (isIsolatedWordMode()) {
			currentRecogTask = RecogTaskFactory.createIsolatedWordTask();
		} else if (param.getRecogMode() == EngineMode.CLOUD) {
			currentRecogTask = RecogTaskFactory.createCloudTask();
		} else {
			currentRecogTask = RecogTaskFactory.createLocalTask();
		}
	}

	// 立即停止识别，取消所有任务并退出识别线程。
	public void Finish() {
		// 取消所有识别任务
		synchronized (taskList) {
			// Runs under the same lock NewRecogTask takes to add a task, so a task started after
			// this point is cancelled there instead of being left running.
			for (int i = 0; i < taskList.size(); i++) {
				taskList.get(i).cancel();
			}
			taskList.clear();
			finished = true;
		}
		Message msg = new Message();
		msg.what = QUIT_MESSAGE;
		// Queued behind any pending data messages, which are still handled before the thread
		// quits.
		handler.sendMessage(msg);
	}

	public boolean IsCurrentTaskTermination() {
		RecogTask task = currentRecogTask;
		// Read into a local so the null check and the call use the same task.
		return task == null || task.IsTaskTermination();
	}

	/**
	 * Runs on the caller's thread outside wakeup mode and on the recognition thread in wakeup
	 * mode.
	 */
	protected void NewRecogTask() {
		// 创建任务
		CreateRecogTask();
		// 任务参数初始化，并运行
		int iRet = currentRecogTask.start(param, listener);
		// 运行错误,取消task
		if (iRet != 0) {
			// A start result other than 0 leaves no current task, so AppendVoice refuses the rest
			// of the recording.
			currentRecogTask = null;
		} else {
			// 添加task到list
			synchronized (taskList) {
				if (finished)
					currentRecogTask.cancel();
				else
					taskList.add(currentRecogTask);
			}
			// A new task may take its own last packet.
			currentTaskHasLastVoice = false;
		}
	}

	/**
	 * Called on the caller's thread, so the message captures the task and the recording timestamp
	 * current at send time.
	 */
	void SendMessage(RecogTask task, byte voiceData[],
			SpectResult spectResult, boolean lastVoice) {
		Message msg = new Message();
		msg.what = RECOG_MESSAGE;
		RecogMessage recogMessage = new RecogMessage();
		recogMessage.lastVoice = lastVoice;
		recogMessage.task = task;
		recogMessage.timestamp = recordTimestamp;
		recogMessage.spectResult = spectResult;
		recogMessage.voiceData = voiceData;
		msg.obj = recogMessage;
		handler.sendMessage(msg);
	}

	private void WorkVoiceData(byte voice[], SpectResult spectResult, boolean lastVoice) {
		// Wakeup packets bypass the task checks below; late sessions are filtered on the
		// recognition thread instead.
		if (isWakeupMode()) {
			SendWakeupMessage(voice, spectResult, lastVoice);
		} else {
			// 最后一包语音只处理一次
			if (lastVoice) {
				// Example: lastVoice arrives twice for one task and the second packet is dropped
				// here. The flag is set before the task checks, so it is used up even when no
				// message is sent.
				if (currentTaskHasLastVoice) {
					return;
				}
				currentTaskHasLastVoice = true;
			}
			// 语音数据进入识别主线程识别
			if (NoTaskInWork()) {
				return;
			}
			// A task that has already terminated receives no more data.
			if (IsCurrentTaskTermination()) {
				return;
			}
			SendMessage(currentRecogTask, voice, spectResult, lastVoice);
		}

	}
}
