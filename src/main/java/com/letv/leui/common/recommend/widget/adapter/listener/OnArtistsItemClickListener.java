package com.letv.leui.common.recommend.widget.adapter.listener;

import android.content.Context;
import android.view.View;

import com.letv.leui.common.recommend.widget.adapter.dto.RecommendArtistsDTO;

/** Handles a click on an artist of the ARTISTS module; the clicked view carries the artist as its tag. */
public abstract class OnArtistsItemClickListener implements OnBaseItemClickListener {
    protected final Context mContext;

    public OnArtistsItemClickListener(Context context) {
        mContext = context;
    }

    public abstract void onArtistsItemClick(View view, RecommendArtistsDTO artistInfo);

    @Override
    public void onItemClick(View v, int sectionId, int objectId) {
        onArtistsItemClick(v, (RecommendArtistsDTO) v.getTag());
    }

    @Override
    public void onLabelActionClick(View v) {
    }
}
