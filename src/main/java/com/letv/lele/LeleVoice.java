/*
 * Wraps a LeleVoiceClient for one server address. Construction builds the client and then starts
 * it on a background thread; onTalk and stopTalk start and stop recording, and ondisconnected
 * stops the client. The listener mostly logs client events and prints recognition results. On a
 * failed connection it destroys the client, so later calls only log that it is null.
 */
package com.letv.lele;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.synenix.sdk.ErrorCode;
import com.synenix.sdk.speech.UnderstanderResult;
import com.synenix.tv.sdk.mobile.LeleClientListener;
import com.synenix.tv.sdk.mobile.LeleVoiceClient;

public class LeleVoice implements LeLe_Listener {
	public  String TAG = "ss_"+LeleVoice.class.getSimpleName();
	private LeleVoiceClient leleClient;
	private Context mContext = null;
	private String serverIp = null;
	
	/**
	 * 构造函数：实例化一个LEC来控制音箱服务器
	 */
	public LeleVoice(Context context, final String ip){
		// The listener field is initialized before this body runs, so connectServer can register
		// it; with an empty ip no client is made and the later start does nothing.
		mContext = context;
		serverIp = ip;
		connectServer();
		onconnect();
	}
	
	/**
	 * 连接音箱服务器，如果传输的ip地址不为空则重新连接创建leleclient
	 */
	public void connectServer(){
		Log.e(TAG, "leleClient connectServer serverIp:"+serverIp);
		if(!TextUtils.isEmpty(serverIp)){
			//已有客户端时先销毁旧的再重新创建
			if (leleClient != null) {
				leleClient.onDestory();
				leleClient = null;
			}
			leleClient = new LeleVoiceClient(mContext, serverIp);
			leleClient.setListener(listener);
			leleClient.onCreate();
		}
	}
	
	/**
	 * All callbacks only log, except onResult, which formats the result, and onConnectFailed,
	 * which destroys the client and clears the field.
	 */
	private LeleClientListener listener = new LeleClientListener() {

		@Override
		public void onVoiceNoFound() {
			Log.e(TAG, " leleClient."+"\"没有发现声音\" ");
		}

		@Override
		public void onVoiceEnd() {
			Log.e(TAG, " leleClient."+"\"检测到说话结束\" ");
		}

		@Override
		public void onVoiceBegin() {
			Log.e(TAG, " leleClient."+"\"检测到说话开始\" ");
		}

		@Override
		public void onResult(UnderstanderResult result) {
			showResult(result);
		}

		@Override
		public void onRecordStart() {
			Log.e(TAG, " leleClient."+"\"录音开始\" ");
		}

		@Override
		public void onRecordEnd() {
			Log.e(TAG, " leleClient."+"\"录音结束\" ");
		}

		@Override
		public void onFinish() {
			Log.e(TAG, " leleClient.onFinish ");
		}

		@Override
		public void onError(ErrorCode errorCode) {
			Log.e(TAG, " leleClient.onRecording 错误码:" + errorCode);
		}

		@Override
		public void onRecording(byte[] buffer, int volume) {
			Log.e(TAG, " leleClient.onRecording 音量:" + volume);
		}

		@Override
		public void onConnect() {
			Log.e(TAG, "连接成功");
		}

		@Override
		public void onConnectFailed() {
			Log.e(TAG, "连接失败");
			if (leleClient != null) {
				leleClient.onDestory();
			}
			leleClient = null;
		}

		@Override
		public void onDisconnect() {
			Log.e(TAG, "断开连接");
		}
	};
	
	/**
	 * Joins recognized text, word segmentation and actions into one CRLF-separated block and logs
	 * it.
	 */
	private void showResult(UnderstanderResult result){
		String str = "结果:\r\n\r\n" +
				" 文本:\r\n" + result.getText() + "\r\n\r\n" +
				"分词:\r\n" + result.getWordsSequence() + "\r\n\r\n" +
				"语义:\r\n" + result.getActions();
    	Log.e(TAG, str);
    }
	
	/**
	 * 开始录音并识别
	 */
	public void onTalk() {
		if (leleClient != null) {
			leleClient.talk();
			Log.e(TAG, "Lele talk .....");
		}else{
			Log.e(TAG, "Lele client is null");
		}
	}
	/**
	 * Stops the client on disconnect but keeps the object; nothing is recreated here.
	 */
	@Override
	public void ondisconnected() {
		if (leleClient != null) {
			leleClient.onStop();
			Log.e(TAG, "Lele ondisconnected ");
		}else{
			Log.e(TAG, "Lele client is null");
		}
	}
    @Override
    public void onconnected() {
    	Log.e(TAG, "Lele onconnected ");
    }
    @Override
    public void onConnectFailed() {
    	Log.e(TAG, "Lele onConnectFailed ");
    }
    
    /**
     * onStart runs on a new thread so the caller is not blocked; the field is read when the thread
     * runs, so a client cleared by then is skipped.
     */
    @Override
    public void onconnect() {
    	new Thread() {
			@Override
			public void run() {
				if (leleClient != null) {
					leleClient.onStart();
					Log.e(TAG, " leleClient.onStart() ");
				}
			}
		}.start();
    }

    /**
	 * 停止录音
	 */
    public void stopTalk(){
    	if (leleClient != null) {
			leleClient.stopTalk();
			Log.e(TAG, "Lele stopTalk .....");
		}else{
			Log.e(TAG, "Lele client is null");
		}
    }
}
