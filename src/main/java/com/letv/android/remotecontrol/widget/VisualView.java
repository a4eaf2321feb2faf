/*
 * Draws a level-meter animation from random data, as columns of short horizontal dashes above and
 * below the vertical middle. While the view is attached, a background thread posts message 1 to
 * handler every 200 ms. The handler fills mBytes with random values, and createByte turns them
 * into per-column levels in mData, which rise at once and fall one step per tick, then requests a
 * redraw. onLayout scales dash size and gaps from a 470×360 reference, and onDraw places the
 * columns, reading mData in reverse order for the right-hand group.
 */
package com.letv.android.remotecontrol.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

public class VisualView extends View {

	private static final int DN_W = 470;// 参考宽度
	private static final int DN_H = 360;// 参考高度
	
	private int mRundomLength;
	private int DN_SL = 2;// DN_小球长度
	private int DN_SW = 2;// DN_小球宽度
	private int hgap = 0;// x_小球间隙
	private int vgap = 0;// y_小球间隙

	private float strokeWidth = 0;
	private float strokeLength = 0;
	private int MAX_BYTE_SIZE = 60;
	protected int MAX_LEVEL = 30;
	/**
	 * Integer division gives 7, so each level stands for 7 units of magnitude.
	 */
	private int levelStep = 230 / MAX_LEVEL;
	protected int CYLINDER_NUM = 26;

	protected Paint mPaint = null;
	protected byte[] mData = new byte[MAX_BYTE_SIZE];
	boolean mDataEn = true;

	private byte[] mBytes = new byte[MAX_BYTE_SIZE];
	private int SLEEPTIME = 200; // sleep时间

	 
	public VisualView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.WHITE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (thread == null) {
			thread = new Thread(runnable);
			thread.start();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (thread != null) {
			// Interrupting breaks the timer thread out of its sleep and ends its loop; removing
			// message 1 drops ticks that are already queued.
			thread.interrupt();
			thread = null;
		}
		handler.removeMessages(1);
	}
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// For a width of 480 and a height of 360: w=470 and both ratios are 1, so the dash is 2
		// long and 2 thick, hgap=(470-52)/27=15 and vgap=360/34=10.
		float w = right-left-10;
		float h = bottom-top ;
		float xr = w/DN_W;
		float yr = h/DN_H ;
		strokeWidth = DN_SW*yr;
		strokeLength = DN_SL*xr;
		hgap  = (int) ((w-strokeLength*CYLINDER_NUM)/(CYLINDER_NUM+1)) ;
		vgap  = (int) (h/(MAX_LEVEL+2)) ;
		mPaint.setStrokeWidth(strokeWidth);
	}

	protected void  drawCylinder(Canvas canvas, float x, byte level) {
		// A zero level still draws one dash, so every column stays visible.
		if (level == 0)
			level = 1;
		for (int i = 0; i < level; i++) {
			float y0 = getHeight() / 2 - vgap * i;
			float y1 = getHeight() / 2 + vgap * i;

			mPaint.setColor(Color.WHITE);
			canvas.drawLine(x, y0, x + strokeLength, y0, mPaint);

			// Only the first seven steps are mirrored below the middle, so the lower half stays
			// short while the upper half grows with the level.
			if (i <= 6 && level > 0) {
				mPaint.setColor(Color.WHITE);
				canvas.drawLine(x, y1, x + strokeLength, y1, mPaint);
			}
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		// The left group fills slots 0 to 8 from mData[0..8]; the loop below fills slots 9 to 26,
		// going from mData[25] to mData[8].
		for (int i = 0; i < (CYLINDER_NUM / 2 - 4); i++) {
			drawCylinder(canvas, strokeWidth / 2 + hgap + i * (hgap + strokeLength), mData[i]);
		}
		int externI = -4;
		for (int i = CYLINDER_NUM; i >= CYLINDER_NUM / 2 - 4; i--) {
			externI++;
			drawCylinder(canvas, strokeWidth / 2 + hgap + (CYLINDER_NUM / 2 + externI - 1) * (hgap + strokeLength), mData[i-1]);
		}
	}
	
	
	
	private void createByte(byte[] bytes) {
		// Entry 0 takes |bytes[1]| and entries 1 to 29 take the length of each pair from index 2
		// on; with 60 input bytes the buffer has 31 entries.
		byte[] buffer = new byte[bytes.length / 2 + 1];
		if (mDataEn) {
			buffer[0] = (byte) Math.abs(bytes[1]);

			for (int i = 1, j = 2; j < bytes.length;) {
				buffer[i++] = (byte) Math.hypot(bytes[j++], bytes[j++]);
			}
		} else {
			for (int i = 0; i < CYLINDER_NUM; ++i)
				buffer[i] = 0;
		}
		for (int i = 0; i < CYLINDER_NUM; i++) {
			// Column i reads buffer[26-i], so the columns use entries 26 down to 1; a magnitude of
			// 70 gives 70/7 = 10 levels.
			byte max_Level = (byte) (Math.abs(buffer[CYLINDER_NUM -i ])
					/ levelStep);
			byte cur_Level = mData[i];
			// Levels jump up at once but fall by one per tick, so a column at 5 whose new level is
			// 2 shows 4.
			if (max_Level > cur_Level) {
				mData[i] = max_Level;
			} else if (cur_Level > 0) {
				mData[i] -= 1;

			}
		}
		postInvalidate();
	}


	/**  用于触发定时器 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Random rand = new Random();
				mRundomLength = rand.nextInt(CYLINDER_NUM);
				for (int i = 0; i < MAX_BYTE_SIZE; i++) {
					// Even bytes fall in mRundomLength..mRundomLength+51 and odd bytes in
					// mRundomLength-25..mRundomLength, with mRundomLength from 0 to 25, so a
					// pair's length stays at most about 80, or 11 levels.
					if (i % 2 == 0)
						mBytes[i] = (byte) (mRundomLength + rand.nextInt(CYLINDER_NUM*2));
					else
						mBytes[i] = (byte) (mRundomLength - rand.nextInt(CYLINDER_NUM));
				}
				createByte(mBytes);
			}
		}
	};
	
	/** 创建一个线程 - 定时器 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			try {
				while (true) {
					handler.sendEmptyMessage(1);
					Thread.sleep(SLEEPTIME);
				}
			} catch (java.lang.InterruptedException e) {
				e.printStackTrace();
			}
		}
	};
	
	private Thread thread;//线程
	
}
