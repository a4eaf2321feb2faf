/*
 * Base fragment for the app's screens. It sends view clicks to the abstract onClickEvent and runs
 * the onFragmentResume hook once per instance. It also gates network requests on connectivity.
 * Back presses go to the BaseFragmentManager singleton, which keeps the fragment stack, instead of
 * to the host activity.
 */
package com.letv.android.remotecontrol.activity.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.letv.android.remotecontrol.MainUIActivity;
import com.letv.android.remotecontrol.account.AccountUtils;
import com.letv.android.remotecontrol.commons_utils.LogUtil;
import com.letv.android.remotecontrol.netwrok.HttpRequestManager;
import com.letv.android.remotecontrol.netwrok.IRequest;
import com.letv.android.remotecontrol.netwrok.OnNetworkCompleteListener;

public abstract class BaseFragment extends Fragment implements View.OnClickListener
{
    private static final String TAG = BaseFragment.class.getSimpleName();
    
    /**
     * This is set only when attached to a MainUIActivity and stays null otherwise.
     */
    protected MainUIActivity parentActivity;
    
    /**
     * Set by the four-argument BaseFragmentManager.replaceFragment to the canBack value the
     * fragment was opened with.
     */
    private boolean canBackPressed;
    
    private boolean isSecondSubFrag;
    
    public boolean isCanBackPressed()
    {
        return canBackPressed;
    }
    
    public void setCanBackPressed(boolean canBackPressed)
    {
        this.canBackPressed = canBackPressed;
    }
    
    public boolean isSecondSubFrag()
    {
        return isSecondSubFrag;
    }
    
    public void setSecondSubFrag(boolean secondsub)
    {
        this.isSecondSubFrag = secondsub;
    }
    
    public BaseFragment()
    {
    }
    
    /**
     * Both arguments are ignored; the fragment is built exactly as with the no-argument
     * constructor.
     */
    public BaseFragment(Context context, Bundle bundle)
    {
    }
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public void onAttach(Activity activity)
    {
        // Hosts that are not a MainUIActivity still complete super.onAttach; only the typed
        // reference is skipped.
        if (activity instanceof MainUIActivity)
        {
            parentActivity = (MainUIActivity) activity;
        }
        super.onAttach(activity);
    }
    
    abstract public void onClickEvent(View view);
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return super.onCreateView(inflater, container, savedInstanceState);
    }
    
    /**
     * Nothing shown ever resets this flag, so onFragmentResume runs on the first onResume of an
     * instance only. Later resumes, including the direct onResume call from
     * BaseFragmentManager.popBackStack, do not run it again.
     */
    private boolean isFragmentResume = false;
 
    @Override
    public void onResume()
    {
        super.onResume();
        
        if (!isFragmentResume)
        {
            isFragmentResume =true;
            onFragmentResume();
        }
        
    }
    
    /**
     * Empty hook for subclasses; it runs once, from the first onResume.
     */
    public void onFragmentResume() {}
 
    
    /**
     * When offline, no request is started and the listener's failure callback is called at once
     * with a null first argument and an empty message.
     */
    public void getNetWorkDate(IRequest<?> request, OnNetworkCompleteListener<?> onNetworkCompleteListener)
    {
        if (AccountUtils.isNetworkConnected(getActivity()))
        {
            HttpRequestManager.getInstance().start(request, onNetworkCompleteListener);
        }
        else
        {      
            onNetworkCompleteListener.onNetworkCompleteFailed(null, "");
        }
    }
    
    
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }
    
    @Override
    public void onClick(View v)
    {
        onClickEvent(v);
    }
    
    public BaseUIActivity getBaseActivity()
    {
        // The cast throws ClassCastException if the host activity is not a BaseUIActivity, and
        // getActivity is null while the fragment is detached.
        return (BaseUIActivity) getActivity();
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }
    
    /**
     * Pops both the manager's own stack and the support back stack, and makes the new top fragment
     * current again.
     */
    public void onBackPressed()
    {
        LogUtil.d("LPF", "onBackPressed()");
        BaseFragmentManager.getFragmentManager().popBackStack();
    }
}
