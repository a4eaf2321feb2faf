/*
 * Shows programme listings for three days in a ViewPager driven by a scroll-strip tab bar. Tabs
 * are added in title order and the pager builds one DetailsListTodayFragment per title, with day
 * offsets -1, 0 and 1. A tab click moves the pager, and pager scrolling moves the strip, so both
 * stay on the same index. The arguments bundle saved in setArguments is passed to every day
 * fragment.
 */
package com.letv.android.remotecontrol.activity.video;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.RMApplication;
import com.letv.android.remotecontrol.activity.base.BaseFragment;
import com.letv.android.remotecontrol.utils.ReportUtil;
import com.letv.android.remotecontrol.utils.TabColorUtil;
import com.letv.shared.widget.LeScrollStripTabWidget;
import com.letv.shared.widget.LeScrollStripTabWidget.OnTabClickListener;

import java.util.ArrayList;
import java.util.List;

public class ThreeDayFragment extends BaseFragment {
    private static final String TAG = ThreeDayFragment.class.getName();
    private LeScrollStripTabWidget selectThreeTab;
    private ViewPager showSelectViewPager;
    /**
     * Tab labels for the previous, current and next day; their count sets the page count, and
     * their order must match the day offsets in FragViewPagerAdapter.
     */
    private String[] title = new String[] {"昨天", "今天", "明天"};
    private FragViewPagerAdapter fragViewPagerAdapter;
    /**
     * Must be set before onCreateView, because initTab builds the adapter that passes it to each
     * day fragment.
     */
    private Bundle b;

    @Override
    public void setArguments(Bundle b) {
        super.setArguments(b);
        this.b = b;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ReportUtil.loopPageLiveTimeShow();
        View rootView = inflater.inflate(R.layout.fragment_three_day, null);
        selectThreeTab = (LeScrollStripTabWidget) rootView.findViewById(R.id.three_tab);
        showSelectViewPager = (ViewPager)rootView.findViewById(R.id.three_view_pager);
        // The same title is set again in onResume.
        getActivity().getActionBar().setTitle(getString(R.string.title_program));
        initTab();
        setSecondSubFrag(true);
        return rootView;
    }

    private void initTab() {
        // Tabs are added in title order, so tab index equals page index.
        for (String tag : title) {
            selectThreeTab.addView(tag);
        }
        selectThreeTab.setCurrentTab(0);
        selectThreeTab.setScrollStripHeight((int)getResources().getDimension(R.dimen.dp_2));
        selectThreeTab.setBottomStripHeight((int)getResources().getDimension(R.dimen.common_grid_divider));
        selectThreeTab.setBottomStripDrawable(new ColorDrawable(getResources().getColor(R.color.le_scroll_strip_tab_widget_fixed_strip_color)));
        selectThreeTab.setOnTabClickListener(new OnTabClickListener() {
            @Override
            public void onDoubleClickTabNotChanged(int tabIndex) {
            }

            @Override
            public void onClickTabNotChanged(int tabIndex) {
            }

            @Override
            public void onClickTabChanged(int tabIndex) {
                // A tab click moves the pager; the page listener below then updates the strip.
                showSelectViewPager.setCurrentItem(tabIndex);
            }


        });
        TabColorUtil.updateColor(getActivity(),title.length,selectThreeTab);
        showSelectViewPager.setOnPageChangeListener(new OnPageChangeListener() {
            
            @Override
            public void onPageSelected(int position) {
                // The tab changes without redrawing the strip, because onPageScrolled already
                // positions it.
                selectThreeTab.setCurrentTabButNotInvalidateScrollStrip(position);
            }
            
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Halfway from page 0 to page 1 gives position 0 and offset 0.5, which places the
                // strip between the first two tabs.
                selectThreeTab.setScrollStripOffset(position, positionOffset);
            }
            
            @Override
            public void onPageScrollStateChanged(int state) { }
        });
        // The child fragment manager nests the day pages inside this fragment.
        fragViewPagerAdapter = new FragViewPagerAdapter(getChildFragmentManager());
        showSelectViewPager.setAdapter(fragViewPagerAdapter);
    }

    private class FragViewPagerAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> fragments = new ArrayList<Fragment>();
        public FragViewPagerAdapter(FragmentManager fm) {
            super(fm);
            // Offsets -1, 0 and 1 line up with the title entries at indexes 0, 1 and 2.
            fragments.add(new DetailsListTodayFragment(RMApplication.getContext(),b,-1));
            fragments.add(new DetailsListTodayFragment(RMApplication.getContext(),b,0));
            fragments.add(new DetailsListTodayFragment(RMApplication.getContext(),b,1));
        }

        @Override
        public Fragment getItem(int pos) {
            // Returns the instance built in the constructor for that position instead of creating
            // a new one.
            return fragments.get(pos);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Both report events fire on every call, so their count follows how often the pager
            // asks for a title.
            ReportUtil.loopPageLiveSlide();
            ReportUtil.startPageClick(title[position]);
            return title[position];
        }

        @Override
        public int getCount() {
            return title.length;
        }
    }

    @Override
    public void onClickEvent(View view) {
        
    }
    
    @Override
    public void onResume() {
        super.onResume();
        getActivity().getActionBar().setTitle(getString(R.string.title_program));
    }
}
