/*
 * Drives a bottom bar of up to three slots inside a given LinearLayout, finding every child
 * through fixed id arrays. It registers itself as the click listener of each slot and passes
 * clicks on as a slot index to an OnClickLinsenter. setModeAndTabCount sets how many slots show
 * and whether labels appear; the stored count also lets setIconRes take negative positions counted
 * back from the last shown slot.
 */
package com.letv.android.remotecontrol.widget;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymetra.view.SelectButton;
import com.letv.android.remotecontrol.R;

public class RemoteBottomCtrler implements OnClickListener {
	/**
	 * Not final; setModeAndTabCount treats any mode other than MODE_ICON_ONLY as showing labels.
	 */
	public static int MODE_ICON_ONLY = 0;
	public static int MODE_ICON_TEXT = 1;

	private OnClickLinsenter clickLinsenter;
	private LinearLayout bottomLinear;

	/** 显示的数量 */
	private int showCount;

	/**
	 * Index i of each array belongs to slot i; imgIds and textIds have only two entries, so slot 2
	 * has no icon or label id here.
	 */
	private int[] layoutIds  = new int[] { R.id.remote_bottom_layout_1,  R.id.remote_bottom_layout_2,  R.id.remote_bottom_layout_3 };
	private int[] imgIds     = new int[] { R.id.remote_bottom_img_1,     R.id.remote_bottom_img_2 };
	private int[] textIds    = new int[] { R.id.remote_bottom_text_1,    R.id.remote_bottom_text_2 };
	private int[] stances    = new int[] { R.id.remote_bottom_stance_1,  R.id.remote_bottom_stance_2,  R.id.remote_bottom_stance_3 };

	public void setBackgroundColor(int colorId){
		bottomLinear.setBackgroundColor(colorId);
	}

	/**
	 * Every slot id must exist in the layout, otherwise findViewById returns null and
	 * setOnClickListener throws.
	 */
	public RemoteBottomCtrler(LinearLayout bottomLinear) {
		this.bottomLinear = bottomLinear;
		for (int i = 0; i < layoutIds.length; i++) {
			View view = bottomLinear.findViewById(layoutIds[i]);
			view.setOnClickListener(this);
		}
	}

	public OnClickLinsenter getClickLinsenter() {
		return clickLinsenter;
	}

	public void setClickLinsenter(OnClickLinsenter clickLinsenter) {
		this.clickLinsenter = clickLinsenter;
	}

	public SelectButton getSelectButton(){
		return (SelectButton) bottomLinear.findViewById(layoutIds[2]);
	}

	/**
	 * A non-negative pos is used directly with no bounds check; a negative pos counts back from
	 * showCount (showCount 2, pos -1 gives index 1), and a result outside imgIds is silently
	 * ignored.
	 */
	public void setIconRes(int pos,int resId){
		if(pos >= 0){
			ImageView icon = ((ImageView) bottomLinear.findViewById(imgIds[pos]));
			icon.setBackgroundResource(resId);
		} else {
			if(showCount+pos >= 0 && showCount+pos < imgIds.length){
				ImageView icon = ((ImageView) bottomLinear.findViewById(imgIds[showCount+pos]));
				icon.setBackgroundResource(resId);
			}
		}
	}

	/**
	 * The pressed state uses the given drawable, the default state a separate copy at alpha 128,
	 * so the icon shows dimmed until pressed; the empty state set goes last because a
	 * StateListDrawable uses the first matching entry.
	 */
	public void setIconRes(int pos,Drawable drawable){
		Drawable press = drawable.mutate();
		Drawable normal = drawable.getConstantState().newDrawable().mutate();
		normal.setAlpha(128);
		int pressed = android.R.attr.state_pressed;

		StateListDrawable stalistDrawable = new StateListDrawable();
		stalistDrawable.addState(new int[] { pressed }, press);
		stalistDrawable.addState(new int[] {}, normal);

		if(pos >= 0){
			ImageView icon = ((ImageView) bottomLinear.findViewById(imgIds[pos]));
			icon.setBackground(stalistDrawable);
		} else {
			if(showCount+pos >= 0 && showCount+pos < imgIds.length){
				ImageView icon = ((ImageView) bottomLinear.findViewById(imgIds[showCount+pos]));
				icon.setBackground(stalistDrawable);
			}
		}
	}

	public View getIcon(int pos){
		return bottomLinear.findViewById(imgIds[pos]);
	}

	public void setToplineColor(int colorId){
	}

	/**
	 * A count above three is capped by the loop bound.
	 */
	public void setModeAndTabCount(int mode,int count){
		this.showCount = count;
		int i = 0;
		for (; i <count && i < layoutIds.length; i++) {
			bottomLinear.findViewById(layoutIds[i]).setVisibility(View.VISIBLE);
			bottomLinear.findViewById(stances[i]).setVisibility(View.VISIBLE);
			// At i = 2 textIds has no entry, so the ArrayIndexOutOfBoundsException is caught here
			// and slot 2's layout and stance still show.
			try {
				if(mode == MODE_ICON_ONLY)
					bottomLinear.findViewById(textIds[i]).setVisibility(View.GONE);
				else
					bottomLinear.findViewById(textIds[i]).setVisibility(View.VISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Continues from where the first loop stopped: count 1 shows slot 0 and hides slots 1 and
		// 2.
		for (; i < layoutIds.length; i++) {
			bottomLinear.findViewById(layoutIds[i]).setVisibility(View.GONE);
			bottomLinear.findViewById(stances[i]).setVisibility(View.GONE);
		}
	}

	public void setTitleTextColor(int colorId){
		for (int i = 0; i < textIds.length; i++) {
			((TextView) bottomLinear.findViewById(textIds[i])).setTextColor(colorId);
		}
	}

	public void setText(int pos,String text){
		((TextView) bottomLinear.findViewById(textIds[pos])).setText(text);
	}

	public int getShowCount(){
		return showCount;
	}

	/**
	 * Maps the clicked view's id back to its slot index.
	 */
	@Override
	public void onClick(View v) {
		if (clickLinsenter != null) {
			for (int i = 0; i < layoutIds.length; i++) {
				if (v.getId() == layoutIds[i])
					clickLinsenter.onclick(i, v);
			}
		}
	}

	public interface OnClickLinsenter {
		public void onclick(int position, View v);
	}

}
