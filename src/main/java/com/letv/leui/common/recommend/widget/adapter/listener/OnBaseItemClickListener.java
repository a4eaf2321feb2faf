package com.letv.leui.common.recommend.widget.adapter.listener;

import android.view.View;

/**
 * Callbacks for recommendation item clicks and the label add button.
 */
public interface OnBaseItemClickListener {

    /**
     * 推荐item点击事件
     *
     * @param v
     * @param sectionId deck或者label的id
     * @param objectId
     */
    void onItemClick(View v, int sectionId, int objectId);

    /**
     * 推荐界面label添加按钮的点击事件
     *
     * @param v
     */
    void onLabelActionClick(View v);

}
