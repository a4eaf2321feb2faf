/*
 * A click listener that just passes its context and current recommend type to the
 * BaseItemClickListener constructor.
 */
package com.letv.leui.common.recommend.widget.adapter.listener;

import android.content.Context;

import com.letv.leui.common.recommend.widget.LeRecommendType;

public class ItemClickListener extends BaseItemClickListener {

    public ItemClickListener(Context context, LeRecommendType curType) {
        super(context, curType);
    }
}
