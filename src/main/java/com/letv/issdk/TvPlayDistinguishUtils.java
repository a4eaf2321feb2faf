/*
 * Singleton that listens for a local broadcast carrying a TV-play intent and asks
 * TvPlayInfoGetUtil to resolve it. It passes the resulting play info and channel info to every
 * registered TvplayChangeCallBack. Each lookup gets the next reqId, and replies carrying an id
 * below the latest one are dropped, so listeners hear only the newest lookup. Registering a
 * listener also calls getTVPlay, which asks the connected TV for its current information unless
 * control is infrared.
 */
package com.letv.issdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.letv.android.remotecontrol.RMApplication;
import com.letv.android.remotecontrol.commons_utils.LogUtil;
import com.letv.android.remotecontrol.entity.Engine;
import com.letv.android.remotecontrol.transaction.TVConnectionManager;
import com.letv.android.remotecontrol.utils.TvPlayInfoGetUtil;
import com.letv.comm.video.biz.entity.ChannelInfo;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class TvPlayDistinguishUtils implements TvPlayInfoGetUtil.PlayInfoCallBack {
	private static final String TAG = TvPlayDistinguishUtils.class
			.getSimpleName();
	/**
	 * Used only as a monitor: both notification loops and register/unregister synchronize on it,
	 * so the listener set is not changed while it is being iterated.
	 */
	private byte[]lock = new byte[1];

	public interface TvplayChangeCallBack {
		public void onChangePlayInfo(TvPlayInfoGetUtil.PlayInfoCallBack.PlayInfo playInfo);

		public void onChangeChannelInfo(ChannelInfo channelInfo);
	}

	private static TvPlayDistinguishUtils instans;
	private Set<TvplayChangeCallBack> callBacks = new HashSet<TvplayChangeCallBack>();
	private int reqId = 0;

	/**
	 * Created lazily without synchronization; the first caller's context, or the application
	 * context when that is null, is kept for the instance's lifetime.
	 */
	public static TvPlayDistinguishUtils getInstans(Context context) {
		if (instans == null) {
			if (context != null) {
				instans = new TvPlayDistinguishUtils(context);
			} else {
				instans = new TvPlayDistinguishUtils(RMApplication.getContext());
			}
		}
		return instans;
	}
	private BinnerBroadCast mReceiver;

	private Context mContext;
	private TvPlayDistinguishUtils(Context context) {
		this.mContext = context;
		registerBroadCast();
	}

	@Override
	public void callBack(final TvPlayInfoGetUtil.PlayInfoCallBack.PlayInfo playInfo, int reqId) {
		// this.reqId holds the id of the most recently issued lookup, so any older reply is
		// ignored.
		if (reqId >= this.reqId) {
			synchronized (lock) {
				Iterator<TvplayChangeCallBack> iterator = callBacks.iterator();
				while (iterator.hasNext()) {
					TvplayChangeCallBack callBack = iterator
							.next();
					callBack.onChangePlayInfo(playInfo);
				}
			}
		}
	}

	@Override
	public void getChannel(final ChannelInfo channelInfo, int reqId) {
		// Same staleness rule as callBack; stale channel replies are only logged.
		if(reqId<this.reqId){
			Log.e("ss", "非最后请求 "+reqId +" "+this.reqId);
		}else{
			synchronized (lock) {
				Iterator<TvplayChangeCallBack> iterator = callBacks.iterator();
				while (iterator.hasNext()) {
					TvplayChangeCallBack callBack = iterator
							.next();
					callBack.onChangeChannelInfo(channelInfo);
				}
			}
		}
		
	}


	/**
	 * A HashSet already ignores duplicates, so the contains check only adds a log line; fresh TV
	 * info is requested after every registration, even a duplicate one.
	 */
	public void registPlayChangeCallBack(TvplayChangeCallBack changeCallBack) {
		synchronized (lock) {
			if (callBacks.contains(changeCallBack)) {
				Log.e("ss", "已添加过监听");
			} else {
				callBacks.add(changeCallBack);
			}
		}
		getTVPlay();
	}
	public void unRegistPlayChangeCallBack(TvplayChangeCallBack changeCallBack){
		synchronized (lock) {
			if (callBacks.contains(changeCallBack)) {
				callBacks.remove(changeCallBack);
			}
		}
	}

	public void getTVPlay() {
		try {
			if (!Engine.getInstance().isIRControl()) {
				LogUtil.e(TAG, "发送识别请求");
				// The request is sent only when a remote device manager exists; otherwise it is
				// just logged.
				if(TVConnectionManager.getInstance(mContext).getRemoteDeviceManager()!=null){
					TVConnectionManager.getInstance(mContext).sendBroadCast("com.stv.action.getTvInformation");
				}else{
					LogUtil.e(TAG, "发送识别请求  RemoteDeviceManager is null "
							+ "--");
				}
	
			} else {
				LogUtil.e(TAG, "红外遥控 不发送识别请求");
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "发送识别请求 出现异常 " + e.getMessage(), e);
		}
	}
	
	/**
	 * Fingerprint of the last distinct TV-play intent; clearing it makes the next intent count as
	 * new.
	 */
	String actionString = "";
	public void clearActionString(){
		Log.e("ss", "清楚最后识别记录 "+actionString);
		actionString = "";
	}
	
    /**
     * Builds "action|key=value|..." in key-set order; action A with extra x=1 gives "A|x=1". With
     * no extras, keySet throws, the exception is logged and only the action is returned.
     */
    private String getActionString(Intent intent){
        StringBuffer sb = new StringBuffer(intent.getAction());
        try {
            Set<String> keys = intent.getExtras().keySet();
            for (String key : keys) {
				sb.append("|");
				sb.append(key + "=" + intent.getExtras().get(key));
			}
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage(),e);

        }

        return sb.toString();
    }
	

	private class BinnerBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogUtil.e(TAG, "action --------- "+action);
			if (action.equals("com.letv.android.remotecontrol.ACTION_UPDATE_BINNER")) {
				Intent tvPlayIntent = intent.getParcelableExtra("TV_PLAY_INTENT");
				/**
				 * 比较与上次识别是否相同
				 */
				String tvPlayActionString = getActionString(tvPlayIntent);
				// A repeated fingerprint still starts a lookup, but with the last argument true; a
				// different fingerprint is stored first and the lookup gets false.
				if(actionString.equals(tvPlayActionString)){
					Log.e("ss", "相同识别忽略");
					// ++reqId raises the latest id before it is passed on, so this lookup's reply
					// is the only one that passes the staleness check.
					TvPlayInfoGetUtil.getPalyInfo(mContext, tvPlayIntent, TvPlayDistinguishUtils.this,
							++reqId,true);
				}else{
					Log.e("ss", "actionString    "+ (actionString));
					Log.e("ss", "arg1.toString() "+ (tvPlayActionString));
					actionString = tvPlayActionString;
					TvPlayInfoGetUtil.getPalyInfo(mContext, tvPlayIntent, TvPlayDistinguishUtils.this,
							++reqId,false);
				}

			}
		}

	}

	/**
	 * Registered with LocalBroadcastManager, so only broadcasts sent within this process reach the
	 * receiver; the mReceiver check prevents a second registration.
	 */
	private void registerBroadCast() {
		if (mReceiver == null) {
			LogUtil.e(TAG, "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!register ---registerBroadCast ");
			IntentFilter updateIF = new IntentFilter();
			updateIF.addAction("com.letv.android.remotecontrol.ACTION_UPDATE_BINNER");
			mReceiver = new BinnerBroadCast();
			LocalBroadcastManager.getInstance(RMApplication.getSingleton())
					.registerReceiver(mReceiver, updateIF);

		}
	}
}
