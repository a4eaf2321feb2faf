/*
 * Shows one live channel screen: a horizontal tab strip filled from AppConstant.LIVE_TAB_TITLE
 * sits above a ViewPager that builds one LiveProgramFragment per tab. setArguments stores the
 * channel name, which initTitle and onResume put on the action bar. onCreateView runs initView,
 * initData and initListener in that order, because tabs and listeners need the views already
 * looked up. Tab clicks move the pager, and pager scrolling and selection move the strip, so the
 * two stay in step.
 */
package com.letv.android.remotecontrol.activity.video;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.letv.android.remotecontrol.AppConstant;
import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.activity.base.BaseFragment;
import com.letv.android.remotecontrol.utils.ReportUtil;
import com.letv.android.remotecontrol.utils.TabColorUtil;
import com.letv.shared.widget.LeScrollStripTabWidget;

/**
 * @ClassName: LiveFragment
 * @Description: 直播频道
 */
public class LiveFragment extends BaseFragment {

    private static final String TAG = "LiveFragment";

    /**
     * TAB 滚动条
     */
    private LeScrollStripTabWidget mTabWidget;
    /**
     * TAB 滑动栏
     */
    private ViewPager mViewPager;

    /**
     * Fragment的适配器
     */
    FragViewPagerAdapter mAdapter;

    /**
     * 标题 标题
     */
    private String titleStr;


    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // The title is read when the arguments arrive, before any view exists, so initTitle inside
        // initView already has it.
        titleStr = args.getString("channel_name");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_live, null);
        initView(rootView);
        // Tabs and the adapter are set up before initListener, so no listener fires while the
        // strip is still being filled.
        initData();
        initListener();
        return rootView;
    }

    /**
     * @Title: initView
     * @Description: 加载控件
     */

    private void initView(View rootView) {
        mTabWidget = (LeScrollStripTabWidget) rootView.findViewById(R.id.live_tab);
        mViewPager = (ViewPager) rootView.findViewById(R.id.live_view_pager);
        initTitle();
    }

    /**
     * @Title: initData
     * @Description: 初始化数据
     */

    private void initData() {
        for (String tag : AppConstant.LIVE_TAB_TITLE) {
            mTabWidget.addView(tag);
        }
        mTabWidget.setCurrentTab(0);
        mTabWidget.setScrollStripHeight((int) getResources().getDimension(R.dimen.dp_2));
        mTabWidget.setBottomStripHeight((int) getResources().getDimension(R.dimen.common_grid_divider));
        mTabWidget.setBottomStripDrawable(new ColorDrawable(getResources().getColor(R.color.le_scroll_strip_tab_widget_fixed_strip_color)));
        // The tab count is passed so colors can be applied to each added tab.
        TabColorUtil.updateColor(getActivity(), AppConstant.LIVE_TAB_TITLE.length, mTabWidget);
        // The child fragment manager makes the pages belong to this fragment, so they go away with
        // it.
        mAdapter = new FragViewPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mAdapter);

    }

    /**
     * @Title: initTitle
     * @Description: 初始化title
     */

    private void initTitle() {
        getActivity().getActionBar().setTitle(titleStr);
    }

    @Override
    public void onClickEvent(View view) {

    }

    private void initListener() {

        mTabWidget.setOnTabClickListener(new LeScrollStripTabWidget.OnTabClickListener() {
            @Override
            public void onDoubleClickTabNotChanged(int which) {
            }

            @Override
            public void onClickTabNotChanged(int which) {

            }

            @Override
            public void onClickTabChanged(int which) {
                // Only an actual tab change moves the pager; clicks on the current tab do nothing.
                mViewPager.setCurrentItem(which);
            }
        });

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float offset, int offsetPixel) {
                // Drags the strip with the finger: for example, halfway from tab 1 to tab 2 gives
                // position 1 and offset 0.5, so the strip is drawn between them.
                mTabWidget.setScrollStripOffset(position, offset);
            }

            @Override
            public void onPageSelected(int position) {
                // Only the selected tab is updated here; the strip's position is left to the
                // offsets from onPageScrolled.
                mTabWidget.setCurrentTabButNotInvalidateScrollStrip(position);
            }
        });
    }


    /**
     * @ClassName: FragViewPagerAdapter
     */
    class FragViewPagerAdapter extends FragmentStatePagerAdapter {

        public FragViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            // The report fires each time the pager builds a page, which with a state pager adapter
            // includes rebuilding a page that was destroyed after being scrolled away.
            ReportUtil.videoPageChildShow();
            return LiveProgramFragment.getInstance(pos);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index inside the title array; since getCount is that same
            // length, pager positions already fall in range.
            position = position % AppConstant.LIVE_TAB_TITLE.length;
            return AppConstant.LIVE_TAB_TITLE[position];
        }

        @Override
        public int getCount() {
            return AppConstant.LIVE_TAB_TITLE.length;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set again on each resume, so coming back from another screen restores this
        // channel's name.
        getActivity().getActionBar().setTitle(titleStr);
    }
}
