/*
 * An image button that paints its own layered background: a private, mutable copy of a layer-list
 * drawable whose layers are shown or hidden by their alpha. The isVol flag chooses which icon pair
 * is visible at rest, plus/minus or up/down. pressUp and pressDown light the upper or lower half
 * and half-light the matching icon, and toInitialState returns every layer to the resting look.
 * onDraw stretches the layers to the view size, draws them over the normal button content, then
 * centres the text label on top.
 */
package com.letv.android.remotecontrol.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.letv.android.remotecontrol.R;

public class ProjectorLongControlButton extends ImageButton {
	public static final String LOGTAG = "LongControlButton";
	private LayerDrawable mLayerDrawable;

	private Paint paint;

	private String text = "";
	private boolean isVol = true;

	/**
	 * Each of these is a layer inside mLayerDrawable, so setting its alpha changes what
	 * mLayerDrawable paints; findDrawableByLayerId gives null for an id missing from the drawable.
	 */
	private Drawable downside,upside, plus, plus_light, minus, minus_light, up , up_light, down, down_light;
	public ProjectorLongControlButton(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ProjectorLongControlButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ProjectorLongControlButton(Context context) {
		super(context);
		init();
	}

	/**
	 * Null becomes the empty string, so onDraw can always call text.length(); nothing is
	 * invalidated here, so the new label shows on the next redraw.
	 */
	public void setText(String text) {
		if (text != null)
			this.text = text;
		else
			this.text = "";
	}

	/**
	 * Resets every layer so that icons from the previous mode do not stay visible.
	 */
	public void setIsVol(boolean isVol) {
		this.isVol = isVol;
		toInitialState();
	}

	private void init() {
		// newDrawable().mutate() gives this button its own drawable state, so alpha changes on its
		// layers do not reach other drawables loaded from the same resource.
		mLayerDrawable = (LayerDrawable) getResources().getDrawable(
				R.drawable.long_button_bg_proector).getConstantState().newDrawable().mutate();
		setBackgroundColor(getResources().getColor(R.color.transparent));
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
		paint.setTextAlign(Align.LEFT);
		paint.setColor(Color.WHITE);
		// Alpha 75 of 255 draws the label at about 29% opacity.
		paint.setAlpha(75);

		// Must run after the layers are looked up, because it writes their alpha.
		toInitialState();
	}

	public void toInitialState() {
		upside.setAlpha(0);
		downside.setAlpha(0);
		if(isVol) {
			plus.setAlpha(255);
			minus.setAlpha(255);
			up.setAlpha(0);
			down.setAlpha(0);
		} else {
			up.setAlpha(255);
			down.setAlpha(255);
			plus.setAlpha(0);
			minus.setAlpha(0);
		}

		up_light.setAlpha(0);
		down_light.setAlpha(0);
		plus_light.setAlpha(0);
		minus_light.setAlpha(0);
		invalidate();
	}

	/**
	 * Only the upper half and the up-side icons are touched; the lower half keeps whatever alpha
	 * it had, so callers go back through toInitialState between presses.
	 */
	public void pressUp() {
		upside.setAlpha(255);
		if(isVol) {
			// 128 draws the lit icon at half opacity.
			plus_light.setAlpha(128);
			plus.setAlpha(0);
			up_light.setAlpha(0);
			up.setAlpha(0);
		} else {
			up_light.setAlpha(128);
			up.setAlpha(0);
			plus_light.setAlpha(0);
			plus.setAlpha(0);
		}
		invalidate();
	}

	public void pressDown() {
		downside.setAlpha(255);
		if(isVol) {
			minus_light.setAlpha(128);
			minus.setAlpha(0);
			down_light.setAlpha(0);
			down.setAlpha(0);
		} else {
			down_light.setAlpha(128);
			down.setAlpha(0);
			minus_light.setAlpha(0);
			minus.setAlpha(0);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Bounds are set on every draw so the layers follow the current view size.
		mLayerDrawable.setBounds(0, 0, getWidth(), getHeight());
		super.onDraw(canvas);
		mLayerDrawable.draw(canvas);

		Rect mBounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), mBounds);

		int w = mBounds.width();
		int h = mBounds.height();

		// The y value is a baseline: for a 200x80 view and 60x20 text bounds, x = (200-60)/2 = 70
		// and y = (80+20)/2 = 50, which puts the baseline 10 px below centre, so the glyphs sit
		// roughly centred.
		canvas.drawText(text, (getWidth() - w) / 2, (getHeight() + h) / 2,
				paint);
	}

}
