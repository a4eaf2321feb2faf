/*
 * Draws a round pad of four arrows and a central OK button from the layers of one LayerDrawable,
 * and reports the side code of each touch. init looks up every layer, records it in draw order and
 * sets the resting alpha values. onDraw recomputes all bounds from the current width and paints
 * the layers. ACTION_DOWN lights the matching layers and notifies the listener, and ACTION_UP,
 * CANCEL or OUTSIDE restores the resting state. onMeasure keeps the view square, which the layout
 * math relies on.
 */
package com.letv.android.remotecontrol.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.utils.Utils;

public class FiveButtonPanel extends View {
    private static final String LOGTAG = "CentralControlPanel";

    /**
     * Codes compared with the result of Utils.getButtonSide and passed unchanged to
     * TouchListener.onTouch.
     */
    public static final int OUTSIDE = 0;
    public static final int UP = 1;
    public static final int RIGHT = 2;
    public static final int LEFT = 3;
    public static final int DOWN = 4;
    public static final int OK = 5;

    /**
     * Mutated copy of five_btn_bg, so the alpha changes made here stay with this view.
     */
    private LayerDrawable mLayerDrawable;
    private Drawable upArrow;
    private Drawable downArrow;
    private Drawable leftArrow;
    private Drawable rightArrow;
    private Drawable leftArrowLight;
    private Drawable rightArrowLight;
    private Drawable downArrowLight;
    private Drawable upArrowLight;
    private Drawable background;
    private Drawable okButtonCenter;
    private Drawable okButtonBg1;
    private Drawable okButtonBg2;
    private Drawable upPanelLight;
    private Drawable downPanelLight;
    private Drawable leftPanelLight;
    private Drawable rightPanelLight;
    private Drawable okLight;
    private int innerMargin;

    /**
     * Design sizes; only their ratios are used, with bigSize mapped to the full view width.
     */
    private double bigSize = 206d; // 大外圈
    private double centerSize = 95d; // 中间按钮
    private double iconSize = 50d; // 箭头

    private TouchListener listener;
    /**
     * Layers in the order findDrawable found them. onDraw paints in this order, so later lookups
     * land on top. init fills 17 of the 20 slots.
     */
    private Drawable[] drawables = new Drawable[20];

    /**
     * Called once per ACTION_DOWN with the side code, including OUTSIDE or any other value the
     * lookup returns.
     */
    public interface TouchListener {
        void onTouch(int clickType);
    }

    public FiveButtonPanel(Context context) {
        super(context);
        init();
    }

    public FiveButtonPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FiveButtonPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mLayerDrawable = (LayerDrawable) getResources()
                .getDrawable(R.drawable.five_btn_bg).mutate();
        setBackgroundColor(getResources().getColor(R.color.transparent));

        innerMargin = getResources().getDimensionPixelSize(R.dimen.marrgin_3dp);

        background = findDrawable(R.id.bg_background);

        upPanelLight = findDrawable(R.id.bg_light_up);
        downPanelLight = findDrawable(R.id.bg_light_down);
        leftPanelLight = findDrawable(R.id.bg_light_left);
        rightPanelLight = findDrawable(R.id.bg_light_right);

        upArrow = findDrawable(R.id.arrow_up);
        downArrow = findDrawable(R.id.arrow_down);
        leftArrow = findDrawable(R.id.arrow_left);
        rightArrow = findDrawable(R.id.arrow_right);

        upArrowLight = findDrawable(R.id.arrow_up_light);
        downArrowLight = findDrawable(R.id.arrow_down_light);
        leftArrowLight = findDrawable(R.id.arrow_left_light);
        rightArrowLight = findDrawable(R.id.arrow_right_light);

        okButtonBg1 = findDrawable(R.id.central_ok_button_color);
        okButtonBg2 = findDrawable(R.id.central_ok_button);
        okLight = findDrawable(R.id.central_ok_light);
        okButtonCenter = findDrawable(R.id.central_ok);

        toInitialState();
    }

    /**
     * Returns the layer and also stores it in the first free slot of drawables; if all slots are
     * taken it is returned but never drawn.
     */
    private Drawable findDrawable(int id) {
        Drawable result = mLayerDrawable.findDrawableByLayerId(id);
        for (int i = 0; i < drawables.length; i++) {
            if (drawables[i] == null) {
                drawables[i] = result;
                break;
            }
        }
        return result;
    }

    /**
     * Derives every bound from width alone, treating the view as width × width. At width 206, one
     * design unit is one pixel: btnPandding = 111/4 − 25 = 2.75 → 2, iconWidth = 50 and left = 78.
     * So the up arrow spans x 78..128, y 2..52, and the down arrow spans y 154..204.
     */
    private void initBounds(int width) {
        background.setBounds(0, 0, width, width);
        // 留出边空
        int btnPandding = (int) (width * ((bigSize - centerSize) / 4d - iconSize / 2d) / bigSize);
        int iconWidth = (int) (width * iconSize / bigSize);
        int left = (width - iconWidth) / 2;
        int right = left + iconWidth;
        int top = btnPandding;
        int bottom = top + iconWidth;
        upArrow.setBounds(left, top, right, bottom);
        upArrowLight.setBounds(left, top, right, bottom);
        // Left reuses the up numbers, and right the down numbers, with x and y swapped.
        leftArrow.setBounds(top, left, bottom, right);
        leftArrowLight.setBounds(top, left, bottom, right);

        top = width - iconWidth - btnPandding;
        bottom = top + iconWidth;
        downArrow.setBounds(left, top, right, bottom);
        downArrowLight.setBounds(left, top, right, bottom);
        rightArrow.setBounds(top, left, bottom, right);
        rightArrowLight.setBounds(top, left, bottom, right);

        // Each highlight is half the ring width: at width 206, (206 − 95) / 2 = 55.5 → 55, placed
        // at 75..130. Up and left start 1 px in; down and right end at the view edge.
        int bgLightWidth = (int) (width * (bigSize - centerSize) / 2d / bigSize);
        int bgLeft = (width - bgLightWidth) / 2;
        int bgRight = bgLeft + bgLightWidth;
        int bgTop = 1;
        int bgBottom = bgTop + bgLightWidth;
        upPanelLight.setBounds(bgLeft, bgTop, bgRight, bgBottom);
        leftPanelLight.setBounds(bgTop, bgLeft, bgBottom, bgRight);
        bgTop = width - bgLightWidth;
        bgBottom = bgTop + bgLightWidth;
        downPanelLight.setBounds(bgLeft, bgTop, bgRight, bgBottom);
        rightPanelLight.setBounds(bgTop, bgLeft, bgBottom, bgRight);
        int okButtonWidth = (int) (width * centerSize / bigSize);
        int okButtonLeft = (width - okButtonWidth) / 2;

        okButtonBg1.setBounds(okButtonLeft, okButtonLeft, okButtonLeft + okButtonWidth,
                okButtonLeft + okButtonWidth);

        // The outer OK disc spans 55..150 at width 206. The inner layers shrink by innerMargin and
        // are recentered, leaving about half innerMargin of the outer disc visible on each side.
        okButtonWidth = (int) (width * centerSize / bigSize) - innerMargin;
        okButtonLeft = (width - okButtonWidth) / 2;
        okButtonBg2.setBounds(okButtonLeft, okButtonLeft, okButtonLeft + okButtonWidth,
                okButtonLeft + okButtonWidth);
        okLight.setBounds(okButtonLeft, okButtonLeft, okButtonLeft + okButtonWidth,
                okButtonLeft + okButtonWidth);
        // The center icon keeps its intrinsic width on both axes and does not scale with the view.
        int okButtonCenterWidth = okButtonCenter.getIntrinsicWidth();
        int okButtonCenterLeft = (width - okButtonCenterWidth) / 2;
        okButtonCenter.setBounds(okButtonCenterLeft, okButtonCenterLeft, okButtonCenterLeft
                + okButtonCenterWidth, okButtonCenterLeft + okButtonCenterWidth);
    }

    /**
     * Resting state: plain arrows and the OK center are opaque, and the lit arrows, highlights and
     * OK light are hidden. Runs from init and whenever a touch ends or is cancelled.
     */
    public void toInitialState() {
        upArrow.setAlpha(255);
        downArrow.setAlpha(255);
        leftArrow.setAlpha(255);
        rightArrow.setAlpha(255);
        upArrowLight.setAlpha(0);
        downArrowLight.setAlpha(0);
        leftArrowLight.setAlpha(0);
        rightArrowLight.setAlpha(0);

        upPanelLight.setAlpha(0);
        downPanelLight.setAlpha(0);
        leftPanelLight.setAlpha(0);
        rightPanelLight.setAlpha(0);

        okButtonCenter.setAlpha(255);
        okLight.setAlpha(0);
        invalidate();
    }

    /**
     * Each arrow press hides the plain arrow, shows its lit version at half alpha (128 of 255) and
     * shows the panel highlight fully. Only toInitialState undoes it.
     */
    public void pressUp() {
        upArrow.setAlpha(0);
        upArrowLight.setAlpha(128);
        upPanelLight.setAlpha(255);
        invalidate();
    }

    public void pressRight() {
        rightArrow.setAlpha(0);
        rightArrowLight.setAlpha(128);
        rightPanelLight.setAlpha(255);
        invalidate();
    }

    public void pressLeft() {
        leftArrow.setAlpha(0);
        leftArrowLight.setAlpha(128);
        leftPanelLight.setAlpha(255);
        invalidate();
    }

    public void pressDown() {
        downArrow.setAlpha(0);
        downArrowLight.setAlpha(128);
        downPanelLight.setAlpha(255);
        invalidate();
    }

    /**
     * OK keeps its center icon at half alpha instead of hiding it.
     */
    public void pressOK() {
        okLight.setAlpha(255);
        okButtonCenter.setAlpha(128);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Bounds are recomputed on every draw, so a size change takes effect here; width stands
        // for both sides.
        initBounds(getWidth());
        super.onDraw(canvas);
        for (int i = 0; i < drawables.length; i++) {
            if (drawables[i] != null)
                drawables[i].draw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int minimumWidth = getSuggestedMinimumWidth();
        int minimumHeight = getSuggestedMinimumHeight();
        // Example: width EXACTLY 600 and height EXACTLY 800 resolve to 600 and 800, and the
        // smaller gives a 600 × 600 view.
        minimumWidth = resolveMeasured(widthMeasureSpec, minimumWidth);
        minimumHeight = resolveMeasured(heightMeasureSpec, minimumHeight);
        int contentViewHeight = Math.min(minimumWidth, minimumHeight);
        setMeasuredDimension(contentViewHeight, contentViewHeight);
    }

    /**
     * UNSPECIFIED takes the suggested minimum, and AT_MOST the smaller of limit and minimum, so in
     * that mode the size never exceeds the minimum. EXACTLY and unknown modes take the spec size.
     */
    private int resolveMeasured(int measureSpec, int desired) {
        int result = 0;
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (MeasureSpec.getMode(measureSpec)) {
        case MeasureSpec.UNSPECIFIED:
            result = desired;
            break;
        case MeasureSpec.AT_MOST:
            result = Math.min(specSize, desired);
            break;
        case MeasureSpec.EXACTLY:
        default:
            result = specSize;
        }
        return result;
    }

    public void setListener(TouchListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for ACTION_DOWN keeps the rest of the gesture coming to this view.
        boolean result = true;
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            handleDown(event);
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_OUTSIDE:
            Log.d(LOGTAG, "panel--action:up");
            toInitialState();
            result = false;
            break;
        // Moves never re-check the side, so sliding off a button keeps its highlight until the
        // finger lifts.
        case MotionEvent.ACTION_MOVE:
        default:
            break;
        }
        return result;
    }

    private void handleDown(MotionEvent event) {
        // The touch point and half the view width go to Utils.getButtonSide. Its result picks the
        // press method and reaches the listener as is.
        int clickType = Utils.getButtonSide(event.getX(), event.getY(),
                getWidth() / 2);
        switch (clickType) {
        case UP:
            pressUp();
            break;
        case RIGHT:
            pressRight();
            break;
        case LEFT:
            pressLeft();
            break;
        case DOWN:
            pressDown();
            break;
        case OK:
            pressOK();
            break;
        case OUTSIDE:
        default:
            // do nothing;
            break;
        }
        if (listener != null)
            listener.onTouch(clickType);
    }
}
