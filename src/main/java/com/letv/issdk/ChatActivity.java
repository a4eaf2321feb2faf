/*
 * Hosts the chat screen, started through action with a play info and a channel info passed as
 * serializable extras. onCreate stores both so fragments can read them through the getters, and
 * shows a single ChatFragment in a ViewPager. Every resume sends the ACTION_RESUME_SERVICE
 * broadcast, and the action bar's home button closes the activity.
 */
package com.letv.issdk;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;

import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.entity.Engine;
import com.letv.android.remotecontrol.utils.ToastType;
import com.letv.android.remotecontrol.utils.TvPlayInfoGetUtil;
import com.letv.comm.video.biz.entity.ChannelInfo;
import com.letv.iosdk.GroupChatServer;

public class ChatActivity extends FragmentActivity{

    private static final String PARA_CHANNELINFO = "channelInfo";
    private static final String PARA_PLAYINFO = "playInfo";
    private TvPlayInfoGetUtil.PlayInfoCallBack.PlayInfo playInfo;
    private ChannelInfo channelInfo;

    /**
     * Looked up from the Engine singleton on each call; the activity keeps no reference of its
     * own.
     */
    public GroupChatServer getGroupChatServer() {
        
        return Engine.getInstance().getGroupChatServer();
    }

    ActionBar mActionBar;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Sent on every resume, including the first one right after onCreate.
        this.sendBroadcast(new Intent("com.letv.android.remotecontrol.ACTION_RESUME_SERVICE"));
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        initActionBar();
        // Both extras are null if the activity is started without going through action; the
        // getters then return null.
        playInfo =  (TvPlayInfoGetUtil.PlayInfoCallBack.PlayInfo) getIntent().getSerializableExtra(PARA_PLAYINFO);
        channelInfo = (ChannelInfo) getIntent().getSerializableExtra(PARA_CHANNELINFO);
        ViewPager viewPager = (ViewPager) findViewById(R.id.content_view_pager);
        viewPager.setAdapter(new ChatPagerAdapter(this.getSupportFragmentManager()));
    }

    public TvPlayInfoGetUtil.PlayInfoCallBack.PlayInfo getPlayInfo() {
        return playInfo;
    }

    public void setPlayInfo(TvPlayInfoGetUtil.PlayInfoCallBack.PlayInfo playInfo) {
        this.playInfo = playInfo;
    }

    public ChannelInfo getChannelInfo() {
        return channelInfo;
    }

    public void setChannelInfo(ChannelInfo channelInfo) {
        this.channelInfo = channelInfo;
    }

    /**
     * Always exactly one page. getItem builds a new ChatFragment, which FragmentPagerAdapter
     * requests only when the fragment manager does not already hold that page.
     */
    private class ChatPagerAdapter extends FragmentPagerAdapter {
        public ChatPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return new ChatFragment();
        }

        @Override
        public int getCount() {
            return 1;
        }
    }

    public static void action(Activity activity,TvPlayInfoGetUtil.PlayInfoCallBack.PlayInfo playInfo,ChannelInfo channelInfo){
        // Refuses to open when either value is missing, showing a toast of type INVALID instead of
        // starting the activity.
        if(playInfo == null || channelInfo == null){
            ToastType.INVALID.show(activity, "没有识别出节目不能进入互动");
            return;
        }
        Intent intent = new Intent(activity, ChatActivity.class);
        intent.putExtra(PARA_PLAYINFO, playInfo);
        intent.putExtra(PARA_CHANNELINFO, channelInfo);
        activity.startActivity(intent);
    }
    
    public void initActionBar() {
        try {
            mActionBar = this.getActionBar();
            if (mActionBar != null) {
                // Shows the title and an up arrow drawn with the custom back icon.
                mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP);
                mActionBar.setHomeAsUpIndicator(R.drawable.mini_ic_back);
            }
            mActionBar.setTitle(getString(R.string.letv_bottom_btn_title_chat));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        int itemId = item.getItemId();
        // Home (the up arrow) finishes the activity; the superclass still receives the event in
        // every case.
        switch (itemId) {
        case android.R.id.home:
            this.finish();
            break;

        default:
            break;
        }
        return super.onMenuItemSelected(featureId, item);
    }
}
