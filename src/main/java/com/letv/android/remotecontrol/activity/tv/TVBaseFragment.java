/*
 * Base class for the tab fragments of TVAssistant. It keeps the host as parentActivity, sends view
 * clicks to the overridable onClickEvent, calls onFragmentResume only on the first onResume, and
 * runs network requests only when a connection is present.
 */
package com.letv.android.remotecontrol.activity.tv;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.letv.android.remotecontrol.account.AccountUtils;
import com.letv.android.remotecontrol.activity.base.BaseUIActivity;
import com.letv.android.remotecontrol.netwrok.HttpRequestManager;
import com.letv.android.remotecontrol.netwrok.IRequest;
import com.letv.android.remotecontrol.netwrok.OnNetworkCompleteListener;

public class TVBaseFragment extends Fragment implements View.OnClickListener {
	/**
	 * Only stored and read through the accessors here.
	 */
	private boolean canBackPressed;
	protected TVAssistant parentActivity;
	/**
	 * Set on the first onResume and never reset, so later resumes of the same instance skip
	 * onFragmentResume.
	 */
	private boolean isFragmentResume=false;
	public boolean isCanBackPressed() {
		return canBackPressed;
	}

	public void setCanBackPressed(boolean canBackPressed) {
		this.canBackPressed = canBackPressed;
	}

	@Override
	public void onAttach(Activity activity) {
		// Any other host than TVAssistant leaves parentActivity null.
		if(activity instanceof TVAssistant){
			parentActivity = (TVAssistant) activity;
		}
		
		super.onAttach(activity);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		 return super.onCreateView(inflater, container, savedInstanceState);
	}
	@Override
	public void onResume() {
		super.onResume();
		//只在第一次 onResume 时调用 onFragmentResume
		if(!isFragmentResume){
			isFragmentResume=true;
			onFragmentResume();
		}
		
	}
	
	/**
	 * Empty hook for subclasses; called at most once per instance.
	 */
	public void onFragmentResume(){
		
	}
	
	/**
	 * With no network the request is never started and the listener gets a failure at once, with
	 * null and an empty message.
	 */
	public void getNetWorkDate(IRequest<?> request, OnNetworkCompleteListener<?> onNetworkCompleteListener) {
		if (AccountUtils.isNetworkConnected(getActivity()))
			HttpRequestManager.getInstance().start(request, onNetworkCompleteListener);
		else
			onNetworkCompleteListener.onNetworkCompleteFailed(null, "");
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	public void onClickEvent(View v){
		
	}
	@Override
	public void onClick(View v) {
		onClickEvent(v);
	}

	public BaseUIActivity getBaseActivity() {
		// The cast throws if the host is not a BaseUIActivity.
		return (BaseUIActivity) getActivity();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
