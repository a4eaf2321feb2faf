/*
 * Shows a settings screen whose four on/off switches (vibrate, input, volume and a group option)
 * are loaded from and saved to PreferencesUtil, plus rows that open an about screen and a
 * bug-report activity. Each switch row flips its switch on click, and onCheckedChanged is where
 * each preference is written, so clicks and direct switch drags save the same way. Every view
 * field is set in initView, so initListener, initData and the click handlers rely on initView
 * having run first.
 */
package com.letv.android.remotecontrol.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;

import com.letv.android.remotecontrol.AppVersion;
import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.RMApplication;
import com.letv.android.remotecontrol.activity.base.BaseUIActivity;
import com.letv.android.remotecontrol.utils.PreferencesUtil;
import com.letv.android.remotecontrol.utils.ReportUtil;
import com.letv.android.remotecontrol.utils.SystemUtil;
import com.letv.shared.widget.LeSwitch;

/**
 * View fields stay null until initView assigns them, so the listener setup, preference loading and
 * click handling all depend on that call.
 */
@SuppressLint("ResourceAsColor")
public class GlobalSettingActivity extends BaseUIActivity implements
		CompoundButton.OnCheckedChangeListener {
	private View mInput;
	private LeSwitch mLSInput;
	private View mVolum;
	private LeSwitch mLSVolum;
	private View mVbriate;
	private LeSwitch mLSVbriate;
	private LeSwitch mLGroupCompu;
	private View mGroupCompu;
	private View mAbout;
	private View mBackUp;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.settings_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		int id = item.getItemId();

		// Opens the system app-details page for this package through a "package:<name>" URI built
		// by Uri.fromParts.
		if (id == R.id.action_application_detail) {
			Intent intent = new Intent().setAction(
					Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(
					Uri.fromParts("package", getApplication()
							.getPackageName(), null));
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			startActivity(intent);

		} else if (id == android.R.id.home) {
			// The up arrow goes through onBackPressed so it plays the same closing animation as
			// the back key.
			onBackPressed();
		} else {
			ret = super.onOptionsItemSelected(item);
		}

		return ret;
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.global_setting_virbrate_rl:
			// Only the switch is flipped here; its change listener then stores the new value, so
			// the preference is not written twice.
			mLSVbriate.setChecked(mLSVbriate.isChecked() ? false : true);
			break;
		case R.id.global_setting_input_rl:
			mLSInput.setChecked(mLSInput.isChecked() ? false : true);
			break;
		case R.id.global_setting_volume_rl:
			mLSVolum.setChecked(mLSVolum.isChecked() ? false : true);
			break;
		case R.id.global_setting_gc_rl:
			mLGroupCompu.setChecked(mLGroupCompu.isChecked() ? false : true);
			break;
		// About and backup rows have no switch and just start another activity.
		case R.id.global_setting_about_rl:
			Intent intent = new Intent(GlobalSettingActivity.this,
					AboutUSActivity.class);
			startActivity(intent);
			break;
		case R.id.global_setting_backup_rl:
			gotoBackUp();
			break;
		default:
			break;
		}
	}

	/**
	 * Sends an implicit intent with a custom action, tagged with this app's package name and
	 * version, to whichever activity handles bug reports.
	 */
	private void gotoBackUp() {
		PackageManager manager = getPackageManager();
		String version;
		try {
			PackageInfo packageInfo = manager.getPackageInfo(getPackageName(),
					0);
			version = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			version = getString(R.string.app_version);
		}
		Intent intent = new Intent();
		intent.setAction("com.letv.bugservices.reporter");
		intent.putExtra("fromApp", "com.letv.android.remotecontrol");
		intent.putExtra("versionId", version);
		intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		startActivity(intent);
	}

	@Override
	public void initView() {
		this.setContentView(R.layout.activity_global_setting);
		SystemUtil.setStatusBarIconColor(this.getWindow(), getResources().getColor(
				R.color.black));
		mVbriate = findViewById(R.id.global_setting_virbrate_rl);
		mInput = findViewById(R.id.global_setting_input_rl);
		mVolum = findViewById(R.id.global_setting_volume_rl);
		mAbout = findViewById(R.id.global_setting_about_rl);
		mGroupCompu = findViewById(R.id.global_setting_gc_rl);
		mBackUp = findViewById(R.id.global_setting_backup_rl);

		mLSVbriate = (LeSwitch) findViewById(R.id.global_setting_virbrate_tb);
		mLSInput = (LeSwitch) findViewById(R.id.global_setting_input_tb);
		mLSVolum = (LeSwitch) findViewById(R.id.global_setting_volume_tb);
		mLGroupCompu = (LeSwitch) findViewById(R.id.global_setting_gc_tb);

		UiModeManager manager = (UiModeManager) getSystemService(Context.UI_MODE_SERVICE);
		// In night mode the off-track color gets darker and the thumb gets a night drawable; in
		// day mode only the off-track color is set and the thumb keeps its default.
		if (manager.getNightMode() == UiModeManager.MODE_NIGHT_YES) {
			int tarckColorOff = Color.parseColor("#303134");
			mLSVbriate.setTrackColorOff(tarckColorOff);
			mLSInput.setTrackColorOff(tarckColorOff);
			mLSVolum.setTrackColorOff(tarckColorOff);
			mLGroupCompu.setTrackColorOff(tarckColorOff);
			mLSVbriate.setThumbResource(R.drawable.night_switch_thumb);
			mLSInput.setThumbResource(R.drawable.night_switch_thumb);
			mLSVolum.setThumbResource(R.drawable.night_switch_thumb);
			mLGroupCompu.setThumbResource(R.drawable.night_switch_thumb);
		} else {
			int tarckColorOff = Color.parseColor("#E8EAEB");
			mLSVbriate.setTrackColorOff(tarckColorOff);
			mLSInput.setTrackColorOff(tarckColorOff);
			mLSVolum.setTrackColorOff(tarckColorOff);
			mLGroupCompu.setTrackColorOff(tarckColorOff);
		}
		// The on-track color is the action bar color in both modes.
		mLSVbriate.setTrackColor(getResources().getColor(
				R.color.action_bar_bg));
		mLSInput
				.setTrackColor(getResources().getColor(R.color.action_bar_bg));
		mLSVolum
				.setTrackColor(getResources().getColor(R.color.action_bar_bg));
		mLGroupCompu
				.setTrackColor(getResources().getColor(R.color.action_bar_bg));

		// The group preference is reset from the build flag each time the view is built: false
		// when AppVersion.IS_NA is set, true otherwise. This overwrites any earlier toggle of that
		// switch.
		if (AppVersion.IS_NA) {
			PreferencesUtil.setCanShowGroupCompu(RMApplication.getContext(),
					false);
		} else {
			PreferencesUtil.setCanShowGroupCompu(RMApplication.getContext(),
					true);
		}
		// The group row is hidden in both cases, so the user cannot reach that switch here.
		mGroupCompu.setVisibility(View.GONE);

	    // Reports that the settings page was shown, once per initView call.
	    ReportUtil.showSettingPage();
	}

	@Override
	public void initListener() {
		mVbriate.setOnClickListener(this);
		mInput.setOnClickListener(this);
		mVolum.setOnClickListener(this);
		mAbout.setOnClickListener(this);
		mGroupCompu.setOnClickListener(this);
		mBackUp.setOnClickListener(this);

		// Check-change listeners go on the switches, while click listeners go on the whole rows
		// registered above.
		mLSVbriate.setOnCheckedChangeListener(this);
		mLSInput.setOnCheckedChangeListener(this);
		mLSVolum.setOnCheckedChangeListener(this);
		mLGroupCompu.setOnCheckedChangeListener(this);

	}

	@Override
	public void initActionBarTitle() {
		ActionBar bar = getActionBar();
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setDisplayShowTitleEnabled(true);
		bar.setTitle(getResources().getString(R.string.app_name));
		bar.setHomeAsUpIndicator(R.drawable.le_top_btn_icon_reback);
	}

	@Override
	public void initData() {
		initSetting();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Each switch writes its own preference through the application context. Vibrate, volume
		// and group changes are also reported, but the input switch is not.
		switch (buttonView.getId()) {
		case R.id.global_setting_virbrate_tb:
			ReportUtil.settingPageVirbrateStatus(isChecked);
			PreferencesUtil.setCanVibrator(RMApplication.getContext(),
					isChecked);
			break;
		case R.id.global_setting_input_tb:
			PreferencesUtil.setInputButtonControl(RMApplication.getContext(),
					isChecked);
			break;
		case R.id.global_setting_volume_tb:
			ReportUtil.settingPageVolStatus(isChecked);
			PreferencesUtil.setCanUseVolButtonControl(
					RMApplication.getContext(), isChecked);
			break;
		case R.id.global_setting_gc_tb:
			ReportUtil.settingPageChatStatus(isChecked);
			PreferencesUtil.setCanShowGroupCompu(RMApplication.getContext(),
					isChecked);
			break;
		default:
			break;
		}
	}

	private void initSetting() {
		// Saved values are read here with the activity context and applied to the switches without
		// any other change.
		boolean CanVirbrate = PreferencesUtil.isCanVibrator(this);
		boolean CanUseVolume = PreferencesUtil.isUseVolButtonControl(this);
		boolean CanUseInput = PreferencesUtil.isUseInputButtonControl(this);
		boolean CanGroupCompu = PreferencesUtil.isCanGroupCompu(this);

		// setChecked fires onCheckedChanged if the listeners are already attached, which writes
		// the same values back.
		mLSVbriate.setChecked(CanVirbrate);
		mLSVolum.setChecked(CanUseVolume);
		mLSInput.setChecked(CanUseInput);
		mLGroupCompu.setChecked(CanGroupCompu);

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
		// Called after finish so the custom parent-in and setting-out animation replaces the
		// default exit transition.
		this.overridePendingTransition(R.anim.setting_parent_in,
				R.anim.setting_setting_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the hardware Menu key, so it does nothing on this screen. All
		// other keys get default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
