/*
 * Clickable layout that steps through a list of SelectType entries and shows the current entry's
 * drawable and text in its ImageView and TextView children. Each click advances typeIndex with
 * wrap-around, skipping entries whose canIrUse is false while Engine reports IR control. It then
 * updates the children and notifies the OnSelectChangedListener. Callers fill typeList and choose
 * the starting entry with setCurrType or initCtrlPanelType. The click handler is installed in the
 * constructor, and listeners set from outside are dropped.
 */
package com.letv.android.remotecontrol.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.letv.android.remotecontrol.entity.Engine;

import java.util.ArrayList;
import java.util.List;

public class TypeSelectRelativeLayout extends RelativeLayout {
    
    private OnSelectChangedListener l;
    
    private ImageView iv;
    private TextView tv;
    
    private View.OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Guards the click against an empty list, since getNextType would otherwise call
            // get(0) on it and throw.
            if (!typeList.isEmpty()) {
                SelectType selectType = getNextType();
                // While IR control is on, at least one entry must have canIrUse true, or this loop
                // never ends; for example, with three entries, index 0 and only entry 0 usable,
                // the index goes 1, 2, then 0.
                while (Engine.getInstance().isIRControl() && !selectType.canIrUse) {
                    selectType = getNextType();
                }
                // The children are looked up lazily on the first click, once inflation has added
                // them.
                initView();
                iv.setBackground(selectType.imgSrc);
                tv.setText(selectType.text);
                if (getOnSelectChangedListener() != null) {
                    getOnSelectChangedListener().selectChanged(TypeSelectRelativeLayout.this, selectType);
                }
            }
        }
    };
    
    public int typeIndex = 0;
    public List<SelectType> typeList = new ArrayList<SelectType>();
    
    public TypeSelectRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Calls the superclass directly because this class's own setOnClickListener ignores its
        // argument.
        super.setOnClickListener(clickListener);
    }
    
    /**
     * 获得下一个类型
     */
    private SelectType getNextType() {
        // Wraps around: with three entries, index 2 becomes 3, which resets to 0.
        typeIndex++;
        if (typeIndex >= typeList.size()) {
            typeIndex = 0;
        }
        return typeList.get(typeIndex);
    }
    
    /**
     * 设置第一个显示的内容
     */
    public void setCurrType(int currType) {
        // An out-of-range value falls back to 0, for example 5 with three entries; the view is not
        // redrawn until the next click.
        typeIndex = currType;
        if (typeIndex < 0 || typeIndex >= typeList.size()) {
            typeIndex = 0;
        }
    }
    
    /**
     * 获得当前类型
     */
    private SelectType getCurrType() {
        // With an empty typeList this still calls get(0), which throws IndexOutOfBoundsException.
        if (typeIndex < 0 || typeIndex >= typeList.size()) {
            typeIndex = 0;
        }
        return typeList.get(typeIndex);
    }
    
    /**
     * 初始化必须显示的内容
     */
    private void initView() {
        // Scans the children only while iv is unset; if several match, later children overwrite
        // earlier ones.
        if (iv == null) {
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                View view = getChildAt(i);
                if (view instanceof ImageView) {
                    iv = (ImageView) view;
                } else if (view instanceof TextView) {
                    tv = (TextView) view;
                }
            }
        }
    }
    
    public static interface OnSelectChangedListener {
        void selectChanged(TypeSelectRelativeLayout typeSelectView, SelectType typeSelect);
    }
    
    public OnSelectChangedListener getOnSelectChangedListener() {
        return l;
    }
    
    public void setOnSelectChangedListener(OnSelectChangedListener l) {
        this.l = l;
    }
    
    public static class SelectType {
        public int value;
        public Drawable imgSrc;
        public String text;
        public boolean canIrUse;  // 该类型遥控是否可用
        
        /**
         * 
         * @param value 该类型值
         * @param canIrUse 遥控是否可用
         */
        public SelectType(Context context, int value, int id, String str, boolean canIrUse) {
            this.canIrUse = canIrUse;
            this.value = value;
            // mutate gives this copy its own state, so the alpha change below does not affect
            // other users of the same drawable resource.
            Drawable imgNormal = context.getDrawable(id).mutate();
            imgNormal.setAlpha(128);
            Drawable imgPressed = context.getDrawable(id).mutate();
            int[] statePressed = new int[] { android.R.attr.state_pressed };
            StateListDrawable selectBtnSrcList = new StateListDrawable();
            // The half-transparent copy is shown while pressed and the full-opacity copy
            // otherwise; the empty state set matches any state, so it has to be added last.
            selectBtnSrcList.addState(statePressed, imgNormal);
            selectBtnSrcList.addState(new int[] {}, imgPressed);
            this.imgSrc = selectBtnSrcList;
            this.text = str;
        }
    }

    /**
     * 点击监听由内部固定设置，外部设置的监听被忽略
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
    }
    
    /**
     * 根据当前模式进行初始化
     * @param ctrlPanelType 当前模式
     */
    public void initCtrlPanelType(int ctrlPanelType) {
        SelectType selectType = getCurrType();
        // Steps forward until an entry's value equals ctrlPanelType; if no entry has that value,
        // the loop never ends. The view and the listener are not updated here.
        while (ctrlPanelType != selectType.value) {
            selectType = getNextType();
        }
    }

}
