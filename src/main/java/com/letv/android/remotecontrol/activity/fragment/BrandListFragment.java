/*
 * Shows the brands offered for the device type chosen in the parent activity as a grid, followed
 * by a "more" cell, and routes a tap to the next step. initData asks the activity for all brands
 * with this fragment as callback and filters and orders them through BrandOrderUtil. onDataGetBack
 * caches the delivered brands, refilters them and swaps in a new adapter. A tapped brand is stored
 * in the activity and opens either the function test or, for a Letv amplifier, the finish step
 * after registering the soundbar. The "more" cell opens the full brand list.
 */
package com.letv.android.remotecontrol.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.activity.base.LetvBaseFragment;
import com.letv.android.remotecontrol.activity.fragment.morebrand.BrandOrderUtil;
import com.letv.android.remotecontrol.activity.fragment.morebrand.MoreBrandListFragment;
import com.letv.android.remotecontrol.commons_utils.IR_Log;
import com.letv.android.remotecontrol.irbiz.IIRControlBiz;
import com.letv.android.remotecontrol.irbiz.LetvDeviceType;
import com.letv.android.remotecontrol.irbiz.entity.BrandInfo;
import com.letv.android.remotecontrol.utils.ReportUtil;
import com.letv.android.remotecontrol.utils.ToastType;

import java.util.List;

public class BrandListFragment extends LetvBaseFragment implements
		IIRControlBiz.DataCallBack<BrandInfo[]> {
	public static final String LOGTAG = "BrandListFragment";
	private GridView brandGridView;
	private BrandAdapter brandAdapter;
	private List<BrandInfo> data;

	/**
	 * Discards the bundle without passing it to the superclass.
	 */
	@Override
	public void setArguments(Bundle args) {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_device_brand, container,
				false);
		initData();
		initView(view);
		try {
			String text = null;
			// There are no break statements, so a matching case falls into all later ones. The
			// text == null checks keep only the first title set: TV sets the TV title and the
			// later cases skip theirs. Any other type leaves the title unchanged. Switching on a
			// null type throws, and the catch absorbs that.
			switch (parentActivity.getSelectAddType()) {
			case TV:
				if (text == null) {
					text = getString(R.string.title_add_tv_control);
				}
			case AMPLIFIER:
				if (text == null) {
					text = getString(R.string.title_add_amplifier_control);
				}
			case DVD:
				if (text == null) {
					text = getString(R.string.title_add_dvd_control);
				}
			case AUDIO:
				if (text == null) {
					text = getString(R.string.title_add_audio_control);
				}
			case AIR:
				if (text == null) {
					text = getString(R.string.title_add_aircon_control);
				}
			case PROJECTOR:
				if (text == null) {
					text = getString(R.string.title_add_projector_control);
				}
			case SMARTBOX:
				if (text == null) {
					text = getString(R.string.title_add_box_control);
				}
			}
			if (text != null) {
				parentActivity.setActionBarText(text);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return view;
	}

	@Override
	public void performBackKey() {

	}

	@Override
	public void clickEvent(View v) {

	}

	@Override
	public void onResume() {
		if (LetvDeviceType.AIR.equals(parentActivity.getSelectAddType())) {
			ReportUtil.addControlPageAddAirShow();
		}
		super.onResume();
		// Reloads the brand list and sets a fresh adapter on every resume, so the grid reflects
		// the current brands.
		initData();
		brandGridView.setAdapter(brandAdapter);
	}

	private void initData() {

		data = BrandOrderUtil.getBrandInfoCanUseList(
				parentActivity.getSelectAddType(),
				parentActivity.getAllBrands(this));
		brandAdapter = new BrandAdapter();
	}

	private void initView(View view) {

		brandGridView = (GridView) view.findViewById(R.id.brand_listview);
		brandGridView.setOverScrollMode(View.OVER_SCROLL_NEVER);

		brandGridView.setAdapter(brandAdapter);
		brandGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Fragment targetFragment;
				// Positions below data.size() are brands, the one equal to it is "more", and
				// anything higher is a padding cell that does nothing.
				if (position < data.size()) {
					BrandInfo brandInfo = data.get(position);
					if (parentActivity.getSelectAddType() == LetvDeviceType.AMPLIFIER
							&& brandInfo.getName().equalsIgnoreCase("Letv")) {
						// A second Letv soundbar is refused with a toast, and no navigation
						// happens.
						if (parentActivity.getIrBiz().hasLetvSoundBar()) {
							ToastType.NO_FEATURE.show(parentActivity, "已经添加过SoundBar无须添加");
							return;
						}
						targetFragment = new AddFinishFragment();// 乐视Soundbar跳过学习直接跳转添加完成
						parentActivity.getIrBiz().addLetvSoundBar();
					} else {
						targetFragment = new FunctionTestFragment();
					}
					parentActivity.setSelectAddBrand(brandInfo);
				} else if (position == data.size()) {// 更多的位置
					// This only logs; the "more" list still opens. getCount returns 0 for an empty
					// list, so no cell exists there in practice.
					if (position == 0) {
						IR_Log.e("更多处于 0 位置 不允许点击");
					}
					targetFragment = new MoreBrandListFragment();
				} else {
					IR_Log.e("点错位置了。。");
					return;// 点错位置啦
				}
				parentActivity.replaceFragment(targetFragment);
			}
		});
		// Shown when getCount returns 0.
		brandGridView.setEmptyView(view.findViewById(R.id.brand_emptyView));

	}

	public class BrandAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// With no brands the grid stays empty, so the empty view shows instead of a lone
			// "more" cell.
			if (data.size() == 0) {
				IR_Log.e("没有品牌  不增加更多");
				return 0;
			}

			int childCount;
			// For 4 brands: 4+1 = 5, padded to (1+1)*3 = 6, so there is one hidden filler cell.
			// For 5 brands the count is 6, with no filler.
			childCount = data.size() + 1;
			if (childCount % 3 != 0) {
				childCount = (1 + childCount / 3) * 3;// 将childCount设置为能被3整除
			}
			return childCount;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new item view on every call; convertView is not reused.
			View view = View.inflate(parentActivity,
					R.layout.layout_brand_item, null);

			ImageView brand_icon = (ImageView) view
					.findViewById(R.id.brand_icon);
			TextView brand_name = (TextView) view
					.findViewById(R.id.brand_name);

			if (position < data.size()) {
				BrandInfo brandInfo = data.get(position);

				// The icon is set only when the lookup returns a nonzero resource; otherwise the
				// layout's default image stays.
				if (BrandInfo.ResourceUitl.getDrawable(parentActivity,
						brandInfo) != 0) {
					brand_icon
							.setImageResource(BrandInfo.ResourceUitl
									.getDrawable(parentActivity, brandInfo));
				}
				brand_name.setText(BrandInfo.ResourceUitl.getI18nName(
						parentActivity, brandInfo));
			} else if (position == data.size()) {
				brand_icon.setImageResource(R.drawable.logo_more);
				brand_name.setText(getString(R.string.more_brand));
			} else {
				if (view instanceof ViewGroup) {
					ViewGroup vg = (ViewGroup) view;
					int childCount = vg.getChildCount();
					for (int i = 0; i < childCount; i++) {
						View childAt = vg.getChildAt(i);
						childAt.setVisibility(View.INVISIBLE);// 补位的格子占位但不显示
					}
				}
			}

			return view;
		}

	}

	@Override
	public void onDataGetBack(BrandInfo[] backData) {

		// Cached in the activity before filtering, so later calls can take the brands from there.
		parentActivity.setCacheBrands(backData);
		data = BrandOrderUtil.getBrandInfoCanUseList(
				parentActivity.getSelectAddType(), backData);
		brandAdapter = new BrandAdapter();
		brandGridView.setAdapter(brandAdapter);

	}
}
