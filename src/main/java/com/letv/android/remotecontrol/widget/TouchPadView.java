/*
 * Turns touches on the pad into direction or OK actions for a listener, and plays a short arrow
 * animation after a swipe. onTouchEvent sends down, move and up events to handlers that share the
 * position and displacement fields. Moves add up displacement and pick a direction each time it
 * passes 100 px. On release the latest direction is sent, or OK for a quick tap. After a direction
 * is sent, startAnim runs an AsyncTask on a one-thread pool that publishes a frame index every 20
 * ms, and draw paints that frame turned toward the direction at the down point. A timestamp tag
 * shared by the view and each task lets a newer touch or animation silence an older task.
 */
package com.letv.android.remotecontrol.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.letv.android.remotecontrol.R;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TouchPadView extends RelativeLayout {
	/**
	 * ACTON_OK has the same value, 0, as the "no direction" state of lastAction, so the direction
	 * codes run from 1 to 4; draw uses them to rotate by (code-1)*90 degrees.
	 */
	public static final int ACTON_OK = 0;
	public static final int ACTON_UP = 1;
	public static final int ACTON_RIGHT = 2;
	public static final int ACTON_DOWN = 3;
	public static final int ACTON_LEFT = 4;
	/**
	 * Direction picked by the latest completed move segment, or 0 when there is none; reset on
	 * down and on cancel, but kept after up so draw can play the animation.
	 */
	private int lastAction = 0;
	private int r ;
	private Paint paint;
	public static interface TouchActionListener{
		void onAction(TouchPadView v,int actonType);
	}	
	private AnimationDrawable animationDrawable ;
	private int drawWidth = 0 ;
	private int drawHeight = 0 ;
	private TouchActionListener actionListener ;
	private int x;
	private int y;
	private int actionDownX;
	private int actionDownY;
	private long downTime;
	private Paint linePaint;
	public TouchPadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		DisplayMetrics dm =context.getResources().getDisplayMetrics() ;
		r = (int) Math.ceil(24*dm.density) ;
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(context.getResources().getColor(R.color.btn_color_click));
		linePaint = new Paint();
		linePaint.setAntiAlias(true);
		linePaint.setStyle(Paint.Style.FILL);
		linePaint.setStrokeWidth(1f);
		linePaint.setColor(Color.parseColor("#cad5fc"));
		linePaint.setAlpha(76);//30
		animationDrawable = (AnimationDrawable) context.getResources().getDrawable(R.anim.touch_anim) ;
		// Frames are drawn 48 dp wide, with the height scaled by the drawable's intrinsic aspect
		// ratio; at density 2 the width is 96 px, and a 40×80 drawable gives a height of 192 px.
		drawWidth = (int) Math.ceil(dm.density*48) ;
		drawHeight = drawWidth * animationDrawable.getIntrinsicHeight()/animationDrawable.getIntrinsicWidth() ;
	}
	
	public TouchActionListener getActionListener() {
		return actionListener;
	}

	public void setActionListener(TouchActionListener actionListener) {
		this.actionListener = actionListener;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			handlDown(event);
			break;
		case MotionEvent.ACTION_MOVE:
			handlMove(event);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_OUTSIDE:
			handlUp(event);
			break;
		case MotionEvent.ACTION_CANCEL:
			// Cancel clears the direction, so no action is sent and no animation plays.
			isTouching = false ;
			lastAction = 0 ;
			x = 0 ;
			y = 0;
			break;
		default:
			isTouching = false ;
			break;
		}
		// Every event redraws and is consumed, so this view receives the whole gesture.
		invalidate();
		return true;
	}
	private boolean isTouching = false ;
	private void handlDown(MotionEvent event) {
		x = (int) event.getX();
		y = (int) event.getY();
		actionDownX = x ;
		actionDownY = y ;
		needDrawAnmi = false ;
		isTouching = true ;
		// Retagging here stops a still-running task from changing frameIndex or redrawing during
		// the new touch.
		stopAnimTask() ;
		lastAction = 0 ;
		totalX = 0 ;
		frameIndex = 0 ;
		totalY = 0;
		downTime = System.currentTimeMillis() ;
		lastX =(int) event.getX();
		lastY = (int) event.getY();
	}
	private void stopAnimTask() {
		// An old task is silenced by this change of uiTimeTag, because its onProgressUpdate
		// compares the tag with its own timeTag; cancel(false) does not break its sleep loop.
		uiTimeTag = System.currentTimeMillis() ;
		if(animTask!=null){
			animTask.cancel(false) ;
		}
	}

	private int lastX;
	private int lastY;
	private int totalX;
	private int totalY ;
	/**
	 * Threshold in raw pixels, not scaled by density.
	 */
	private int unit = 100 ;
	private void handlMove(MotionEvent event) {
				// Displacement since the last segment. When either axis passes unit, the larger
				// axis picks the direction and the sums restart, so a long drag can set several
				// directions and only the last one is sent; for example dx=+120 and dy=-30 give
				// RIGHT.
				totalX +=(int) event.getX()-lastX ;
				totalY +=(int) event.getY()-lastY ;
				lastX = (int) event.getX();
				lastY =(int) event.getY();
				x = (int) event.getX();
				y = (int) event.getY();
				if(Math.abs(totalX)>unit||Math.abs(totalY)>unit){
					if(Math.abs(totalX)>Math.abs(totalY)){
						if(totalX>0){
							lastAction = ACTON_RIGHT ;
						}else{
							lastAction = ACTON_LEFT ;
						}
					}else{
						// Screen y grows downward, so a positive totalY means DOWN.
						if(totalY>0){
							lastAction = ACTON_DOWN ;
						}else{
							lastAction = ACTON_UP ;
						}
					}
					totalX = 0;
					totalY = 0;
				}
		
	}
	private void sendEvent(int type) {
		if(actionListener!=null){
			actionListener.onAction(this, type);
		}
	}


	private void handlUp(MotionEvent event) {
		isTouching = false ;
		// A swipe sends its direction and starts the animation. Without a swipe, a release within
		// 200 ms of the down counts as OK, and a longer still hold sends nothing.
		if(lastAction!=0){
			sendEvent(lastAction);
			startAnim();
		}else{
			if(System.currentTimeMillis()-downTime<200+0){
				sendEvent(ACTON_OK);
			}
		}
		x = 0 ;
		y = 0;
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		
		if(isTouching){
			if(x!=0&&y!=0){
			}
		}else{
			canvas.save();
			if(lastAction!=0){
				// The task's final step publishes 20, which draws nothing and so ends the
				// animation.
				if(frameIndex<aFrameCount){
					Drawable drawable = animationDrawable.getFrame(frameIndex) ;
					// Frames point up before rotation; turning about the down point by
					// (lastAction-1)*90 gives UP 0, RIGHT 90, DOWN 180 and LEFT 270 degrees.
					canvas.rotate((lastAction-1)*90, actionDownX, actionDownY);
					// The bottom drawWidth square of the frame is centred on the down point and
					// the rest of the height extends above it, so after rotation the image reaches
					// out toward the swipe.
					drawable.setBounds(actionDownX-drawWidth/2,actionDownY-drawHeight+drawWidth/2,actionDownX+drawWidth/2,actionDownY+drawWidth/2);
					drawable.draw(canvas);
				}
			}
			canvas.restore(); ;
		}
		// A 945 px line along the top edge, centred horizontally.
		canvas.drawLine((getWidth()-945)/2, 0, (getWidth()-945)/2+945, 0,linePaint);
 
	}
	
	private long time;
	private AnimTask animTask;
	private int aFrameCount = 20 ;
	private int frameIndex = 0 ;
	private boolean needDrawAnmi = false ;
	private long uiTimeTag;
	/**
	 * Publishes indices 0 to aFrameCount at 20 ms steps from a background thread; onProgressUpdate
	 * runs on the UI thread and applies them only while the view's tag still matches.
	 */
	class AnimTask extends AsyncTask<Void, Integer, Void>{
		long timeTag ;
		@Override
		protected Void doInBackground(Void... params) {
			for (int i = 0; i < aFrameCount+1; i++) {
				publishProgress(i);
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			if(uiTimeTag==timeTag){
				frameIndex = values[0] ;
				invalidate() ;
			}
		}
	}

	public void startAnim(){
		stopAnimTask() ;
		animTask = new AnimTask() ;
		// The tag is set after stopAnimTask, so only the new task matches it.
		uiTimeTag = System.currentTimeMillis() ;
		animTask.timeTag = uiTimeTag ;
		animTask.executeOnExecutor(pool) ;
	}

	/**
	 * One thread, so a new animation task queues behind a loop that is still sleeping. The thread
	 * ends once the queue is empty and is started again for the next task.
	 */
	private Executor pool = new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
}
