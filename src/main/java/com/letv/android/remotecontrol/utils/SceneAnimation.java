/*
 * Plays a looping frame animation on an ImageView by posting one delayed Runnable per frame, each
 * of which sets the background and posts the next. Every chain carries the timeTag it was started
 * with. Changing timeTag in start or stop makes older chains quit at their next step.
 */
package com.letv.android.remotecontrol.utils;

import android.widget.ImageView;

/**
 * 
 * @说明 场景播放Animation类
 */

public class SceneAnimation {
	/** 需播放的图标ID组 */
	private int[] mFrameRess;
	/** 每帧播放时间间隔 */
	private int mDuration;
	/** 动画在窗口上的显示 */
	private ImageView mImageView;
	private long mBreakDelay;
	/** 停止播放时标识 */
	private long timeTag;
	/** 循环播放的最后一帧图标索引 */
	private int mLastFrameNo;

	public SceneAnimation(ImageView pImageView, int[] pFrameRess, int pDuration) {
		mImageView = pImageView;
		mFrameRess = pFrameRess;
		mDuration = pDuration;
		mLastFrameNo = mFrameRess.length - 1;

		// Frame 0 is shown at once and again after the first delay, so with three frames at 100 ms
		// it stays on frame 0 for 200 ms before frame 1.
		mImageView.setBackgroundResource(mFrameRess[0]);
		start();
	}

	/**
	 * 开始播放
	 */
	public void start() {
		timeTag = System.currentTimeMillis();// 截取当前毫秒
		play(0, timeTag);// 开始播放第一帧
	}

	/**
	 * 停止播放
	 */
	public void stop() {
		// Moving at least one past the old tag makes the token differ even when stop follows start
		// within the same millisecond.
		timeTag = Math.max(System.currentTimeMillis(), timeTag + 1);
	}

	/**
	 * 循环播放
	 */
	private void play(int pFrameNo, long timeToken) {
		mImageView
				.postDelayed(new BGRunable(timeToken, pFrameNo), mDuration);
	}

	private class BGRunable implements Runnable {
		private long token;
		private int pFrameNo;

		public BGRunable(long token, int pFrameNo) {
			this.token = token;
			this.pFrameNo = pFrameNo;
		}

		@Override
		public void run() {
			if (token == timeTag) {
				try {
					mImageView.setBackgroundResource(mFrameRess[pFrameNo]);
				}catch (OutOfMemoryError e){
					return;
				}

				if (pFrameNo == mLastFrameNo) {
					play(0, token);// 从头播放
				} else {
					play((pFrameNo + 1), token);
				}
			}
		}
	}
}
