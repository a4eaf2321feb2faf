/*
 * Shows three linked wheels for province, city and district inside a LinearLayout inflated from
 * view_area_picker. The province list is loaded once when the view is built. Choosing a province
 * reloads the city list through JSONParser, and choosing a city reloads the district list from the
 * province and city indexes and names. setLocation moves the wheels to matching entries, and
 * getCurrentLocation reads back the names at each wheel's current selection.
 */
package com.seldeno.sdk.sample.area;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import cn.freedom.kk_ir_biz.R;

import com.hzy.tvmao.utils.JSONParser;
import com.seldeno.sdk.bean.AreaLocation;
import com.letv.android.remotecontrol.commons_utils.IR_Log;

import java.util.ArrayList;
import java.util.List;

public class AreaPicker extends LinearLayout {

    private DataPicker mProvincePicker;
    private DataPicker mCityPicker;
    private DataPicker mDistrictPicker;

    private List<String> mProvinceList;
    private List<String> mCityList;
    private List<String> mDistrictList;

    public AreaPicker(Context context) {
        this(context, null);
    }

    public AreaPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AreaPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AreaPicker(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Must run after inflation, since the pickers are looked up by id among the inflated children.
     * The city and district lists start empty and are replaced only by the listeners below.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_area_picker, this);
        mProvincePicker = (DataPicker) findViewById(R.id.province_data_picker);
        mCityPicker = (DataPicker) findViewById(R.id.city_data_picker);
        mDistrictPicker = (DataPicker) findViewById(R.id.district_data_picker);

        mProvinceList = JSONParser.getProvinceList(getContext());

        IR_Log.e("mProvinceList   --------" + mProvinceList.size());

        mCityList = new ArrayList<String>();
        mDistrictList = new ArrayList<String>();


        DataPickerAdapter.SimpleDataPickerAdapter mProvinceAdapter
                = new DataPickerAdapter.SimpleDataPickerAdapter(mProvinceList);
        mProvincePicker.setAdapter(mProvinceAdapter);


        mCityPicker.setOnValueChangedListener(new DataPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(DataPicker picker, int oldVal, int newVal) {
                int provincePos = mProvincePicker.getCurrentSelection();
                // Rejects an index outside the current city list; e.g. with 3 cities, an index of
                // 3 leaves the district wheel unchanged.
                if (!(newVal >= 0 && newVal <= (mCityList.size() - 1))) {
                    return;
                }
                mDistrictList.clear();
                // District data is keyed by both the province and city positions plus their names,
                // so the province selection is read at the moment the city changes.
                mDistrictList = JSONParser.getDistrictList(getContext(), provincePos,
                        newVal,
                        mProvinceList.get(provincePos),
                        mCityList.get(newVal));
                mDistrictPicker.setAdapter(new DataPickerAdapter.SimpleDataPickerAdapter(mDistrictList));
                mDistrictPicker.notifyDataSetChanged();
            }
        });

        mProvincePicker.setOnValueChangedListener(new DataPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(DataPicker picker, int oldVal, int newVal) {
                // newVal indexes mProvinceList directly; this listener does not touch the district
                // wheel, which keeps its entries until a city change fires.
                String provinceName = mProvinceList.get(newVal);
                mCityList.clear();
                mCityList = JSONParser.getCityList(getContext(), newVal, provinceName);
                mCityPicker.setAdapter(new DataPickerAdapter.SimpleDataPickerAdapter(mCityList));
                mCityPicker.notifyDataSetChanged();
            }
        });

        mProvincePicker.notifyDataSetChanged();
    }

    /**
     * Each level matches by substring, so an entry is chosen if it contains the given name, and
     * the first match in list order wins. The city and district searches scan whatever lists are
     * held when they run.
     */
    public void setLocation(AreaLocation bdLocation) {

        if (bdLocation != null) {
            String province = bdLocation.getProvince();
            String city = bdLocation.getCity();
            String district = bdLocation.getDistrict();
            for (String provinceItem : mProvinceList) {
                if (provinceItem.contains(province)) {
                    mProvincePicker.setSelection(mProvinceList.indexOf(provinceItem), true);
                    break;
                }
            }
            for (String cityItem : mCityList) {
                if (cityItem.contains(city)) {
                    mCityPicker.setSelection(mCityList.indexOf(cityItem), true);
                    break;
                }
            }
            for (String districtItem : mDistrictList) {
                if (districtItem.contains(district)) {
                    mDistrictPicker.setSelection(mDistrictList.indexOf(districtItem), true);
                    break;
                }
            }
        }
    }

    /**
     * Each list is indexed by its own picker's current selection, so the lists must match the
     * wheels' contents when this is called.
     */
    public AreaLocation getCurrentLocation() {
        String province = mProvinceList.get(mProvincePicker.getCurrentSelection());
        String city = mCityList.get(mCityPicker.getCurrentSelection());
        String district = mDistrictList.get(mDistrictPicker.getCurrentSelection());

        return new AreaLocation(province, city, district);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }
}
