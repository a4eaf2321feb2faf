/*
 * Shows one channel's sub-channels as tabbed ChannelFragment pages. setArguments reads the
 * sub-channel list, channel name, position and cg code, and turns the sub-channel names into tab
 * titles. onCreateView then hides the tab strip when there are fewer than two titles and attaches
 * the adapter. Without a sub-channel list, a single "全部" page is built with a null sub-channel.
 */
package com.letv.android.remotecontrol.activity.video;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.activity.base.BaseFragment;
import com.letv.android.remotecontrol.entity.ChannelData;
import com.letv.android.remotecontrol.widget.PagerSlidingTabStrip;

import java.util.List;

public class ChannelCatgaoryFragment extends BaseFragment {
    private final String TAG = "ChannelCatgaoryFragment";
    private ViewPager mViewPager;
    private ChannelAdapter mAdapter;
    private PagerSlidingTabStrip mTabs;
    private List<ChannelData.ChannelDataType.SubChannel> subChannel;
    /**
     * Default single title, kept when the arguments carry no sub_channel list.
     */
    private String[] TITLE = { "全部" };
    private String titleStr;
    private int channelPos;
    private String mCgCode;

    public ChannelCatgaoryFragment() {

    }

    public ChannelCatgaoryFragment(Context context, Bundle bundle) {
        super(context, bundle);
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // Arguments must arrive before onCreateView, because TITLE fixes both the page count and
        // whether the tabs are shown.
        subChannel = args.getParcelableArrayList("sub_channel");
        titleStr = args.getString("channel_name");
        channelPos = args.getInt("channel_pos");
        mCgCode = args.getString("cg");
        if (subChannel != null) {

            // For example, 3 sub-channels give 3 titles and visible tabs; 1 gives a single page
            // with tabs hidden; an empty list gives zero pages.
            TITLE = new String[subChannel.size()];
            for (int i = 0; i < subChannel.size(); i++) {
                TITLE[i] = subChannel.get(i).name;
            }
        }
    }

    @Override
    public void onClickEvent(View view) {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_channel_data, null);
        mTabs = (PagerSlidingTabStrip) rootView.findViewById(R.id.channel_tabs);
        if (TITLE == null || TITLE.length < 2) {
            mTabs.setVisibility(View.GONE);
        }
        mViewPager = (ViewPager) rootView.findViewById(R.id.channel_viewpager);
        initView();

        return rootView;
    }

    private void initView() {

        mAdapter = new ChannelAdapter(getChildFragmentManager());

        mViewPager.setAdapter(mAdapter);

        mTabs.setViewPager(mViewPager);

        initTitle();
    }

    private void initTitle() {
        getActivity().getActionBar().setTitle(titleStr);
    }

    class ChannelAdapter extends FragmentStatePagerAdapter {

        public ChannelAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            // pos indexes subChannel directly, which stays in range because TITLE was sized from
            // the same list.
            return subChannel == null ? ChannelFragment.getInstance(null, mCgCode) : ChannelFragment.getInstance(subChannel.get(pos), mCgCode);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLE != null ? TITLE[position % TITLE.length] : null;
        }

        @Override
        public int getCount() {
            return TITLE != null ? TITLE.length : 0;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The channel name is put back as the action bar title each time the fragment resumes.
        getActivity().getActionBar().setTitle(titleStr);
    }
}
