/*
 * Backs a single-choice list of connection targets: an infrared entry at position 0, one row per
 * DeviceInfo after it, and a search footer at the end. getItem maps positions to devices and
 * returns null for the infrared and footer rows, getView picks the layout from that, and bindView
 * marks a row chosen by comparing it with the current device held by Engine. setData swaps the
 * list without notifying observers.
 */
package com.letv.android.remotecontrol.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.entity.Engine;
import com.letv.android.remotedevice.DeviceInfo;

import java.util.List;

/**
 * function：选择互联设备List的适配器
 */
public class ConnectDeviceAdapter extends BaseAdapter {
    /**
     * TAG
     */
    private static final String TAG = ConnectDeviceAdapter.class.getSimpleName();

    private Context mContext;

    private List<DeviceInfo> mDeviceList;

    /**
     * Overwritten by every bindView call, so it refers to the icon of the row bound last.
     */
    private ImageView mIcon;

    /**
     * 选择的UUID
     */
    public String getChooseUUID() {
        // An empty string rather than null stands for no current device, which isChooseUUID reads
        // as the infrared row being chosen.
        DeviceInfo mCurrentDevice = Engine.getInstance().getmCurrentDevice();
        return mCurrentDevice == null ? "" : mCurrentDevice.deviceId;
    }

    public ConnectDeviceAdapter(Context context, List<DeviceInfo> devicePathList) {
        this.mContext = context;
        this.mDeviceList = devicePathList;
    }

    /**
     * 更新设备列表
     * @param deviceList 设备列表
     */
    public void setData(List<DeviceInfo> deviceList) {
        this.mDeviceList = deviceList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated on every call and convertView is not reused, so a footer view
        // is never handed to a device row or the reverse.
        View view = null;
        DeviceInfo mDeviceInfo = getItem(position);
        // Position 0 gets the choice layout with a null device, which is the infrared row; any
        // later position with no device lies past the list and gets the footer.
        if (position == 0 || mDeviceInfo != null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.layout_single_choice, null);
            bindView(view, mContext, mDeviceInfo);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.layout_searchdevice_foot, null);
        }
        return view;
    }

    /**
     * @param view      view
     * @param context   上下文
     * @param chooseDevice 选择设备
     */
    public void bindView(View view, Context context, DeviceInfo chooseDevice) {
        TextView mTitle = (TextView) view.findViewById(R.id.single_choice_text);
        ImageView mChoiceImageView = (ImageView) view.findViewById(R.id.single_choice_btn);
        mIcon = (ImageView) view.findViewById(R.id.single_choice_icon);

        // Device rows show the device name and leave the icon background as it was; only the
        // infrared row keeps this label and gets the infrared picture.
        String name = context.getString(R.string.ir_control);
        if (chooseDevice != null) {
            name = chooseDevice.deviceName;
        } else {
            mIcon.setBackgroundResource(R.drawable.pic_infrared); // 红外图片
        }

        mTitle.setText(name);
        mTitle.setVisibility(View.VISIBLE);
        mChoiceImageView.setVisibility(View.VISIBLE);

        // The chosen row shows its checkmark and selects checkmark, icon and title together; other
        // rows hide the checkmark entirely.
        if (isChooseUUID(chooseDevice)) {
            mChoiceImageView.setVisibility(View.VISIBLE);
            mChoiceImageView.setSelected(true);
            mIcon.setSelected(true);
            mTitle.setSelected(true);
        } else {
            mChoiceImageView.setVisibility(View.GONE);
            mChoiceImageView.setSelected(false);
            mIcon.setSelected(false);
            mTitle.setSelected(false);
        }
    }

    @Override
    public DeviceInfo getItem(int position) {
        DeviceInfo mDeviceInfo = null;
        // Positions are shifted by one because of the infrared row: with 3 devices, positions 1 to
        // 3 give list indexes 0 to 2, while 0 and 4 give null.
        if (position != 0 && mDeviceList != null && mDeviceList.size() != 0 && position <= mDeviceList.size()) {
            mDeviceInfo = mDeviceList.get(position - 1);
        }
        return mDeviceInfo;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        // The infrared and footer rows are always counted, so a null or empty list still gives 2
        // and a list of 3 devices gives 5.
        if (mDeviceList == null || mDeviceList.size() == 0) {
            return 2;
        } else {
            return mDeviceList.size() + 2;
        }
    }

    public boolean isChooseUUID(DeviceInfo mDevice) {
        boolean isChooseUUID = false;
        String mChooseUUID = getChooseUUID();
        // With no current device only the infrared row (null device) counts as chosen; otherwise
        // only a device whose deviceId equals the current id does.
        if (TextUtils.isEmpty(mChooseUUID) && mDevice == null) {
            isChooseUUID = true;
        } else if (mDevice != null) {
            if (!TextUtils.isEmpty(mChooseUUID)) {
                if (mChooseUUID.equals(mDevice.deviceId)
                        || mChooseUUID.equals(mDevice.deviceId)) {
                    isChooseUUID = true;
                }
            }
        }

        return isChooseUUID;
    }
}
