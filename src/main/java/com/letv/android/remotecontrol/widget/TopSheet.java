/*
 * Dialog pinned to the top of the screen just below the action bar, full width, with a fixed
 * height from resources, that closes on an outside touch. showDialog sets the content, lays out
 * the window and then shows it.
 */
package com.letv.android.remotecontrol.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.letv.android.remotecontrol.R;

/**   
 * @Description: 顶层弹出Dialog
 */

public class TopSheet extends Dialog {

	private Window window = null;
	private int mActionBarHeight;

	public TopSheet(Context context,int abh) {
		super(context, R.style.le_top_sheet);
		mActionBarHeight  = abh;
	}

	public void showDialog(View view) {
		setContentView(view);
		windowDeploy();
		setCanceledOnTouchOutside(true);

		show();
	}

	public void windowDeploy() {
		window = getWindow(); // 得到对话框
		window.setWindowAnimations(R.style.le_top_sheet_anim);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.gravity = Gravity.TOP; // 设置重力
		// An action bar height of 0 falls back to the default action bar dimension as the vertical
		// offset.
		wl.y = mActionBarHeight == 0 ? (int)getContext().getResources().getDimension(R.dimen.action_bar_height):mActionBarHeight;
		wl.height = (int) getContext().getResources().getDimension(R.dimen.connect_pop_height);
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(wl);
	}

}
