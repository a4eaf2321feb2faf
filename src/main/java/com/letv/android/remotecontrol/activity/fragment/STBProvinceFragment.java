/*
 * Province picker for set-top-box setup. It groups the IR service's provinces under their initial
 * pinyin letter, A to Z, and draws one grid of names per non-empty letter. Tapping a name stores
 * it as the activity's province and opens the operator list. initData must run before initView,
 * because the letter buckets and the province array are created there.
 */
package com.letv.android.remotecontrol.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.activity.base.LetvBaseFragment;
import com.letv.android.remotecontrol.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * 机顶盒--选择省份界面
 */
public class STBProvinceFragment extends LetvBaseFragment {
    private LayoutInflater mInflater;
    /**
     * This maps each province name to its index in the service's array.
     */
    private HashMap<String, Integer> provinceMap = new HashMap<String, Integer>();
    /**
     * This holds one bucket per letter, created up front so that the lookup by initial letter in
     * initView finds a list.
     */
    private HashMap<String, ArrayList<String>> provinceSet = new HashMap<String, ArrayList<String>>();
    private String[] letterArray = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
    private View contentView;
    private String[] provinces;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_stb_province, container, false);
        // With no add type chosen, as after a restore, the layout is returned empty and no data is
        // loaded.
        if (parentActivity.getSelectAddType() == null) {
            return contentView;
        }
        mInflater = inflater;
        initData();
        initView();
        return contentView;
    }

    private void initData() {
        provinces = parentActivity.getIrBiz().getProvinceArray();
        if (provinces != null) {
            for (int i = 0; i < provinces.length; i++) {
                provinceMap.put(provinces[i], i);
            }
        }
        // This creates all 26 buckets, even when the province array is null.
        for (int i = 0; i < letterArray.length; i++) {
            provinceSet.put(letterArray[i], new ArrayList<String>());
        }
    }

    private void initView() {
        LinearLayout linearLayout = (LinearLayout) contentView.findViewById(R.id.province_layout);
        for (int i = 0; i < provinces.length; i++) {
            // Chongqing is filed under "C" explicitly rather than via the pinyin lookup
            if(provinces[i].equals("重庆")){
                provinceSet.get(letterArray[2]).add(provinces[i]);
            }else{
                // The first character of the name's pinyin abbreviation, upper-cased, picks the
                // bucket. A name whose abbreviation starts with "b" goes under "B".
                provinceSet.get(Utils.PinYin2Abbreviation.cn2py(provinces[i]).substring(0,1)
                        .toUpperCase(Locale.getDefault())).add(provinces[i]);
            }
        }
        for (int i = 0; i < letterArray.length; i++) {
            final ArrayList<String> list = provinceSet.get(letterArray[i]);
            // Letters with no provinces get no section. The remaining sections appear in
            // alphabetical order.
            if (list.size() == 0) {
                continue;
            }
            // The inflated view is attached to nothing, using the parent only for layout params,
            // and is added explicitly after its grid is filled.
            RelativeLayout provinceLayout = (RelativeLayout) mInflater.inflate(
                    R.layout.layout_province_grid, linearLayout, false);
            TextView letterText = (TextView) provinceLayout.findViewById(R.id.letter_text);
            letterText.setText(letterArray[i]);
            GridLayout gridLayout = (GridLayout) provinceLayout.findViewById(R.id.province_grid);
            for (final String provinceStr : list) {
                TextView provinceText = (TextView) mInflater.inflate(R.layout.layout_single_text,
                        gridLayout, false);
                provinceText.setText(provinceStr);
                provinceText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A new operator screen replaces this one. It reads the province just
                        // stored on the activity when it builds its list.
                        Fragment fragment = new STBProviderFragment();
                        parentActivity.setProvince(provinceStr);
                        parentActivity.replaceFragment(fragment);
                    }
                });
                gridLayout.addView(provinceText);
            }
            linearLayout.addView(provinceLayout);
        }
    }

    @Override
    public void clickEvent(View v) {
    }

    @Override
    public void performBackKey() {
    }
}
