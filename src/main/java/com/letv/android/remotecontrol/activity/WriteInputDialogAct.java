/*
 * Shows a full-width window pinned to the bottom of the screen that hosts a LetvControlInput
 * fragment, and keeps that fragment's edit field in step with the TV. initView passes the starting
 * text, device and edit-field id from the launching intent to the fragment. After that, every
 * local broadcast with action ACTION_INPUT overwrites the field's text. The hasRegister flag pairs
 * each receiver registration with one unregistration: initView registers during creation, onPause
 * unregisters, and onResume registers again only after a pause has cleared the flag.
 */
package com.letv.android.remotecontrol.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.RMApplication;
import com.letv.android.remotecontrol.activity.base.BaseUIActivity;
import com.letv.android.remotecontrol.activity.fragment.LetvControlInput;

public class WriteInputDialogAct extends BaseUIActivity {
    MyBroadcaseReceiver receiver;
    private boolean hasRegister;
    LetvControlInput inputview;

    @Override
    protected void onResume() {
        // On the first resume initView has already registered, so the flag keeps the same action
        // from being registered twice.
        if(!hasRegister) {
            registerBroadCast();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregisters only what was registered, then clears the flag so the next onResume
        // registers a fresh receiver.
        if(hasRegister) {
            LocalBroadcastManager.getInstance(RMApplication.getSingleton()).unregisterReceiver(receiver);
            hasRegister = false;
        }
    }

    private void registerBroadCast() {
        // A new receiver object is made on each registration; the old one was released in onPause.
        receiver =  new MyBroadcaseReceiver();
        IntentFilter updateIF = new IntentFilter();
        updateIF.addAction("com.letv.android.remotecontrol.ACTION_INPUT");
        LocalBroadcastManager.getInstance(RMApplication.getSingleton()).registerReceiver(receiver, updateIF);
        hasRegister = true;
    }

    @Override
    public void initView() {

        //去掉TitleBar
        //必须在setContentView之前
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_input);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        inputview = new LetvControlInput();

        // The fragment object exists as soon as it is constructed, so its fields can be set below
        // even though the commit has only been scheduled.
        transaction.add(R.id.writeinput_stub, inputview).commit();

        //全屏宽度
        WindowManager.LayoutParams wlp = getWindow().getAttributes();
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        //底部
        wlp.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(wlp);
        //软键盘弹出时调整窗口大小
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);


        // getStringExtra returns null for any extra the launcher did not supply, so each of the
        // three fragment fields may be null.
        Intent intent = getIntent();
        String value = intent.getStringExtra("TV_INPUT_TEXT");
        String device = intent.getStringExtra("TV_INPUT_DEVICE");
        String etNum = intent.getStringExtra("TV_INPUT_EDITID");
        inputview.input_etext = value;
        inputview.input_device = device;
        inputview.input_etNum = etNum;
        // Registering here during onCreate sets hasRegister before the first onResume, which then
        // skips its own registration.
        registerBroadCast();
    }

    @Override
    public void onClickEvent(View v) {
    }

    @Override
    public void initActionBar() {
    }

    @Override
    public void initActionBarTitle() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
    }

    /**
     * Replaces the fragment's edit-field text with the TV_INPUT_TEXT extra of each ACTION_INPUT
     * broadcast received while the activity is between onResume and onPause.
     */
    class MyBroadcaseReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String value = intent.getStringExtra("TV_INPUT_TEXT");
            inputview.input_et.setText(value);
        }

    }
}
