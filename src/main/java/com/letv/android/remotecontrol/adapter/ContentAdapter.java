/*
 * Lays out video entries as a three-column grid of cells, each with a single-line name and a
 * poster loaded from the network. getCount does more than count: it measures the screen and stores
 * the poster width and height that getView then applies, so getView relies on getCount having run
 * first. getView also aligns each cell by its column and gives the last grid row a larger bottom
 * padding, using getLineNum and getLineCount. updateData only swaps the list reference.
 */
package com.letv.android.remotecontrol.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.letv.android.remotecontrol.AppConstant;
import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.entity.WrapVideoData;
import com.letv.android.remotecontrol.utils.Utils;
import com.letv.comm.video.biz.util.ShowNetImageUtil;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class ContentAdapter extends BaseAdapter
{
    public Activity mActivity;
    
    public List<WrapVideoData> mList;
    
    public LayoutInflater mInflater;
    
    public int padding;
    
    private FinalBitmap finalBitmap;
    
    private int dp16, dp2;
    
    public ContentAdapter(Activity activity, List<WrapVideoData> list, int padding)
    {
        mActivity = activity;
        mList = list;
        mInflater = LayoutInflater.from(activity);
        this.padding = padding;
        // FinalBitmap is set up with three loader threads, a 10 MB disk cache under the app's
        // files directory and the same placeholder for loading and for failure.
        finalBitmap = FinalBitmap.create(activity.getApplicationContext());// 初始化FinalBitmap模块
        // 设置线程池的大小
        finalBitmap.configBitmapLoadThreadSize(3);
        finalBitmap.configRecycleImmediately(false);
        // 设置磁盘图片缓存
        finalBitmap.configDiskCachePath(activity.getApplicationContext().getFilesDir().toString());
        // 设置磁盘图片缓存大小
        finalBitmap.configDiskCacheSize(1024 * 1024 * 10);
        finalBitmap.configLoadingImage(R.drawable.pic_default_big);
        finalBitmap.configLoadfailImage(R.drawable.pic_default_big);
    }
    
    public void updateData(List<WrapVideoData> list)
    {
        mList = list;
    }
    
    private int pich, picw;
    
    @Override
    public int getCount()
    {
        dp16 = mActivity.getResources().getDimensionPixelSize(R.dimen.dp16);
        dp2 = mActivity.getResources().getDimensionPixelSize(R.dimen.dp2);
        int w = Utils.getScreenWidth(mActivity);
        // Three columns share four gaps of dp16, both edges plus two between. Example: a 1080 px
        // screen with dp16 of 48 px gives picw (1080 - 192) / 3 = 296 and pich 296 * 68 / 51 = 394
        // after integer division.
        picw = (w - (3 + 1) * dp16) / 3;
        pich = picw * 68 / 51;
        return mList.size();
        
    }
    
    public int getLineCount()
    {
        // Rounds up to whole grid rows: 7 items give 3 rows, 6 items give 2.
        int line = mList.size() / 3;
        if (mList.size() % 3 != 0)
        {
            line++;
        }
        return line;
    }
    
    public int getLineNum(int position)
    {
        // Returns the 1-based grid row of a position: position 5 becomes 6 and lies in row 2,
        // position 6 becomes 7 and lies in row 3.
        int i = position + 1;
        int line = i / 3;
        if (i % 3 != 0)
        {
            line++;
        }
        return line;
    }
    
    @Override
    public Object getItem(int position)
    {
        return mList.get(position);
    }
    
    @Override
    public long getItemId(int position)
    {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        Holder holder;
        // Views are looked up once per inflated cell and kept in a Holder tag, so recycled cells
        // only rebind text, image, size, gravity and padding.
        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.layout_video_item, null);
            holder = new Holder();
            holder.image = (ImageView)convertView.findViewById(R.id.video_item_image);
            holder.name = (TextView)convertView.findViewById(R.id.video_item_name);
            holder.linear = (LinearLayout)convertView.findViewById(R.id.video_item_liear);
            holder.relat = (RelativeLayout)convertView.findViewById(R.id.video_item_relat);
            convertView.setTag(holder);
        } else
        {
            holder = (Holder)convertView.getTag();
        }
        holder.name.setSingleLine(true);
        holder.name.setText(mList.get(position).name);
        
        String  viewPic = mList.get(position).images;

        ShowNetImageUtil.show2Background(mActivity, holder.image, viewPic, mActivity.getResources().getDimensionPixelSize(R.dimen.marrgin_2dp));
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)holder.image.getLayoutParams();
        // Every cell gets the size measured in getCount, so the posters line up across columns.
        lp.height = pich;
        lp.width = picw;
        holder.image.setLayoutParams(lp);
        
        // Column 0 hugs the left edge, column 1 the centre and column 2 the right edge, spreading
        // the fixed-width posters across the row.
        switch (position % 3)
        {
            case 0:
                holder.relat.setGravity(Gravity.LEFT | Gravity.TOP);
                break;
            case 1:
                holder.relat.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
                break;
            case 2:
                holder.relat.setGravity(Gravity.RIGHT | Gravity.TOP);
                break;
            default:
                break;
        }
        // Only cells in the final grid row get dp16 below them while the others get dp2, which
        // leaves a bottom margin after the grid.
        if (getLineNum(position) == getLineCount())
        {
            holder.linear.setPadding(0, dp16, 0, dp16);
        } else
        {
            holder.linear.setPadding(0, dp16, 0, dp2);
        }
        
        return convertView;
    }
    
    public static class Holder
    {
        public ImageView image;
        
        public TextView name;
        
        public LinearLayout linear;
        
        public RelativeLayout relat;
    }
    
    public ViewGroup.LayoutParams getParams(Holder holder)
    {
        // Sizes from AppConstant.SCREENWIDTH rather than the measured picw and pich: a third of
        // the width and four ninths of it in height, a 4:3 height to width; 1080 gives 360 by 480.
        ViewGroup.LayoutParams params = holder.image.getLayoutParams();
        params.width = AppConstant.SCREENWIDTH / 3;
        params.height = AppConstant.SCREENWIDTH * 4 / 9;
        return params;
    }
}
