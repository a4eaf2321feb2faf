/*
 * Draws a rocker-style button from one layer-list drawable, showing either plus/minus or up/down
 * glyphs and lighting the upper or lower half when pressed. init loads the layers and a text
 * paint, then resets every layer through toInitialState. pressUp and pressDown only change layer
 * alphas, and onDraw paints the layer stack with optional centered text on top. setEnabled,
 * setIsVol and setUseAllUseBackground each end by resetting to the initial state, and maxAlpha
 * limits glyph and highlight opacity so a disabled button draws dimmer.
 */
package com.letv.android.remotecontrol.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.letv.android.remotecontrol.R;

public class LongControlButton extends ImageButton {
	public static final String LOGTAG = "LongControlButton";
	private Drawable upside;
	private Drawable downside;
	private Drawable plus;
	private Drawable plus_light;
	private Drawable minus;
	private Drawable minus_light;
	private Drawable up;
	private Drawable up_light;
	private Drawable down;
	private Drawable down_light;
	private Paint paint;

	private String text = "";
	private LayerDrawable mLayerDrawable;
	/**
	 * True shows the plus/minus glyph pair; false shows the up/down pair.
	 */
	private boolean isVol = true;
	/**
	 * 0xff while enabled and 0x80 while disabled; toInitialState and the press methods use it for
	 * the visible glyphs and the pressed half.
	 */
	private int maxAlpha = 0xff;
	/**
	 * Starts false, so the constructors always load long_button_bg; only
	 * setUseAllUseBackground(true) switches to the all-use background.
	 */
	private boolean isAllUse;

	public LongControlButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public LongControlButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LongControlButton(Context context) {
		super(context);
		init();
	}

	/**
	 * No invalidate here, so new text appears on the next draw; null becomes "" so onDraw can
	 * always measure it.
	 */
	public void setText(String text) {
		if (text != null) {
			this.text = text;
		} else {
			this.text = "";
		}
	}

	public void setIsVol(boolean isVol) {
		this.isVol = isVol;
		toInitialState();
	}

	public void setUseAllUseBackground(boolean isAllUse) {
		this.isAllUse = isAllUse;
		init();
	}

	private void init() {
		if (isAllUse) {
			// newDrawable().mutate() gives this button its own drawable state, so the alpha
			// changes below do not affect other users of the same resource.
			mLayerDrawable = (LayerDrawable) getResources().getDrawable(R.drawable.all_use_long_button_bg).getConstantState().newDrawable().mutate();
		} else {
			mLayerDrawable = (LayerDrawable) getResources().getDrawable(R.drawable.long_button_bg).getConstantState().newDrawable().mutate();
		}

		// The view background is made transparent because the layer stack is drawn by hand in
		// onDraw instead.
		setBackgroundColor(getResources().getColor(R.color.transparent));

		// Every layer id must exist in both layer-lists; a missing one leaves a null field, and
		// toInitialState would then throw.
		upside = mLayerDrawable.findDrawableByLayerId(R.id.upside_light);
		downside = mLayerDrawable.findDrawableByLayerId(R.id.downside_light);
		plus = mLayerDrawable.findDrawableByLayerId(R.id.plus);
		plus_light = mLayerDrawable.findDrawableByLayerId(R.id.plus_light);
		minus = mLayerDrawable.findDrawableByLayerId(R.id.minus);
		minus_light = mLayerDrawable.findDrawableByLayerId(R.id.minus_light);

		up = mLayerDrawable.findDrawableByLayerId(R.id.up);
		up_light = mLayerDrawable.findDrawableByLayerId(R.id.up_light);
		down = mLayerDrawable.findDrawableByLayerId(R.id.down);
		down_light = mLayerDrawable.findDrawableByLayerId(R.id.down_light);

		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.longbutton_text_width));
		paint.setTypeface(Typeface.SANS_SERIF);
		paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.longbutton_text_size));
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setColor(Color.WHITE);
		// 0x4b is 75 of 255, about 29% opacity for the text.
		paint.setAlpha(0x4b);

		toInitialState();
	}

	public void toInitialState() {
		// Both halves start unlit, and only the glyph pair chosen by isVol is visible.
		upside.setAlpha(0x00);
		downside.setAlpha(0x00);

		if (isVol) {
			plus.setAlpha(maxAlpha);
			minus.setAlpha(maxAlpha);
			up.setAlpha(0x00);
			down.setAlpha(0x00);
		} else {
			up.setAlpha(maxAlpha);
			down.setAlpha(maxAlpha);
			plus.setAlpha(0x00);
			minus.setAlpha(0x00);
		}

		up_light.setAlpha(0x00);
		down_light.setAlpha(0x00);
		plus_light.setAlpha(0x00);
		minus_light.setAlpha(0x00);

		invalidate();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (enabled) {
			maxAlpha = 0xff;
		} else {
			maxAlpha = 0x80;
		}

		toInitialState();
	}

	/**
	 * Ignored while disabled. The pressed state stays until toInitialState runs, because nothing
	 * else here resets upside or the lit glyphs.
	 */
	public void pressUp() {
		if (isEnabled()) {
			upside.setAlpha(maxAlpha);

			if (isVol) {
				// The lit glyph at 0x80 replaces the normal glyph, which is hidden.
				plus_light.setAlpha(0x80);
				plus.setAlpha(0x00);
				up_light.setAlpha(0x00);
				up.setAlpha(0x00);
			} else {
				up_light.setAlpha(0x80);
				up.setAlpha(0x00);
				plus_light.setAlpha(0x00);
				plus.setAlpha(0x00);
			}
			invalidate();
		}
	}

	public void pressDown() {
		if (!isEnabled()) {
			return;
		}
		downside.setAlpha(maxAlpha);

		if (isVol) {
			minus_light.setAlpha(0x80);
			minus.setAlpha(0x00);
			down_light.setAlpha(0x00);
			down.setAlpha(0x00);
		} else {
			down_light.setAlpha(0x80);
			down.setAlpha(0x00);
			minus_light.setAlpha(0x00);
			minus.setAlpha(0x00);
		}

		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Bounds are set on every draw so the layers follow the current view size.
		mLayerDrawable.setBounds(0, 0, getWidth(), getHeight());
		super.onDraw(canvas);
		mLayerDrawable.draw(canvas);

		Rect bounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), bounds);
		int w = bounds.width();
		int h = bounds.height();
		// Centers the text box, e.g. view 200x100 and text 40x20 give x = 80 and baseline y = 60.
		canvas.drawText(text, (getWidth() - w) / 2, (getHeight() + h) / 2, paint);
	}

}
