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
     * The title is also kept in the arguments, so a fragment that the system makes again through
     * the no-arg constructor shows it too.
     */
    public DayLoopFragment(String title) {
        this.title = title;
        Bundle args = new Bundle();
        args.putString("title", title);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_dayloop, null);
        TextView textView = (TextView) rootView.findViewById(R.id.root_text_view);
        if (getArguments() != null) {
            title = getArguments().getString("title");
        }
        textView.setText(title);
        return rootView;
    }

    @Override
    public void onClickEvent(View view) {

    }
}
