/*
 * Adapts a list of music entries to recycled item views built from one layout. onBindViewHolder
 * turns the final position into a "more" item when mHasMoreItem is set. Otherwise it fills the
 * holder's album and song names and starts an album-logo image load, which the holder keeps so a
 * later bind can cancel it. Each holder reads the style chosen at construction when it binds its
 * child views.
 */
package com.letv.leui.common.recommend.widget.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.letv.leui.common.recommend.R;
import com.letv.leui.common.recommend.net.VolleyClient;
import com.letv.leui.common.recommend.net.VolleyController;
import com.letv.leui.common.recommend.volley.toolbox.ImageLoader;
import com.letv.leui.common.recommend.widget.LeRecommendViewStyle;
import com.letv.leui.common.recommend.widget.adapter.dto.RecommendMusicContent;
import com.letv.leui.common.recommend.widget.adapter.dto.RecommendMusicDTO;
import com.letv.leui.common.recommend.widget.adapter.listener.RecommendImageListener;

import java.util.List;

public class RecommendMusicsAdapter extends
		BaseRecommendAdapter<RecommendMusicDTO, RecommendMusicsAdapter.RecommendMusicsViewHolder> {

	/**
	 * Set only by the constructors; the one-argument form uses NORMAL.
	 */
	private LeRecommendViewStyle mCurViewStyle;

	public RecommendMusicsAdapter(List<RecommendMusicDTO> dataSet) {
		this(dataSet, LeRecommendViewStyle.NORMAL);
	}

	public RecommendMusicsAdapter(List<RecommendMusicDTO> dataSet,
			LeRecommendViewStyle curViewStyle) {
		super(dataSet);
		this.mCurViewStyle = curViewStyle;
	}

	/**
	 * Returns 0 whatever widths and flags are passed.
	 */
	@Override
	float getScreenItemCount(int parentWidth, int leftPadding, int rightPadding, int flag1, int flat2) {
		return 0.0F;
	}

	@Override
	protected int getItemLayoutResId() {
		return R.layout.item_recommend_musics;
	}

	@Override
	RecommendMusicsViewHolder getViewHolder(RelativeLayout mItemView) {
		return new RecommendMusicsViewHolder(mItemView);
	}

	@Override
	public void onBindViewHolder(RecommendMusicsViewHolder holder, int position) {
		// Example: with mHasMoreItem set and getItemCount() of 5, position 4 shows the more box
		// and does not read mDataSet, while positions 0 to 3 bind data.
		if (this.mHasMoreItem && position == getItemCount() - 1) {
			holder.setItemState(true);
			holder.setTitleVisibility(false);
		} else {
			holder.setItemState(false);
			holder.setTitleVisibility(true);
			RecommendMusicDTO vo = this.mDataSet.get(position);
			// A recycled holder may still have a pending load from its previous position.
			// Cancelling it keeps that image from landing in ivPhoto after this bind. The
			// more-item branch cancels nothing.
			if (holder.imageContainer != null) {
				holder.imageContainer.cancelRequest();
			}

			RecommendMusicContent content = vo.getContent();
			// With null content, the texts and image keep whatever the holder showed before.
			if (content != null) {
				holder.setMusicsAlbumNameText(content.getAlbum_name());
				holder.setMusicsSongsNameText(content.getSong_name());
				holder.imageContainer = VolleyClient.loadImage(VolleyController.getInstance(mContext), content.getAlbum_logo(), new RecommendImageListener(holder.ivPhoto, 0));
			}
		}

	}

	public class RecommendMusicsViewHolder extends BaseRecommendViewHolder {
		/**
		 * Handle of the last image load started for this holder. It stays null until the first
		 * data bind.
		 */
		ImageLoader.ImageContainer imageContainer;
		ImageView ivPhoto;
		TextView tvMusicsSongsName;
		TextView tvMusicsAlbumName;
		RelativeLayout rlContext;
		RelativeLayout lrMoreItem;

		@Override
		protected void initItemView(RelativeLayout mItemView) {
			this.ivPhoto = (ImageView) mItemView.findViewById(R.id.iv_musics_photo);
			// INVISIBLE rather than GONE keeps the play icon's space in the layout.
			mItemView.findViewById(R.id.iv_musics_play).setVisibility(View.INVISIBLE);
			this.tvMusicsSongsName = (TextView) mItemView.findViewById(R.id.tv_musics_songs_name);
			this.tvMusicsAlbumName = (TextView) mItemView.findViewById(R.id.tv_musics_album_name);
			this.rlContext = (RelativeLayout) mItemView.findViewById(R.id.rl_context_box);
			this.lrMoreItem = (RelativeLayout) mItemView.findViewById(R.id.item_recommend_more);
			// Only WHITE recolours the two names; other styles keep the layout colours.
			if (mCurViewStyle == LeRecommendViewStyle.WHITE) {
				this.tvMusicsSongsName.setTextColor(Color.WHITE);
				this.tvMusicsAlbumName.setTextColor(Color.WHITE);
			}
		}

		public void setMusicsSongsNameText(String tvText) {
			this.tvMusicsSongsName.setText(tvText);
		}

		public void setMusicsAlbumNameText(String tvText) {
			this.tvMusicsAlbumName.setText(tvText);
		}

		public void setTitleVisibility(boolean isVisibility) {
			int visibility = View.GONE;
			if (isVisibility) {
				visibility = View.VISIBLE;
			}

			this.tvMusicsSongsName.setVisibility(visibility);
			this.tvMusicsAlbumName.setVisibility(visibility);
		}

		/**
		 * After each call, exactly one of the more box and the content box is visible.
		 */
		public void setItemState(boolean isMoreItem) {
			if (isMoreItem) {
				this.lrMoreItem.setVisibility(View.VISIBLE);
				this.rlContext.setVisibility(View.GONE);
			} else {
				this.lrMoreItem.setVisibility(View.GONE);
				this.rlContext.setVisibility(View.VISIBLE);
			}

		}

		public RecommendMusicsViewHolder(RelativeLayout mItemView) {
			super(mItemView);
		}
	}
}
