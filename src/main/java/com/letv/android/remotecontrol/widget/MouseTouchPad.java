/*
 * Touch surface that draws a fading trail behind the finger, turns single taps into a remote mouse
 * click, and turns finger movement passed to oneFinger into relative cursor moves on the TV.
 * onTouchEvent updates the trail points, then feeds the event to the gesture detector and to any
 * listener given through setOnTouchListener; it does not call oneFinger itself. oneFinger measures
 * each delta from the last position that was sent. Once a delta reaches delay_span on either axis,
 * it goes through controlHandlerMsg to sendMouse, which clamps, scales and sends it through
 * TVConnectionManager.
 */
package com.letv.android.remotecontrol.widget;

import android.animation.AnimatorInflater;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.transaction.TVConnectionManager;
import com.letv.android.remotecontrol.utils.ReportUtil;

import java.util.ArrayList;
import java.util.List;

public class MouseTouchPad extends FrameLayout {
	/**
	 * Action codes for controlHandlerMsg; its switch handles only MOUSE_ACTION_MOVE and
	 * MOUSE_ACTION_UP.
	 */
	private static final int MOUSE_ACTION_MOVE = 3001;
	private static final int MOUSE_ACTION_UP = 3002;
	private static final int MOUSE_WHEEL_UP = 3003;
	private static final int MOUSE_WHEEL_DOWN = 3004;
	private static final int MOUSE_ACTION_PRESS = 3005;
	private Context context;
	private Paint headPaint, mPaint, bgPaint;
	private View.OnTouchListener touchListener;
	PointMove handPointMove;
	GestureDetector gestureDetector;
	List<PointMove> pointMoves;

	Matrix matrix;
	Bitmap dot_focus;

	private int default_r;
	/**
	 * Caps the trail length: ACTION_MOVE trims movepoints below this size before it appends.
	 */
	private int movePointSize;
	/**
	 * Stroke width in pixels for both trail paints.
	 */
	private int paintWidth;

	public MouseTouchPad(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.gestureDetector = new GestureDetector(
				new ControlSimpleOnGestureListener());
		this.pointMoves = new ArrayList<PointMove>();
		matrix = new Matrix();
		dot_focus = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.action_bar_arrow);
		default_r = 5;
		movePointSize = 15;
		paintWidth = 70;
		this.context = context;
		setBackgroundColor(Color.TRANSPARENT);
		// Paint
		mPaint = initPaint(Color.WHITE, paintWidth);
		// bgPaint has the same width but stays fully opaque and is drawn under mPaint, so the
		// older end of the trail, where mPaint's alpha is low, shows more of this colour.
		bgPaint = initPaint(
				context.getResources().getColor(
						R.color.common_global_actionbar_color), paintWidth);
		headPaint = initPaint(Color.WHITE, 1);

	}

	/**
	 * Round joins and caps let the wide stroked segments meet without gaps or square corners.
	 */
	private Paint initPaint(int color, int size) {
		Paint result = new Paint();
		result.setAntiAlias(true);
		result.setDither(true);
		result.setColor(color);
		result.setStyle(Paint.Style.STROKE);
		result.setStrokeJoin(Paint.Join.ROUND);
		result.setStrokeCap(Paint.Cap.ROUND);
		result.setStrokeWidth(size);
		return result;
	}

	class ControlSimpleOnGestureListener extends GestureDetector.SimpleOnGestureListener {
		final int DISTANCE = 0;

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return super.onScroll(e1, e2, distanceX, distanceY);
		}

		/**
		 * Runs only once the detector rules out a double tap. It uses mouse_sure_ok, which
		 * onFinishInflate looks up, so the layout must contain that child.
		 */
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			mouse_sure_ok.setBackgroundResource(R.drawable.ctrl_ic_mid_click);
			AnimationDrawable ad = (AnimationDrawable) mouse_sure_ok
					.getBackground();
			ad.start();

			// Clearing the background after 450 ms takes the click animation off the screen.
			postDelayed(new Runnable() {
				@Override
				public void run() {
					mouse_sure_ok.setBackgroundDrawable(null);
				}
			}, 450);

			// Centres the click view on the tap: a tap at (200, 300) on a 60 by 60 view gives
			// margins of 170 and 270.
			FrameLayout.LayoutParams rlp = (LayoutParams) mouse_sure_ok
					.getLayoutParams();
			rlp.leftMargin = (int) e.getX()
					- mouse_sure_ok.getWidth()
					/ 2;
			rlp.topMargin = (int) e.getY()
					- mouse_sure_ok.getHeight()
					/ 2;
			updateViewLayout(mouse_sure_ok, rlp);
			sendMouseActionPress();
			return super.onSingleTapConfirmed(e);
		}
	};

	int fingerCount = 1;
	/**
	 * Trail points, oldest first; cleared on each ACTION_UP.
	 */
	List<PointF> movepoints = new ArrayList<PointF>();

	/**
	 * Always returns true so this view keeps getting the whole gesture; the trail is updated
	 * before the detector and the outside listener see the event.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float down_x = event.getX();
		float down_y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			PointF point = new PointF();
			point.x = down_x;
			point.y = down_y;
			movepoints.add(point);

			invalidate();
			break;

		case MotionEvent.ACTION_UP:

			movepoints.clear();

			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:

			// A move only extends a trail that an ACTION_DOWN started.
			if (!movepoints.isEmpty()) {
				// Trimming to movePointSize - 1 before the append keeps at most movePointSize
				// points: with 15, a full list drops to 14 and the new point brings it back to 15.
				while (movepoints.size() >= movePointSize) {
					movepoints.remove(0);
				}
				PointF pre_point = movepoints.get(movepoints.size() - 1);
				if (pre_point != null) {
					float distanceX = event.getX() - pre_point.x;
					float distanceY = event.getY() - pre_point.y;
					// 大于阈值就处理
					if (Math.sqrt(distanceX * distanceX + distanceY * distanceY) > 3.0) {
						PointF pointF = new PointF();
						pointF.x = down_x;
						pointF.y = down_y;
						movepoints.add(pointF);
					}
				}
				invalidate();
			}
			break;
		}

		gestureDetector.onTouchEvent(event);
		if (touchListener != null)
			touchListener.onTouch(this, event);

		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// 画点
		if (movepoints != null && movepoints.size() > 2) {
			int drawSize = movepoints.size();
			Path mPath = new Path();
			canvas.save();
			for (int i = 1; i < drawSize; i++) {
				mPath.reset();
				mPath.moveTo(movepoints.get(i - 1).x, movepoints.get(i - 1).y);
				// Alpha grows toward the newest point: with 15 points the first segment gets
				// 255*1/15 = 17 and the last gets 255*14/15 = 238, by integer division.
				mPaint.setAlpha(255 * i / drawSize);
				float x1, y1;
				x1 = movepoints.get(i).x;
				y1 = movepoints.get(i).y;
				mPath.lineTo(x1, y1);
				canvas.drawPath(mPath, bgPaint);
				canvas.drawPath(mPath, mPaint);
			}
			try {
				canvas.restore();
			} catch (Exception e) {
				Log.e("ss", e.getLocalizedMessage(), e);
			}
		}
	}

	/**
	 * Overrides the View registration: the listener is only stored, and onTouchEvent calls it
	 * after its own handling and ignores what it returns.
	 */
	@Override
	public void setOnTouchListener(View.OnTouchListener l) {
		touchListener = l;
	}

	/**
	 * one_current* hold the latest finger position, one_current_pro* the position the next delta
	 * is measured from, and one_current_pro*_temp the position that becomes that reference when a
	 * move is sent.
	 */
	float one_currentX, one_currentY, one_afterX = 0f, one_afterY = 0f;
	private float one_current_proX, one_current_proY;
	private float one_current_proX_temp, one_current_proY_temp;
	/**
	 * Last measured delta; sendMouse reads it and clamps it in place.
	 */
	private float fdistanceX = 0f, fdistanceY = 0f;
	private ImageView mouse_sure_ok = null;
	int index = 0;

	/**
	 * Finds the click view among the inflated children, which must happen before any tap is
	 * confirmed.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mouse_sure_ok = (ImageView) findViewById(R.id.mouse_sure_ok);
	}

	/**
	 * 单指操作
	 */
	public void oneFinger(MotionEvent me) {
		switch (me.getAction()) {
		// Every reference point starts where the finger lands, so the first delta is measured from
		// there.
		case MotionEvent.ACTION_DOWN:
			isUp = false;
			one_afterX = me.getX();
			one_afterY = me.getY();
			one_current_proX = me.getX();
			one_current_proY = me.getY();
			one_currentX = me.getX();
			one_currentY = me.getY();
			one_current_proX_temp = me.getX();
			one_current_proY_temp = me.getY();
			break;
		// On lift, the remainder since the last sent position is sent only if it is at least
		// delay_span on either axis; smaller remainders are dropped.
		case MotionEvent.ACTION_UP:
			isUp = true;
			one_currentX = me.getX();
			one_currentY = me.getY();
			fdistanceX = one_currentX - one_current_proX;
			fdistanceY = one_currentY - one_current_proY;
			if (Math.abs(fdistanceX) >= delay_span
					|| Math.abs(fdistanceY) >= delay_span) {
				controlHandlerMsg(MOUSE_ACTION_UP);
			}
			break;

		case MotionEvent.ACTION_MOVE:
			one_currentX = me.getX();
			one_currentY = me.getY();
			if (send_flag) {
				fdistanceX = one_currentX - one_current_proX;
				fdistanceY = one_currentY - one_current_proY;
				// Example: reference (100, 100) and finger at (103, 106) give dy = 6, which
				// reaches delay_span 5, so (3, 6) is sent and (103, 106) becomes the new
				// reference.
				if (Math.abs(fdistanceX) >= delay_span
						|| Math.abs(fdistanceY) >= delay_span) {
					one_current_proX_temp = me.getX();
					one_current_proY_temp = me.getY();
					send_flag = false;
					controlHandlerMsg(MOUSE_ACTION_MOVE);
				}
			}
			break;

		}
	}

	private boolean isFlag = false;
	/**
	 * Set on ACTION_UP and cleared on ACTION_DOWN; while set, a MOVE request neither moves the
	 * reference nor sends.
	 */
	private boolean isUp = false;
	private int delay_time = 50; // 发送时延
	private int delay_span = 5; // 发送跨度
	/**
	 * Gain applied to each clamped delta before it is sent.
	 */
	private double delay_width = 1.35;
	private boolean send_flag = true;

	/**
	 * Both cases set send_flag again so the next ACTION_MOVE can send; only the MOVE case commits
	 * the new reference, and only while the finger is down.
	 */
	private void controlHandlerMsg(int controlMode) {
		switch (controlMode) {
		case MOUSE_ACTION_MOVE:
			send_flag = true;
			if (!isUp) {
				one_current_proX = one_current_proX_temp;
				one_current_proY = one_current_proY_temp;
				sendMouse();
			}
			break;
		case MOUSE_ACTION_UP:
			send_flag = true;
			sendMouse();
			break;
		}
	}

	/**
	 * Clamps each axis to plus or minus the view's size, scales by delay_width and truncates
	 * toward zero: on a 1080 px wide view, dx 20 becomes 27, and dx 2000 is clamped to 1080 and
	 * becomes 1458.
	 */
	public void sendMouse() {
		float imageView_w = getWidth();
		float imageView_h = getHeight();
		if (fdistanceX > 0) {
			fdistanceX = (fdistanceX > imageView_w) ? imageView_w : fdistanceX;
		} else {
			fdistanceX = (fdistanceX < -imageView_w) ? -imageView_w
					: fdistanceX;
		}

		if (fdistanceY > 0) {
			fdistanceY = (fdistanceY > imageView_h) ? imageView_h : fdistanceY;
		} else {
			fdistanceY = (fdistanceY < -imageView_h) ? -imageView_h
					: fdistanceY;
		}


        int x = (int) (fdistanceX * delay_width);
        int y = (int) (fdistanceY * delay_width);
        // A delta that truncates to zero on both axes is not sent; for example, 0.5 px gives 0.675
        // and then 0.
        if (x != 0 || y != 0) {
            TVConnectionManager.getInstance(getContext()).sendMouseCurser(x, y);
        }
	}

	/**
	 * Bitmap marker whose scale runs linearly from fromScale to toScale over duration milliseconds
	 * from creation.
	 */
	class PointMove {
		public float x;
		public float y;
		public float fromScale;
		public float toScale;
		public float scale;
		public long startTime;
		public long duration;
		public Bitmap bitmap;

		public PointMove(float x, float y, float fromScale, float toScale,
				Bitmap bitmap, long duration) {
			// Stored as the top-left corner so the bitmap is centred on the given point.
			this.x = x - bitmap.getWidth() / 2.0f;
			this.y = y - bitmap.getHeight() / 2.0f;
			this.fromScale = fromScale;
			this.toScale = toScale;
			this.bitmap = bitmap;
			this.startTime = System.currentTimeMillis();
			this.duration = duration;
		}

		/**
		 * Returns -1 once duration has passed; otherwise, going from 1 to 2 over 400 ms, 100 ms in
		 * gives 1.25.
		 */
		public float getScale() {
			if (System.currentTimeMillis() - startTime > duration) {
				return -1.0f;
			}
			scale = fromScale
					+ (toScale - fromScale)
					* (System.currentTimeMillis() - startTime)
					/ (float) duration;
			return scale;
		}
	}

	/** Bitmap whose alpha is driven by a ValueAnimator */
	@SuppressLint("NewApi")
	class DocDrawable {

		public BitmapDrawable bitmapDrawable;

		public AlphaAnimation alphaAnim;

		public float x;

		public float y;

		public ValueAnimator anim;

		/**
		 * The animator from R.anim.doc_anim must yield Float values; each is multiplied by 255 and
		 * rounded to an alpha, so 0.5 gives 128. bitmapDrawable must be set before the animator
		 * runs.
		 */
		DocDrawable() {
			anim = (ValueAnimator) AnimatorInflater
					.loadAnimator(context, R.anim.doc_anim);
			anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(final ValueAnimator animation) {
					bitmapDrawable
							.setAlpha((int) (
									((Float) animation.getAnimatedValue() * 255) + 0.5f
									));
				}
			});
		}

		public void draw(Canvas c) {
			bitmapDrawable.draw(c);
		}

		public void setBounds(int l, int t, int r, int b) {
			bitmapDrawable.setBounds(l, t, r, b);
		}

	}
	
	/** 发送鼠标的点击事件 */
	public void sendMouseActionPress(){
		// Records the click through ReportUtil, then sends the "mouse_press" control action to the
		// TV.
		ReportUtil.useWifiControlMousePageClick();
		TVConnectionManager.getInstance(getContext()).sendControlAction(
				"mouse_press");
	}

}
