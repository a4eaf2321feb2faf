/*
 * Sets up the video guide in initView, titles the action bar in initActionBarTitle, and routes the
 * search item and the back key. The fragment manager reached through
 * BaseFragmentManager.getFragmentManager() is used by all of these and cleared when the activity
 * is destroyed.
 */
package com.letv.android.remotecontrol;

import android.content.Context;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.letv.android.remotecontrol.activity.SearchActivity;
import com.letv.android.remotecontrol.activity.base.BaseFragment;
import com.letv.android.remotecontrol.activity.base.BaseFragmentManager;
import com.letv.android.remotecontrol.activity.base.BaseUIActivity;
import com.letv.android.remotecontrol.activity.video.OnLineVideo;
import com.letv.android.remotecontrol.utils.ToastType;
import com.letv.android.remotecontrol.utils.Utils;

/**
 * The video guide: hosts the video fragments in one container through BaseFragmentManager, starting
 * with OnLineVideo; the action bar shows the TV's name (extra device_name) and the search.
 */
public class MainUIActivity extends BaseUIActivity {
	protected Context mContext;

	@Override
	public void initView() {
		mContext = this;
		setContentView(R.layout.activity_main_ui);
		// The manager is tied to this activity and its container before it is asked to place a
		// fragment there.
		BaseFragmentManager.getFragmentManager().attachToActivity(this, R.id.main_ui_container);
		// The launch extras become OnLineVideo's arguments, and the fragment is tagged with its
		// simple class name.
		BaseFragmentManager.getFragmentManager().replaceFragment(OnLineVideo.class, getIntent().getExtras(),
				OnLineVideo.class.getSimpleName());
	}

	@Override
	public void initActionBarTitle() {
		String name = getIntent().getStringExtra("device_name");
		// Without an action bar or with an empty name the default title stays.
		if (mActionBar != null && !TextUtils.isEmpty(name)) {
			mActionBar.setTitle(name);
		}
	}

	@Override
	public void initListener() {
	}

	@Override
	public void initData() {
	}

	@Override
	public void onClickEvent(View view) {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main_actionbar, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		if (item.getItemId() == R.id.actionbar_search) {
			// Search needs Wi-Fi: without it a dialog asks the user to connect and no search
			// opens.
			if (!Utils.isWifiUsed(this)) {
				ToastType.CONNECT_WIFI_DIALOG.show(this);
			} else {
				SearchActivity.action(this);
			}
			// Returning true marks the item handled.
			return true;
		}
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	public void onBackPressed() {
		BaseFragment current = BaseFragmentManager.getFragmentManager().getCurFragment();
		// Back goes to the current fragment only when the manager allows going back and a fragment
		// is shown; otherwise the activity closes.
		if (BaseFragmentManager.getFragmentManager().isCanBack() && current != null) {
			current.onBackPressed();
		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Cleared before the activity is torn down, since the same manager is reached through a
		// static getter.
		BaseFragmentManager.getFragmentManager().clear();
		super.onDestroy();
	}
}
