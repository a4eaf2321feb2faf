/*
 * Grid adapter that shows DeviceLoader items from a drag-sort base adapter. getView inflates an
 * item view or reuses one, and caches its child views in a DeviceViewHolder. build then fills in
 * the background, the icon and the name by looking up the device type name in the Constants maps.
 * A single selected position, set through setSelectedPosition, marks one item selected and shows
 * its delete button. Each getCount call also tells an optional EmptyCountListener whether the list
 * is empty.
 */
package com.letv.android.remotecontrol.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.letv.android.remotecontrol.Constants;
import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.activity.fragment.MyDeviceFragment;
import com.letv.android.remotecontrol.entity.DeviceLoader;
import com.letv.android.remotecontrol.commons_utils.LogUtil;
import com.letv.shared.widget.DragSortBaseGridAdapter;

import java.util.ArrayList;
import java.util.List;

public class DragSortDeviceAdapter extends DragSortBaseGridAdapter {

	public static final String LOGTAG = "DragSortDeviceAdapter";

	Context mContext;

	ArrayList<DeviceLoader> mDeviceLoaderList;

	public ArrayList<DeviceLoader> getmDeviceLoaderList() {
		return mDeviceLoaderList;
	}

	private EmptyCountListener emptyCountListener;

	int mColumnCount;

	String[] typeStringArray;

	MyDeviceFragment.DeleteAction mDeleteAction;

	public DragSortDeviceAdapter(Context context,
			List<?> deviceLoaderList, int columnCount,
			MyDeviceFragment.DeleteAction deleteAction) {
		super(context, deviceLoaderList, columnCount);
		// The list must be an ArrayList, or this cast throws ClassCastException; the same list
		// object is also handed to the superclass.
		this.mDeviceLoaderList = (ArrayList<DeviceLoader>) deviceLoaderList;
		this.mContext = context;
		this.mColumnCount = columnCount;
		this.mDeleteAction = deleteAction;

		typeStringArray = context.getResources().getStringArray(
				R.array.device_type_array);
	}

	@Override
	public void setColumnCount(int columnCount) {
		super.setColumnCount(columnCount);
		// Keeps the local copy in step with the superclass so both see the same column count.
		this.mColumnCount = columnCount;
	}

	/**
	 * setEmptyCountListener is inteface use to judge that if the gridView is
	 * empty or not.
	 * 
	 * @param emptyCountListener
	 * @see EmptyCountListener
	 */
	public void setEmptyCountListener(
			EmptyCountListener emptyCountListener) {
		this.emptyCountListener = emptyCountListener;
	}

	@Override
	public int getCount() {
		int result = super.getCount();
		// The listener is told on every getCount call, not only when emptiness changes, so it may
		// get the same value many times in a row.
		if (emptyCountListener != null) {
			if (result == 0) {
				emptyCountListener.isEmptyData(true);
			} else {
				emptyCountListener.isEmptyData(false);
			}
		}
		return result;
	}

	@Override
	public View getView(int position, View view, ViewGroup container) {
		DeviceViewHolder holder = null;
		if (view == null) {
			view = LayoutInflater.from(getContext()).inflate(
					R.layout.layout_my_device_item, container, false);
			holder = new DeviceViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (DeviceViewHolder) view.getTag();
		}
		// build resets every child on each call, because a reused view still shows the previous
		// item's state.
		holder.build(position, container);

		view.setBackgroundResource(R.drawable.device_letv_bg_selector);

		return view;
	}

	private class DeviceViewHolder {
		public DeviceViewHolder(View v) {
			this.iconImage = (ImageView) v
					.findViewById(R.id.device_type_icon);
			this.nameText = (TextView) v
					.findViewById(R.id.device_name);
			this.deleteImage = v
					.findViewById(R.id.delete_device_button);
			this.bottomDevider = v
					.findViewById(R.id.bottom_devider);
			this.contentView = v;
		}

		ImageView iconImage;
		TextView nameText;
		View deleteImage;
		View bottomDevider;

		View contentView;

		public void build(int position, ViewGroup parentView) {
			// Hidden first, then shown again below only for the selected item.
			deleteImage.setVisibility(View.GONE);

			DeviceLoader mDevice = (DeviceLoader) getItem(position);

			contentView.setBackgroundResource(Constants.DEVICE_TYPE_BG_MAP
					.get(mDevice.deviceTypeName));
			iconImage.setImageResource(Constants.DEVICE_TYPE_ICON_MAP
					.get(mDevice.deviceTypeName));
			nameText.setText(mDevice.deviceName);

			// With the default mSelectPos of -1, no position matches and every item is drawn
			// unselected.
			if (position == mSelectPos) {
				contentView.setSelected(true);
				LogUtil.d(LOGTAG, "setSelected:" + mSelectPos);
				deleteImage.setVisibility(View.VISIBLE);
			} else {
				contentView.setSelected(false);
				deleteImage.setVisibility(View.GONE);
			}
		}

	};

	/**
	 * Holds -1 when nothing is selected; only build reads it.
	 */
	int mSelectPos = -1;

	/**
	 * Does not redraw anything; the new selection shows the next time getView runs for the
	 * affected items.
	 */
	public void setSelectedPosition(int pos) {
		mSelectPos = pos;
	}

	public int getSelectPos() {
		return mSelectPos;
	}

	public interface EmptyCountListener {
		public void isEmptyData(boolean isEmpty);
	}

}
