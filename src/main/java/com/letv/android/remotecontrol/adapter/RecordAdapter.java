/*
 * Binds a list of recorder entries to list rows that show a shortened title, two formatted times
 * and a source icon picked from the entry's from code. A tap on a row's play button becomes a
 * command to the connected TV. Rows reuse their views through a ViewHolder kept in the view tag.
 * updateData only swaps the list reference, so the caller must then call notifyDataSetChanged.
 */
package com.letv.android.remotecontrol.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.commons_utils.LogUtil;
import com.letv.android.remotecontrol.entity.Engine;
import com.letv.android.remotecontrol.entity.LocalPlayHistoryModel;
import com.letv.android.remotecontrol.entity.Recorder.RecorderData.RecorderItem;
import com.letv.android.remotecontrol.transaction.TVConnectionManager;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

public class RecordAdapter extends BaseAdapter {

    private static final String TAG = RecordAdapter.class.getSimpleName();

    private Context mContext;
    private LayoutInflater mInflater;
    private String playId;
    private List<RecorderItem> mList;

    /**
     * When context is null, mInflater stays null and getCount reports zero rows, so getView, which
     * needs both, is never reached.
     */
    public RecordAdapter(Context context, List<RecorderItem> list) {
        this.mList = list;
        this.mContext = context;
        if (context != null) {
            mInflater = LayoutInflater.from(context);
        }
    }

    public void updateData(List<RecorderItem> list) {
        this.mList = list;
    }

    @Override
    public int getCount() {
        return (mContext != null && mList != null && !mList.isEmpty()) ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return (position < mList.size()) ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled row already carries its ViewHolder in its tag, so only a new row is inflated
        // and has its child views looked up.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.layout_record_item, null);
            holder.type = (ImageView) convertView.findViewById(R.id.record_type);
            holder.title = (TextView) convertView.findViewById(R.id.record_title);
            holder.time = (TextView) convertView.findViewById(R.id.record_time);
            holder.play = (ImageView) convertView.findViewById(R.id.record_play);
            convertView.setTag(holder);
        }

        RecorderItem item = (RecorderItem) getItem(position);
        if (item != null) {
            // playId ends up holding the vid of whichever row was bound last, which need not be
            // the row that is later clicked.
            playId = item.vid;
            LogUtil.d(TAG, "the id from tv is " + playId);
            holder.title.setText(handleTitle(item.title));
            // recorder_time must take two string placeholders: the first gets htime and the second
            // gets vtime, each formatted by handleTime.
            holder.time.setText(String.format(mContext.getString(R.string.recorder_time),
                                              handleTime(item.htime), handleTime(item.vtime)));
            switch (item.from) {
            case 2:// Phone
                setBackground(holder.type, R.drawable.icon_phone);
                break;
            case 3:// Pad
                setBackground(holder.type, R.drawable.icon_pad);
                break;
            case 4:// TV
                setBackground(holder.type, R.drawable.icon_tv);
                break;
            case 5:// PC
                setBackground(holder.type, R.drawable.icon_pc);
                break;
            // Any from value outside 2 to 5, including 0, shows the USB icon.
            default:
                setBackground(holder.type, R.drawable.icon_usb);
                break;
            }
        }
        // A new listener is set on every bind so that a recycled row's button captures the
        // position it now shows. A tap does nothing unless Engine reports a current device.
        holder.play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Engine.getInstance().getmCurrentDevice() != null) {
                    RecorderItem item = mList.get(position);
                    // With a pid, the entry is pushed as a play-history model whose play time is
                    // htime parsed as a long, or 0 when htime is empty. Without a pid, only the
                    // vid is sent, as the playid extra of a playhistory action.
                    if (item.pid != null) {
                        LocalPlayHistoryModel playHistoryBean = new LocalPlayHistoryModel();
                        playHistoryBean.setIptvAlbumId(item.pid);
                        playHistoryBean.setVideoInfoId(item.vid);
                        playHistoryBean.setVideoName(item.title);
                        playHistoryBean.setPlayTime(TextUtils.isEmpty(item.htime) ? 0L : Long.parseLong(item.htime));
                        TVConnectionManager.getInstance(mContext).pushRecorder(playHistoryBean);
                    } else {
                        Bundle extras = new Bundle();
                        // Refreshing playId here makes the action carry this row's vid rather than
                        // the vid of the row bound last.
                        if (position < mList.size()) {
                            playId = mList.get(position).vid;
                        }
                        extras.putString("playid", playId);
                        TVConnectionManager.getInstance(mContext).sendActionWithExtras("playhistory",
                                                                                       extras);
                    }
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView type;
        TextView title;
        TextView time;
        ImageView play;
    }

    private void setBackground(View v, int rsc) {
        v.setBackgroundResource(rsc);
    }

    /**
     * Parses the string as milliseconds and formats it as HH:mm:ss in UTC. Null
     * or empty input gives "00".
     */
    private String handleTime(String time) {
        String str = "00";
        if (!TextUtils.isEmpty(time)) {
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
            // UTC keeps the device time zone from shifting the millisecond count, so 3723000
            // formats as 01:02:03. HH is the hour of the day, so 90000000 (25 hours) shows as
            // 01:00:00, and a non-numeric string makes Long.parseLong throw NumberFormatException.
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            str = formatter.format(Long.parseLong(time));
        }
        return str;
    }

    /**
     * Keeps the text after the last slash, or the whole title when there is none because
     * lastIndexOf gives -1. Anything over 15 characters is cut to its first 15 plus an ellipsis,
     * so a path ending in /my_holiday_clip_2.mp4 becomes my_holiday_clip... The fallback used for
     * an empty title is itself longer than 15 characters and is shortened the same way.
     */
    private String handleTitle(String title) {
        String str = "LetvUI Recorder 001";
        if (!TextUtils.isEmpty(title)) {
            str = title.substring(title.lastIndexOf("/") + 1, title.length());
        }
        if (str.length() > 15) {
            str = str.substring(0, 15) + "...";
        }
        return str;
    }

}
