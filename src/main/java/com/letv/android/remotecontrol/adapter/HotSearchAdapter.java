/*
 * Shows hot search titles in a list and reports taps to an AdapterView.OnItemClickListener through
 * a touch listener on each row rather than the list's own click handling. Each recycled row keeps
 * one ItemClick in its ViewHolder, and getView rewrites that object's position on every bind, so a
 * tap reports the position the row shows now. Titles are trimmed before display; a null item or
 * title leaves the row's text empty.
 */
package com.letv.android.remotecontrol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.entity.HotVideoData;

import java.util.List;

/**
 * 热门搜索Adapter
 * 
 */
public class HotSearchAdapter extends BaseAdapter
{
    private Context context;
    
    private List<HotVideoData.HotData> dataList;
    
    /**
     * Stays null until setOnItemClickListener is called; while it is null, touches on rows report
     * nothing.
     */
    private AdapterView.OnItemClickListener onItemClickListener;
    
    private class ViewHolder
    {
        private TextView keyTV;
        
        private ItemClick itemClick;
    }
    
    public HotSearchAdapter(Context context, List<HotVideoData.HotData> searchKeys)
    {
        this.context = context;
        this.dataList = searchKeys;
    }
    
    @Override
    public int getCount()
    {
        if (dataList == null || dataList.size() == 0)
        {
            return 0;
        }
        return dataList.size();
    }
    
    @Override
    public HotVideoData.HotData getItem(int position)
    {
        // Only a null list is guarded; the position must lie within the list.
        return dataList == null ? null : dataList.get(position);
    }
    
    @Override
    public long getItemId(int position)
    {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        
        // 当第一次生成的时候
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_search_historyrecord_item, null);
            holder = new ViewHolder();
            holder.keyTV = (TextView)convertView.findViewById(R.id.tv_searchkey);
            holder.itemClick = new ItemClick();
            convertView.setTag(holder);
        } else
        {
            // 当View被创建后
            holder = (ViewHolder)convertView.getTag();
        }
        
        // Set on every bind because the ItemClick travels with a recycled row and would otherwise
        // report the row's earlier position.
        holder.itemClick.position = position;
        HotVideoData.HotData data = getItem(position);
        
        String key = null;
        if (data != null)
        {
            key = data.title;
        }
        if (key != null)
        {
            key = key.trim();
        }
        holder.keyTV.setText(key);
        
        // Attached on every bind, newly inflated or recycled, and the listener reads the position
        // stored just above.
        convertView.setOnTouchListener(holder.itemClick);
        
        return convertView;
    }
    
    private class ItemClick implements View.OnTouchListener
    {
        
        private int position;
        
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            // Fires on release; a scroll of the list cancels the gesture, so it does not count as a
            // click. The listener gets null parent and view and id 0; only the position is
            // meaningful.
            if (event.getAction() == MotionEvent.ACTION_UP)
            {
                if (onItemClickListener != null)
                {
                    onItemClickListener.onItemClick(null, null, position, 0);
                }
            }
            // Claiming the down event keeps the rest of the gesture on this row; the list still
            // takes over and cancels it when a scroll starts.
            return event.getAction() == MotionEvent.ACTION_DOWN;
        }
    }
    
    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener)
    {
        this.onItemClickListener = onItemClickListener;
    }
}
