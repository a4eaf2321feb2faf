/*
 * Shows one topic poster as a clickable image; a click reports a banner click and opens the video
 * info screen for the topic's album. Without topicInfo the image stays blank and clicks do
 * nothing.
 */
package com.letv.android.remotecontrol.activity.video;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.RMApplication;
import com.letv.android.remotecontrol.activity.video.ui.VideoInfoActivity;
import com.letv.android.remotecontrol.entity.VideoData;
import com.letv.android.remotecontrol.utils.ReportUtil;
import com.letv.comm.video.biz.util.ShowNetImageUtil;

public class TopicFragment extends Fragment implements View.OnClickListener {
    private VideoData topicInfo;

    public TopicFragment(VideoData topicinfo) {
        this.topicInfo = topicinfo;
    }

    public TopicFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_single_image, container, false);
        ImageView leIv = (ImageView) view;
        // The poster is loaded only when the topic has one.
        if (topicInfo != null && topicInfo.poster != null) {
            ShowNetImageUtil.show(RMApplication.getContext(), leIv, topicInfo.poster, 0);
        }
        leIv.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (topicInfo == null) {
            return;
        }
        ReportUtil.videoPageBannerClick(topicInfo.aid,0);
        // getActivity is null once the fragment is detached, so the screen is only opened while it
        // is attached.
        if (getActivity() != null) {
            VideoInfoActivity.start(getActivity(),
                    topicInfo.aid, topicInfo.videoName, VideoInfoActivity.TYPE_ALBUM, topicInfo.poster, topicInfo.caregory);
        }
    }

}
