/*
 * Shows a pull-to-refresh list of Weibo statuses for a keyword and category, loaded page by page
 * on an AsyncTask. Each batch is merged into a TreeSet, which orders and de-duplicates the
 * statuses by WeiboStatus's comparison. The set is then copied into dataArray, which the adapter
 * indexes. A pull or update() reloads page 1, and coming to rest on the last row loads the next
 * page. Starting a task first cancels the previous one, so only one load is active.
 */
package com.letv.android.remotecontrol.activity.video;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.activity.base.BaseFragment;
import com.letv.android.remotecontrol.utils.ReportUtil;
import com.letv.android.remotecontrol.utils.VideoCategoryUtil;
import com.letv.comm.video.biz.result.WeibResult;
import com.letv.comm.video.biz.result.WeibResult.WeiboStatus;
import com.letv.comm.video.biz.serv.WeiboService;
import com.letv.comm.video.biz.util.ShowNetImageUtil;
import com.letv.shared.widget.pulltorefresh.PullToRefreshBase;
import com.letv.shared.widget.pulltorefresh.PullToRefreshListView;

import java.util.List;
import java.util.TreeSet;

public class WeiboFragment extends BaseFragment implements AbsListView.OnScrollListener {
	private WeiboService weiboService = new WeiboService();
	/**
	 * Never cleared, so reloading page 1 merges into what is already held.
	 */
	private TreeSet<WeiboStatus> weiboData = new TreeSet<WeiboStatus>();
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * A snapshot rebuilt from weiboData after each batch; getCount uses the set's size and getView
	 * uses this array, and the two agree because both change together in addAndShow.
	 */
	private WeiboStatus[] dataArray;
	private ShowWeiBoAdapter adapter;
	/**
	 * Stays 0 unless the keyword constructor maps the channel name through VideoCategoryUtil.
	 */
	private int category = 0;
	/**
	 * The next page to request on scroll; the background task sets it to the server's page plus
	 * one.
	 */
	private int page = 1;
	/**
	 * Number of statuses requested per page.
	 */
	private int count = 30;
	private String keyWord;

	private Button mBtn;
    private GetWeboTask task;

	private static WeiboFragment mInstance;

	public WeiboFragment(Context context, Bundle bundle) {
		super(context, bundle);
	}

	public WeiboFragment(String keyword, String channelName) {
		this.keyWord = keyword;
		category = VideoCategoryUtil.toWeiboCategory(channelName);
	}

	public WeiboFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ReportUtil.startPageWeiboClick();
		View rootView = inflater.inflate(R.layout.fragment_video_weibo, null);
		mPullRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.video_weibo_list);
		ListView weiboList = mPullRefreshListView.getRefreshableView();
		weiboList.setOnScrollListener(this);
		View errorView = rootView.findViewById(R.id.error_no_file);
		mPullRefreshListView.setEmptyView(errorView);
		adapter = new ShowWeiBoAdapter();
		weiboList.setAdapter(adapter);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				startGetWeiBoTask(1);
			}
		});
		mPullRefreshListView.setRefreshing();
		// startGetWeiBoTask sets the refreshing state again itself before it launches the page-1
		// load.
		startGetWeiBoTask(1);
		return rootView;
	}

	private void startGetWeiBoTask(int paraPage) {
		// 1. 停止旧任务
		stopGetWeiBoTask();
		if (mPullRefreshListView != null) {
			mPullRefreshListView.setRefreshing();
		}
		// 2. 开始任务
		task = new GetWeboTask(paraPage);
		task.execute();
	}

	private void stopGetWeiBoTask() {
		if (task != null) {
			// A cancelled AsyncTask does not call onPostExecute, so a stale batch is never merged.
			task.cancel(true);
		}
	}

	@Override
	public void onClickEvent(View view) {

	}

	// 服务器 相关处理
	private class GetWeboTask extends AsyncTask<Void, Void, List<WeiboStatus>> {

		private int paraPage;

		public GetWeboTask(int paraPage) {
			super();
			this.paraPage = paraPage;
		}

		@Override
		protected List<WeiboStatus> doInBackground(Void... params) {
			// Runs off the main thread; a null reply or null data yields null and leaves page
			// unchanged.
			WeibResult weibResult = weiboService.get(keyWord, category, paraPage, count);
			List<WeiboStatus> result = null;
			if (weibResult != null && weibResult.data != null) {
				result = weibResult.data.statuses;
				// Example: if the server reports page 2, the next scroll to the bottom requests
				// page 3.
				page = weibResult.data.page + 1;
			}
			return result;
		}

		@Override
		protected void onPostExecute(List<WeiboStatus> result) {
			super.onPostExecute(result);
			// Runs on the main thread, where the set, the array and the adapter are updated.
			addAndShow(result);
		}
	}

	private class ShowWeiBoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return weiboData == null ? 0 : weiboData.size();
		}

		@Override
		public Object getItem(int position) {
			return dataArray[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(getActivity(), R.layout.video_weibo_item, null);
			}
			WeiboStatus data = dataArray[position];
			ImageView head = (ImageView) convertView.findViewById(R.id.weibo_list_item_head_image);
			TextView name = (TextView) convertView.findViewById(R.id.weibo_list_item_textView_name);
			TextView time = (TextView) convertView.findViewById(R.id.weibo_list_item_textView_time);
			TextView content = (TextView) convertView.findViewById(R.id.weibo_list_item_textView_content);
			content.setText(data.getText());
			name.setText(data.getUser().name);
			time.setText(data.getCreateTimeString());
			ShowNetImageUtil.show(getActivity(), head, data.getUser().profile_image_url, R.drawable.ic_face);
			return convertView;
		}
	}

	private void addAndShow(List<WeiboStatus> result) {
		// 装配数据
		if (result != null) {
			weiboData.addAll(result);
			dataArray = new WeiboStatus[weiboData.size()];
			// Example: 30 held plus 30 new, of which 5 compare equal to held ones, gives a
			// 55-element array in set order.
			dataArray = weiboData.toArray(dataArray);
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		} else {
			// A null batch leaves the current data and the array unchanged.
			showEmptyView();
		}
		if (mPullRefreshListView != null) {
			// The refresh indicator is ended whether or not data arrived.
			mPullRefreshListView.onRefreshComplete();
		}
	}

	private void showEmptyView() {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		// 当不滚动时
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// 判断滚动到底部
			if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
				startGetWeiBoTask(page);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	public void update(String categorys) {
		// The argument is not used; page 1 is reloaded with the keyword and category fixed at
		// construction.
		startGetWeiBoTask(1);
	}


}
