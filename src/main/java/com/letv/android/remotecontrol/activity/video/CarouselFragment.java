/*
 * Shows live carousel channels as a fixed set of tabs in a ViewPager, each page being a
 * LoopFragment built from the shared data list and its position. onCreateView reuses one inflated
 * root, then wires the pager and tab strip in initView. It then requests carousel data when the
 * device is connected. The success callback parses the JSON in updateUI and hands the list to the
 * adapter. updateUI then sets the pager adapter again so the pages rebuild. Tab count and titles
 * come from the TITLE array, not from the received data.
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

import com.google.gson.Gson;
import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.account.AccountUtils;
import com.letv.android.remotecontrol.activity.base.BaseFragment;
import com.letv.android.remotecontrol.commons_utils.LogUtil;
import com.letv.android.remotecontrol.entity.LoopData;
import com.letv.android.remotecontrol.netwrok.IRequest;
import com.letv.android.remotecontrol.netwrok.OnNetworkCompleteListener;
import com.letv.android.remotecontrol.netwrok.RequestMaker;
import com.letv.android.remotecontrol.utils.ReportUtil;
import com.letv.android.remotecontrol.widget.PagerSlidingTabStrip;

import java.util.List;

public class CarouselFragment extends BaseFragment {

    private static final String TAG = "LoopActivity";
    private ViewPager mViewPager;
    /**
     * Set in initView, which must run before initData because the connectivity check reads it.
     */
    private Context mContext;
    private CarouselAdapter mAdapter;

    private PagerSlidingTabStrip mTabs;
    private List<LoopData.LoopTVData> mDataList;
    /**
     * 轮播频道ID
     */
    private String channelType;
    /**
     * The pager always has exactly these ten pages, independent of how many entries the data
     * holds.
     */
    private String[] TITLE = { "电影", "电视剧", "明星", "综合", "体育", "动漫", "综艺", "纪录片", "音乐", "娱乐" };

    private View rootView;

    public CarouselFragment() {
    }

    public CarouselFragment(Context context, Bundle bundle) {
        super(context, bundle);
    }

    @Override
    public void onClickEvent(View view) {

    }

    /**
     * Expects a non-null Bundle, since channel_type is read from it directly.
     */
    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        channelType = args.getString("channel_type");

    }

    public void initView(View rootView) {
        mContext = getActivity();
        mTabs = (PagerSlidingTabStrip) rootView.findViewById(R.id.carousel_tabs);
        mViewPager = (ViewPager) rootView.findViewById(R.id.carousel_viewpager);
        // On first creation mDataList is still null, so pages built before the data arrives
        // receive a null list.
        mAdapter = new CarouselAdapter(getChildFragmentManager(), mDataList);

        mViewPager.setAdapter(mAdapter);

        mTabs.setViewPager(mViewPager);
        initActionBarTitle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated once and reused, but initView still runs on every call and
        // builds a fresh adapter over it.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_carousel, null);
        }

        initView(rootView);
        initData();
        initListener();
        return rootView;
    }

    public void initListener() {

    }

    public void initData() {
        // When offline no request is made, and the pages keep whatever list the adapter was built
        // with.
        if (AccountUtils.isNetworkConnected(mContext)) {
            getOnlineData();
        }
    }

    private void getOnlineData() {

        getNetWorkDate(RequestMaker.getInstance().getCarousel(), new OnNetworkCompleteListener<LoopData>() {

            @Override
            public void onNetworkCompleteSuccess(IRequest<LoopData> result, String resultString) {
                updateUI(resultString);
            }

            @Override
            public void onNetworkCompleteFailed(IRequest<LoopData> result, String resultString) {
                LogUtil.d(TAG, "request failed ,result is " + resultString);
            }
        });
    }

    private void updateUI(String data) {
        Gson gson = new Gson();
        // A parse failure, a null result or null data is only logged, and the adapter and pages
        // stay unchanged.
        LoopData ld = null;
        try {
            ld = gson.fromJson(data, LoopData.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (ld != null) {
            if (ld.data != null) {
                LogUtil.d(TAG, " data is " + data);
                mDataList = ld.data;
                // The list is handed over, then the adapter set again (as LoopActivity does), so the
                // pages are rebuilt with the new data.
                mAdapter.setDataList(mDataList);
                mViewPager.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
            } else {
                LogUtil.d(TAG, "ldata from gson is " + ld.errno + "  errmessage is " + ld.errmsg + " data is " + data);
            }
        } else {
            LogUtil.d(TAG, "request data is null ");
        }
    }

    public void initActionBarTitle() {
        // parentActivity comes from BaseFragment; this runs in initView and again on every resume
        // so the title is set whenever the fragment returns.
        parentActivity.getActionBar().setTitle(R.string.channel_live);
    }

    @Override
    public void onResume() {
        super.onResume();
        initActionBarTitle();
    }

    class CarouselAdapter extends FragmentStatePagerAdapter {
        private List dataList;
        public CarouselAdapter(FragmentManager fm,List list) {
            super(fm);
            dataList = list;
        }
        public void setDataList(List list){
            // The previous list object is cleared in place before the swap, which also empties it
            // for anything else still referencing it.
            if(dataList != null){
                dataList.clear();
            }
            dataList = list;
        }
        @Override
        public Fragment getItem(int pos) {

            // Each page receives the whole list plus its own position rather than a single item.
            return LoopFragment.getInstance(dataList, pos );
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index inside TITLE; with getCount equal to its length,
            // positions run 0 to 9. Each call to this method also sends a page-show report.
            String title = TITLE[position % TITLE.length];
            ReportUtil.loopPageShow(title);
            return title;
        }

        @Override
        public int getCount() {
            return TITLE.length;
        }
    }
}
