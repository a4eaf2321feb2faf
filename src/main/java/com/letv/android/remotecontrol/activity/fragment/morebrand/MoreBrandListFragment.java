/*
 * Shows the engine's brands for the chosen device type in a grid, sorted by localized name, and
 * tapping one stores it on the parent activity and swaps in the key test fragment. onCreateView
 * uses the activity's cached brand array when there is one, or else the array that getAllBrands
 * returns. That result, and any later callback, both pass through onDataGetBack, which re-caches
 * the array, refills the shared data list, sorts it and refreshes the adapter.
 */
package com.letv.android.remotecontrol.activity.fragment.morebrand;

import android.os.Bundle;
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
import com.letv.android.remotecontrol.activity.fragment.FunctionTestFragment;
import com.letv.android.remotecontrol.irbiz.IIRControlBiz;
import com.letv.android.remotecontrol.irbiz.entity.BrandInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Every brand the engine has for the chosen type, by name; a brand leads to the key test.
 */
public class MoreBrandListFragment extends LetvBaseFragment implements IIRControlBiz.DataCallBack<BrandInfo[]> {
	/**
	 * Backing list shared by BrandAdapter and the click listener; a grid position indexes straight
	 * into it.
	 */
	private final List<BrandInfo> data = new ArrayList<BrandInfo>();
	private GridView brandGridView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_device_brand, container, false);
		parentActivity.setActionBarText(getString(R.string.more_brand));
		brandGridView = (GridView) view.findViewById(R.id.brand_listview);
		brandGridView.setEmptyView(view.findViewById(R.id.brand_emptyView));
		// The adapter must be set before onDataGetBack runs below, because that method casts
		// getAdapter() to BaseAdapter to refresh it.
		brandGridView.setAdapter(new BrandAdapter());
		brandGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				parentActivity.setSelectAddBrand(data.get(position));
				parentActivity.replaceFragment(new FunctionTestFragment());
			}
		});
		BrandInfo[] brands = parentActivity.getCacheBrands();
		// With no cache, getAllBrands gets this fragment as its callback; a null return is
		// ignored, so the grid shows its empty view until data arrives.
		onDataGetBack(brands != null ? brands : parentActivity.getAllBrands(this));
		return view;
	}

	@Override
	public void onDataGetBack(BrandInfo[] brands) {
		// Null input leaves both the cache and the current list untouched.
		if (brands == null) {
			return;
		}
		parentActivity.setCacheBrands(brands);
		data.clear();
		data.addAll(Arrays.asList(brands));
		// Names are compared ignoring case, so "apple" sorts before "Bose".
		Collections.sort(data, new Comparator<BrandInfo>() {
			@Override
			public int compare(BrandInfo a, BrandInfo b) {
				return BrandInfo.ResourceUitl.getI18nName(parentActivity, a)
						.compareToIgnoreCase(BrandInfo.ResourceUitl.getI18nName(parentActivity, b));
			}
		});
		((BaseAdapter) brandGridView.getAdapter()).notifyDataSetChanged();
	}

	@Override
	public void clickEvent(View v) {
	}

	@Override
	public void performBackKey() {
	}

	private class BrandAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows keep no holder, so both child views are looked up again on every call.
			View view = convertView != null ? convertView
					: View.inflate(parentActivity, R.layout.layout_brand_item, null);
			BrandInfo brandInfo = data.get(position);
			((ImageView) view.findViewById(R.id.brand_icon)).setImageResource(BrandInfo.ResourceUitl.getDrawable(
					parentActivity, brandInfo));
			((TextView) view.findViewById(R.id.brand_name)).setText(BrandInfo.ResourceUitl.getI18nName(parentActivity,
					brandInfo));
			return view;
		}
	}
}
