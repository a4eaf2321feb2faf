/*
 * Builds one tab per page title from the pager's adapter and links the two both ways. A tab click
 * turns the pager, swipes move the strip, and page selection marks the tab. The pager must already
 * have its adapter, and each call adds another page-change listener to it.
 */
package com.letv.android.remotecontrol.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.letv.android.remotecontrol.R;
import com.letv.shared.widget.LeScrollStripTabWidget;

/**
 * The tabs of a ViewPager, one per page title, with a strip that follows the pager's swipe; a
 * click on a tab turns the pager to it.
 */
public class PagerSlidingTabStrip extends LeScrollStripTabWidget {

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScrollStripDrawable(new ColorDrawable(getResources().getColor(R.color.common_global_actionbar_color)));
        setScrollStripHeight(getResources().getDimensionPixelSize(R.dimen.dp2));
    }

    public void setViewPager(final ViewPager pager) {
        // Clears earlier tabs so that calling this again does not add them twice.
        removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            CharSequence title = adapter.getPageTitle(i);
            // A null title becomes an empty label, so the number of tabs still matches the number
            // of pages.
            addView(title == null ? "" : title.toString());
        }
        setCurrentTab(pager.getCurrentItem());
        setOnTabClickListener(new OnTabClickListener() {
            @Override
            public void onDoubleClickTabNotChanged(int tabIndex) {
            }

            @Override
            public void onClickTabNotChanged(int tabIndex) {
            }

            @Override
            public void onClickTabChanged(int tabIndex) {
                pager.setCurrentItem(tabIndex);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // positionOffset is the fraction of the swipe done: position 1 with offset 0.5
                // puts the strip halfway between tabs 1 and 2.
                setScrollStripOffset(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                // The strip is not redrawn here because onPageScrolled already places it.
                setCurrentTabButNotInvalidateScrollStrip(position);
            }
        });
    }
}
