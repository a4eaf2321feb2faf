/*
 * Two-part button drawn from one layer-list resource. It has highlight layers for the upper and
 * lower halves, plus and minus glyphs for volume mode, up and down arrows otherwise, and a lit
 * version of each glyph. Mode changes and presses only change layer alphas and then redraw.
 * pressUp and pressDown light one half, toInitialState returns to rest, and setIsVol picks the
 * mode and resets. onDraw stretches the layers over the view and centres the text on top.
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

public class PALongControlButton extends ImageButton {

    public static final String LOGTAG = "LongControlButton";

    private String text = "";

    private boolean isVol = true;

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

    private LayerDrawable mLayerDrawable;

    private Paint paint;

    public PALongControlButton(Context context) {
        super(context);
        init();
    }

    public PALongControlButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PALongControlButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * A null string is stored as "" so onDraw can measure it; no redraw is requested, so new text
     * shows on the next draw.
     */
    public void setText(String str) {
        if (str != null)
            this.text = str;
        else
            this.text = "";
    }

    /**
     * Resetting clears any lit layers left from the old mode.
     */
    public void setIsVol(boolean v) {
        isVol = v;
        toInitialState(); // reset state
    }

    private void init() {
        // Copying the constant state and mutating it gives this button its own layers, so alpha
        // changes do not reach other drawables loaded from the same resource.
        mLayerDrawable = (LayerDrawable) getResources().getDrawable(R.drawable.long_button_bg_proector_pa).getConstantState().newDrawable().mutate();

        setBackgroundColor(getResources().getColor(R.color.transparent));

        // All ten layers are looked up once by id; toInitialState uses each of them, so the
        // resource must contain every id.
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

        // set paint
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.longbutton_text_width));
        paint.setTypeface(Typeface.SANS_SERIF);
        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.longbutton_text_size));
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setColor(Color.WHITE);
        // setAlpha comes after setColor because setColor also sets alpha; the text ends up a faint
        // white.
        paint.setAlpha(75);

        toInitialState();
    }

    /**
     * Hides both half highlights and all lit glyphs, and shows only the glyph pair for the current
     * mode.
     */
    public void toInitialState() {
        upside.setAlpha(0);
        downside.setAlpha(0);

        if (isVol) {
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
     * Lights the upper half fully and the mode's lit upper glyph at half alpha, hiding its plain
     * glyph. The lower half is left as is, so a pressDown without a reset in between leaves both
     * halves lit.
     */
    public void pressUp() {
        upside.setAlpha(255);

        if (isVol) {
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

        if (isVol) {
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
        // Bounds are set on every draw so the layers follow the current size.
        mLayerDrawable.setBounds(0, 0, getWidth(), getHeight());

        super.onDraw(canvas);
        mLayerDrawable.draw(canvas);

        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        int textWidth = bounds.width();
        int textHeight = bounds.height();
        // Centres the text by its measured bounds: on a 200 by 100 view, text 40 wide and 20 high
        // starts at x 80 with its baseline at y 60.
        canvas.drawText(text, (getWidth() - textWidth) / 2, (getHeight() + textHeight) / 2, paint);
    }

}
