/*
 * Drives a sliding drawer that shows what the TV is playing, the live channel's logo, viewer heads
 * and online count, and a timed ad. create() hands out one shared instance. showPopupWindow must
 * run before anything else: it binds the views, registers this object for play and channel
 * callbacks from TvPlayDistinguishUtils, and hooks drawer listeners that report the event and
 * forward it to a StatusChangedCallBack. Play changes go from onChangePlayInfo to updateUI, which
 * filters repeats against lastPlayInfo before redrawing. Channel changes fill the channel row and
 * resize the drawer, and ads and delayed checks run as AsyncTasks on a six-thread pool.
 */
package com.letv.android.remotecontrol.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.letv.android.remotecontrol.AppVersion;
import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.RMApplication;
import com.letv.android.remotecontrol.activity.video.ui.VideoInfoActivity;
import com.letv.android.remotecontrol.commons_utils.LogUtil;
import com.letv.android.remotecontrol.entity.Engine;
import com.letv.android.remotecontrol.entity.SignalIDData;
import com.letv.android.remotecontrol.entity.SignalProgremData;
import com.letv.android.remotecontrol.utils.RandomUtil;
import com.letv.android.remotecontrol.utils.ReportUtil;
import com.letv.android.remotecontrol.utils.TvPlayInfoGetUtil;
import com.letv.comm.video.biz.entity.ChannelInfo;
import com.letv.comm.video.biz.serv.VideoService;
import com.letv.comm.video.biz.util.ShowNetImageUtil;
import com.letv.issdk.TvPlayDistinguishUtils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;

public class TVPlayPopupwindow implements View.OnClickListener,TvPlayDistinguishUtils.TvplayChangeCallBack {
	
	public static final String TAG = "chat_"+TVPlayPopupwindow.class.getSimpleName();
	public static final int CHAT_SEND_PIC = 0x1001;
	private ImageView tvPlayIv;
	private TextView tvPlayTitle;
	private TextView tvPlayTip;
	
	private  Activity mContext;
	private SignalProgremData mProgremData;
	private SignalIDData mSignalData;
	private String signalName ;
	private String groupName;
	private String signalId;
	private boolean isSignalRecognize;
	private ImageView handleNewMsg;
	private MultiDirectionSlidingDrawer contentView;
	private FinalBitmap finalBitmap;
	/**
	 * The single instance returned by create(); it keeps the activity and views from the latest
	 * showPopupWindow call.
	 */
	private static TVPlayPopupwindow popupwindow;
	private String tv_play_channelname;
	
	private ImageView channlLogo;
	private TextView channlName;
	private TextView channlol;
	private ImageView handle;
	private StatusChangedCallBack statusChangedCallBack;
	private View handleLinear;
	
	private View adLinear;
	private ImageView adImageVIew;
	private TextView adTitle;
	private TextView adMoney;
	private View chatEmptyText;
	private View chatEmptyView;
	/**
	 * Local avatar drawables used as placeholder viewer heads; onChangeChannelInfo picks random
	 * entries from them before any downloaded headers replace them.
	 */
	public static int[] heads = new int[]{
		R.drawable.ic_head,R.drawable.ic_head_001,
		R.drawable.ic_head_002,R.drawable.ic_head_003,
		R.drawable.ic_head_004,R.drawable.ic_head_005,
		R.drawable.ic_head_006,R.drawable.ic_head_007,
		R.drawable.ic_head_008,R.drawable.ic_head_009,
		R.drawable.ic_head_0010,R.drawable.ic_head_0011,
		R.drawable.ic_head_0012,R.drawable.ic_head_0013,
		R.drawable.ic_head_0014,R.drawable.ic_head_0015,
		R.drawable.ic_head_0016,R.drawable.ic_head_0017,
		R.drawable.ic_head_0018,R.drawable.ic_head_0019,
		R.drawable.ic_head_0020
	};
	boolean needAutoSync = true;
	private ImageView[] channlHead;
	/**
	 * Layout ids of the viewer head slots; initView sizes channlHead from this array's length, so
	 * adding an id here adds a slot.
	 */
	private int[] channlHeadIds = new int[]{
			R.id.tv_play_channel_info_header1,
			R.id.tv_play_channel_info_header2,
			R.id.tv_play_channel_info_header3,
			R.id.tv_play_channel_info_header4
	};
	/**
	 * 主播
	 */
	private static final String VIDEO_TYPE_LIVE = "2";
	/**
	 * 点播
	 */
	private static final String VIDEO_TYPE_dianbo = "1";
	
	/**
	 * 轮播
	 */
	private static final String VIDEO_TYPE_lunbo = "3";
	/**
	 * 微视
	 */
	private static final String VIDEO_TYPE_weishi = "4";
	
	private TVPlayPopupwindow(){ }
	
	/**
	 * Creates the instance on first use; later calls return the same object with whatever views
	 * and state it already holds.
	 */
	public static TVPlayPopupwindow create(){
		if(popupwindow==null){
			popupwindow = new TVPlayPopupwindow() ;
		}
		return popupwindow;
	}
	
	
	
	public StatusChangedCallBack getStatusChangedCallBack() {
		return statusChangedCallBack;
	}



	public void setStatusChangedCallBack(StatusChangedCallBack statusChangedCallBack) {
		this.statusChangedCallBack = statusChangedCallBack;
	}



	
	/**
	 * Binds this instance to the given activity and drawer; calling it again rebinds every view
	 * field to the new drawer.
	 */
	public void showPopupWindow(Activity activity , MultiDirectionSlidingDrawer contentView,StatusChangedCallBack statusChangedCallBack){
		LogUtil.e(TAG, "-----------------------------------------------showPopupWindow ");
		mContext  =  activity ;
		this.statusChangedCallBack=statusChangedCallBack;
		this.contentView = contentView ;
		initView(contentView);
		// From here, play and channel changes arrive through onChangePlayInfo and
		// onChangeChannelInfo.
		TvPlayDistinguishUtils.getInstans(mContext).registPlayChangeCallBack(this);
		contentView.setOnDrawerOpenListener(new MultiDirectionSlidingDrawer.OnDrawerOpenListener() {
			
			@Override
			public void onDrawerOpened() {
				//曝光计数，展示在线直播界面
				ReportUtil.showTvPlay();
				
				handleLinear.setBackgroundResource(R.drawable.tvplay_handle_bg);
				ReportUtil.chatOpenOnClick();
				if(getStatusChangedCallBack()!=null){
					getStatusChangedCallBack().onOpened();
				}
			}
		});
		contentView.setOnDrawerCloseListener(new MultiDirectionSlidingDrawer.OnDrawerCloseListener() {
			
			@Override
			public void onDrawerClosed() {
				handleLinear.setBackgroundResource(R.drawable.tvplay_handle_bg_tran);
				ReportUtil.chatCloseOnClick();
				if(getStatusChangedCallBack()!=null){
					getStatusChangedCallBack().onClosed();
				}
			}
		});
		// Collapses the channel row to height 0 until channel data arrives, so the drawer starts
		// sized to the handle plus the play info block.
		reSize(0,0);
	}
	
	private void initView(View contentView) {
		tvPlayIv = (ImageView)contentView.findViewById(R.id.connect_conected_iv);
		tvPlayTitle  = (TextView)contentView.findViewById(R.id.connect_connected_info_title);
		tvPlayTip  = (TextView) contentView.findViewById(R.id.connect_connected_info_tip);
		handle = (ImageView) contentView.findViewById(R.id.handle_btn_img);
		handleNewMsg = (ImageView)contentView.findViewById(R.id.handle_newmsg_img);
		handleLinear = contentView.findViewById(R.id.handle_showbg);
		View showContent = contentView.findViewById(R.id.tv_play_info_content);
		channlLogo = (ImageView) contentView.findViewById(R.id.tv_play_channel_info_logo);
		channlName = (TextView) contentView.findViewById(R.id.tv_play_channel_info_name);
		channlol = (TextView) contentView.findViewById(R.id.tv_play_channel_info_ol);
		channlHead = new ImageView[channlHeadIds.length];
		for(int index = 0;index <channlHeadIds.length;index++){
			channlHead[index] = (ImageView) contentView.findViewById(channlHeadIds[index]);
		}
		showContent.setOnClickListener(this);
		adLinear = contentView.findViewById(R.id.connect_ad_ll);
		adImageVIew = (ImageView)contentView.findViewById(R.id.connect_ad_iv);
		adTitle = (TextView)contentView.findViewById(R.id.connect_connected_ad_title);
		adMoney = (TextView)contentView.findViewById(R.id.connect_connected_ad_money);
		// The empty-chat view is inflated once and then reused across later showPopupWindow calls.
		if(chatEmptyView==null){
			chatEmptyView = View.inflate(mContext, R.layout.layout_chat_empty, null);
			chatEmptyText = chatEmptyView.findViewById(R.id.chat_empty_text);
		}
	}
	/**
	 * GONE takes the drawer out of layout; forgetting the play info means the next broadcast is
	 * treated as new rather than as a repeat.
	 */
	public void dismiss() {
		contentView.setVisibility(View.GONE);
		clearPlayInfo();
	}
	
	private void showSelf(){
		LogUtil.e(TAG, "show self");
		// While IR control is active, neither showSelf nor hideSelf changes the drawer.
		if(Engine.getInstance().isIRControl()){
			return ;
		}
		// An already visible drawer is left open or closed as the user set it; only a hidden
		// drawer is made visible and animated open.
		if(contentView.getVisibility()==View.VISIBLE){
			LogUtil.e(TAG, "已经处于展示状态 不做自动打开");
		}else{
			contentView.setVisibility(View.VISIBLE);	
			if(!contentView.isOpened()){
				contentView.animateOpen();
			}
		}
		
	}
	private void hideSelf(){
		if(Engine.getInstance().isIRControl()){
			return ;
		}
		// INVISIBLE keeps the drawer's layout space, unlike the GONE used by dismiss.
		contentView.setVisibility(View.INVISIBLE);	
		if(contentView.isOpened()){
			contentView.animateClose();	
		}
	}
	
	/**
	 * 清空lastPlayInfo
	 */
	public void clearPlayInfo(){
		lastPlayInfo = null ;
		// Also resets the action string held by TvPlayDistinguishUtils, so its state is cleared
		// together with this one.
		TvPlayDistinguishUtils.getInstans(RMApplication.getContext()).clearActionString();
	}
	/**
	 * Latest play info that was drawn or that asked to hide; used to drop repeated broadcasts and
	 * as the target of a tap on the info block.
	 */
	private TvPlayInfoGetUtil.PlayInfoCallBack.PlayInfo lastPlayInfo = null ;
	private void updateUI(TvPlayInfoGetUtil.PlayInfoCallBack.PlayInfo playInfo){
		Log.e("ss", "update ui "+playInfo);
		// A hide request dismisses the drawer but is still stored, so a later tap on the info
		// block is refused.
		if(playInfo!=null && playInfo.isHiden){
			dismiss();
			lastPlayInfo = playInfo ;
		}else {
			showSelf();
			/**
			 * 防止两次相同的广播数据
			 */
			if(lastPlayInfo!=null && lastPlayInfo.equals(playInfo)){
				Log.e("ss", " updateUI return 1");
				return ;
			}
			if(TextUtils.isEmpty(playInfo.title)){
				Log.e("ss", " updateUI return 1");
				return ;
			}
			// Keeps the current picture when the same title comes back without an image. For
			// example, last {title "A", imgUrl set} followed by {title "A", imgUrl empty} is
			// ignored, while {title "B", imgUrl empty} redraws with the default picture.
			if(lastPlayInfo!=null && TextUtils.equals(lastPlayInfo.title, playInfo.title) && !TextUtils.isEmpty(lastPlayInfo.imgUrl) && TextUtils.isEmpty(playInfo.imgUrl)){
				Log.e("ss", " updateUI return 2");
				return ;
			}
			
			// The default picture is set first, so an info with no imgUrl does not keep the
			// previous program's image.
			tvPlayIv.setImageResource(R.drawable.tv_play_pic_default_cross);
			tvPlayTitle.setText(playInfo.title);
			tvPlayTip.setText(playInfo.desc);
			initFinalBitmap();
			if(!TextUtils.isEmpty(playInfo.imgUrl)){
				finalBitmap.display(tvPlayIv, playInfo.imgUrl);
			}
			// Descriptions of 50 or more characters are cut to their first 50 plus "...". A
			// 60-character desc shows 53 characters and a 49-character desc is shown whole; this
			// overrides the plain setText above.
			String  tip = playInfo.desc ;
			if(!TextUtils.isEmpty(tip)){
				if(tip.length() >=50){
					tip = tip.substring(0, 50)+"...";
				}
				tvPlayTip.setText(tip);
				
			}
			lastPlayInfo = playInfo ;
		}
		
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_play_info_content:
			Log.e("ss", "点击查看详情 lastPlayInfo "+lastPlayInfo);
	    	ReportUtil.showTvPlayClick();
			// A tap opens details only for a visible program: aid takes priority and is passed
			// with type 2, otherwise vid is passed with type 1.
			if(lastPlayInfo==null|| lastPlayInfo.isHiden){
				Log.e("ss", "点击查看详情 不能进入   lastPlayInfo "+lastPlayInfo);
				return ;
			}
			if(!TextUtils.isEmpty(lastPlayInfo.aid)){
				Log.e("ss", "点击查看详情 aid "+lastPlayInfo.aid);
				VideoInfoActivity.start(mContext, lastPlayInfo.aid, lastPlayInfo.title, 2, lastPlayInfo.imgUrl, "", false);
			}else if(!TextUtils.isEmpty(lastPlayInfo.vid)){
				Log.e("ss", "点击查看详情 vid "+lastPlayInfo.vid);
				VideoInfoActivity.start(mContext, lastPlayInfo.vid, lastPlayInfo.title, 1, lastPlayInfo.imgUrl, "", false);
			}else{
				Log.e("ss", "点击查看详情 不能进入   lastPlayInfo "+lastPlayInfo);
			}
			break;
		}
		
	}
	
	
	/**
	 * At most six of this window's sleeping tasks run at once; any further ones wait in the pool's
	 * queue.
	 */
	private Executor exec = Executors.newFixedThreadPool(6);
	private boolean hasChanged = false ; 
	
	
	
	/**
	 * Builds the image loader once, with three load threads and a 10 MB (1024*1024*10 bytes) disk
	 * cache in the app's files directory. The default picture is shown while loading and on
	 * failure.
	 */
	private void initFinalBitmap() {
		if(finalBitmap==null){
			finalBitmap = FinalBitmap.create(mContext.getApplicationContext());
			finalBitmap.configBitmapLoadThreadSize(3);  
			finalBitmap.configRecycleImmediately(false);  
			finalBitmap.configDiskCachePath(mContext.getApplicationContext().getFilesDir().toString());  
			finalBitmap.configDiskCacheSize(1024 * 1024 * 10);  
			finalBitmap.configLoadingImage(R.drawable.tv_play_pic_default_cross);
			finalBitmap.configLoadfailImage(R.drawable.tv_play_pic_default_cross);
		}
	}
	/**
	 * Sets the channel row to channelHeight, or keeps its height when given -1. It then sizes the
	 * content to channel row plus info block, and the whole drawer to that plus the handle.
	 * Example: handle 50 and info 100 with channel 0 give a 150 px drawer, and a 60 px channel row
	 * makes it 210.
	 */
	private void reSize(int chatHeight ,int channelHeight){
		View channelView = contentView.findViewById(R.id.tv_play_channel_info_root);
		LinearLayout.LayoutParams channelRootLp = (LinearLayout.LayoutParams) channelView.getLayoutParams();
		if(channelHeight!=-1){
			channelRootLp.height = channelHeight ;
			channelView.setLayoutParams(channelRootLp);	
		}
		
		LinearLayout.LayoutParams infoRootLp = (LinearLayout.LayoutParams) contentView.findViewById(R.id.tv_play_info_content).getLayoutParams();
		View content = contentView.findViewById(R.id.content);
		ViewGroup.LayoutParams contentLp = content.getLayoutParams();
		contentLp.height = channelRootLp.height +infoRootLp.height;
		content.setLayoutParams(contentLp);
		//设置顶层布局
		RelativeLayout.LayoutParams rootLp = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
		ViewGroup.LayoutParams handleLp = contentView.findViewById(R.id.handle).getLayoutParams();
		rootLp.height = handleLp.height+contentLp.height;
		contentView.setLayoutParams(rootLp);
	}
	
	private AutoHideAdTask adTask ;
	private VideoService videoService =new VideoService();
	private FinalHttp mHttp = new FinalHttp();

	
	/**
	 * The exposure is reported at once, but the ad itself appears only after showTime ms.
	 */
	public void showAd(String actionUrl , String picUrl , String title , double money ,long showTime){
		ReportUtil.showADPopu();
		startAutoHidAd(actionUrl, picUrl, title, money ,showTime);
	}
	
	public void hideAd( ){
		adLinear.setVisibility(View.GONE);
	}
	/**
	 * Waits showTime ms, shows the ad on the UI thread through publishProgress, waits one more
	 * minute, then hides it in onPostExecute. A cancelled task skips onPostExecute, so hiding is
	 * left to hideAd or a later task.
	 */
	private class AutoHideAdTask extends AsyncTask<Void, Void, Void> implements View.OnClickListener{

		String actionUrl;
		String picUrl;
		String title;
		double money;
		long showTime;
		public AutoHideAdTask(String actionUrl, String picUrl,
				String title, double money, long showTime) {
			super();
			this.actionUrl = actionUrl;
			this.picUrl = picUrl;
			this.title = title;
			this.money = money;
			this.showTime = showTime ;
		}
		@Override
		protected Void doInBackground(Void... params) {
			try {
				// An interrupt from cancel(true) lands in either sleep and ends the wait early.
				Thread.sleep(showTime);
				publishProgress();
				Thread.sleep(60 * 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
			ShowNetImageUtil.show(mContext, adImageVIew, picUrl, 0);
			adLinear.setVisibility(View.VISIBLE);
			adTitle.setText(title);
			// Uses the double's string form, so 5 shows as "5.0".
			adMoney.setText(money+"");
			adImageVIew.setOnClickListener(this);
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			hideAd();
		}
		
		/**
		 * Opens actionUrl in whatever activity handles ACTION_VIEW for it and reports the click
		 * with the outer window's groupName.
		 */
		@Override
		public void onClick(View v) {
			ReportUtil.chatAdOnClick(groupName);
			Intent it = new Intent(Intent.ACTION_VIEW , Uri.parse(actionUrl));
			mContext.startActivity(it);
		}
		
	}
	public void startAutoHidAd(String actionUrl , String picUrl , String title , double money , long showTime){
		// Cancelling with interruption stops the previous ad's wait, so only the newest ad's timer
		// runs.
		if(adTask!=null){
			adTask.cancel(true);
		}
		adTask = new AutoHideAdTask(actionUrl, picUrl, title, money ,showTime);
		// on the window's own pool, like the other long wait here: the shared serial executor would
		// hold every other AsyncTask of the app for the minute the ad shows
		adTask.executeOnExecutor(exec);
	}
	
	ShowChangeTvPlayTask showChangeTvPlayTask ;
	
	/**
	 * Restarts a ten-second delay for the given group; when it ends, the task compares the group
	 * with the window's groupName field and only logs on a match.
	 */
	public void startChangeTvPlayTask(String groupName){
		if(showChangeTvPlayTask!=null){
			showChangeTvPlayTask.cancel(true);
		}
		showChangeTvPlayTask = new ShowChangeTvPlayTask(groupName);
		showChangeTvPlayTask.executeOnExecutor(exec);
	}
	
	private class ShowChangeTvPlayTask extends AsyncTask<Void , Void, Void>{
		private String groupName ;
		public ShowChangeTvPlayTask(String groupName){
			this.groupName = groupName;
		}
		@Override
		protected Void doInBackground(Void... params) {
			try {
				Thread.sleep(10 * 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if(groupName.equals(TVPlayPopupwindow.this.groupName)){
				LogUtil.e(TAG, "不需要展示 展示change<"+groupName+"> ");
			}
			
		}
	}

	
	
	
	/**
	 * 回调
	 * 
	 * NA 版本不接受这个广播
	 * 
	 */
	@Override
	public void onChangePlayInfo(TvPlayInfoGetUtil.PlayInfoCallBack.PlayInfo playInfo) {
		// NA builds ignore play broadcasts, so those builds never show or update the drawer from
		// them.
		if(!AppVersion.IS_NA){
			updateUI(playInfo);
		} 
	}
	@Override
	public void onChangeChannelInfo(ChannelInfo result) {
		// A null result leaves the channel row as it was.
		if(result==null){
			LogUtil.d(TAG, "ChannelInfo is null");
		}else {
			String logoUrl = result.getLogo();
			if(!TextUtils.isEmpty(logoUrl)){
				ShowNetImageUtil.show(mContext, channlLogo, result.getLogo(), 0);
			}else {
				channlLogo.setImageResource(R.drawable.le_lunbo);
			}
			// Picks channlHead.length indexes into heads as placeholders; downloaded headers then
			// overwrite as many slots as there are headers, up to the slot count.
			int[] headIndexes = RandomUtil.nextInts(heads.length, channlHead.length);
			for(int index = 0;index < channlHead.length;index ++){
				channlHead[index].setImageResource(heads[headIndexes[index]]);
			}
			if(result.getHeaders()!=null){
				for(int index = 0;index < result.getHeaders().length && index< channlHead.length;index ++){
					Log.e("ss", "下载头像 "+result.getHeaders()[index]);
					ShowNetImageUtil.show(mContext, channlHead[index], result.getHeaders()[index], 0);
				}
			}
			channlName.setText(result.getName());
			channlol.setText(mContext.getString(R.string.chat_howmach_people_online, result.getOnlineUserGoodShowCount()));
			//直播信息高度适配
			int channelinfoHeight = (int) Math.ceil(40*mContext.getResources().getDisplayMetrics().density); 
			reSize(-1,channelinfoHeight);
			lastChannelInfo = result ;
		}
		
	}
	
	/**
	 * Last non-null channel info that was drawn; clearPlayInfo does not reset it.
	 */
	private ChannelInfo lastChannelInfo ;
	public TvPlayInfoGetUtil.PlayInfoCallBack.PlayInfo getLastPlayInfo() {
		return lastPlayInfo;
	}

	public ChannelInfo getLastChannleInfo() {
		return lastChannelInfo;
	}
	
	
	/**
	 * Told when the drawer's open or close listener fires, after the panel's own handle background
	 * and report calls.
	 */
	public static interface StatusChangedCallBack{
		void onOpened();
		void onClosed();
	}
	
}
