/*
 * Reads tagged resource data from an InitRes through ResLoader and LeleApp.getContext(), then
 * starts each local engine's init on a new background thread. The returned ErrorCode covers only
 * the synchronous checks: missing arguments or missing data. Engine setup itself proceeds inside
 * each engine's init with the InitListener it receives. InitHelper keeps no state of its own;
 * release and parameter-update methods forward straight to the engine classes. loadScene is the
 * one synchronous load.
 */
package com.synenix.sdk.helper;

import com.synenix.audio.recog.HeyLocalTask;
import com.synenix.audio.recog.IsolatedWordTask;
import com.synenix.audio.recog.LocalRecogTask;
import com.synenix.audio.synth.LocalSynth;
import com.synenix.audio.synth.TtsParam;
import com.synenix.audio.vad.VadEnhancer;
import com.synenix.common.LeleApp;
import com.synenix.common.ResLoader;
import com.synenix.common.SceneWeight;
import com.synenix.sdk.ErrorCode;
import com.synenix.text.semantic.LocalParser;

import java.util.ArrayList;
import java.util.List;

public class InitHelper {
	
	// 本地资源tag
	public static final String RECOG_RES_TAG_AMFN_DAT 			= "amfn.dat";
	/**
	 * Entry tags looked up inside an InitRes. Recognition needs both the amfn and graphfn entries;
	 * every other loader uses exactly one tag.
	 */
	public static final String RECOG_RES_TAG_GRAPHFN_DAT 		= "graphfn.dat";
	public static final String SEMANTIC_RES_TAG_GRAMMAR_TREE_DAT= "gramtreefile.dat";
	public static final String SEMANTIC_RES_TAG_SCENE_DAT 		= "scene.dat";
	public static final String WAKUP_ERS_TAG_HEY_DAT 			= "hey.dat";
	public static final String LOCAL_TTS_RES_CN_DAT 			= "tts.dat";
	public static final String VAD_DAT 							= "vad.dat";
	public static final String ISOLATED_RES_TAG_SYSDIC_CN_DAT 			= "isolated_sysdic_cn.dat";
	
	/**
	 * 初始化TTS离线合成资源文件
	 * 
	 * @param resUrl	资源包
	 * @param params 	初始化参数：可调整部分参数，注意参数合法性。
	 * @param listener 	初始化返回的监听器，异步初始化，不能为空。
	 * @return			ErrorCode.NONE : 调用成功。非NONE：调用失败返回参数错误码。
	 */
	public static ErrorCode initLocalTTSEngine(final InitRes  resUrl, final TtsParam params, final InitListener listener){
		ErrorCode ec = ErrorCode.NONE;
		// Only params and listener are required here; resUrl is passed to ResLoader as given.
		if(params != null  && listener != null){
			final byte[] fileData = ResLoader.getResDataFromLocalRes(LeleApp.getContext(), resUrl, LOCAL_TTS_RES_CN_DAT);
			// A null or zero-length result returns LOCAL_ENGINE_INIT_RES_NOT_FOUND at once, and no
			// thread is started.
			if(fileData == null || fileData.length == 0){
				ec = ErrorCode.LOCAL_ENGINE_INIT_RES_NOT_FOUND;
			}else{
				// Declared final so the anonymous Runnable can capture it; it holds the raw file
				// bytes handed to the engine's init.
				final List<byte[]> reslists = new ArrayList<byte[]>();
				reslists.add(fileData);
				// Init runs off the calling thread, so NONE only means the data was found and the
				// thread was started.
				new Thread(new Runnable() {	
					@Override
					public void run() {
						LocalSynth.init(reslists, params, listener);
					}
				}).start();
			}
		}else{
			ec = ErrorCode.PARAM_INVALID;
		}
		return ec;
	}
	
	
	/**
	 * 释放TTS离线合成引擎
	 */
	public static void releaseLocalTTSEngine(){
		// Forwarded unconditionally; InitHelper does not track whether the engine was initialized.
		LocalSynth.release();
	}
	
	
	/**
	 * 初始化孤立词识别引擎
	 * 
	 * @param resUrl	资源包
	 * @param params 	初始化参数：可调整部分参数，注意参数合法性。
	 * @param listener 	初始化返回的监听器，异步初始化，不能为空。
	 * @return			ErrorCode.NONE : 调用成功。非NONE：调用失败返回参数错误码。
	 */
	public static ErrorCode initIsolatedWordEngine(final InitRes resUrl, final IsolatedWordInitParam params, final InitListener listener){
		ErrorCode ec = ErrorCode.NONE;
		// Same flow as the TTS init but with the isolated-word dictionary tag; again only params
		// and listener must be non-null.
		if(params != null  && listener != null){
			final byte[] fileData = ResLoader.getResDataFromLocalRes(LeleApp.getContext(), resUrl, ISOLATED_RES_TAG_SYSDIC_CN_DAT);
			if(fileData == null || fileData.length == 0){
				ec = ErrorCode.LOCAL_ENGINE_INIT_RES_NOT_FOUND;
			}else{
				final List<byte[]> reslists = new ArrayList<byte[]>();
				reslists.add(fileData);
				new Thread(new Runnable() {	
					@Override
					public void run() {
						IsolatedWordTask.init(reslists, params, listener);
					}
				}).start();
			}
		}else{
			ec = ErrorCode.PARAM_INVALID;
		}
		return ec;
	}
	
	
	/**
	 * 释放孤立词识别引擎
	 */
	public static void releaseIsolatedWordEngine(){
		IsolatedWordTask.release();
	}
	
	

	/**
	 * 初始化本地识别系统资源文件
	 * 
	 * @param resUrl			资源包，不能为空。
	 * @param params 			初始化参数：可调整部分参数，注意参数合法性。
	 * @param listener 		初始化返回的监听器，异步初始化，不能为空。
	 * @return					ErrorCode.NONE : 调用成功。非NONE：调用失败返回参数错误码。
	 */
	public static ErrorCode initRecogEngine(final InitRes resUrl, final RecogInitParam params, final InitListener listener){

		ErrorCode ec = ErrorCode.NONE;
		
		// All three arguments are required here, unlike the TTS, isolated-word and VAD inits.
		if(resUrl != null && params != null  && listener != null){
			// 获取本地资源文件
			final byte[] amfn_dat = ResLoader.getResDataFromLocalRes(LeleApp.getContext(), resUrl, RECOG_RES_TAG_AMFN_DAT);
			final byte[] graphfn_dat =  ResLoader.getResDataFromLocalRes(LeleApp.getContext(), resUrl, RECOG_RES_TAG_GRAPHFN_DAT);
			
			// If either file is missing or empty, the whole init fails, even if the other file was
			// read.
			if(amfn_dat == null || amfn_dat.length == 0
					|| graphfn_dat == null || graphfn_dat.length == 0){
				ec = ErrorCode.LOCAL_ENGINE_INIT_RES_NOT_FOUND;
			}else{
				// Order is fixed: amfn data at index 0 and graphfn data at index 1, exactly as
				// LocalRecogTask.init receives them.
				final List<byte[]> reslists = new ArrayList<byte[]>();
				reslists.add(amfn_dat);
				reslists.add(graphfn_dat);
				

				new Thread(new Runnable(){
					@Override
					public void run() {
						LocalRecogTask.init(reslists, params, listener);
					}
				}).start();
			} 
		}else{
			ec = ErrorCode.PARAM_INVALID;
		}
		return ec;
	}
	
	/**
	 * 释放本地语音识别资源
	 */
	public static void releaseRecogEngine() {
		LocalRecogTask.release();
	}
	/**
	 * 初始化语义资源文件
	 * 
	 * @param resUrl 			资源包，不能为空。
	 * @param params 			初始化参数：可调整部分参数，注意参数合法性。
	 * @param listener 		初始化返回的监听器，异步初始化，不能为空。
	 * @return					ErrorCode.NONE : 调用成功。非NONE：调用失败返回参数错误码。
	 */	
	public static ErrorCode initSemanticEngine(final InitRes resUrl, final SemanticInitParam params, final InitListener listener){
		ErrorCode ec = ErrorCode.NONE;
		// Needs all three arguments and a non-empty grammar tree entry before LocalParser.init
		// runs on a new thread.
		if(resUrl != null && params != null  && listener != null){
			// 获取本地资源文件
			final byte[] fileData = ResLoader.getResDataFromLocalRes(LeleApp.getContext(), resUrl, SEMANTIC_RES_TAG_GRAMMAR_TREE_DAT);
			if(fileData == null || fileData.length == 0){
				ec = ErrorCode.LOCAL_ENGINE_INIT_RES_NOT_FOUND;
			}else{
				final List<byte[]> reslists = new ArrayList<byte[]>();
				reslists.add(fileData);
				new Thread(new Runnable() {	
					@Override
					public void run() {
						LocalParser.init(reslists, params, listener);
					}
				}).start();
			}
		}else{
			ec = ErrorCode.PARAM_INVALID;
		}
		return ec;
	}
	
	/**
	 * 释放本地语义引擎
	 */
	public static void releaseSemanticEngine() {
		LocalParser.release();
	}
	
	
	/**
	 * 加载自定义场景信息到本地语义引擎
	 * @param resUrl			资源包，不能为空。
	 * @return					ErrorCode.NONE : 调用成功。非NONE：调用失败返回参数错误码。
	 */
	public static ErrorCode loadScene(final InitRes resUrl){
		// Runs on the calling thread with no listener and returns SceneWeight's own ErrorCode once
		// scene data is found.
		ErrorCode ec = ErrorCode.NONE;
		if(resUrl != null){
			// 获取本地资源文件
			byte[] scene_dat = ResLoader.getResDataFromLocalRes(LeleApp.getContext(), resUrl, SEMANTIC_RES_TAG_SCENE_DAT);
			if(scene_dat == null || scene_dat.length == 0){
				ec = ErrorCode.LOCAL_ENGINE_INIT_RES_NOT_FOUND;
			}else{
				ec = SceneWeight.getInstance().loadScene(scene_dat);
			}
		}else{
			ec = ErrorCode.PARAM_INVALID;
		}
		return ec;
	}
	
	/**
	 * 卸载本地自定义的语义场景权重
	 */
	public static void unloadScene(){
		SceneWeight.getInstance().unloadScene();
	}
	
	
	/**
	 * 初始化本地唤醒引擎
	 * 
	 * @param resUrl	资源包，不能为空。
	 * @param params 	初始化参数：可调整部分参数，注意参数合法性。
	 * @param listener 	初始化返回的监听器，异步初始化，不能为空。
	 * @return			ErrorCode.NONE : 调用成功。非NONE：调用失败返回参数错误码。
	 */	
	public static ErrorCode initWakeupEngine(final InitRes resUrl, final WakeupInitParam params, final InitListener listener){
		ErrorCode ec = ErrorCode.NONE;
		if(resUrl != null && params != null  && listener != null){
			// The list is created before the lookup but is filled and captured only when the
			// wakeup data is non-empty.
			final List<byte[]> reslists = new ArrayList<byte[]>();
			
			// 获取本地资源文件
			byte[] fileData = ResLoader.getResDataFromLocalRes(LeleApp.getContext(), resUrl, WAKUP_ERS_TAG_HEY_DAT);
			if(fileData == null || fileData.length == 0){
				ec = ErrorCode.LOCAL_ENGINE_INIT_RES_NOT_FOUND;
			}else{
				reslists.add(fileData);
				new Thread(new Runnable() {	
					@Override
					public void run() {
						HeyLocalTask.init(reslists, params, listener);
					}
				}).start();
			}
		}else{
			ec = ErrorCode.PARAM_INVALID;
		}
		return ec;
	}
	
	/**
	 * 释放唤醒引擎
	 */
	public static void releaseWakeupEngine(){
		HeyLocalTask.release();
	}
	
	
	/**
	 * 动态修改唤醒参数
	 */
	public static void updateWakeupParam(String param){
		// The string goes to HeyLocalTask unchanged; this method does no parsing or validation.
		HeyLocalTask.updateHeyParam(param);
	}
	
	/**
	 * 初始化VAD
	 * 
	 * @param resUrl	资源包
	 * @param params 	初始化参数：可调整部分参数，注意参数合法性。
	 * @param listener 	初始化返回的监听器，异步初始化，不能为空。
	 * @return			ErrorCode.NONE : 调用成功。非NONE：调用失败返回参数错误码。
	 */	
	public static ErrorCode initVadEnhancer(final InitRes resUrl, final VadEnhancerInitParam params, final InitListener listener){
		ErrorCode ec = ErrorCode.NONE;
		// Like the TTS and isolated-word inits, only params and listener must be non-null.
		if(params != null  && listener != null){
			final byte[] vadData = ResLoader.getResDataFromLocalRes(LeleApp.getContext(), resUrl, VAD_DAT);
			if(vadData == null || vadData.length == 0){
				ec = ErrorCode.LOCAL_ENGINE_INIT_RES_NOT_FOUND;
			}else{
				final List<byte[]> reslists = new ArrayList<byte[]>();
				reslists.add(vadData);
				new Thread(new Runnable() {	
					@Override
					public void run() {
						VadEnhancer.init(reslists, params, listener);
					}
				}).start();
			}
		}else{
			ec = ErrorCode.PARAM_INVALID;
		}
		return ec;
	}
	
	/**
	 * 释放VAD
	 */
	public static void releaseVadEnhancer(){
		VadEnhancer.release();
	}
	
	
	/**
	 * 动态修改vad参数
	 */
	public static void updateVadEnhancerParam(String param){
		// The string goes to VadEnhancer unchanged.
		VadEnhancer.updateVadEnhancerParam(param);
	}
}
