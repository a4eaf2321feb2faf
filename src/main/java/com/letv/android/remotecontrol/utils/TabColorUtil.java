/*
 * Styles a LeScrollStripTabWidget. It applies the tab_select_color state list to the first child
 * TextView of each of the first tabNum tabs, lengthens the scroll strip when there are three or
 * fewer tabs, and colors the strip with the action bar color.
 */
package com.letv.android.remotecontrol.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.TextView;

import com.letv.shared.widget.LeScrollStripTabWidget;

public class TabColorUtil {
	public static void updateColor(Context context, int tabNum, LeScrollStripTabWidget selectThreeTab) {
		for (int i = 0; i < tabNum; i++) {
			try {
				ViewGroup vp = (ViewGroup) selectThreeTab.getChildTabViewAt(i);
				TextView tv = (TextView) vp.getChildAt(0);
				ColorStateList clist = context.getResources().getColorStateList(com.letv.android.remotecontrol.R.color.tab_select_color);
				// Any failure for one tab, such as a view that is not a ViewGroup, is swallowed so
				// the remaining tabs are still styled.
				tv.setTextColor(clist);
			}catch (Exception e){
			}
		}

		if(tabNum<=3){
			int mTopLineLeftRightMargin = context.getResources().getDimensionPixelSize(com.letv.android.remotecontrol.R.dimen.marrgin_18dp);
			selectThreeTab.setScrollStripLenChangeable(true);
			selectThreeTab.setScrollStripLenExtensionPx(mTopLineLeftRightMargin);
		}
		selectThreeTab.setScrollStripDrawable(new ColorDrawable(context.getResources().getColor(com.letv.android.remotecontrol.R.color.common_global_actionbar_color)));

	}
}
