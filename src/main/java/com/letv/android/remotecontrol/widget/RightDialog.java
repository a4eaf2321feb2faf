/*
 * A dialog shown as a full-height panel on the right edge of the screen, with a window animation,
 * that closes when the user touches outside it.
 */
package com.letv.android.remotecontrol.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.letv.android.remotecontrol.R;

public class RightDialog extends Dialog {

	private Window window = null;
	
	public RightDialog(Context context) {
		super(context, R.style.reNameDialog);
	}

	public void showDialog(View view) {

		// Content is set and the window attributes applied before show().
		setContentView(view);
		windowDeploy();

		setCanceledOnTouchOutside(true);
		show();
	}

	public void windowDeploy() {
		window = getWindow();
		window.setWindowAnimations(R.style.dialogWindowAnim); // 动画
		android.view.WindowManager.LayoutParams wl = window.getAttributes();
		wl.gravity = Gravity.RIGHT;
		wl.height = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(wl);
	}
}
