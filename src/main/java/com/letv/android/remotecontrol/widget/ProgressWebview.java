/*
 * WebView that shows page loading in a thin horizontal ProgressBar across its top. The bar is
 * added as a child view and driven by the WebChromeClient set in initView. It hides at 100 and
 * reappears for any lower value.
 */
package com.letv.android.remotecontrol.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.letv.android.remotecontrol.R;

@SuppressLint("ResourceAsColor")
public class ProgressWebview extends WebView{
	private ProgressBar pb;
	private AttributeSet attrs;

	public ProgressWebview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public ProgressWebview(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public ProgressWebview(Context context) {
		super(context);
		initView(context);
	}
	
	private void initView(Context context) {
		pb = new ProgressBar(context, null,android.R.attr.progressBarStyleHorizontal);
		// WebView lays out children as an AbsoluteLayout, so these parameters put the bar at (0,
		// 0), full width and 5 px high.
		AbsoluteLayout.LayoutParams accesselParams = new AbsoluteLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 
				5, 0, 0);
		pb.setLayoutParams(accesselParams);
		pb.setBackgroundColor(context.getResources().getColor(R.color.webview_progressbar));
		addView(pb);
		// Setting another WebChromeClient from outside replaces this one, and the bar stops
		// updating.
		setWebChromeClient(new WebChromeClient());
	}

	public class WebChromeClient extends android.webkit.WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if(newProgress == 100){
				pb.setVisibility(INVISIBLE);
			}else{
				// A bar hidden after the previous load is shown again when a new load reports
				// progress.
				if(INVISIBLE == pb.getVisibility()){
					pb.setVisibility(VISIBLE);
				}
				pb.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}
	}
}
