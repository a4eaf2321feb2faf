package com.synenix.sdk.player;

import com.synenix.audio.synth.TtsParam;
import com.synenix.sdk.ErrorCode;
import com.synenix.sdk.proguard.AudioPlayer;

/**
 * 语音合成模块的单例实现
 * 
 * 支持 TTS(文本转语音)
 * 
 */
public class Player {
	private AudioPlayer engine = null;
	private TtsParam ttsParam = null;
	/**
	 * Single shared instance, created on the first getInstance call; later calls return the same
	 * engine and the same default TTS parameters.
	 */
	private static Player instance = null;

	private Player() {
		engine = new AudioPlayer();
		ttsParam = new TtsParam();
	}

	/**
	 * 获取音频播放引擎单子
	 * 
	 * @return Player instance
	 */
	public static Player getInstance() {
		if (instance == null) {
			instance = new Player();
		}

		return instance;
	}

	/**
	 * 获取当前 播放器 的状态
	 * 
	 * @return 当前播放器的状态
	 */
	public PlayerState getPlayerState() {
		return engine.getPlayerState();
	}

	/**
	 * 初始化 播放器 引擎
	 * 
	 * @return 错误信息
	 */
	public ErrorCode init() {
		return engine.prepare();
	}

	/**
	 * 暂停播放
	 */
	public void pause() {
		engine.pause();

	}

	/**
	 * TTS接口： 播放单个文本
	 * 
	 * @param param
	 *            TTS设置参数
	 * @param sourceText
	 *            需要转换音频的文字
	 * @param process
	 *            转换音频的进度反馈
	 */
	public void playText(String sourceText, TtsParam param,
			PlayerProcess process) {
		engine.play(sourceText, param, process);

	}

	/**
	 * TTS接口： 播放单个文本
	 * 
	 * @param sourceText
	 *            需要转换音频的文字
	 * @param process
	 *            转换音频的进度反馈
	 */
	@Deprecated
	public void playText(String sourceText, PlayerProcess process) {
		// Uses the shared ttsParam, so setConfig and setSpeaker affect only this overload, not the
		// one that takes its own TtsParam.
		engine.play(sourceText, ttsParam, process);

	}

	/**
	 * 引擎释放
	 */
	public void release() {
		engine.release();
	}

	/**
	 * 
	 * TTS配置相关的参数，默认就可以
	 * 
	 * 
	 * @param key
	 *            参数key
	 * @param value
	 *            参数value
	 */
	public void setConfig(String key, String value) {
		// Changes the shared defaults, which only the deprecated two-argument playText reads.
		ttsParam.setConfig(key, value);
	}

	/**
	 * 设置音色
	 * 
	 * @param speaker
	 *            音色
	 */
	public void setSpeaker(String speaker) {
		ttsParam.setSpeaker(speaker);
	}

	/**
	 * 停止播放
	 */
	public void stop() {
		engine.stop();
	}
}
