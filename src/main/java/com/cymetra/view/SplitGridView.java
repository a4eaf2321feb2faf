/*
 * A grid that fills all its space: adapterData rebuilds the children as rows of equal height, each
 * a horizontal line of equal-width cells built from the adapter held by DpkkGridView. Cell clicks
 * are routed to the item click listener by position.
 */
package com.cymetra.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

public class SplitGridView extends DpkkGridView {

	public SplitGridView(Context context) {
		super(context);
		this.initView();
	}

	private void initView() {
		this.setOrientation(LinearLayout.VERTICAL);
	}

	public SplitGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initView();
	}

	@Override
	public void setColumnCount(int count) {
		super.columnCount = count;
		// Changing the column count rebuilds the whole grid at once.
		this.adapterData();
	}

	@Override
	protected void adapterData() {
		if (adapter != null) {
			this.removeAllViews();
			int dataCount = adapter.getCount();
			int row = 0;
			// The row count rounds up: 7 items in 3 columns give 2 full rows plus 1, so 3 rows.
			if (dataCount % super.columnCount == 0) {
				row = dataCount / super.columnCount;
			} else {
				row = (dataCount / super.columnCount) + 1;
			}

			LinearLayout.LayoutParams rowLp;
			LinearLayout.LayoutParams dataLp;
			LinearLayout line;
			for (int r = 0; r < row; r++) {
				rowLp = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, 0);
				rowLp.weight = 1;
				rowLp.gravity = Gravity.CENTER;
				line = new LinearLayout(getContext());
				line.setOrientation(LinearLayout.HORIZONTAL);
				for (int c = 0; c < columnCount; c++) {
					dataLp = new LinearLayout.LayoutParams(0,
							LayoutParams.MATCH_PARENT);
					dataLp.weight = 1;
					int index = columnCount * r + c;
					View dataView;
					if (index < dataCount) {
						dataView = adapter.getView(index, null, line);
					} else {
						// Empty cells of the last row get an invisible copy of the last item's
						// view so every cell keeps the same width; their index is at least
						// dataCount.
						dataView = adapter.getView(dataCount - 1, null, line);
						dataView.setVisibility(View.INVISIBLE);
					}
					dataView.setOnClickListener(new PosClick(index));
					line.addView(dataView, dataLp);
				}
				addView(line, rowLp);
			}
		}
	}

	private class PosClick implements OnClickListener {
		int pos;

		public PosClick(int index) {
			this.pos = index;
		}

		@Override
		public void onClick(View v) {
			// Filler cells have a pos at or past the count, so they fire no item click.
			if (pos < adapter.getCount()
					&& SplitGridView.this.getOnItemClickListener() != null) {
				SplitGridView.this.getOnItemClickListener().onItemClick(
						SplitGridView.this.getThis(), pos);
			}
		}

	}
}
