/*
 * A Dialog shown as a sheet at the top right, below the action bar, about half the screen wide.
 * showDialog sets the content, applies size and placement through windowDeploy, enables cancel on
 * an outside touch, and shows it.
 */
package com.letv.android.remotecontrol.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.letv.android.remotecontrol.R;

public class ControlTypePop extends Dialog {
    private Window window = null;
    private int mActionBarHeight;
    public ControlTypePop(Context context, int abheight) {
        super(context, R.style.le_top_sheet);
        mActionBarHeight = abheight;
    }
    
    public void showDialog(View view){
        setContentView(view);
        windowDeploy();
        setCanceledOnTouchOutside(true);
        show();
    }
    
    public  void windowDeploy() {
        window = getWindow();
        window.setWindowAnimations(R.style.le_top_sheet_anim);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.RIGHT | Gravity.TOP;
        // A zero height falls back to the action_bar_height dimension as the vertical offset;
        // otherwise the offset is the given height plus dp6.
        wl.y = (mActionBarHeight == 0) ? (int) (getContext().getResources().getDimension(R.dimen.action_bar_height)) : mActionBarHeight + (int)getContext().getResources().getDimension(R.dimen.dp6) ;
        int width = window.getWindowManager().getDefaultDisplay().getWidth();
        wl.height = (int) getContext().getResources().getDimension(R.dimen.control_type_pop_height);
        // The width is half the display width minus twice dp4; the height comes from
        // control_type_pop_height.
        wl.width = width / 2 - (int)getContext().getResources().getDimension(R.dimen.dp4) * 2;
        window.setAttributes(wl);
    }


}
