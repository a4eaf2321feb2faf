/*
 * A keyword video search screen, with two panels shown while the box is empty: hot keywords and
 * the newest stored search keys. Each non-empty edit of the box goes through startSearchVideo,
 * which cancels any running SearchTask and starts a new one; its onPostExecute fills
 * SearchResultAdapter through showData. Only a key sent with the keyboard's search action is
 * written to the SQLite table behind ControlerDBHelper, and getSearchHistory reads the newest four
 * back into a list the history grid adapter shares. The result list and the hot grid share one
 * empty view, which holds the loading spinner and the no-result message that showLoadingView and
 * showEmptyData switch between.
 */
package com.letv.android.remotecontrol.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.activity.video.ui.VideoInfoActivity;
import com.letv.android.remotecontrol.adapter.HotSearchAdapter;
import com.letv.android.remotecontrol.adapter.SearchHistoryKeyAdapter;
import com.letv.android.remotecontrol.commons_utils.LogUtil;
import com.letv.android.remotecontrol.db.ControlerDBHelper;
import com.letv.android.remotecontrol.entity.HotVideoData;
import com.letv.android.remotecontrol.entity.HotVideoData.HotAlbum;
import com.letv.android.remotecontrol.entity.HotVideoData.HotData;
import com.letv.android.remotecontrol.entity.SubChannelData;
import com.letv.android.remotecontrol.entity.SubChannelData.VideoData.Album;
import com.letv.android.remotecontrol.utils.ReportUtil;
import com.letv.android.remotecontrol.utils.ToastType;
import com.letv.android.remotecontrol.utils.Utils;
import com.letv.comm.video.biz.serv.SearchService;
import com.letv.comm.video.biz.util.ShowNetImageUtil;
import com.letv.shared.widget.LeLoadingView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * <p>
 * Title: SearchActivity.java
 * </p>
 * <p>
 * Description: 搜索视频界面
 * </p>
 */
public class SearchActivity extends Activity implements View.OnTouchListener,
		SearchView.OnQueryTextListener,
		TextView.OnEditorActionListener {
	private static final String TAG = SearchActivity.class.getName();
	private View clearBtn;
	private EditText keyWordEditText;
	private View emptyLayout;
	/**
	 * The latest search. It is cancelled before a new one starts and on destroy, and SearchHotTask
	 * checks it before ending the spinner.
	 */
	private SearchTask searchTask;
	/**
	 * Set on every non-empty edit. While it is set, a search leaves the soft keyboard open and its
	 * key out of the history. A non-empty result list or a submit clears it.
	 */
	private boolean autoSearch = false;
	private Context mContext;
	private GridView mHotSearch;
	private GridView mHistoryRecords;
	/**
	 * Opened in initData and closed in onDestroy; every history read, insert and delete goes
	 * through it.
	 */
	private ControlerDBHelper helper;
	private SearchHotTask searchHotTask;
	private HotSearchAdapter mHotAdapter;
	private Button mClear;
	private SearchResultAdapter searchResultAdapter;
	private View historyView;
	private View hotView;
	private static final int DATABASE_VERSION = 2;
	/**
	 * Used both as the database file name and as the table name in every insert, delete and query.
	 */
	private static final String DATABASE_NAME = "video_history";

	/**
	 * setHotData replaces this reference when the server sends entries, and builds a new adapter
	 * over whichever list is current.
	 */
	private List<HotData> hotSearchList = new ArrayList<>();
	/**
	 * The same instance backs mHistoryKeyAdapter. It is only cleared and refilled, never
	 * reassigned, so the adapter sees each reload after notifyDataSetChanged.
	 */
	private List<String> historyRecordList = new ArrayList<>();
	private SearchService searchService = new SearchService();
	private SearchHistoryKeyAdapter mHistoryKeyAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// initActionBar must come before setContentView, and initView before initData, because
		// getSearchHistory switches historyView on or off.
		ReportUtil.startPageSearchShow();
		mContext = this;
		initActionBar();
		setContentView(R.layout.activity_search_video);
		initView();
		initData();
	}

	private void initData() {
		// init db
		helper = new ControlerDBHelper(mContext, DATABASE_NAME, null, DATABASE_VERSION);
		getSearchHistory();

		// 请求热词汇
		doRequestHotKey();

	}

	/**
	 * init actionbar
	 */
	private void initActionBar() {
		// Android accepts window features only before content is set, which is why onCreate calls
		// this ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/**
	 * init views
	 */
	private void initView() {
		keyWordEditText = (EditText) findViewById(R.id.search_video_edittext_input);

		keyWordEditText.setOnEditorActionListener(this);
		// For each edit, onTextChanged runs before afterTextChanged. Emptying the box restores the
		// panels, and any non-empty text starts an automatic search.
		keyWordEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (TextUtils.isEmpty(getKeyWord().trim())) {
					clearBtn.setVisibility(View.GONE);
					if (hotView.getVisibility() == View.GONE) {
						hotView.setVisibility(View.VISIBLE);
					}
					if (historyView.getVisibility() == View.GONE) {
						// Reloads from the database; the panel reappears only if rows exist.
						getSearchHistory();
					}
					// A null list makes getCount return 0, so the list falls back to its empty
					// view. A running search is cancelled, and its spinner ended.
					stopSearchVideo();
					showEmptyData();
					searchResultAdapter.notifyData(null);
				} else {
					clearBtn.setVisibility(View.VISIBLE);

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				if (TextUtils.isEmpty(s)) {
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Whitespace-only text also gets here; startSearchVideo then hides the panels but
				// starts no task, because it checks the trimmed key.
				if (s.length() != 0) {
					autoSearch = true;
					final String key = s.toString();
					startSearchVideo(key);
				}
			}
		});
		
		// onTouch acts on the press, so these views respond on finger down rather than on release.
		findViewById(R.id.search_view_root).setOnTouchListener(this);
		findViewById(R.id.search_video_button_search).setOnTouchListener(this);

		clearBtn = findViewById(R.id.search_video_clear);
		clearBtn.setOnTouchListener(this);

		ListView showSearchResultListView = (ListView) findViewById(R.id.search_video_listview_show_result);
		// The application context is used for the adapter's inflater and for its image loading.
		searchResultAdapter = new SearchResultAdapter(getApplicationContext());
		showSearchResultListView.setAdapter(searchResultAdapter);
		showSearchResultListView.setOnItemClickListener(searchItemOnClick);
		emptyLayout = findViewById(R.id.search_video_listview_show_empty_linear);
		// Whenever the adapter count is 0, emptyLayout is shown in place of the list, with either
		// the spinner or the no-result text visible.
		showSearchResultListView.setEmptyView(emptyLayout);

		mClear = (Button) findViewById(R.id.search_clear_history);
		mClear.setOnTouchListener(this);
		mHotSearch = (GridView) findViewById(R.id.hot_search_history);
		mHistoryRecords = (GridView) findViewById(R.id.search_history_gv);
		mHistoryKeyAdapter = new SearchHistoryKeyAdapter(this, historyRecordList);
		mHistoryRecords.setAdapter(mHistoryKeyAdapter);
		// The same listener is given to both the grid and its adapter, so a tap on a history key
		// reaches mHistoryItemOnClick.
		mHistoryRecords.setOnItemClickListener(mHistoryItemOnClick);
		mHistoryKeyAdapter.setOnItemClickListener(mHistoryItemOnClick);

		historyView = findViewById(R.id.search_history_ll);
		hotView = findViewById(R.id.hot_search_ll);
		showSoftInput();
	}

	/**
	 * judge the key if exists in the recordList
	 *
	 * @param key
	 * @param records
	 * @return if exist return true else return false
	 */
	private boolean isInHistoryRecords(String key, List<String> records) {
		// The match ignores case and checks only the in-memory list, which holds at most the four
		// newest keys; a null list counts as no match.
		if (records != null) {
			for (String record : records) {
				if (record.equalsIgnoreCase(key)) {
					return true;
				}
			}
		}
		return false;
	}

	private OnItemClickListener searchItemOnClick = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ReportUtil.searchPageResultClick();
			Album searchInfo = searchResultAdapter.getItem(position);
			// picOriginal is set in getView when the row is drawn, so the clicked row already
			// carries its chosen image URL.
			VideoInfoActivity.start(SearchActivity.this,
					String.valueOf(searchInfo.aid), searchInfo.name, VideoInfoActivity.TYPE_ALBUM, searchInfo.picOriginal, searchInfo.categoryName);
		}
	};

	private OnItemClickListener searchHotItemOnClick = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			HotVideoData.HotData hotInfo = mHotAdapter.getItem(position);
			ReportUtil.searchPageWordClick(hotInfo.id);
			VideoInfoActivity.start(SearchActivity.this,
					String.valueOf(hotInfo.id), hotInfo.title, VideoInfoActivity.TYPE_ALBUM, hotInfo.poster_st, hotInfo.category);
		}
	};

	private void addSearchKeyToDb(String key) {
		if (isInHistoryRecords(key, historyRecordList)) {
			Log.d(TAG, "this key alarday exist ,we will don't storage it.");
		} else {
			ContentValues cv = new ContentValues();
			cv.put("key", key);
			// historyRecordList is not updated here. The stored key appears after the next
			// getSearchHistory, on resume or when the box is emptied.
			helper.getWritableDatabase().insert(DATABASE_NAME, null, cv);
		}
	}

	private void clearDBSearch() {
		// If the delete throws, the error is logged and the in-memory list and panel are still
		// cleared.
		try {
			helper.getWritableDatabase().delete(DATABASE_NAME, null, null);
		} catch (Exception e) {
			Log.e(TAG, String.valueOf(e.getMessage()));
		}
		historyRecordList.clear();
		mHistoryKeyAdapter.notifyDataSetChanged();
		historyView.setVisibility(View.GONE);
	}

	private void getSearchHistory() {
		historyRecordList.clear();

		// get the latest 4 records from db
		Cursor cursor = helper.getWritableDatabase().query(DATABASE_NAME, null,
				null, null, null, null, "_id desc", "4");
		if (cursor != null) {
			historyRecordList.clear();
			if (cursor.moveToFirst()) {
				do {
					// Column index 1 is read as the key, so the table's second column must hold
					// it.
					String key = cursor.getString(1);
					Log.d(TAG, "history key is " + key);
					historyRecordList.add(key);
				} while (cursor.moveToNext());
			}
			cursor.close();
			// The panel stays hidden while there is no history, and the adapter is refreshed only
			// when keys were loaded.
			if (historyRecordList.isEmpty()) {
				historyView.setVisibility(View.GONE);
			} else {
				if (mHistoryKeyAdapter != null) {
					mHistoryKeyAdapter.notifyDataSetChanged();
				}
				historyView.setVisibility(View.VISIBLE);
			}
		}

	}

	private OnItemClickListener mHistoryItemOnClick = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The key goes in at the cursor instead of replacing the text. The panel shows only
			// while the box is empty, so the text normally becomes just the key, and the
			// TextWatcher then runs an automatic search that is not stored.
			keyWordEditText.getEditableText().insert(keyWordEditText.getSelectionStart(), historyRecordList.get(position));
		}
	};

	private void doRequestHotKey() {
		// An AsyncTask instance can execute only once; a second execute would throw
		// IllegalStateException. This is called only from initData.
		if (null == searchHotTask) {
			searchHotTask = new SearchHotTask();
		}
		searchHotTask.execute();
		// The spinner lives in the shared empty view and is ended by SearchHotTask.onPostExecute.
		showLoadingView();
	}

	private void setHotData(List<HotAlbum> datalist) {
		// Only the first card's list is used. An empty or null list keeps the previous
		// hotSearchList, so the grid is rebuilt with the old entries.
		List<HotData> hotList = datalist.get(0).getData_list();
		if (hotList != null && hotList.size() > 0) {
			hotSearchList.clear();
			hotSearchList = hotList;
		}

		mHotAdapter = new HotSearchAdapter(this, hotSearchList);
		mHotAdapter.setOnItemClickListener(searchHotItemOnClick);
		mHotSearch.setAdapter(mHotAdapter);
		mHotAdapter.notifyDataSetChanged();
		// The hot grid falls back to the same empty view as the result list when it has no
		// entries.
		mHotSearch.setEmptyView(emptyLayout);
	}

	private class SearchHotTask extends AsyncTask<Void, Void, HotVideoData> {

		@Override
		protected HotVideoData doInBackground(Void... params) {
			// Runs on a background thread; a null return leaves the hot panel unchanged.
			return searchService.searchHot();
		}

		@Override
		protected void onPostExecute(HotVideoData result) {
			if (null != result && null != result.card_data_list && !result.card_data_list.isEmpty()) {
				// data is exists
				setHotData(result.card_data_list);
			}
			// Runs whether or not data arrived, unless a search is still loading. It hides the
			// loading spinner started in doRequestHotKey.
			if (searchTask == null || searchTask.isCancelled()
					|| searchTask.getStatus() == AsyncTask.Status.FINISHED) {
				showEmptyData();
			}
			super.onPostExecute(result);
		}

	}

	private void changeSearchViewStyle(SearchView mSearchView) {
		try {
			Class<?> argClass = mSearchView.getClass();
			// mSearchHintIcon
			Field mSearchHintIconField = argClass.getDeclaredField("mSearchHintIcon");
			mSearchHintIconField.setAccessible(true);
			ImageView mSearchHintIcon = (ImageView) mSearchHintIconField.get(mSearchView);
			mSearchHintIcon.setBackground(getDrawable(R.drawable.search_video_search_view_icon));

			// mCloseButton
			Field mCloseButtonField = argClass.getDeclaredField("mCloseButton");
			mCloseButtonField.setAccessible(true);
			ImageView mCloseButton = (ImageView) mCloseButtonField.get(mSearchView);
			mCloseButton.setImageDrawable(getDrawable(R.drawable.search_video_clear));
			mCloseButton.setBackground(new ColorDrawable(Color.TRANSPARENT));
			// mSearchPlate
			Field searchPlateField = argClass.getDeclaredField("mSearchPlate");
			searchPlateField.setAccessible(true);
			View searchPlate = (View) searchPlateField.get(mSearchView);
			// mQueryTextView
			Field mQueryTextViewField = argClass.getDeclaredField("mQueryTextView");
			mQueryTextViewField.setAccessible(true);
			Class<?> mTextViewClass = mQueryTextViewField.get(mSearchView).getClass()
					.getSuperclass().getSuperclass().getSuperclass();
			AutoCompleteTextView queryTextView = (AutoCompleteTextView) mQueryTextViewField.get(mSearchView);
			queryTextView.setTextColor(Color.WHITE);
			queryTextView.setBackgroundColor(Color.TRANSPARENT);

			// mCursorDrawableRes
			Field mCursorDrawableRes = mTextViewClass.getDeclaredField("mCursorDrawableRes");
			mCursorDrawableRes.setAccessible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean onTouch(View v, MotionEvent ev) {
		boolean handled = false;
		// A press returns true, which consumes the gesture; any other action returns false, so the
		// handled views ignore everything except finger down.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			handled = true;
			switch (v.getId()) {
				case R.id.search_clear_history:
					hideSoftInput();
					clearDBSearch();
					ReportUtil.searchPageHistoryClearClick();
					break;
				case R.id.search_video_clear:
					// Clearing the text fires the TextWatcher, which cancels the search and
					// restores the panels; afterTextChanged skips the search because the length is
					// 0.
					keyWordEditText.setText("");
					break;
				case R.id.search_video_button_search:
					hideSoftInput();
					finish();
					break;
				case R.id.search_view_root:
					hideSoftInput();
					break;
				default:
					break;
			}
		}
		return handled;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reloading on each resume picks up keys stored by earlier searches. The extra notify also
		// covers the empty case, where getSearchHistory does not notify.
		getSearchHistory();
		if (mHistoryKeyAdapter != null) {
			mHistoryKeyAdapter.notifyDataSetChanged();
		}

		Intent intent = new Intent("com.letv.android.remotecontrol.ACTION_RESUME_SERVICE");
		sendBroadcast(intent);

		showSoftInput();
	}

	@Override
	protected void onDestroy() {
		// The search is cancelled before the helper is closed, so its callback cannot run against
		// a destroyed screen.
		stopSearchVideo();
		helper.close();
		hideSoftInput();
		super.onDestroy();
	}

	private String getKeyWord() {
		return keyWordEditText.getText().toString().trim();
	}

	private void startSearchVideo(String keyWord) {

		// The panels are hidden on every call, even when the key turns out to be empty.
		if (hotView.getVisibility() == View.VISIBLE) {
			hotView.setVisibility(View.GONE);
		}
		if (historyView.getVisibility() == View.VISIBLE) {
			historyView.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(keyWord.trim())) {

			// Without Wi-Fi a dialog toast is shown and no spinner or task is started.
			if (!Utils.isWifiUsed(SearchActivity.this)) {
				ToastType.CONNECT_WIFI_DIALOG.show(SearchActivity.this);
				return;
			}

			ReportUtil.searchPageTextInput();
			// Order: cancel the old task, show loading, clear old results, store a submitted key,
			// then start the new task.
			stopSearchVideo();
			showLoadingView();
			// 清空上次的搜索结果
			searchResultAdapter.notifyData(null);
			// storage the key to db: only a search the user submits, not each edit while typing
			if (!autoSearch) {
				hideSoftInput();
				addSearchKeyToDb(keyWord);
			}
			// A new task is made for every search because an AsyncTask runs only once.
			searchTask = new SearchTask();
			searchTask.execute(keyWord);
		}
	}

	private void showSoftInput() {
		InputMethodManager inputManager =
				(InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(keyWordEditText, 0);
	}

	private void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// isActive() with no argument reports whether any view in the process is active for the
		// input method.
		boolean isOpen = imm.isActive();
		if (isOpen) {
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(keyWordEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private void showLoadingView() {
		// Shows the spinner and hides the no-result text; showEmptyData does the reverse.
		LeLoadingView leLoadingView = (LeLoadingView) emptyLayout.findViewById(R.id.search_video_searching_scan_progress);
		leLoadingView.appearAnim();
		leLoadingView.setVisibility(View.VISIBLE);
		emptyLayout.findViewById(R.id.error_no_search_result).setVisibility(View.GONE);
	}

	private void stopSearchVideo() {
		if (searchTask != null) {
			// cancel(true) also interrupts the background thread, and a cancelled AsyncTask skips
			// onPostExecute.
			searchTask.cancel(true);
		}
	}

	private class SearchTask extends AsyncTask<String, Void, SubChannelData> {

		@Override
		protected SubChannelData doInBackground(String... params) {
			String keyWord = params[0];
			return searchService.search(keyWord);
		}

		@Override
		protected void onPostExecute(SubChannelData result) {

			// A null response or null data goes to showData(null), which shows the no-result
			// message.
			if (null != result && null != result.data) {
				// data is exists
				Log.e(TAG, "" + result.data.album_count);
				showData(result.data.album_list);
			} else {
				showData(null);
			}
			super.onPostExecute(result);
		}

	}

	public static void action(Context context) {
		Intent mIntent = new Intent(context, SearchActivity.class);
		context.startActivity(mIntent);
	}

	private void showData(List<Album> list) {
		// The adapter was already cleared when the search started, so an empty result leaves the
		// list at count 0 with its no-result view.
		if (null == list || list.isEmpty()) {
			showEmptyData();
		} else {
			Log.e("TAG", String.valueOf(list.size()));
			searchResultAdapter.notifyData(list);
			// Reset here and on a submit, so while typing the keyboard stays open until results come.
			autoSearch = false;
		}

	}

	private void showEmptyData() {
		((LeLoadingView) emptyLayout.findViewById(R.id.search_video_searching_scan_progress)).setVisibility(View.GONE);
		emptyLayout.findViewById(R.id.error_no_search_result).setVisibility(View.VISIBLE);
	}

	private class SearchResultAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;
		private List<Album> datas;

		public SearchResultAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		/**
		 * The list is kept by reference and may be null; getCount then reports 0.
		 */
		public void notifyData(List<Album> datas) {
			this.datas = datas;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return datas == null ? 0 : datas.size();
		}

		@Override
		public Album getItem(int position) {
			// Throws when datas is null, but clicks only reach here for rows that exist.
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows keep their old views, so every field below must be overwritten or
			// cleared.
			if (null == convertView) {
				convertView = inflater.inflate(R.layout.search_video_item, null);
			}
			// An exception in one row is logged, and the row is still returned with whatever was
			// set before the failure.
			try {
				Album searchInfo = datas.get(position);

				ImageView dataPic = (ImageView) convertView.findViewById(R.id.search_video_item_imageview_video_pic);
				// Prefers the "300*400" image. Otherwise it takes the first key the map returns.
				// An empty map leaves the row without a picture.
				String defaultKey = "300*400";
				String pic;
				if (searchInfo.images.containsKey(defaultKey)) {
					pic = searchInfo.images.get(defaultKey);
				} else if (!searchInfo.images.isEmpty()) {
					pic = searchInfo.images.get(searchInfo.images.keySet().iterator().next());
				} else {
					pic = null;
				}
                // Stored on the album so that a click passes this URL to VideoInfoActivity; only
                // rows that have been drawn have it set.
                searchInfo.picOriginal = pic;
                if (pic != null) {
                    ShowNetImageUtil.show(context, dataPic, pic, 0);
                } else {
                    // Clearing the drawable stops a recycled row from showing the previous item's
                    // picture.
                    dataPic.setImageDrawable(null);
                }
				TextView nameTv = findView(convertView, R.id.search_video_item_textview_video_name);
				TextView dateTv = findView(convertView, R.id.search_video_item_textview_video_date);
				TextView typeTv = findView(convertView, R.id.search_video_item_textview_video_type);
				TextView actorTv = findView(convertView, R.id.search_video_item_textview_video_actor);
				TextView playTimeTv = findView(convertView, R.id.search_video_item_textview_video_playtime);
				TextView tagTv = findView(convertView, R.id.search_video_item_textview_video_tag);

				nameTv.setText(searchInfo.name);
				typeTv.setText(getString(R.string.search_type) + searchInfo.categoryName);
				tagTv.setText(getString(R.string.search_tag)+searchInfo.tag);
				playTimeTv.setText(getString(R.string.search_playcount) + searchInfo.playCount);
				// releaseDate is read as milliseconds since the epoch, and only the year is shown.
				dateTv.setText(getString(R.string.search_date) + DateFormat.format("yyyy", new Date(searchInfo.releaseDate)));
			} catch (Exception e) {
				LogUtil.e("ss", e.getMessage(), e);
			}
			return convertView;
		}

		/**
		 * The cast is unchecked; a view of another type fails with ClassCastException when the
		 * result is assigned.
		 */
		private <T extends View> T findView(View convertView, int id) {
			return (T) convertView.findViewById(id);
		}

	}

	@Override public boolean onQueryTextSubmit(String query) {
		startSearchVideo(query);
		return false;
	}

	@Override public boolean onQueryTextChange(String newText) {
		return false;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// The search action clears autoSearch, so this search hides the keyboard and stores its
		// key. Returning false lets the default editor handling go on.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			autoSearch = false;
			startSearchVideo(getKeyWord());
		}
		return false;
	}
}
