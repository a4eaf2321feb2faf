/*
 * Lists device names from a List<DeviceInfo>, one row per entry, recycling row views through a
 * ViewHolder kept in each view's tag. The second constructor turns on custom mode, where every row
 * gets the same text colour and the same pressed, selected and normal colours parsed from strings.
 * Otherwise the row whose deviceId matches mLastDevice gets the selected colour and the rest are
 * white. setData and setLastDevice only replace fields, so the list redraws only when the caller
 * notifies the adapter.
 */
package com.letv.android.remotecontrol.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.letv.android.remotecontrol.R;
import com.letv.android.remotedevice.DeviceInfo;

import java.util.List;

public class SmartDeviceListAdapter extends BaseAdapter {
	private Context mContext;
	private List<DeviceInfo> mDeviceInfos;
	private DeviceInfo mLastDevice;
	/**
	 * True only after the second constructor.
	 */
	boolean custom;
	/**
	 * A colour string left empty keeps 0 here, which ColorDrawable draws as fully transparent.
	 */
	private int pressColor;
	private int selectColor;
	private int normalColor;
	private int textColor = Color.BLACK;

	public SmartDeviceListAdapter(List<DeviceInfo> deviceInfos, Context context) {
		mDeviceInfos = deviceInfos;
		mContext = context;

	}

	/**
	 * Color.parseColor throws IllegalArgumentException for a string it cannot read; null or empty
	 * strings keep the defaults.
	 */
	public SmartDeviceListAdapter(List<DeviceInfo> deviceInfos, Context context,String pressColor, String selectColor, String normalColor, String textColor) {
		mDeviceInfos = deviceInfos;
		mContext = context;
		if(!TextUtils.isEmpty(pressColor)){
			this.pressColor = Color.parseColor(pressColor);
		}
		if(!TextUtils.isEmpty(selectColor)){
			this.selectColor = Color.parseColor(selectColor);
		}
		if(!TextUtils.isEmpty(normalColor)){
			this.normalColor= Color.parseColor(normalColor);
		}
		if(!TextUtils.isEmpty(textColor)){
			this.textColor= Color.parseColor(textColor);
		}

		custom = true;
	}

	public void setLastDevice(DeviceInfo deviceInfo) {
		this.mLastDevice = deviceInfo;
	}

	@Override
	public int getCount() {
		return mDeviceInfos != null ? mDeviceInfos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mDeviceInfos != null ? mDeviceInfos.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The position itself serves as the row id.
		return mDeviceInfos != null ? position : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v;
		ViewHolder vh;
		if (convertView == null) {
			// Inflated with no parent; a recycled view reuses the holder stored in its tag.
			v = LayoutInflater.from(mContext).inflate(R.layout.layout_smartdevice_item, null);
			vh = new ViewHolder(v);
			v.setTag(vh);
		} else {
			v = convertView;
			vh = (ViewHolder) v.getTag();
		}
		vh.build(position);
		return v;
	}

	private class ViewHolder {
		TextView deviceNameText;
		View v;

		public ViewHolder(View v) {
			deviceNameText = (TextView) v.findViewById(R.id.device_name);
			this.v = v;
		}

		public void build(int position) {
			// getCount returns 0 for a null list, so build is only reached with a non-null list.
			deviceNameText.setText(mDeviceInfos.get(position).deviceName);
			if(custom){
				deviceNameText.setTextColor(textColor);
				StateListDrawable background = createDrawable(pressColor,selectColor,normalColor);
				v.setBackgroundDrawable(background);
			}else{
				// mLastDevice.deviceId must be non-null, since equals is called on it.
				if (mLastDevice != null && mLastDevice.deviceId.equals(mDeviceInfos.get(position).deviceId)) {
					// 0x08000000 is black at alpha 8 of 255, a faint tint for pressed and selected
					// rows.
					StateListDrawable background = createDrawable(0x08000000,0x08000000,mContext.getResources().getColor(R.color.device_selected));
					v.setBackgroundDrawable(background);
				} else {
					StateListDrawable background = createDrawable(0x08000000,0x08000000,Color.WHITE);
					v.setBackgroundDrawable(background);
				}
			}

		}
	}


	private StateListDrawable createDrawable(int press,int selectColor,int normalColor) {
		StateListDrawable stalistDrawable = new StateListDrawable();

		int pressed = android.R.attr.state_pressed;
		int selected = android.R.attr.state_selected;

		// The first matching entry wins, so a row that is both pressed and selected shows the
		// pressed colour, and the empty set last is the fallback.
		stalistDrawable.addState(new int[]{pressed}, new ColorDrawable(press));
		stalistDrawable.addState(new int[]{selected}, new ColorDrawable(selectColor));
		stalistDrawable.addState(new int[]{}, new ColorDrawable(normalColor));
		return stalistDrawable;
	}

	public void setData(List<DeviceInfo> deviceInfos) {
		mDeviceInfos = deviceInfos;
	}

}
