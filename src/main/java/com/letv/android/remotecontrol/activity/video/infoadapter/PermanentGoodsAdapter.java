/*
 * Binds a list of WareInfo goods into rows showing an image, a name, the current price and a
 * struck-through old price. A tap on a row opens a web page for that item. getView stores the row
 * position as the view id, and gotoWebView reads it back to pick the item, so the id must equal
 * the list index.
 */
package com.letv.android.remotecontrol.activity.video.infoadapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.activity.video.ui.WebViewActivity;
import com.letv.android.remotecontrol.entity.WareInfo;
import com.letv.comm.video.biz.util.ShowNetImageUtil;

import java.util.List;

public class PermanentGoodsAdapter extends BaseAdapter
{
	/**
	 * Holds the four child views of one row so a recycled row skips findViewById; it is kept as
	 * the row's tag.
	 */
	public static class ViewHolder
	{
		public ImageView image;
		public TextView name;
		public TextView oldprice;  
		public TextView curprice;
	}

	private List<WareInfo> goods;
	private LayoutInflater mInflater;
	private Context context;

	public PermanentGoodsAdapter(Context context, List<WareInfo> goods)
	{
		mInflater = LayoutInflater.from(context);
		this.context = context;
		this.goods = goods;
	}

	/**
	 * Swaps the list reference only; no change notification is sent from here.
	 */
	public void updateData(List<WareInfo> list)
	{
		goods = list;
	}

	@Override
	public int getCount()
	{
		return null == goods ? 0 : goods.size();
	}

	@Override
	public Object getItem(int position)
	{
		return goods.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.video_info_ware_item, parent, false);
			holder.image = (ImageView) convertView.findViewById(R.id.video_info_ware_item_image);
			holder.name = (TextView) convertView.findViewById(R.id.video_info_ware_info);
			holder.oldprice = (TextView) convertView.findViewById(R.id.video_info_ware_item_oldprice);
			holder.curprice = (TextView) convertView.findViewById(R.id.video_info_ware_item_curprice);
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		// Every field is rebound on each call because a recycled row still holds the previous
		// item's image and text.
		ShowNetImageUtil.show(context,holder.image, goods.get(position).getIcon(), R.drawable.pic_default);
		holder.name.setText(goods.get(position).wareName);
		// Prices go through Double.toString, so a price of 99 reads as 99.0.
		holder.curprice.setText(Double.toString(goods.get(position).getCurPrice()));
		holder.oldprice.setText(Double.toString(goods.get(position).getPrice()));
		// Strike-through is added to the paint's existing flag set, keeping the other flags.
		holder.oldprice.getPaint().setFlags(holder.oldprice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 加删除线
		// This id is the index gotoWebView looks up, e.g. row 3 gets id 3 and a tap on it opens
		// goods.get(3).
		convertView.setId(position);
		// A fresh listener is attached on each bind, so x1 and x2 start at 0 for every rebound
		// row. On release it compares the recorded down and up x. When they are within the touch
		// slop, it opens the detail page and returns false; otherwise it consumes the event.
		convertView.setOnTouchListener(new View.OnTouchListener()
		{
			float x1;
			float x2;
			float x;
			boolean flag;

			public boolean onTouch(View v, MotionEvent event)
			{
					flag = true;
					// Returning true on the down event keeps this view receiving the rest of the
					// gesture, so the up event reaches this listener.
					if (event.getAction() == MotionEvent.ACTION_DOWN)
						x1 = event.getX();
					if (event.getAction() == MotionEvent.ACTION_UP)
					{
						x2 = event.getX();
						x = Math.abs(x1 - x2);
						// Example: with a slop of 16 px, down at x=100 and up at x=110 gives 10
						// and opens the page, while up at x=130 gives 30 and does not.
						if (x <= ViewConfiguration.get(v.getContext()).getScaledTouchSlop()) //调起webview
						{
							flag = false;
							gotoWebView(context, v);
						}
					}
				return flag;
			}
		});
		return convertView;
	}

	/**
	 * 跳转到商品详情
	 */
	private void gotoWebView(Context context, View v)
	{
		// The item is found through the view id set in getView, and its detail URL and name go to
		// the started activity as the url and name extras.
		Intent in = new Intent(context, WebViewActivity.class);
		Bundle b = new Bundle();
		b.putString("url", goods.get(v.getId()).getWareDetailUrl());
		b.putString("name", goods.get(v.getId()).getWareName());
		in.putExtras(b);
		context.startActivity(in);

	}
}
