package com.letv.android.remotecontrol.activity.video;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.activity.base.BaseFragment;

/**
 * 显示标题文本的界面
 */
public class DayLoopFragment extends BaseFragment {

    private View rootView;
    private String title;

    public DayLoopFragment() {
    }

    /**
     * The title is set only here, so an instance made with the no-arg constructor shows empty
     * text.
     */
    public DayLoopFragment(String title) {
        this.title = title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_dayloop, null);
        TextView textView = (TextView) rootView.findViewById(R.id.root_text_view);
        textView.setText(title);
        return rootView;
    }

    @Override
    public void onClickEvent(View view) {

    }
}
