/*
 * Fills each row from the channel at its position and sets up the row's "more" icon to open the
 * schedule page. getView inflates layout_loop_item only when no recycled view is given, and keeps
 * the row's child views in a ViewHolder stored as the view's tag. A tap builds a Bundle from the
 * row's channel and this adapter's channelType and hands it to BaseFragmentManager. The
 * DividerFilter methods ask the list for dividers between rows but none above the first or below
 * the last.
 */
package com.letv.android.remotecontrol.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.activity.base.BaseFragmentManager;
import com.letv.android.remotecontrol.activity.video.ThreeDayFragment;
import com.letv.android.remotecontrol.entity.LoopData.LoopTVData;
import com.letv.shared.widget.DividerFilter;

import java.util.List;

/**
 * The loop channels: number, name and what plays now, with a "more" icon that opens the
 * channel's three-day schedule (ThreeDayFragment, told channelType). It reads mList live, so
 * callers must call notifyDataSetChanged after updateData.
 */
public class LoopAdapter extends BaseAdapter implements DividerFilter {
    /**
     * Held by reference, not copied, so changes the caller makes to the list show on the next
     * redraw.
     */
    private List<LoopTVData> mList;
    private LayoutInflater mInflater;
    /**
     * Null when the two-argument constructor is used; the schedule page then gets a null
     * "channel_type".
     */
    private String channelType;

    public LoopAdapter(Context ctx, List<LoopTVData> list) {
        this(ctx, list, null);
    }

    public LoopAdapter(Context ctx, List<LoopTVData> list, String channelType) {
        mList = list;
        mInflater = LayoutInflater.from(ctx);
        this.channelType = channelType;
    }

    @Override
    public int getCount() {
        // mList must not be null here, although getItem returns null for a null or empty list.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList != null && !mList.isEmpty() ? mList.get(position) : null ;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    public void updateData(List<LoopTVData> list) {
        mList = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its ViewHolder, which is set as the tag when the row is
        // first inflated.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.layout_loop_item, null);
            holder.loopId = (TextView) convertView.findViewById(R.id.loop_id);
            holder.loopTitle = (TextView) convertView.findViewById(R.id.loop_title);
            holder.loopCurPlay = (TextView) convertView.findViewById(R.id.loop_cur_play);
            holder.loopMore = (ImageView) convertView.findViewById(R.id.loop_more);
            convertView.setTag(holder);
        }
        // Final so the click listener below keeps the channel of this bind rather than whatever
        // the row shows later.
        final LoopTVData ldata = mList.get(position);
        if (ldata != null) {
            // Numbering is one-based: position 0 shows "1".
            holder.loopId.setText("" + (position + 1));
            holder.loopTitle.setText(ldata.channelName);
            if (ldata.cur != null) {
                holder.loopCurPlay.setText(ldata.cur.title);
            } else {
                holder.loopCurPlay.setText("");
            }
        }
        // Set again on every bind; otherwise a recycled row would open the schedule of the channel
        // it showed before.
        holder.loopMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                b.putString("channel_type", channelType);
                b.putInt("channel_id", ldata.channelId);
                String streamUrl = null;
                // Worked cases: with one or two streams the first URL is sent, and with three or
                // more the second. With no streams, "stream_url" is null.
                if (ldata.streams != null && !ldata.streams.isEmpty()) {
                    //多于两路流时取第二路
                    if (ldata.streams.size() > 2) {
                        streamUrl = ldata.streams.get(1).streamUrl;
                    } else {
                        streamUrl = ldata.streams.get(0).streamUrl;
                    }
                }

                b.putString("stream_url", streamUrl);

                BaseFragmentManager
                        .getFragmentManager()
                        .replaceFragment(ThreeDayFragment.class,
                                b, ThreeDayFragment.class.getSimpleName(), true);
            }
        });
        return convertView;
    }

    @Override
    public boolean topDividerEnabled() {
        return false;
    }

    @Override
    public boolean bottomDividerEnabled() {
        return false;
    }

    @Override
    public boolean dividerEnabled(int position) {
        return true;
    }

    @Override
    public int leftDividerMargin(int position) {
        // Hex 0xba is 186 and 0x1e is 30, the same for every row.
        return 0xba;
    }

    @Override
    public int rightDividerMargin(int position) {
        return 0x1e;
    }

    @Override
    public boolean forceDrawDivider(int position) {
        return false;
    }

    @Override
    public int dividerPaddingColor() {
        return 0;
    }

    class ViewHolder {
        TextView loopId;
        TextView loopTitle;
        TextView loopCurPlay;
        ImageView loopMore;
    }
}
