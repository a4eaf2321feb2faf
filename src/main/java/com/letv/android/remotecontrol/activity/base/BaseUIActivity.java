/*
 * Base activity that fixes the set-up order for subclasses. onCreate calls initActionBar,
 * initView, initActionBarTitle and initListener in that order. onResume calls initData every time,
 * broadcasts a resume-service action and starts usage reporting, which onPause ends. When launched
 * with the device-pick, VIEW or MAIN action, onCreate also reports the entry point. A launch from
 * a notification additionally removes the stored TimerObj from default preferences. The menu key
 * opens GlobalSettingActivity, and the action-bar home item finishes the activity.
 */
package com.letv.android.remotecontrol.activity.base;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.RMApplication;
import com.letv.android.remotecontrol.account.AccountUtils;
import com.letv.android.remotecontrol.activity.GlobalSettingActivity;
import com.letv.android.remotecontrol.activity.forecast.TimerObj;
import com.letv.android.remotecontrol.commons_utils.LogUtil;
import com.letv.android.remotecontrol.netwrok.HttpRequestManager;
import com.letv.android.remotecontrol.netwrok.IRequest;
import com.letv.android.remotecontrol.netwrok.OnNetworkCompleteListener;
import com.letv.android.remotecontrol.utils.ReportUtil;

public abstract class BaseUIActivity extends FragmentActivity implements View.OnClickListener
{
    private static final String TAG = "BaseUIActivity";
    private Context mContext;
    protected ActionBar mActionBar;
    
   
    private SharedPreferences prefs;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // The application context backs both the preferences and the connectivity check, so
        // neither holds onto this activity.
        mContext = RMApplication.getContext();
        prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        
        // initActionBar runs before initView, so a subclass's window settings in initView come
        // after the action-bar set-up.
        initActionBar();
        
        initView();
        
        initActionBarTitle();
        
        initListener();
        
        // Any exception while reading the launch intent is swallowed, so a bad extra cannot stop
        // the activity from being created.
        try
        {
            Intent intent = getIntent(); 
            String action = intent.getAction();
            // TextUtils.isEmpty also covers a null action, which would otherwise throw on equals.
            if(!TextUtils.isEmpty(action)&&(action.equals("com.letv.leui.intent.action.PICK_REMOTE_DEVICE") || action.equals(Intent.ACTION_VIEW) || action.equals(Intent.ACTION_MAIN)))
            {
                ReportUtil.startFrom(getClass().getSimpleName());
                if (intent.hasExtra("isnotify")&&intent.getBooleanExtra("isnotify", false))
                {
                    TimerObj message = intent.getParcelableExtra("TimerObj");
                    if(message!=null)
                    {
                        // Deletes the timer entry the notification was raised for, so the same
                        // reminder is not kept in preferences.
                        message.deleteFromSharedPref(prefs);
                    }
                    ReportUtil.notifyClick1();
                }
            }
           
        }
        catch (Exception ex)
        {
            
        }
       
    }
   
    /**
     * When offline, no request is started and the listener fails at once with a null first
     * argument and the TAG string as its message.
     */
    public void getNetWorkDate(IRequest<?> request, OnNetworkCompleteListener<?> onNetworkCompleteListener)
    {
        if (AccountUtils.isNetworkConnected(mContext))
        {
            HttpRequestManager.getInstance().start(request, onNetworkCompleteListener);
        }
        else
        {
            LogUtil.d(TAG, "Net work is not ok!");
            onNetworkCompleteListener.onNetworkCompleteFailed(null, TAG);
        }
    }
    
    @Override
    public void onClick(View v)
    {
        onClickEvent(v);
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        
        ReportUtil.acEnd(getClass());
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        
        // initData runs on every resume, not only once after creation, so subclasses reload their
        // data each time the activity returns.
        initData();
        
        // A global broadcast, unlike the local ones used by WriteInputDialogAct, so receivers
        // outside LocalBroadcastManager can see it.
        Intent i = new Intent("com.letv.android.remotecontrol.ACTION_RESUME_SERVICE");
        sendBroadcast(i);
        
        ReportUtil.acStart(getClass());
    }
    
    public void initActionBar()
    {
        try
        {
            // getActionBar returns null when the window has no action bar, and any exception here
            // is ignored.
            mActionBar = getActionBar();
            if (mActionBar != null)
            {
                mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP);
                mActionBar.setHomeAsUpIndicator(R.drawable.mini_ic_back);
            }
        }
        catch (Exception e)
        {
        }
    }
    
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item)
    {
        switch (item.getItemId())
        {
            // Home finishes the activity, and the event is still passed to super.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onMenuItemSelected(featureId, item);
    }
    
    abstract public void onClickEvent(View view);
    
    abstract public void initData();
    
    abstract public void initListener();
    
    abstract public void initActionBarTitle();
    
    abstract public void initView();
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The menu key opens the settings screen, and the key event is still passed to super.
        if (keyCode == KeyEvent.KEYCODE_MENU)
        {
            Intent in = new Intent(getApplicationContext(), GlobalSettingActivity.class);
            startActivity(in);
        }
        return super.onKeyDown(keyCode, event);
    }
}
