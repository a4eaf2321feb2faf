/*
 * Draws a directional pad with up, down, left, right and OK, using the layers of one LayerDrawable
 * resource. init fetches each layer by id, records it in a fixed array in that order, and then
 * resets all alphas. Each onDraw recomputes every bound from the current size and paints the array
 * in order. The press methods light a region by changing alphas only, toInitialState undoes every
 * press, and each of them calls invalidate. The int constants name the pad regions and serve as
 * touch codes elsewhere.
 */
package com.letv.android.remotecontrol.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.letv.android.remotecontrol.R;

public class CentralControlPanel extends View {

    private final static String LOGTAG = "CentralControlPanel";

    /**
     * Region codes; CtrlDialog's onTouch switches on UP through OK, and OUTSIDE sends nothing
     * there.
     */
    public static final int OUTSIDE = 0;
    public static final int UP = 1;
    public static final int RIGHT = 2;
    public static final int LEFT = 3;
    public static final int DOWN = 4;
    public static final int OK = 5;

    /**
     * mutate gives this view its own drawable state, so the alpha changes made here do not spread
     * to other users of the same resource.
     */
    private LayerDrawable mLayerDrawable;
    private Drawable background;
    private Drawable upPanelLight;
    private Drawable downPanelLight;
    private Drawable leftPanelLight;
    private Drawable rightPanelLight;
    private Drawable upArrow;
    private Drawable downArrow;
    private Drawable leftArrow;
    private Drawable rightArrow;
    private Drawable upArrowLight;
    private Drawable downArrowLight;
    private Drawable leftArrowLight;
    private Drawable rightArrowLight;
    private Drawable okButtonBg1;
    private Drawable okButtonBg2;
    private Drawable okLight;
    private Drawable okButtonCenter;

    private int innerMargin;

    /**
     * Design sizes in the artwork's units; initBounds uses only their ratios to the whole pad
     * (bigSize) to scale the OK button (centerSize) and the arrows (iconSize) to the real width.
     */
    private double bigSize = 206.0;
    private double centerSize = 95.0;
    private double iconSize = 50.0;

    /**
     * Holds the layers in the order init finds them, which is also the draw order; init registers
     * 17 layers, so the remaining slots stay null and onDraw skips them.
     */
    private Drawable[] drawables = new Drawable[20];

    public CentralControlPanel(Context context) {
        super(context);
        init();
    }

    public CentralControlPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CentralControlPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mLayerDrawable = (LayerDrawable) getResources().getDrawable(R.drawable.cursor_panel_bg).mutate();
        // A transparent view background, so only the layer drawables are visible.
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

        okButtonBg1 = findDrawable(R.id.central_ok_button_color);//控制面板ok按钮的第一层颜色
        okButtonBg2 = findDrawable(R.id.central_ok_button);//控制面板ok按钮的第二层颜色
        okLight = findDrawable(R.id.central_ok_light);//控制面板ok按钮按下时第三层颜色
        okButtonCenter = findDrawable(R.id.central_ok);//控制面板ok按钮的中心图标

        // Must run after every layer field is assigned, because it sets the alpha on each of them.
        toInitialState();
    }

    private Drawable findDrawable(int id) {
        // Stores the layer in the first empty slot; a null result fills that slot with null, which
        // the next call then overwrites.
        Drawable result = mLayerDrawable.findDrawableByLayerId(id);
        for (int i = 0; i < drawables.length; i++) {
            if (drawables[i] == null) {
                drawables[i] = result;
                break;
            }
        }
        return result;
    }

    private void initBounds(int inwidth, int height) {

        //    背景Drawable的中心位置是指圆边背景的中心，而不是方形背景的中心，即background 的 bound 为截取 pandding 的值
        int width = Math.min(inwidth, height);
        // The side of the square is the shorter edge: a 400x300 view gives width 300 and
        // background bounds of (50,0,350,300).
        background.setBounds((inwidth - width) / 2, (height - width) / 2,
                (inwidth - width) / 2 + width,
                (height - width) / 2 + width);

        // 方向箭头
        int btnPandding = (int) (width * ((bigSize - centerSize) / 4.0 - iconSize / 2.0) / bigSize);
        // Worked with width 206: the padding is 2.75, cast to 2, iconWidth is 50, and left is 78,
        // so the up arrow sits at (78,2,128,52).
        int iconWidth = (int) (width * iconSize / bigSize);
        int left = (width - iconWidth) / 2;
        int right = left + iconWidth;
        int top = btnPandding; // top
        int bottom = top + iconWidth;
        
        upArrow.setBounds(left, top, right, bottom);
        upArrowLight.setBounds(left, top, right, bottom);

        // The left arrow reuses the up rectangle with x and y swapped, which mirrors it across the
        // diagonal onto the left edge.
        leftArrow.setBounds(top, left, bottom, right);
        leftArrowLight.setBounds(top, left, bottom, right);

        // The down arrow sits the same padding above the bottom; with width 206 that gives top 154
        // and bottom 204.
        top = width - iconWidth - btnPandding;
        bottom = top + iconWidth;// bottom
        downArrow.setBounds(left, top, right, bottom);
        downArrowLight.setBounds(left, top, right, bottom);

        // The right arrow is the down rectangle with x and y swapped.
        rightArrow.setBounds(top, left, bottom, right);
        rightArrowLight.setBounds(top, left, bottom, right);

        // 方向箭头背景
        int bgLightWidth = (int) (width * (bigSize - centerSize) / 2 / bigSize);
        // Each highlight is a square half the ring's thickness: width 206 gives 55.5, cast to 55,
        // so bgLeft is 75.
        int bgLeft = (width - bgLightWidth) / 2;
        int bgRight = bgLeft + bgLightWidth;
        // The up and left highlights start one pixel in from the edge; the down and right ones end
        // flush with the far edge, at width.
        int bgTop = 1;
        int bgBottom = bgTop + bgLightWidth;

        upPanelLight.setBounds(bgLeft, bgTop, bgRight, bgBottom);
        leftPanelLight.setBounds(bgTop, bgLeft, bgBottom, bgRight);


        bgTop = width - bgLightWidth;
        bgBottom = bgTop + bgLightWidth;

        downPanelLight.setBounds(bgLeft, bgTop, bgRight, bgBottom);
        rightPanelLight.setBounds(bgTop, bgLeft, bgBottom, bgRight);

        // 中心按钮背景
        int okButtonWidth = (int) (width * centerSize / bigSize);
        // The opaque OK ring is centerSize/bigSize of the width, centred: width 206 gives a 95 px
        // ring starting at 55.
        int okButtonLeft = (width - okButtonWidth) / 2;
        okButtonBg1.setBounds(okButtonLeft, okButtonLeft, okButtonLeft + okButtonWidth,okButtonLeft + okButtonWidth);//就是OK的背景圈，不透明的
        // The gradient ring and the press light are innerMargin smaller and drawn after
        // okButtonBg1, so a rim of the first ring stays visible around them.
        okButtonWidth = (int) (width * centerSize / bigSize) - innerMargin;
        okButtonLeft = (width - okButtonWidth) / 2;
        okButtonBg2.setBounds(okButtonLeft, okButtonLeft, okButtonLeft + okButtonWidth,okButtonLeft + okButtonWidth);//就是OK的背景圈，有渐变效果的
        okLight.setBounds(okButtonLeft, okButtonLeft, okButtonLeft + okButtonWidth, okButtonLeft + okButtonWidth);//就是OK按下时的背景圈
        // center
        int okButtonCenterWidth = okButtonCenter.getIntrinsicWidth();
        // The centre icon keeps its intrinsic size and is only centred, never scaled with the
        // view.
        int okButtonCenterLeft = (width - okButtonCenterWidth) / 2;
        okButtonCenter.setBounds(okButtonCenterLeft, okButtonCenterLeft,
                okButtonCenterLeft + okButtonCenterWidth,
                okButtonCenterLeft + okButtonCenterWidth);
    }

    /**
     * Restores every region: arrows fully opaque, and all lit arrows, panel highlights and the OK
     * light hidden.
     */
    public void toInitialState() {
        upArrow.setAlpha(0xFF);
        downArrow.setAlpha(0xFF);
        leftArrow.setAlpha(0xFF);
        rightArrow.setAlpha(0xFF);

        upArrowLight.setAlpha(0);
        downArrowLight.setAlpha(0);
        leftArrowLight.setAlpha(0);
        rightArrowLight.setAlpha(0);

        upPanelLight.setAlpha(0);
        downPanelLight.setAlpha(0);
        leftPanelLight.setAlpha(0);
        rightPanelLight.setAlpha(0);

        okButtonCenter.setAlpha(0xFF);
        okLight.setAlpha(0);

        invalidate();
    }

    /**
     * Changes only this direction and resets nothing else, so a previous press stays lit until
     * toInitialState runs; the lit arrow is shown at half alpha (0x80).
     */
    public void pressUp() {
        upArrow.setAlpha(0);
        upArrowLight.setAlpha(0x80);
        upPanelLight.setAlpha(0xFF);
        invalidate();
    }

    public void pressRight() {
        rightArrow.setAlpha(0);
        rightArrowLight.setAlpha(0x80);
        rightPanelLight.setAlpha(0xFF);
        invalidate();
    }

    public void pressLeft() {
        leftArrow.setAlpha(0);
        leftArrowLight.setAlpha(0x80);
        leftPanelLight.setAlpha(0xFF);
        invalidate();
    }

    public void pressDown() {
        downArrow.setAlpha(0);
        downArrowLight.setAlpha(0x80);
        downPanelLight.setAlpha(0xFF);
        invalidate();
    }

    /**
     * Lights the OK ring fully and dims the centre icon to half, leaving the arrows untouched.
     */
    public void pressOK() {
        okLight.setAlpha(0xFF);
        okButtonCenter.setAlpha(0x80);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Bounds are recomputed on every draw from the current size, so a resize takes effect at
        // the next draw.
        initBounds(this.getWidth(), this.getHeight());
        super.onDraw(canvas);
        // Paints in slot order, so the background goes first and the OK centre icon goes last, on
        // top.
        for (int i = 0; i < drawables.length; i++) {
            if(drawables[i] != null) {
                drawables[i].draw(canvas);
            }
        }
    }
}
