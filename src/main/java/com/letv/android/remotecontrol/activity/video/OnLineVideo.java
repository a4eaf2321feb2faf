/*
 * Builds the online-video home screen: a list whose headers are an auto-rotating banner pager and
 * a row of category shortcuts, followed by one section of hot videos per category. onCreateView
 * wires the views and starts two requests, one for the category list and one for the channel
 * table, and each success calls initHomePageData, which loads the banner and the first four
 * categories. Later categories are fetched one at a time by getTypeData as the list reaches its
 * end, and each result is stored in hotGuidMap, which the list adapter reads. A Timer asks
 * mHandler every five seconds to advance the banner, and onDestroyView stops both. Shortcut taps
 * read the channel table to open the matching screen.
 */
package com.letv.android.remotecontrol.activity.video;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.letv.android.remotecontrol.AppConstant;
import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.RMApplication;
import com.letv.android.remotecontrol.activity.base.BaseFragment;
import com.letv.android.remotecontrol.activity.base.BaseFragmentManager;
import com.letv.android.remotecontrol.adapter.VideoOlHotGuidAdapter;
import com.letv.android.remotecontrol.commons_utils.LogUtil;
import com.letv.android.remotecontrol.entity.BannerVideo;
import com.letv.android.remotecontrol.entity.ChannelData;
import com.letv.android.remotecontrol.entity.ChannelData.ChannelDataType;
import com.letv.android.remotecontrol.entity.HotVideo;
import com.letv.android.remotecontrol.entity.VideoCategory;
import com.letv.android.remotecontrol.entity.VideoCategory.CategoryData;
import com.letv.android.remotecontrol.entity.VideoData;
import com.letv.android.remotecontrol.netwrok.IRequest;
import com.letv.android.remotecontrol.netwrok.OnNetworkCompleteListener;
import com.letv.android.remotecontrol.netwrok.RequestMaker;
import com.letv.android.remotecontrol.utils.ReportUtil;
import com.letv.android.remotecontrol.utils.ToastType;
import com.letv.android.remotecontrol.utils.Utils;
import com.letv.android.remotecontrol.widget.sticklistview.StickyListHeadersListView;
import com.letv.shared.widget.LeLoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class OnLineVideo extends BaseFragment implements ViewPager.OnPageChangeListener {

	private static final String TAG = OnLineVideo.class.getSimpleName();
	private static final int MSG_SWITCH_POINT = 0;
	/**
	 * Banner items from the last banner response; the same list object is handed to
	 * TopicFragmentAdapter and is cleared and refilled in place.
	 */
	private List<VideoData> mTopics = new ArrayList<VideoData>();
	private StickyListHeadersListView mStickyListHeadersListView;
	private VideoOlHotGuidAdapter mAdapter;
	private ViewPager mViewPager;
	private TopicFragmentAdapter mTopicsAdapter;
	private View headerView;
	private View mTopicsContainer;
	private Timer wheeltimer;
	private View footerShowMore;
	private View mCategoryView;
	/**
	 * Categories still waiting to be loaded; getTypeData takes them from the front, so each
	 * category is requested once.
	 */
	private List<CategoryData> caregorys;
	private LeLoadingView mLoadPb;
	/**
	 * Hot videos keyed by category name; the map is shared with mAdapter, which reads it for each
	 * section named through addType.
	 */
	private Map<String, List<VideoData>> hotGuidMap = new HashMap<String, List<VideoData>>();
	/**
	 * 滚动到底部时是否自动加载更多类型
	 */
	private boolean isAutoAddMoreType = true;
	private View errorRootView;

	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// True once the last row is visible (the count includes the header and footer rows),
			// e.g. total 10, first 5, visible 5 gives 10 > 9. A zero total is skipped, and
			// isLoading holds off a new request while the footer shows its spinner.
			if (firstVisibleItem + visibleItemCount > totalItemCount - 1
					&& totalItemCount != 0 && !isLoading) {
				getTypeData();
			}
		}
	};

	/**
	 * Handler() with no looper argument binds to the thread that constructs the fragment, so
	 * messages sent from the Timer thread run pager changes on that thread.
	 */
	private Handler mHandler = newWheelHandler();

	private Handler newWheelHandler() {
		return new Handler() {

			public void handleMessage(Message msg) {
				// After the last banner page the pager wraps back to 0.
				int index = mViewPager.getCurrentItem() + 1;
				// With 3 banners and current page 2 the next index is 3, which is not below 3, so
				// the pager goes back to page 0; an empty list also gives 0.
				if (index >= mTopics.size()){
					index = 0;
				}
				mViewPager.setCurrentItem(index);
			};
		};
	}

	public List<CategoryData> getCaregorys() {
		return caregorys;
	}

	/**
	 * Keeps the given list itself rather than a copy, so removals in getTypeData shrink the list
	 * passed in here.
	 */
	public void setCaregorys(List<CategoryData> caregorys) {
		if (caregorys != null) {
			for (CategoryData category : caregorys) {
				LogUtil.d(TAG, "caregorys is " + category.name);
			}
		}
		this.caregorys = caregorys;
	}

	public OnLineVideo() {
		super();
	}

	public OnLineVideo(Context context, Bundle bundle) {
		super(context, bundle);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reports the page view each time the view is created, not once per fragment.
		ReportUtil.videoAllPageShow();
		View rootView = inflater.inflate(R.layout.letv_hot_guid, container,
				false);
		mLoadPb = (LeLoadingView) rootView.findViewById(R.id.online_load_pb);
		mLoadPb.appearAnim();
		mStickyListHeadersListView = (StickyListHeadersListView) rootView
				.findViewById(R.id.hot_guid_expandable_listview);
		initEmptyView();
		initAdapter();
		headerView = getHeaderView();
		footerShowMore = getFooterMoreView();
		// Must follow getHeaderView, which inflates mCategoryView.
		initCategoryListener();
		initCategoryType();

		mStickyListHeadersListView.addHeaderView(headerView);
		mStickyListHeadersListView.addHeaderView(mCategoryView);
		mStickyListHeadersListView.addFooterView(footerShowMore);
		mStickyListHeadersListView.setEmptyView(errorRootView);
		mStickyListHeadersListView.setAreHeadersSticky(false);
		// With auto-loading on, reaching the end of the list loads the next category; otherwise
		// only a footer tap does.
		if (isAutoAddMoreType) {
			mStickyListHeadersListView.setOnScrollListener(onScrollListener);
		}
		// Runs alongside initCategoryType; each of their success callbacks calls initHomePageData,
		// and neither failure callback does.
		initVideoType();
		return rootView;
	}

	private void initCategoryListener() {
		mCategoryView.findViewById(R.id.hot_recorder).setOnClickListener(this);
		mCategoryView.findViewById(R.id.hot_recorder_ll).setOnClickListener(
				this);
		mCategoryView.findViewById(R.id.hot_star).setOnClickListener(this);
		mCategoryView.findViewById(R.id.hot_star_ll).setOnClickListener(this);
		mCategoryView.findViewById(R.id.hot_live).setOnClickListener(this);
		mCategoryView.findViewById(R.id.hot_live_ll).setOnClickListener(this);
		mCategoryView.findViewById(R.id.hot_category).setOnClickListener(this);
		mCategoryView.findViewById(R.id.hot_category_ll)
				.setOnClickListener(this);
	}

	private void initCategoryType() {
		// A failed response is only logged, so caregorys stays unset and no category sections are
		// requested from this path.
		getNetWorkDate(RequestMaker.getInstance().getVideoCategory(),
				new OnNetworkCompleteListener<VideoCategory>() {

					@Override
					public void onNetworkCompleteSuccess(
							IRequest<VideoCategory> result, String resultString) {
						Gson gson = new Gson();
						VideoCategory vd = null;
						try {
							vd = gson.fromJson(resultString, VideoCategory.class);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Parse errors leave vd null, but initHomePageData still runs and loads
						// the banner.
						if (vd != null && vd.data != null) {
							setCaregorys(vd.data.videoCaregory);
						}
						initHomePageData();
					}

					@Override
					public void onNetworkCompleteFailed(
							IRequest<VideoCategory> result, String resultString) {
						LogUtil.d(TAG, "request failed  1 , result is "
								+ resultString);
					}
				});
	}

	/**
	 * Fetches the banner and starts up to four category requests at once; getTypeData does nothing
	 * once caregorys is null or empty.
	 */
	private void initHomePageData() {
		getBannerData();
		for (int i = 0; i < 4; i++) {
			getTypeData();
		}
	}

	/**
	 * Takes the first remaining category, requests its hot videos and switches the footer to its
	 * spinner; success or failure both restore the footer through footShowText.
	 */
	private void getTypeData() {
		List<CategoryData> cs = getCaregorys();
		if (cs != null && !cs.isEmpty()) {
			final CategoryData c = cs.remove(0);
			getNetWorkDate(RequestMaker.getInstance().getHotVideo(
					String.valueOf(c.id)),
					new OnNetworkCompleteListener<HotVideo>() {

						@Override
						public void onNetworkCompleteSuccess(
								IRequest<HotVideo> result, String resultString) {
							Gson gson = new Gson();
							HotVideo vd = null;
							try {
								vd = gson.fromJson(resultString, HotVideo.class);
							} catch (Exception e) {
								e.printStackTrace();
							}
							// A category with no videos or an empty name adds no section, yet it
							// has been removed from caregorys and is not requested again.
							if (vd != null && vd.data != null
									&& vd.data.getVideoFloor != null
									&& !vd.data.getVideoFloor.isEmpty()) {
								String typeStr = c.name;
								if (!TextUtils.isEmpty(typeStr)) {
									mAdapter.addType(typeStr);
									hotGuidMap.put(typeStr,
											vd.data.getVideoFloor);
									mAdapter.notifyDataSetChanged();
								}
							}
							footShowText();
						}

						@Override
						public void onNetworkCompleteFailed(
								IRequest<HotVideo> result, String resultString) {
							LogUtil.d(TAG, "request failed 2 , result is "
									+ resultString);
							footShowText();
						}
					});
			// Called after the request is issued; isLoading stays true until a response arrives.
			footShowloading();
		}
	}

	private void getBannerData() {
		getNetWorkDate(RequestMaker.getInstance().getBannerVideo(),
				new OnNetworkCompleteListener<BannerVideo>() {

					@Override
					public void onNetworkCompleteSuccess(
							IRequest<BannerVideo> result, String resultString) {
						Gson gson = new Gson();
						BannerVideo bv = null;
						try {
							bv = gson.fromJson(resultString, BannerVideo.class);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// The loading view is dismissed by any banner response that arrives.
						mLoadPb.disappearAnim(null);
						if (bv != null && bv.data != null) {
							mTopics.clear();
							mTopics.addAll(bv.data.videoBanner);
							// Shows one indicator per banner before the new adapter is set.
							updateIndicatorContainer(mTopics.size());
							// A new adapter is built for each banner response, so its fragment
							// cache array matches the refilled list's size.
							mTopicsAdapter = new TopicFragmentAdapter(
									getChildFragmentManager(), mTopics);
							mViewPager.setAdapter(mTopicsAdapter);
						}
					}

					@Override
					public void onNetworkCompleteFailed(
							IRequest<BannerVideo> result, String resultString) {
						LogUtil.d(TAG, "request failed 3 , result is "
								+ resultString);
					}
				});
	}

	private void initAdapter() {
		// The adapter is created only once and kept, so it keeps pointing at the same hotGuidMap
		// when the view is recreated.
		if (mAdapter == null) {
			mAdapter = new VideoOlHotGuidAdapter(getActivity(), hotGuidMap);
		}
		mStickyListHeadersListView.setAdapter(mAdapter);
	}

	private View getFooterMoreView() {
		View foot = ((LayoutInflater) RMApplication.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.letv_video_main_footer_more, null);
		// The click handler is attached only when auto-loading is off; otherwise the footer is
		// loaded by scrolling.
		if (!isAutoAddMoreType) {
			foot.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					getTypeData();
				}
			});
		}
		return foot;
	}

	private View getHeaderView() {
		LayoutInflater inflater = (LayoutInflater) RMApplication.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mTopicsContainer = inflater.inflate(R.layout.letv_auto_view_pager, null);
		mCategoryView = inflater.inflate(R.layout.layout_hot_category, null);
		// The banner is given a 16:9 height from the screen width, e.g. 1080 * 9 / 16 = 607 pixels
		// with integer division.
		final int width = Utils.getScreenWidth(getActivity());
		mTopicsContainer.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, width * 9 / 16));
		mViewPager = (ViewPager) mTopicsContainer
				.findViewById(R.id.header_topic_pager);
		// Keeps three pages on each side of the current one alive, so nearby banner fragments are
		// not rebuilt while swiping or auto-rotating.
		mViewPager.setOffscreenPageLimit(3);
		initTopicIndicators(mTopicsContainer);
		// Starts the rotation timer as soon as the header is built, before any banner data exists.
		initWheel();
		return mTopicsContainer;
	}

	private void initTopicIndicators(View layout) {
		final ImageView indicator0 = (ImageView) layout
				.findViewById(R.id.page_indicator0);
		final ImageView indicator1 = (ImageView) layout
				.findViewById(R.id.page_indicator1);
		final ImageView indicator2 = (ImageView) layout
				.findViewById(R.id.page_indicator2);
		final ImageView indicator3 = (ImageView) layout
				.findViewById(R.id.page_indicator3);
		// The first dot starts with a different focus drawable from the one used after a page
		// change.
		indicator0.setImageResource(R.drawable.carousel_dot_focus);
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				super.onPageSelected(position);
				// Only four dots exist, so positions wrap onto them, e.g. page 5 lights dot 1.
				int index = position % 4;
				indicator0.setImageResource(R.drawable.pic_dot_unfocus);
				indicator1.setImageResource(R.drawable.pic_dot_unfocus);
				indicator2.setImageResource(R.drawable.pic_dot_unfocus);
				indicator3.setImageResource(R.drawable.pic_dot_unfocus);
				switch (index) {
				case 0:
					indicator0.setImageResource(R.drawable.pic_dot_focus);
					break;
				case 1:
					indicator1.setImageResource(R.drawable.pic_dot_focus);
					break;
				case 2:
					indicator2.setImageResource(R.drawable.pic_dot_focus);
					break;
				case 3:
					indicator3.setImageResource(R.drawable.pic_dot_focus);
					break;
				default:
					break;
				}
			}
		});
	}

	private void initWheel() {
		// onDestroyView clears mHandler, so a recreated view needs a new one before the timer
		// starts.
		if (mHandler == null) {
			mHandler = newWheelHandler();
		}
		wheeltimer = new Timer();
		wheeltimer.schedule(new TimerTask() {

			@Override
			public void run() {
				// If the view has been destroyed the task cancels itself instead of sending to a
				// null handler.
				if (mHandler != null) {
					mHandler.sendEmptyMessage(MSG_SWITCH_POINT);
				} else {
					cancel();
				}
			}
		}, 5000, 5000);
	}

	private void updateIndicatorContainer(int size) {
		// With no banners all indicators keep their layout visibility.
		if (size == 0){
			return;
		}
		LinearLayout indicatorsContainer = (LinearLayout) mTopicsContainer
				.findViewById(R.id.indicators_container);
		for (int i = 0; i < size; i++) {
			// Banner counts beyond the indicator children present are skipped rather than failing.
			if (indicatorsContainer.getChildAt(i) != null) {
				// 只显示对应的view。
				indicatorsContainer.getChildAt(i).setVisibility(View.VISIBLE);
			}
		}
	}

	public class TopicFragmentAdapter extends FragmentStatePagerAdapter {

		private List<VideoData> mTopics;
		/**
		 * Lazily filled cache of one fragment per position, sized from the list at construction.
		 */
		TopicFragment[] topicFragments;

		public TopicFragmentAdapter(FragmentManager fragmentManager,
				List<VideoData> infoList) {
			super(fragmentManager);
			mTopics = infoList;
			topicFragments = new TopicFragment[mTopics.size()];
		}

		@Override
		public Fragment getItem(int position) {
			if (topicFragments[position] == null)
				topicFragments[position] = new TopicFragment(
						mTopics.get(position));
			return topicFragments[position];
		}

		@Override
		public int getCount() {
			return mTopics.size();
		}
	}

	private void initEmptyView() {
		// Used as the list's empty view, with its no-file message made visible.
		errorRootView = View.inflate(getActivity(),
				R.layout.layout_glob_error, null);
		errorRootView.findViewById(R.id.error_no_file).setVisibility(
				View.VISIBLE);
	}

	private void initVideoType() {
		getNetWorkDate(RequestMaker.getInstance().getChannel(),
				new OnNetworkCompleteListener<ChannelData>() {

					@Override
					public void onNetworkCompleteSuccess(
							IRequest<ChannelData> result, String resultString) {
						Gson gson = new Gson();
						ChannelData cd = null;
						try {
							cd = gson.fromJson(resultString, ChannelData.class);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (cd != null && cd.data != null) {
							for (ChannelDataType cdt : cd.data) {
								// Fills the shared channel table by name; onClickEvent later looks
								// channels up by localized name.
								AppConstant.ONLINE_VIDEO_TYPE
										.put(cdt.name, cdt);
							}
						}
						initHomePageData();
					}

					@Override
					public void onNetworkCompleteFailed(
							IRequest<ChannelData> result, String resultString) {
						LogUtil.d(TAG, "request failed 4 , result is "
								+ resultString);
					}
				});
	}

	/**
	 * Codes read in order by nextCode, with moreindex as the cursor.
	 */
	public int moreCodeList[] = { 3, 4, 9, 14, 16, 17, 20, 22 };
	private int moreindex = 0;

	public int nextCode() {
		int code = -1;
		try {
			// Past the end the array access throws and the catch leaves code at -1, e.g. the ninth
			// call returns -1.
			code = moreCodeList[moreindex++];
		} catch (Exception e) {
		}
		return code;
	}

	public boolean hasNextCode() {
		// True only while moreindex is below length - 1, i.e. below 7 here, so index 7, which
		// holds the last code, already reports no next code.
		if (moreindex != -1 && moreindex < moreCodeList.length - 1) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (wheeltimer != null) {
			// The timer is stopped first and pending switch messages are then removed, so no page
			// change reaches the destroyed pager.
			wheeltimer.cancel();
			wheeltimer = null;
		}
		if (mHandler != null) {
			mHandler.removeMessages(MSG_SWITCH_POINT);
			mHandler = null;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
	}

	/**
	 * A single flag rather than a count of requests in flight; any response clears it.
	 */
	private boolean isLoading = false;

	private void hideFootMore() {
		footerShowMore.setVisibility(View.GONE);
		// Removing the footer is final for this view; footShowloading later only changes its
		// children's visibility.
		mStickyListHeadersListView.removeFooterView(footerShowMore);
	}

	private void footShowloading() {
		isLoading = true;
		footerShowMore.findViewById(R.id.load_more).setVisibility(View.INVISIBLE);
		footerShowMore.findViewById(R.id.load_more_pb).setVisibility(View.VISIBLE);
	}

	private void footShowText() {
		isLoading = false;
		// The footer keeps its load-more text while hasNextCode is true; otherwise it is removed
		// from the list.
		if (hasNextCode()) {
			footerShowMore.findViewById(R.id.load_more_pb).setVisibility(
					View.INVISIBLE);
			footerShowMore.findViewById(R.id.load_more).setVisibility(
					View.VISIBLE);
		} else {
			hideFootMore();
		}
	}

	@Override
	public void onClickEvent(View view) {
		// Every shortcut requires Wi-Fi; without it only a toast is shown.
		if (!Utils.isWifiUsed(parentActivity)) {
			ToastType.INVALID.show(parentActivity, R.string.no_wifi);
			return;
		}
		Bundle b = new Bundle();
		switch (view.getId()) {
		case R.id.hot_recorder:
		case R.id.hot_recorder_ll:
			ChannelDataType recordType = AppConstant.ONLINE_VIDEO_TYPE.get(getString(R.string.channel_record));
			// If the channel table has not loaded or lacks this name, the tap does nothing.
			if (recordType == null) {
				break;
			}
			b.putString("channel_name", recordType.name);
			b.putInt("channel_pos", 0);
			BaseFragmentManager.getFragmentManager().replaceFragment(
					RecordFragment.class, b, RecordFragment.class.getSimpleName(), true);
			break;

		case R.id.hot_star:
		case R.id.hot_star_ll:
			ReportUtil.videoPageStarTvClick();
			// Looks up the star channel by its localized name in the table filled by
			// initVideoType; no match means no navigation.
			ChannelDataType cdt =  AppConstant.ONLINE_VIDEO_TYPE.get(getString(R.string.channel_star));
			if (cdt == null) {
				break;
			}
			b.putInt("channel_pos", 1);
			b.putString("channel_name", cdt.name);
			b.putString("channel_type", "star");
			BaseFragmentManager
			.getFragmentManager()
			.replaceFragment(LoopListFragment.class, b, LoopListFragment.class.getSimpleName(), true);
			break;
		case R.id.hot_live:
		case R.id.hot_live_ll:
			// Live and full-category screens open without a channel lookup, so they work before
			// the channel table loads.
			ReportUtil.videoPageLiveTvClick();
			BaseFragmentManager
				.getFragmentManager()
				.replaceFragment(CarouselFragment.class, b, CarouselFragment.class.getSimpleName(), true);
			break;
		case R.id.hot_category:
		case R.id.hot_category_ll:
			ReportUtil.videoPageAllTypeClick();
			BaseFragmentManager.getFragmentManager().replaceFragment(
					VideoFragment.class, null, VideoFragment.class.getSimpleName(),
					true);
			break;
		}
	}
}
