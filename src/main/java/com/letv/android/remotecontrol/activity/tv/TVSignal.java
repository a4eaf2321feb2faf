/*
 * Lists the TV's input sources and switches the TV to the one tapped. initData builds one row per
 * entry of the signal_type string array, each a one-entry map from name to icon, with icons paired
 * to strings by index. A tap marks the row as chosen in the adapter and sends the control key that
 * matches its position through TVConnectionManager.
 */
package com.letv.android.remotecontrol.activity.tv;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.adapter.SignalAdapter;
import com.letv.android.remotecontrol.transaction.TVConnectionManager;
import com.letv.android.remotecontrol.utils.ReportUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TVSignal extends TVBaseFragment {

    private static final String TAG = TVSignal.class.getSimpleName();
    private ListView mList;
    private SignalAdapter mAdapter;
    private List<Map<String, Integer>> mData;
    private Context mContext;
    /**
     * Paired by index with R.array.signal_type; initData reads typeIcons[i] for each string, so
     * the array needs at least as many icons as there are strings.
     */
    private int[] typeIcons = { R.drawable.ic_signal_video, R.drawable.ic_signal_tv,
            R.drawable.ic_signal_pc, R.drawable.ic_signal_hdmi, R.drawable.ic_signal_hdmi,R.drawable.ic_signal_hdmi };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_signal, null);
        // Used by switchSignal to reach TVConnectionManager.
        this.mContext = parentActivity;
        // initData runs before initView because the adapter is built from mData.
        initData();
        initView(rootView);
        initListener();
        return rootView;
    }

    private void initView(View rootView) {
        mList = (ListView) rootView.findViewById(R.id.tv_signal_list);
        mAdapter = new SignalAdapter(getActivity(), mData);
        mList.setAdapter(mAdapter);
    }

    private void initData() {
        mData = new ArrayList<Map<String, Integer>>();
        String[] signalType = getActivity().getResources().getStringArray(R.array.signal_type);
        for (int i = 0; i < signalType.length; i++) {
            Map<String, Integer> m = new HashMap<String, Integer>();
            // For i = 3 the fourth source name maps to the HDMI icon.
            m.put(signalType[i], typeIcons[i]);
            mData.add(m);
        }
    }

    private void initListener() {
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen row is stored before notifyDataSetChanged so the redraw shows the new
                // selection.
                mAdapter.setChooseId(position);
                mAdapter.notifyDataSetChanged();
                // Position maps to the key: 0 CVBS, 1 TV, 2 VGA, 3 to 6 HDMI ports 0 to 3; any
                // other position is still highlighted but sends nothing.
                switch (position) {
                case 0:
                    switchSignal("switch_cvbs");
                    break;
                case 1:
                    switchSignal("switch_tv");
                    break;
                case 2:
                    switchSignal("switch_vga");
                    break;
                case 3:
                    switchSignal("switch_hdmi_0");
                    break;
                case 4:
                    switchSignal("switch_hdmi_1");
                    break;
                case 5:
                    switchSignal("switch_hdmi_2");
                    break;
                case 6:
                    switchSignal("switch_hdmi_3");
                    break;
                default:
                    break;
                }
            }

        });
    }

    private void switchSignal(String key) {
        // Each switch is reported before the key is sent to the TV.
        ReportUtil.inputSwithClick(key);
        TVConnectionManager.getInstance(mContext).sendControlAction(key);
    }
}
