/*
 * Shows up to four news entries in the fixed slots of an inflated layout, plus a label header
 * whose action box starts hidden. The constructor stores the list, binds every child view in
 * initView, and then attaches click handlers in setEvents, which depends on those bound views.
 * loadData, called later with a style, fills slot N only when the list has at least N entries. For
 * each filled slot it requests the image and turns the date string into relative text through
 * getDate and RelativeDateFormat.format, and for the WHITE style it recolours the text.
 * addItemClickListener forwards taps on the label action box to a caller's listener.
 */
package com.letv.leui.common.recommend.widget.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.letv.leui.common.recommend.R;
import com.letv.leui.common.recommend.net.VolleyClient;
import com.letv.leui.common.recommend.net.VolleyController;
import com.letv.leui.common.recommend.widget.LeRecommendType;
import com.letv.leui.common.recommend.widget.LeRecommendViewStyle;
import com.letv.leui.common.recommend.widget.RelativeDateFormat;
import com.letv.leui.common.recommend.widget.adapter.dto.RecommendLatestNewsDTO;
import com.letv.leui.common.recommend.widget.adapter.listener.BaseItemClickListener;
import com.letv.leui.common.recommend.widget.adapter.listener.ItemClickListener;
import com.letv.leui.common.recommend.widget.adapter.listener.RecommendImageListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RecommendMediaNewsView extends RelativeLayout {

	private Context mContext;

	/**
	 * Container of the first slot, made visible by loadData and tapped as index 0.
	 */
	private RelativeLayout mRlMediaNewsItem;

	private TextView mTvNewsItemTitle;

	private TextView mTvNewsItemSource;

	private TextView mTvNewsItemTime;

	private RelativeLayout mRlMediaNewsItem2;

	/**
	 * Image of the first slot, even though it is declared among the second-slot fields. Each
	 * mIvNewsItemN is paired with slot N in loadData.
	 */
	private ImageView mIvNewsItem;

	private TextView mTvNewsItemTitle2;

	private TextView mTvNewsItemSource2;

	private TextView mTvNewsItemTime2;

	private RelativeLayout mRlMediaNewsItem3;

	private ImageView mIvNewsItem2;

	private TextView mTvNewsItemTitle3;

	private TextView mTvNewsItemSource3;

	private TextView mTvNewsItemTime3;

	private RelativeLayout mRlMediaNewsItem4;

	private ImageView mIvNewsItem3;

	private TextView mTvNewsItemTitle4;

	private TextView mTvNewsItemSource4;

	private TextView mTvNewsItemTime4;

	private ImageView mIvNewsItem4;

	private LinearLayout mLLMediaNewsBox;

	/**
	 * The caller's list reference, which setEvents also hands to the click listener. loadData
	 * reads indexes 0 to 3 from it.
	 */
	private ArrayList<RecommendLatestNewsDTO> mMediaNews;

	private TextView tvLabelActionName;

	private TextView tvLabelName;

	/**
	 * Hidden in initView. Its taps reach the listener given to addItemClickListener.
	 */
	private RelativeLayout mLabelActionBox;

	public RecommendMediaNewsView(Context context,
			ArrayList<RecommendLatestNewsDTO> mediaNews) {
		super(context);
		this.mContext = context;
		this.mMediaNews = mediaNews;
		// initView must run before setEvents, because setEvents attaches listeners to the slot
		// containers that initView looks up. In reverse order those fields would still be null.
		this.initView();
		this.setEvents();
	}

	/**
	 * loadData only ever sets slots VISIBLE and never hides them, so a second call with a shorter
	 * list keeps the earlier slots shown with their old content.
	 */
	public void loadData(LeRecommendViewStyle lightLevel) {

		// Each block below runs independently, so a list of 2 fills slots 1 and 2 and leaves slots
		// 3 and 4 as the layout defines them. Entries past the fourth are ignored.
		int size = mMediaNews.size();
		if (size >= 1) {
			RecommendLatestNewsDTO recommendLatestNewsDTO = mMediaNews.get(0);
			mRlMediaNewsItem.setVisibility(View.VISIBLE);
			VolleyClient.loadImage(VolleyController.getInstance(mContext),
					getItemImageUrl(recommendLatestNewsDTO),
					new RecommendImageListener(mIvNewsItem, 0));
			mTvNewsItemTitle.setText(recommendLatestNewsDTO.getContent()
					.getTitle());
			mTvNewsItemSource.setText(recommendLatestNewsDTO.getContent()
					.getSource_type());
			// Any exception from parsing or formatting the date, including a malformed or null
			// date string, is caught and printed. The slot's time text is then left unchanged
			// while its title and source stay set.
			try {
				mTvNewsItemTime.setText(RelativeDateFormat.format(getDate(recommendLatestNewsDTO
						.getContent().getDate())));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (size >= 2) {
			RecommendLatestNewsDTO recommendLatestNewsDTO = mMediaNews.get(1);
			mRlMediaNewsItem2.setVisibility(View.VISIBLE);
			VolleyClient.loadImage(VolleyController.getInstance(mContext),
					getItemImageUrl(recommendLatestNewsDTO),
					new RecommendImageListener(mIvNewsItem2, 0));
			mTvNewsItemTitle2.setText(recommendLatestNewsDTO.getContent()
					.getTitle());
			mTvNewsItemSource2.setText(recommendLatestNewsDTO.getContent()
					.getSource_type());
			try {
				mTvNewsItemTime2.setText(RelativeDateFormat.format(getDate(recommendLatestNewsDTO
						.getContent().getDate())));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (size >= 3) {
			RecommendLatestNewsDTO recommendLatestNewsDTO = mMediaNews.get(2);
			mRlMediaNewsItem3.setVisibility(View.VISIBLE);
			VolleyClient.loadImage(VolleyController.getInstance(mContext),
					getItemImageUrl(recommendLatestNewsDTO),
					new RecommendImageListener(mIvNewsItem3, 0));
			mTvNewsItemTitle3.setText(recommendLatestNewsDTO.getContent()
					.getTitle());
			mTvNewsItemSource3.setText(recommendLatestNewsDTO.getContent()
					.getSource_type());
			try {
				mTvNewsItemTime3.setText(RelativeDateFormat.format(getDate(recommendLatestNewsDTO
						.getContent().getDate())));
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		if (size >= 4) {
			RecommendLatestNewsDTO recommendLatestNewsDTO = mMediaNews.get(3);
			mRlMediaNewsItem4.setVisibility(View.VISIBLE);
			VolleyClient.loadImage(VolleyController.getInstance(mContext),
					getItemImageUrl(recommendLatestNewsDTO),
					new RecommendImageListener(mIvNewsItem4, 0));
			mTvNewsItemTitle4.setText(recommendLatestNewsDTO.getContent()
					.getTitle());
			mTvNewsItemSource4.setText(recommendLatestNewsDTO.getContent()
					.getSource_type());
			try {
				mTvNewsItemTime4.setText(RelativeDateFormat.format(getDate(recommendLatestNewsDTO
						.getContent().getDate())));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Only WHITE changes colours; other styles keep the layout's own colours. #33ffffff is
		// white with alpha 0x33 (about 20% opacity), used for source and time.
		if (lightLevel == LeRecommendViewStyle.WHITE) {
			mLLMediaNewsBox
					.setDividerDrawable(getResources()
							.getDrawable(
									R.drawable.shape_recommend_divider_line_white));
			int alphaWhite = Color.parseColor("#33ffffff");
			mTvNewsItemTitle.setTextColor(Color.WHITE);
			mTvNewsItemSource.setTextColor(alphaWhite);
			mTvNewsItemTime.setTextColor(alphaWhite);

			mTvNewsItemTitle2.setTextColor(Color.WHITE);
			mTvNewsItemSource2.setTextColor(alphaWhite);
			mTvNewsItemTime2.setTextColor(alphaWhite);

			mTvNewsItemTitle3.setTextColor(Color.WHITE);
			mTvNewsItemSource3.setTextColor(alphaWhite);
			mTvNewsItemTime3.setTextColor(alphaWhite);

			mTvNewsItemTitle4.setTextColor(Color.WHITE);
			mTvNewsItemSource4.setTextColor(alphaWhite);
			mTvNewsItemTime4.setTextColor(alphaWhite);

			this.tvLabelActionName.setTextColor(getResources().getColor(R.color.item_recommend_view_style_front_color2));
			this.tvLabelName.setTextColor(Color.WHITE);
		}

	}

	/**
	 * Picks the second image when two or more exist, otherwise the first, otherwise an empty
	 * string. For [a, b, c] it returns b.
	 */
	private String getItemImageUrl(
			RecommendLatestNewsDTO recommendLatestNewsDTO) {
		List<String> content_imgs = recommendLatestNewsDTO.getContent()
				.getContent_imgs();
		if (content_imgs != null && content_imgs.size() > 0) {
			if(content_imgs.size() >= 2){
				return content_imgs.get(1);
			}else{
				return content_imgs.get(0);
			}
		} else {
			return "";
		}
	}

	/**
	 * One listener object serves all four slots, and each slot passes its zero-based index and the
	 * constant 4.
	 */
	private void setEvents() {
		final BaseItemClickListener baseItemClickListener = new BaseItemClickListener(
				mContext, LeRecommendType.MEDIA_NEWS);
		baseItemClickListener.setRecommendLatestNewsDTOs(mMediaNews);
		this.mRlMediaNewsItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				baseItemClickListener.onItemClick(v, 0, 4);
			}

		});

		this.mRlMediaNewsItem2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				baseItemClickListener.onItemClick(v, 1, 4);
			}

		});

		this.mRlMediaNewsItem3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				baseItemClickListener.onItemClick(v, 2, 4);
			}

		});

		this.mRlMediaNewsItem4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				baseItemClickListener.onItemClick(v, 3, 4);
			}

		});

	}

	private void initView() {
		// Inflating with this as root attaches the layout to this view, so the this.findViewById
		// lookups below search it.
		View mView = View.inflate(mContext, R.layout.view_recommend_media_news,
				this);

		this.mLLMediaNewsBox = (LinearLayout) this
				.findViewById(R.id.ll_media_news_box);
		
		this.mLabelActionBox = (RelativeLayout) mView.findViewById(R.id.rl_label_action_box);
		this.mLabelActionBox.setVisibility(GONE);
		this.tvLabelName = (TextView) this.findViewById(R.id.tv_label_name);
		this.tvLabelActionName = (TextView) this.findViewById(R.id.tv_label_action_name);

		this.mRlMediaNewsItem = (RelativeLayout) this
				.findViewById(R.id.rl_media_news_item);
		this.mRlMediaNewsItem2 = (RelativeLayout) this
				.findViewById(R.id.rl_media_news_item2);
		this.mRlMediaNewsItem3 = (RelativeLayout) this
				.findViewById(R.id.rl_media_news_item3);
		this.mRlMediaNewsItem4 = (RelativeLayout) this
				.findViewById(R.id.rl_media_news_item4);

		this.mIvNewsItem = (ImageView) this
				.findViewById(R.id.iv_media_news_item);
		this.mIvNewsItem2 = (ImageView) this
				.findViewById(R.id.iv_media_news_item2);
		this.mIvNewsItem3 = (ImageView) this
				.findViewById(R.id.iv_media_news_item3);
		this.mIvNewsItem4 = (ImageView) this
				.findViewById(R.id.iv_media_news_item4);

		this.mTvNewsItemTitle = (TextView) this
				.findViewById(R.id.tv_media_photo_item_title);

		this.mTvNewsItemTitle2 = (TextView) this
				.findViewById(R.id.tv_media_photo_item_title2);
		this.mTvNewsItemTitle3 = (TextView) this
				.findViewById(R.id.tv_media_photo_item_title3);
		this.mTvNewsItemTitle4 = (TextView) this
				.findViewById(R.id.tv_media_photo_item_title4);

		this.mTvNewsItemSource = (TextView) this
				.findViewById(R.id.tv_media_photo_item_source);
		this.mTvNewsItemSource2 = (TextView) this
				.findViewById(R.id.tv_media_photo_item_source2);
		this.mTvNewsItemSource3 = (TextView) this
				.findViewById(R.id.tv_media_photo_item_source3);
		this.mTvNewsItemSource4 = (TextView) this
				.findViewById(R.id.tv_media_photo_item_source4);
		
		this.mTvNewsItemTime = (TextView) this
				.findViewById(R.id.tv_media_photo_item_time);
		this.mTvNewsItemTime2 = (TextView) this
				.findViewById(R.id.tv_media_photo_item_time2);
		this.mTvNewsItemTime3 = (TextView) this
				.findViewById(R.id.tv_media_photo_item_time3);
		this.mTvNewsItemTime4 = (TextView) this
				.findViewById(R.id.tv_media_photo_item_time4);
	}

	/**
	 * Expects year-month-day text with 24-hour time and seconds, and throws ParseException on text
	 * that does not match. Each call builds its own SimpleDateFormat, so no formatter state is
	 * shared between calls.
	 */
	public static Date getDate(String date) throws Exception {
		SimpleDateFormat fm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date time = fm.parse(date);
		return time;
	}

	
	
	/**
	 * Taps reach the listener only while the label action box is visible, and initView leaves it
	 * GONE. Calling this again replaces the previous listener.
	 */
	public void addItemClickListener(final ItemClickListener userItemClickListener){
		this.mLabelActionBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				userItemClickListener.onLabelActionClick(v);				
			}
		});
		
	}
}
