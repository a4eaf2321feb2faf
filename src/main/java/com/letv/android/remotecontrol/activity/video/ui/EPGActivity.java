/*
 * Shows a three-page program guide in which a strip tab widget and a ViewPager are kept in step.
 * Each page is a DetailsListTodayFragment given the channel bundle from the launching intent and a
 * day offset. onCreate must run initView first, because it sets the content view and reads the
 * bundle that the pager adapter hands to its fragments. The action bar also offers search, gated
 * on Wi-Fi, and the menu key opens global settings.
 */
package com.letv.android.remotecontrol.activity.video.ui;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.RMApplication;
import com.letv.android.remotecontrol.activity.GlobalSettingActivity;
import com.letv.android.remotecontrol.activity.SearchActivity;
import com.letv.android.remotecontrol.activity.video.DetailsListTodayFragment;
import com.letv.android.remotecontrol.commons_utils.LogUtil;
import com.letv.android.remotecontrol.utils.ReportUtil;
import com.letv.android.remotecontrol.utils.TabColorUtil;
import com.letv.android.remotecontrol.utils.ToastType;
import com.letv.android.remotecontrol.utils.Utils;
import com.letv.shared.widget.LeScrollStripTabWidget;

import java.util.ArrayList;
import java.util.List;

public class EPGActivity extends FragmentActivity{
	
	private final static String TAG = "EPGActivity";
	/**
	 * Tab labels by index; the pager count comes from this array, and index i pairs with fragment
	 * offset i-1.
	 */
	private String[] title = {"昨天","今天","明天"};
	private ActionBar mActionBar;
	private ViewPager showSelectViewPager ;
	private LeScrollStripTabWidget selectThreeTab;
	private FragViewPagerAdapter fragViewPagerAdapter;
	/**
	 * This is null if the intent has no bundle under that key, and then each fragment receives
	 * null.
	 */
	private Bundle b;;
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initActionBarTitle();
		initListener();
		initData();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main_actionbar, menu);
		return super.onCreateOptionsMenu(menu);
	};
	
	public void initView() {
		//设置布局
		setContentView(R.layout.fragment_three_day);
		b= getIntent().getBundleExtra("LETV_UI_EXTRAS_CHANNEL");
		selectThreeTab = (LeScrollStripTabWidget) findViewById(R.id.three_tab);
		showSelectViewPager = (ViewPager) findViewById(R.id.three_view_pager);
		
		//默认BACK按钮
		mActionBar = getActionBar();
		if (mActionBar != null) {
			mActionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
			mActionBar.setHomeAsUpIndicator(R.drawable.mini_ic_back);
		}
		
		initTab();
	}
	
	public void initListener(){
		
	}
	
	public void initData() {
		LogUtil.d(TAG, "activity created!");
	}
	
	public void initActionBarTitle() {
		getActionBar().setTitle(getString(R.string.title_program));
	}

	private void initTab() {
		for (String tag : title) {
			selectThreeTab.addView(tag);
		}
		
		// Starts on the first tab, matching the pager's default first page.
		selectThreeTab.setCurrentTab(0);
		selectThreeTab.setScrollStripHeight(
				(int) getResources().getDimension(R.dimen.dp_2));
		selectThreeTab.setBottomStripHeight(
				(int) getResources().getDimension(R.dimen.common_grid_divider));
		selectThreeTab.setBottomStripDrawable(new ColorDrawable(getResources()
				.getColor(R.color.le_scroll_strip_tab_widget_fixed_strip_color)));
		
		selectThreeTab.setOnTabClickListener(new LeScrollStripTabWidget.OnTabClickListener() {
			@Override
			public void onDoubleClickTabNotChanged(int tabIndex) {				
			}
			
			@Override
			public void onClickTabNotChanged(int tabIndex) {
			}
			
			@Override
			public void onClickTabChanged(int tabIndex) {
				// Tab clicks move the pager, and the page listener below moves the tab back, so
				// both stay in step.
				showSelectViewPager.setCurrentItem(tabIndex);
			}
		});
		TabColorUtil.updateColor(this, title.length, selectThreeTab);
	
		showSelectViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Only the selected tab is set here; the strip follows onPageScrolled, which
				// passes the page and fraction scrolled, e.g. 0 and 0.5 half way between the first
				// two pages.
				selectThreeTab.setCurrentTabButNotInvalidateScrollStrip(position);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				selectThreeTab.setScrollStripOffset(position, positionOffset);
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// This must come after b is read in initView, since the adapter constructor passes b to
		// each fragment.
		fragViewPagerAdapter = new FragViewPagerAdapter(getSupportFragmentManager());
		showSelectViewPager.setAdapter(fragViewPagerAdapter);
	}
	
	/** Handle item selection */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Returns true for every item, including unhandled ones, so none is passed on for further
		// handling.
		switch (item.getItemId()) {
		case android.R.id.home:
			LogUtil.d(TAG, "EPGActivity finish()");
			finish();
			break;
		case R.id.actionbar_search:
			// 判定wifi是否已连接
			if (!Utils.isWifiUsed(this)) {
				ToastType.CONNECT_WIFI_DIALOG.show(this);
			} else {
				SearchActivity.action(this);
			}
			break;
		default:
			break;
		}
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU){
			// Starts settings and still passes the key on to the superclass.
			Intent in = new Intent(getApplicationContext(),GlobalSettingActivity.class);
			startActivity(in);
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onBackPressed() {
		LogUtil.d("LPF", "EPGActivity  backpressed finish()");
		finish();
	}
	private class FragViewPagerAdapter extends FragmentStatePagerAdapter {
	
		/**
		 * All three fragments are created up front, and getItem returns these same instances.
		 */
		private List<Fragment> fs = new ArrayList<Fragment>();
		
		public FragViewPagerAdapter(FragmentManager fm) {
			super(fm);
			// Offsets -1, 0 and 1 follow the tab order, so page 0 gets offset -1 and page 2 gets
			// offset 1.
			fs.add(new DetailsListTodayFragment(RMApplication.getContext(), b, -1));
			fs.add(new DetailsListTodayFragment(RMApplication.getContext(), b, 0));
			fs.add(new DetailsListTodayFragment(RMApplication.getContext(), b, 1));
		}
		
		@Override
		public Fragment getItem(int pos) {
			return fs.get(pos);
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			String titleString = title[position];
			// Reports the title each time the pager asks for it.
			ReportUtil.loopMoreShow(titleString);
			return titleString;
		}

				@Override
		public int getCount() {
			// This must equal the size of fs, or getItem would index past the list.
			return title.length;
		}
		
	}
}
