/*
 * Activity with three swipeable tabs: signal source, TV apps and TV system functions. initView
 * sets the layout, finds the tab strip and pager, and calls initTab. initTab adds the tab labels,
 * styles the strip, links tab clicks to the pager and pager movement back to the strip, then
 * attaches the pager adapter. The title array fixes the tab count and order, and the adapter's
 * fragment list must follow the same order.
 */
package com.letv.android.remotecontrol.activity.tv;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.RMApplication;
import com.letv.android.remotecontrol.activity.base.BaseUIActivity;
import com.letv.android.remotecontrol.utils.TabColorUtil;
import com.letv.shared.widget.LeScrollStripTabWidget;

import java.util.ArrayList;
import java.util.List;

public class TVAssistant extends BaseUIActivity {

    private static final String TAG = TVAssistant.class.getName();
    private LeScrollStripTabWidget selectThreeTab;
    private ViewPager showSelectViewPager;
    /**
     * Read from the application context when the field is initialised; index i labels the fragment
     * at index i in FragViewPagerAdapter.
     */
    private String[] title = new String[] { RMApplication.getContext().getString(R.string.second_tab_signal),
            RMApplication.getContext().getString(R.string.second_tab_app),
            RMApplication.getContext().getString(R.string.system_functions) };
    private FragViewPagerAdapter fragViewPagerAdapter;

    /**
     * The three fragments are created once in the constructor and the same instances are returned
     * by getItem.
     */
    private class FragViewPagerAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> fs = new ArrayList<>();

        public FragViewPagerAdapter(FragmentManager fm) {
            super(fm);

            // 信号源
            fs.add(new TVSignal());
            // 应用
            fs.add(new TVAppFragment());
            // 电视系统功能
            fs.add(new TVSystemFunction());
        }

        @Override
        public Fragment getItem(int pos) {
            // pos ranges 0..2 because getCount returns title.length.
            return fs.get(pos);
        }

        public CharSequence getPageTitle(int position) {
            return title[position];
        }

        @Override
        public int getCount() {
            // The count comes from title, not fs, so both arrays must keep the same length or
            // getItem goes out of range.
            return title.length;
        }
    }

    private void initTab() {
        for (String str : title) {
            selectThreeTab.addView(str);
        }
        // Tab 0 is selected up front, which matches the pager's default first page.
        selectThreeTab.setCurrentTab(0);

        selectThreeTab
                .setScrollStripHeight((int) getResources().getDimension(R.dimen.dp_2));
        selectThreeTab.setBottomStripHeight((int) getResources()
                .getDimension(R.dimen.common_grid_divider));
        selectThreeTab.setBottomStripDrawable(new ColorDrawable(getResources()
                .getColor(R.color.le_scroll_strip_tab_widget_fixed_strip_color)));

        selectThreeTab.setOnTabClickListener(new LeScrollStripTabWidget.OnTabClickListener() {

            public void onDoubleClickTabNotChanged(int index) {
            }

            public void onClickTabNotChanged(int index) {
            }

            // Moving the pager also fires onPageSelected, which updates the tab without redrawing
            // the strip.
            public void onClickTabChanged(int index) {
                showSelectViewPager.setCurrentItem(index);
            }
        });

        // Colours are applied to title.length tabs, after all of them were added above.
        TabColorUtil.updateColor(this, title.length, selectThreeTab);

        showSelectViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            public void onPageSelected(int position) {
                selectThreeTab.setCurrentTabButNotInvalidateScrollStrip(position);
            }

            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // The strip follows the swipe; position 1 with offset 0.5 puts it halfway between
                // the second and third tabs.
                selectThreeTab.setScrollStripOffset(position, positionOffset);
            }

            public void onPageScrollStateChanged(int state) {
            }
        });

        // The adapter is attached last, after both listeners are in place.
        fragViewPagerAdapter = new FragViewPagerAdapter(getSupportFragmentManager());
        showSelectViewPager.setAdapter(fragViewPagerAdapter);
    }

    @Override
    public void onClickEvent(View view) {
    }

    @Override
    public void initView() {
        setContentView(R.layout.fragment_three_day);
        selectThreeTab = (LeScrollStripTabWidget) this.findViewById(R.id.three_tab);
        showSelectViewPager = (ViewPager) this.findViewById(R.id.three_view_pager);
        initTab();
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initActionBarTitle() {
        // mActionBar is inherited from BaseUIActivity.
        mActionBar.setTitle(getString(R.string.tv_assistant));
    }

}
