/*
 * Shows a popup for push-to-talk voice input and drives the voice clients from presses on a
 * button. showPopupWindow builds the popup once and tries to connect. connect creates a Yzsclient
 * and a LeleVoice for the device IP, unless the engine is in IR mode or the IP fails the check.
 * setOnTouchListener attaches VoiceOnTouch: a press shows the popup and starts talking, and a
 * release or cancel stops it. The view is then dismissed 1500 ms later through UIHandler, which
 * also resets the views for the next use. showPopupWindow must run before any press, because
 * VoiceOnTouch uses the popup, context and handler it sets.
 */
package com.letv.android.remotecontrol.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.commons_utils.LogUtil;
import com.letv.android.remotecontrol.entity.Engine;
import com.letv.android.remotecontrol.utils.ReportUtil;
import com.letv.android.remotecontrol.utils.Utils;
import com.letv.android.remotecontrol.yzs.Yzsclient;
import com.letv.lele.LeleVoice;

public class VoicePopupwindow implements OnTouchListener{
	
	private static final String TAG = "ss_VoicePopupwindow";
	private TextView voiceTextView ;
	private Yzsclient yzsclient;
	private PopupWindow voicePopupWindow ;
	private Activity mContext;
	private UIHandler mHandler ;
	public VisualView mVv;
	public ImageView mImage;
	private static final int	MSG_DISMISS		= 0x001;	//还原popupwindow
	private long startTime = 0;
	private LeleVoice leleVoice = null;
	public void showPopupWindow(Activity context) {
		ReportUtil.showVoiceControlPage();
		mContext = context;
		if(voicePopupWindow == null){
			mHandler = new UIHandler();
			View	popupView	= View.inflate(mContext, R.layout.layout_voice_pop, null);
			mVv	= (VisualView)popupView.findViewById(R.id.voice_pop_siri);//播放siri动画
			voicePopupWindow	= new PopupWindow(popupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			mImage =(ImageView)popupView.findViewById(R.id.voice_pop_logo);
			voiceTextView = (TextView) popupView.findViewById(R.id.voice_pop_text);
			voicePopupWindow.setOutsideTouchable(true); 
			LogUtil.d(TAG, "voicePopupWindow is null init new one");
		}
		// connect is tried only when no client exists yet; once one exists, later calls just set
		// the prompt text.
		if(yzsclient == null && !connect()){
			LogUtil.d(TAG, "语音未连接");
		} else {
			voiceTextView.setText(R.string.voice_talk);
		}
	}
	
	public boolean connect(){
		boolean res = false;
		String ip ;
		if(Engine.getInstance().isIRControl()){
			return res;
		}else{
			ip = Engine.getInstance().getDeviceIP();
			LogUtil.d(TAG, "Yzsclient ip = "+ ip);
		}
	    if ( Utils.checkIP(ip )) {
	    	// A connected client is stopped and loses its listener before it is replaced.
	    	if(yzsclient != null && yzsclient.theState == Yzsclient.State.CONNECTED) {
	    		yzsclient.onStop();
	    		yzsclient. setListener(null );
	    	}
	    	yzsclient = new Yzsclient(mContext ,ip);
	    	LogUtil.d(TAG, ip+" Ip OK and Connecting");
	    	leleVoice = new LeleVoice(mContext, ip);
	    	// true only when both clients were created for this IP.
	    	res = true;
	    }
	    return res;
	}
 
	
	private void handleVoiceUp(){
		stopTalkAnim();
		// A hold over 800 ms shows the processing text; a shorter one shows the short-time state.
		// Both dismiss after 1500 ms.
		if(System.currentTimeMillis() - startTime > 800){//这里控制开始说话时间的大小
			if(yzsclient != null){
				yzsclient.stopTalk();
			}
			voiceTextView.setText(R.string.voice_deal_with);
			if(mHandler!=null){
				mHandler.sendEmptyMessageDelayed(MSG_DISMISS,1500);
			}
		} else {
			if(yzsclient != null){
				yzsclient.stopTalk();
			}
			handleTime2Short();
		}
		
	}
	
	private void handleTime2Short() {
		if (null != mVv) {
			//取消siri动画
			mVv.setVisibility(View.INVISIBLE);
			voiceTextView.setText(R.string.error_voice_time_too_short);
			mImage.setBackgroundResource(R.drawable.pic_problem);
		}
		if (null != mHandler) {
			mHandler.sendEmptyMessageDelayed(MSG_DISMISS, 1500);
		}
	}

	private void resetView(){
		//显示siri动画
		mVv.setVisibility(View.VISIBLE);
		voiceTextView.setText(R.string.voice_over);
		mImage.setBackgroundResource(R.drawable.voice_pop_logo);
	}
	
	private void handleVoiceDown(){
		// Removing the pending dismiss keeps the popup open when a new press follows a recent
		// release.
		mHandler.removeMessages(MSG_DISMISS);
		if(yzsclient != null){
			resetView();
			startTalkAnim();
			yzsclient.talk();
			// startTime is set only when a client exists.
			startTime = System.currentTimeMillis();
		}
	}
	
	private void handleVoiceCancel(){
		LogUtil.d(TAG, "on touch move do nothing");
	}

	private void startTalkAnim(){
		voiceTextView.setText(R.string.voice_over);
	}
	
	private void stopTalkAnim(){
		voiceTextView.setText(R.string.voice_talk);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
	
	/**
	 * Created in showPopupWindow, so it runs on the thread that called that method.
	 */
	class UIHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_DISMISS:	
				resetView();
				dismiss();
				break;
			}
		}

	}
	
	/**
	 * Returns true whenever the popup has been created, whether or not it was showing.
	 */
	public boolean dismiss(){
		boolean res = false;
		if(voicePopupWindow!=null){
			voicePopupWindow.dismiss();
			res = true;
		}
		return res;
		
		
	}
	
	private class VoiceOnTouch implements OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				ReportUtil.showVoiceUse("press");
				// The popup is shown centred on the activity's decor view, and only if it is not
				// already showing.
				if(!voicePopupWindow.isShowing()){
					voicePopupWindow.showAtLocation(mContext.getWindow().getDecorView(),  Gravity.CENTER, 0, 0);
				}
	             if(null != leleVoice) {
	            	 leleVoice.onconnected();
	            	 leleVoice.onTalk();
	             }
				handleVoiceDown();
				
				break;
			case MotionEvent.ACTION_UP:
				ReportUtil.showVoiceUse("click");
				if(null != leleVoice) {
					leleVoice.stopTalk();
				}
				handleVoiceUp();
				break;
			// Move leaves talking running. ACTION_UP and ACTION_CANCEL stop it.
			case MotionEvent.ACTION_MOVE:
				handleVoiceCancel();
				break;
			case MotionEvent.ACTION_CANCEL:
				if(null != leleVoice) {
					leleVoice.stopTalk();
				}
				handleVoiceUp();
				break;
			}
			return true;
		}

	}
	
	public void setOnTouchListener(View view){
		view.setOnTouchListener(new VoiceOnTouch());
	}
	
	/**
	 * Replaces the VoiceOnTouch set by setOnTouchListener, so presses no longer drive talking.
	 */
	public void updateTouchListener(View view, View.OnTouchListener listener){
		view.setOnTouchListener(listener);
	}
}
