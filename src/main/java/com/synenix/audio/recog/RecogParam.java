/*
 * Carries the per-session settings a recognition task reads: engine mode, scenery, task mode,
 * wake-up words, the isolated-word vocabulary as GBK bytes, and whether a precomputed spectrum is
 * used.
 */
package com.synenix.audio.recog;

import com.synenix.common.Utils;
import com.synenix.sdk.EngineMode;
import com.synenix.sdk.Scenery;
import com.synenix.sdk.speech.WakeupWord;

import java.util.ArrayList;

public class RecogParam
{
	/**
	 * Values accepted by setMode; nothing here checks that mode holds one of them.
	 */
	public static final int RECOG_MODE = 0;
	public static final int WAKEUP_MODE = 1;
	public static final int ISOLATED_WORD_MODE = 2;
	
	private EngineMode engineMode=EngineMode.CLOUD;//引擎的工作模式
	private Scenery scenery=Scenery.DEFAULT;//场景参数
	private int mode = RECOG_MODE;
	
	private String speechMode = "0";
	private String marker="";//用户自定义标签	

	/**
	 * Null until set; HeyLocalTask iterates this list whenever a wake-up word is spotted.
	 */
	private ArrayList<WakeupWord> wakeupWords=null;//唤醒词
	
	private byte [] isolatedWords=null;//孤立词识别的词表
	
	private boolean recogWithSpect=false;//是否利用频谱
	
	public byte[] getIsolatedWords() {
		return isolatedWords;
	}
	public String getMarker() {
		return marker;
	}

	public int getMode() {
		return mode;
	}
	/**
	 * Returns the engine mode, the same value that setEngineMode stores.
	 */
	public EngineMode getRecogMode() {
		return engineMode;
	}
	
	public Scenery getScenery() {
		return scenery;
	}
	public String getSpeechMode()
	{
		return speechMode;
	}
	public ArrayList<WakeupWord> getWakeupWords() {
		return wakeupWords;
	}
	
	public boolean isRecogWithSpect()
	{
		return recogWithSpect;
	}
	
	public void setEngineMode(EngineMode engineMode) {
		this.engineMode = engineMode;
	}
	/**
	 * The single-string form is only trimmed, so the caller supplies its own separators.
	 */
	public void setIsolatedWords(String isolatedWords) {
		this.isolatedWords = Utils.getGbkArrayFromString(isolatedWords.trim());
	}
	
	/**
	 * Each word is followed by \r\n and the joined text is trimmed before GBK conversion, so
	 * ["open","close"] becomes the bytes of "open\r\nclose".
	 */
	public void setIsolatedWords(ArrayList<String> isolatedWords) {
		String result="";
		for(String word:isolatedWords)
		{
			result+=word+"\r\n";
		}
		this.isolatedWords = Utils.getGbkArrayFromString(result.trim());
	}
	public void setMarker(String marker) {
		this.marker = marker;
	}
	public void setMode(int mode) {
		this.mode = mode;
	}
	public void setRecogWithSpect(boolean recogWithSpect)
	{
		this.recogWithSpect = recogWithSpect;
	}
	public void setScenery(Scenery scenery) {
		this.scenery = scenery;
	}
	public void setSpeechMode(String speechMode)
	{
		this.speechMode = speechMode;
	}
	public void setWakeupWords(ArrayList<WakeupWord> wakeupWords) {
		this.wakeupWords = wakeupWords;
	}
}
