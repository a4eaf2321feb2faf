/*
 * Subclass of DragSortGridView that adds no behavior: each of its three constructors only passes
 * its arguments to the matching superclass constructor, including the attribute-set form that
 * layout inflation uses.
 */
package com.letv.android.remotecontrol.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.letv.shared.widget.DragSortGridView;

public class DeviceDragSortGridView extends DragSortGridView {

	public DeviceDragSortGridView(Context context) {
		super(context);
	}

	public DeviceDragSortGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DeviceDragSortGridView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

}
