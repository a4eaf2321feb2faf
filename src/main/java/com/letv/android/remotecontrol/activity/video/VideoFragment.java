/*
 * Shows a pull-to-refresh grid of video channels loaded from the network, and opens a channel
 * screen when a cell is tapped. On creation the views are built, a refresh starts after a short
 * delay if the network is up, and the pull listener sends the channel request. The shared network
 * listener ends the refresh and hands the JSON reply to updateUI. updateUI drops four fixed
 * channel names, attaches local background images and pushes the list into the adapter. A tap
 * needs Wi-Fi and a connected TV, then opens a fragment chosen from the channel name. The
 * isRefreshing flag is shared by the pull callbacks, initData and the network listener.
 */
package com.letv.android.remotecontrol.activity.video;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.account.AccountUtils;
import com.letv.android.remotecontrol.activity.base.BaseFragment;
import com.letv.android.remotecontrol.activity.base.BaseFragmentManager;
import com.letv.android.remotecontrol.activity.fragment.morebrand.ResourceContans;
import com.letv.android.remotecontrol.commons_utils.LogUtil;
import com.letv.android.remotecontrol.entity.ChannelData;
import com.letv.android.remotecontrol.entity.ChannelData.ChannelDataType;
import com.letv.android.remotecontrol.entity.Engine;
import com.letv.android.remotecontrol.netwrok.IRequest;
import com.letv.android.remotecontrol.netwrok.OnNetworkCompleteListener;
import com.letv.android.remotecontrol.netwrok.RequestMaker;
import com.letv.android.remotecontrol.utils.ReportUtil;
import com.letv.android.remotecontrol.utils.ToastType;
import com.letv.android.remotecontrol.utils.Utils;
import com.letv.shared.widget.pulltorefresh.PullToRefreshBase;
import com.letv.shared.widget.pulltorefresh.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

public class VideoFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	private final String TAG = "VideoFragment";
	// 错误页面
	private View errorRootView;
	private static VideoFragment mInstance;

	public VideoFragment(Context context, Bundle bundle) {
		super(context, bundle);
	}

	public VideoFragment() {
		super();
	}

	/**
	 * Synchronized so that concurrent callers get the same lazily created object, built with the
	 * no-argument constructor.
	 */
	public static synchronized VideoFragment getInstance() {
		if (mInstance == null) {
			mInstance = new VideoFragment();
		}
		return mInstance;
	}

	private GridView mGV;
	private PullToRefreshGridView mPullRefreshGridView;
	/**
	 * Replaced wholesale by updateUI with the parsed list, so the adapter keeps this initial empty
	 * list until updateData hands it the new one.
	 */
	public List<ChannelDataType> mChannelList = new ArrayList<ChannelData.ChannelDataType>();

	// 是否处于刷新状态
	private boolean isRefreshing;

	public ChannelAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_video, null);
		// initView must run first, because initData and initListener both use the grid views it
		// looks up.
		initView(rootView);
		initData();
		initListener();
		return rootView;
	}

	@SuppressWarnings("deprecation")
	private void initView(View rootView) {
		mPullRefreshGridView = (PullToRefreshGridView) rootView.findViewById(R.id.channel_grid);
		mGV = mPullRefreshGridView.getRefreshableView();
		mAdapter = new ChannelAdapter(getActivity(), mChannelList);
		mGV.setAdapter(mAdapter);
		// Set here and again in onResume, so the title is restored when the fragment returns to
		// the front.
		getActivity().getActionBar().setTitle(R.string.hot_category);
		errorRootView = View.inflate(getActivity(), R.layout.layout_glob_error, null);
		View  mErrorReseachV=errorRootView.findViewById(R.id.error_no_file);
		// The error layout's no-file view is forced visible, so the empty view always shows that
		// message.
		mErrorReseachV.setVisibility(View.VISIBLE);
	}

	@Override
	public void onResume() {
		super.onResume();
		getActivity().getActionBar().setTitle(R.string.hot_category);
	}

	private void initListener() {
		mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullStartToRefresh(PullToRefreshBase<GridView> refreshView) {
				isRefreshing = true;
				// The reply goes to onNetworkCompleteListener, which ends this refresh.
				getOnLineData();
			}

			@Override
			public void onPullEndToRefresh(PullToRefreshBase<GridView> refreshView) {
				isRefreshing = false;
			}
		});
		mGV.setOnItemClickListener(this);
	}

	@Override
	public void onClickEvent(View view) {
	}

	private void getOnLineData() {
		getNetWorkDate(RequestMaker.getInstance().getChannel(), onNetworkCompleteListener);
	}

	private void initData() {
		// Refresh starts automatically only when connected and not already refreshing; otherwise
		// the error view is installed as the empty view.
		if (AccountUtils.isNetworkConnected(getActivity()) && !isRefreshing) {
			mPullRefreshGridView.postDelayed(new Runnable() {

				@Override
				public void run() {
					// Runs 350 ms after view creation rather than at once.
					mPullRefreshGridView.setRefreshing();
				}
			}, 350);
		} else {
			mPullRefreshGridView.setEmptyView(errorRootView);
		}
	}

	private void updateUI(String data) {
		Gson gson = new Gson();
		ChannelData cd = null;
		try {
			// A parse failure is only printed: cd stays null, the adapter is untouched, and the
			// empty view is still set below.
			cd = gson.fromJson(data, ChannelData.class);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 加载自定义的图片数据
		if (cd != null) {
			if (cd.data != null) {
				mChannelList = cd.data;
				// 手动过滤数据
				final String[] hidChannels = new String[] { "轮播台", "播放记录", "卫视台", "直播" };
				for (int i = 0; i < mChannelList.size(); i++) {
					for (int j = 0; j < hidChannels.length; j++) {
						if (mChannelList.get(i).name.equals(hidChannels[j])) {
							LogUtil.d(TAG, "remove index " + i + "  channel name is " + mChannelList.get(i).name);
							mChannelList.remove(i);
							// 删除后重新检查当前位置
							i--;
							break;
						}
					}

				}
				// Runs after filtering, so only the kept channels get backgrounds.
				handleDataBg();
			}
			// When the fragment is detached, the list is still replaced but the adapter is not
			// refreshed.
			if (getActivity() != null) {
				// updateData only swaps the list reference, so notifyDataSetChanged must follow to
				// redraw the grid.
				mAdapter.updateData(mChannelList);
				mAdapter.notifyDataSetChanged();
			}
		}
		mPullRefreshGridView.setEmptyView(errorRootView);
	}

	/**
	 * 补充频道的背景
	 */
	private void handleDataBg() {
		int channelIconRes = 0;
		for (ChannelDataType cdt : mChannelList) {
			if (cdt != null && cdt.name != null) {
				// A result of 0 means no local image was found for the name, and channelBg keeps
				// its parsed value.
				channelIconRes = ResourceContans.getChannelIconRes(cdt.name);
				// 找到对应的图片
				if (channelIconRes != 0) {
					cdt.channelBg = channelIconRes;
					LogUtil.d(TAG, "find Channel " + cdt.name);
				} else {
					LogUtil.d(TAG, "Channel res not find " + cdt.name);
				}
			}
		}
	}

	private OnNetworkCompleteListener<ChannelData> onNetworkCompleteListener = new OnNetworkCompleteListener<ChannelData>() {

		@Override
		public void onNetworkCompleteSuccess(IRequest<ChannelData> result, String resultString) {
			// The refresh is ended and the flag cleared first in both callbacks, so the pull
			// indicator stops and initData may start a new refresh.
			mPullRefreshGridView.onRefreshComplete();
			isRefreshing = false;
			updateUI(resultString);
		}

		@Override
		public void onNetworkCompleteFailed(IRequest<ChannelData> result, String resultString) {
			mPullRefreshGridView.onRefreshComplete();
			isRefreshing = false;
			LogUtil.d(TAG, "Request failed!!  " + result + "    resultString  " + resultString);
			// On failure the current list is left as it is and only the error view is installed.
			mPullRefreshGridView.setEmptyView(errorRootView);
		}
	};

	/**
	 * Holds a reference to the fragment's list, not a copy; updateData repoints it.
	 */
	public class ChannelAdapter extends BaseAdapter {

		private Context mContext;
		private List<ChannelDataType> mList;
		private LayoutInflater mInflater;

		public ChannelAdapter(Context ctx, List<ChannelDataType> list) {
			mContext = ctx;
			mList = list;
			mInflater = LayoutInflater.from(mContext);
		}

		public void updateData(List<ChannelDataType> list) {
			mList = list;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView != null) {
				// Recycled cells carry their ViewHolder in the tag, so the child lookups run only
				// for newly inflated cells.
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.layout_channel_item, null);
				holder.channelIv = (ImageView) convertView.findViewById(R.id.channel_iv);
				holder.channelTv = (TextView) convertView.findViewById(R.id.channel_tv);
				convertView.setTag(holder);
			}

			final ChannelDataType cdt = mList.get(position);
			if (cdt != null) {

				holder.channelTv.setText(cdt.name);
				// When channelBg is 0, setBackgroundResource(0) removes any background left over
				// on a recycled cell.
				holder.channelIv.setBackgroundResource(cdt.channelBg);
			}
			return convertView;
		}

		class ViewHolder {
			ImageView channelIv;
			TextView channelTv;
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Wi-Fi is checked before the TV connection; if either check fails, a toast is shown and
		// no screen opens.
		if (!Utils.isWifiUsed(getActivity())) {
			ToastType.CONNECT_WIFI_DIALOG.show(getActivity());
			return;
		} else if (Engine.getInstance().getmCurrentDevice() == null) {
			ToastType.INVALID.show(getActivity(), "未连接电视");
			return;
		}
		handleClick(position);
	}

	/**
	 * 按钮点击
	 * 
	 * @return 是否已处理
	 */
	private boolean titleBtnClick(ChannelDataType cdt, int pos) {
		// Returns true when the name contains the star, live or record string resource, checked in
		// that order, so a name containing several goes to the first match. The bundle carries the
		// position and name, plus channel_type "star" for the first case. It returns false for any
		// other name, so handleClick falls through to the category screen.
		Bundle bundle = new Bundle();
		// 默认频道名称
		bundle.putInt("channel_pos", pos);
		bundle.putString("channel_name", cdt.name);

		if (cdt.name.contains(getActivity().getString(R.string.channel_star))) {
			bundle.putString("channel_type", "star");
			BaseFragmentManager.getFragmentManager().replaceFragment(LoopListFragment.class, bundle,
					LoopListFragment.class.getSimpleName(), true);
		} else if (cdt.name.contains(getActivity().getString(R.string.channel_live))) {
			ReportUtil.videoPageLiveClick();
			BaseFragmentManager.getFragmentManager().replaceFragment(LiveFragment.class, bundle, LiveFragment.class.getSimpleName(),
					true);
		} else if (cdt.name.contains(getActivity().getString(R.string.channel_record))) {
			BaseFragmentManager.getFragmentManager().replaceFragment(RecordFragment.class, bundle, RecordFragment.class.getSimpleName(),
					true);
		} else {
			return false;
		}
		return true;
	}

	public void handleClick(int pos) {
		// The position indexes the adapter's current list, which is the filtered list after
		// updateData.
		final ChannelDataType cdt = (ChannelDataType) mAdapter.getItem(pos);
		if (titleBtnClick(cdt, pos)) {
			return;
		}
		Bundle bundle = new Bundle();
		if (cdt != null) {
			bundle.putString("channel_name", cdt.name);
			bundle.putString("cg", cdt.code);
			bundle.putInt("channel_pos", pos);
			// The children list is cast to ArrayList because putParcelableArrayList takes only
			// that type.
			bundle.putParcelableArrayList("sub_channel", (ArrayList) cdt.children);
		}
		// Exceptions from reporting are swallowed, so the navigation below still happens.
		try {
			ReportUtil.videoTypePageShow(cdt.name);
		} catch (Exception e) {
		}
		BaseFragmentManager.getFragmentManager().replaceFragment(ChannelCatgaoryFragment.class, bundle,
				ChannelCatgaoryFragment.class.getSimpleName(), true);
	}
}
