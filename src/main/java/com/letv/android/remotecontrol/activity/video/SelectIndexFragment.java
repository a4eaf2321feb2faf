/*
 * Shows the episode or index grid for one video and pushes the chosen entry to the TV through
 * VideoInfoActivity. update may be called before the view exists: it then only stores category and
 * activity, and onCreateView replays it with needPush false. When the view does exist, update
 * picks a column count and an adapter from the category, then either pushes entry 0 or restores
 * the last pushed selection.
 */
package com.letv.android.remotecontrol.activity.video;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.activity.base.BaseFragment;
import com.letv.android.remotecontrol.activity.video.infoadapter.SelectAdapter;
import com.letv.android.remotecontrol.activity.video.infoadapter.VideoSelectAdapterFactory;
import com.letv.android.remotecontrol.activity.video.ui.VideoInfoActivity;
import com.letv.android.remotecontrol.commons_utils.LogUtil;
import com.letv.android.remotecontrol.utils.VideoCategoryUtil;
import com.letv.comm.video.biz.entity.VideoInfoJson.VideoJson;

import java.util.List;
import java.util.Set;

public class SelectIndexFragment extends BaseFragment {
    private static final String TAG = SelectIndexFragment.class.getSimpleName();
    private Set<String> category;
    /**
     * A value of -1 means nothing has been pushed yet; otherwise it holds the index last sent to
     * the TV, restored as the selection when the view is rebuilt.
     */
    private int playPos = -1;

    public SelectIndexFragment() {

    }

    public SelectIndexFragment(Context context, Bundle b) {
        super(context, b);
    }

    private GridView selectVideoIndexGridView;
    private View emptyView;
    private List<VideoJson> videos;
    private SelectAdapter adapter;
    private VideoInfoActivity activity;

    public void update(Set<String> category, List<VideoJson> videos, VideoInfoActivity activity) {
        update(category, videos, activity, true);
    }

    public void update(Set<String> category, List<VideoJson> videos, VideoInfoActivity activity,
            boolean needPush) {
        this.activity = activity;
        this.category = category;
        // Before onCreateView the grid is null, so setup waits for the replay in onCreateView.
        if (selectVideoIndexGridView == null) {
            LogUtil.d(TAG, "there is no gridview to set return!");
            return;
        }
        // Categories that need a description get one column per row; all others use five.
        if (VideoCategoryUtil.needDesc(category)) {
            selectVideoIndexGridView.setNumColumns(1);
        } else {
            selectVideoIndexGridView.setNumColumns(5);
        }
        this.category = category;
        this.videos = videos;
        adapter = VideoSelectAdapterFactory.getAdapter(category, getActivity(), this);
        selectVideoIndexGridView.setAdapter(adapter);
        selectVideoIndexGridView.setOnItemClickListener(adapter.getItemClickListener());
        adapter.updateVideos(videos);
        // A non-null listener from the adapter makes the send button inside the empty view
        // visible.
        View.OnClickListener listener = adapter.getButtonClick();
        if (listener != null) {
            showPageButton(listener);
        }
        // needPush true sends entry 0 at once; false only re-highlights playPos.
        if (needPush) {
            pushFirst();
        } else {
            if (playPos != -1) {
                adapter.setSelection(playPos);
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void pushFirst() {
        pushVideo(0, VideoCategoryUtil.isMoive(category));
    }

    private void showPageButton(View.OnClickListener listener) {
        // emptyView is assigned in onCreateView together with the grid, which update checks before
        // reaching here.
        View button = emptyView.findViewById(R.id.video_info_select_index_button_send);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(listener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_select, null);
        selectVideoIndexGridView = (GridView) view
                .findViewById(R.id.video_info_select_gridview);
        emptyView = view.findViewById(R.id.video_info_select_empty);
        selectVideoIndexGridView.setEmptyView(emptyView);
        // needPush is false so that recreating the view does not push the video again.
        update(category, videos, activity, false);
        return view;
    }

    @Override
    public void onClickEvent(View view) {

    }

    /**
     * Needs activity and adapter set by update; records the position so a rebuilt view can restore
     * the highlight.
     */
    public void pushVideo(int position, boolean isMovie) {
        activity.pushVideo2TV(position, isMovie);
        playPos = position;
        adapter.setSelection(position);
        adapter.notifyDataSetChanged();
    }

}
