/*
 * A grid whose rows wrap their content: adapterData rebuilds the children as rows of wrap-content
 * cells spread evenly by weighted spacer views. It adds optional colored dividers between rows and
 * applies padding and gravity to each row. The divider, padding and gravity setters only store
 * values that the next adapterData call reads. A cell is capped at the screen width divided by the
 * column count when a fixed-width descendant would exceed that. Cell clicks report their position
 * to the item click listener held by DpkkGridView.
 */
package com.cymetra.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class WarpContentAverageGridView extends DpkkGridView
{
	private int lineGravity = Gravity.NO_GRAVITY;

	public WarpContentAverageGridView(Context context)
	{
		super(context);
		this.initView();
	}

	private void initView()
	{
		this.setOrientation(LinearLayout.VERTICAL);
	}

	public WarpContentAverageGridView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.initView();
	}

	public void setLineGravity(int lineGravity)
	{
		this.lineGravity = lineGravity;
	}

	@Override
	protected void adapterData()
	{
		if (adapter != null)
		{
			// Cap for one cell: on a display 1080 px wide with 4 columns it is 270 px.
			int maxDataWidth = getScreenWidth(getContext()) / columnCount;
			this.removeAllViews();
			int dataCount = adapter.getCount();
			int row = 0;
			if (dataCount % super.columnCount == 0)
			{
				row = dataCount / super.columnCount;
			}
			else
			{
				row = (dataCount / super.columnCount) + 1;
			}

			LinearLayout.LayoutParams rowLp;
			LinearLayout.LayoutParams dataLp;
			LinearLayout line;
			for (int r = 0; r < row; r++)
			{
				// Dividers go only between rows, never above the first, and only when a positive
				// height was set.
				if (r != 0 && this.dividerHeight > 0)
				{
					View divider_view = new View(getContext());
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
							dividerHeight);
					lp.leftMargin = dividerPadding;
					lp.rightMargin = dividerPadding;
					divider_view.setBackgroundColor(dividerColor);
					addView(divider_view, lp);
				}
				rowLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				line = new LinearLayout(getContext());
				if (lineGravity != Gravity.NO_GRAVITY)
				{
					line.setGravity(lineGravity);
				}
				line.setPadding(linePaddingLeft, linePaddingTop, linePaddingRight, linePaddingBootom);
				line.setOrientation(LinearLayout.HORIZONTAL);
				View stance_view;
				LinearLayout.LayoutParams stance_lp;
				for (int c = 0; c < columnCount; c++)
				{
					// A weight-1 spacer before each cell plus one after the last splits the spare
					// width into columnCount + 1 equal gaps, so 3 columns leave 4 gaps.
					stance_view = new View(getContext());
					stance_lp = new LinearLayout.LayoutParams(0, 0);
					stance_lp.weight = 1;
					line.addView(stance_view, stance_lp);
					dataLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					int index = columnCount * r + c;
					View dataView;
					if (index < dataCount)
					{
						dataView = adapter.getView(index, null, line);
					}
					else
					{
						// Missing cells of the last row become invisible copies of the last item,
						// keeping their spacing equal to that of full rows.
						dataView = adapter.getView(dataCount - 1, null, line);
						dataView.setVisibility(View.INVISIBLE);
					}
					dataView.setOnClickListener(new PosClick(index));
					// Only fixed widths found inside the cell are compared with the cap;
					// wrap-content views are not measured, so wide text alone does not narrow a
					// cell.
					int vgChildMaxWidth = getViewGourpChildMaxWidth(dataView);
					if (vgChildMaxWidth > maxDataWidth)
					{
						dataLp.width = maxDataWidth;
					}
					line.addView(dataView, dataLp);
				}
				View stance_view2 = new View(getContext());
				LinearLayout.LayoutParams stance_lp2 = new LinearLayout.LayoutParams(1, 1);
				stance_lp2.weight = 1;
				line.addView(stance_view2, stance_lp2);
				addView(line, rowLp);
			}
		}
	}

	/**
	 * Recursively finds the largest fixed layout width among a view's descendants and returns a
	 * leaf's own width. A group is searched only when it has no params or wraps its width, so a
	 * fixed-width group returns 0, as does a leaf with no params or a wrap-content width.
	 */
	private int getViewGourpChildMaxWidth(View view)
	{
		int max = 0;
		if (view instanceof ViewGroup)
		{
			ViewGroup vg = (ViewGroup) view;
			int count = vg.getChildCount();
			ViewGroup.LayoutParams lp = view.getLayoutParams();
			if (lp == null || lp.width == LayoutParams.WRAP_CONTENT)
			{
				for (int i = 0; i < count; i++)
				{
					View child = vg.getChildAt(i);
					int size = getViewGourpChildMaxWidth(child);
					if (size > max)
					{
						max = size;
					}
				}
			}
		}
		else
		{
			ViewGroup.LayoutParams lp = view.getLayoutParams();
			max = (lp == null || lp.width == LayoutParams.WRAP_CONTENT) ? 0 : lp.width;
		}
		return max;
	}

	private int dividerHeight;
	private int dividerColor;
	private int dividerPadding;
	private int linePaddingLeft;
	private int linePaddingTop;
	private int linePaddingRight;
	private int linePaddingBootom;

	public void setDividerColor(int dividerHeight, int color, int dividerPadding)
	{
		this.dividerColor = color;
		this.dividerHeight = dividerHeight;
		this.dividerPadding = dividerPadding;
	}

	public void setLinearPadding(int left, int top, int right, int bottom)
	{
		linePaddingLeft = left;
		linePaddingTop = top;
		linePaddingRight = right;
		linePaddingBootom = bottom;
	}

	private int getScreenWidth(Context context)
	{
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Width in pixels of the default display, not of this view.
		return wm.getDefaultDisplay().getWidth();
	}

	private class PosClick implements OnClickListener
	{
		int pos;

		public PosClick(int index)
		{
			this.pos = index;
		}

		@Override
		public void onClick(View v)
		{
			Log.e("ss", "PosClick " + pos);
			// Filler cells carry a pos at or beyond the count, so clicks on them are not reported.
			if (pos < adapter.getCount() && WarpContentAverageGridView.this.getOnItemClickListener() != null)
			{
				WarpContentAverageGridView.this.getOnItemClickListener().onItemClick(WarpContentAverageGridView.this.getThis(), pos);
			}
		}

	}
}
