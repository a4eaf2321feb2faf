/*
 * A round radio button that draws its own indicator instead of a drawable: a filled circle plus an
 * arrow from LeArrowShape, placed beside the text. The constructor picks colors and sizes, from
 * resource defaults first, then theme attributes, then styled XML attributes, and builds one of
 * two animation setups depending on boxWithoutBorder. setChecked starts those animators, which
 * drive radius and arrowProgress through reflective setters; onAnimationUpdate invalidates and
 * onDraw paints from that state. onLayout must run before onDraw, because it computes the box
 * rectangle that drawing and invalidation use.
 */
package com.letv.shared.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.RadioButton;
import android.widget.TextView;

import com.letv.shared.R;

public class LeRadioButton extends RadioButton implements Animator.AnimatorListener,
		ValueAnimator.AnimatorUpdateListener, LeCheckable {
	
	private int boxSize;
	private int boxBorderColor;
	private int trackOnColor;
	private int trackColor;
	private int arrowColor;
	private boolean boxWithoutBorder;
	private int arrowColorWithoutBorder;
	/**
	 * Half of boxSize; the fill circle's radius when checked, and the end value of the radius
	 * animation.
	 */
	private final int boxRadius;
	/**
	 * Box side plus margin, reserved as minimum height and as extra compound padding; for example,
	 * boxSize 20 with a border gives (int)(20 * 1.2f) = 24.
	 */
	private final int minSize;
	private int boxInnerPadding;
	private boolean textOnRight;
	/**
	 * Aliases chosen at construction: the single ObjectAnimators in borderless mode, otherwise the
	 * AnimatorSets.
	 */
	private final Animator checkAnimator;
	private final Animator uncheckAnimator;
	private final LeArrowShape arrowShape;
	
	private boolean isAnimating;
	private ObjectAnimator checkedAnimator;
	private ObjectAnimator uncheckedAnimator;
	private AnimatorSet checkedAnimatorSet;
	private AnimatorSet uncheckedAnimatorSet;

	/**
	 * Current radius of the checked-color fill circle, from 0 to boxRadius, set by the
	 * "DynimacRadius" animator.
	 */
	private int radius;
	private int innerRadius;
	/**
	 * Arrow animation fraction from 0 to 1, passed to arrowShape.draw and also used to blend the
	 * text color.
	 */
	private float arrowProgress;
	/**
	 * Box bounds grown by the inset on each side; the only area invalidated on animation frames.
	 */
	private Rect dirtyRect;
	private Path circlePath;
	private int originalTextColor;
	private int checkedTextColor;
	private int animatedTextColor;
	private TextView animatedTextView;
	private ArgbEvaluator argbEvaluator;
	private ColorStateList textOnColor;
	/**
	 * 255 when enabled and 76 (about 30% opacity) when disabled; used as the layer alpha in
	 * onDraw.
	 */
	private int enabledAlpha;
	
	private int boxLeft;
	private int boxTop;
	private int boxRight;
	private int boxBottom;
	RectF boxRect;
	public LeRadioButton(Context context) {
		this(context, null);
	}

	public LeRadioButton(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.checkedTextViewStyle);
	}

	public LeRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		radius = 0;
		arrowProgress = 0;
		dirtyRect = new Rect();
		circlePath = new Path();
		enabledAlpha = 255;
		this.boxRect = new RectF();
		final Resources res = context.getResources();
		
		textOnRight = true;
         boxWithoutBorder = false;
        trackOnColor = res.getColor(R.color.le_color_default_checkbox_track_on);
		boxBorderColor = res.getColor(R.color.le_color_default_checkbox_track_border);
		trackColor = res.getColor(R.color.le_color_default_checkbox_track);
		arrowColor = res.getColor(R.color.le_color_default_checkbox_arrow);
        arrowColorWithoutBorder = res.getColor(R.color.le_color_default_checkbox_track_on);
		// Defaults come first, then theme colors override them, then XML attributes override both,
		// so an explicit attribute always wins.
		boxSize = res.getDimensionPixelSize(R.dimen.le_default_box_size_with_border);
		boolean setted;
		
		TypedValue typedvalue = new TypedValue();
		
		Resources.Theme theme = context.getTheme();

        setted = theme.resolveAttribute(android.R.attr.colorControlActivated, typedvalue, true);
        if (setted) {
        	trackOnColor = typedvalue.data;
        	arrowColorWithoutBorder = typedvalue.data;
        }
        
        setted = theme.resolveAttribute(android.R.attr.colorControlNormal, typedvalue, true);
        if (setted) {
        	trackColor = typedvalue.data;
        }
        
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.leCheckbox, defStyle, 0);
		if (a != null) {
			a.getIndexCount();
			boxWithoutBorder = a.getBoolean(R.styleable.leCheckbox_leBoxWithoutBorder, boxWithoutBorder);
			// Borderless mode switches the default size before leBoxSize is read, so an explicit
			// leBoxSize still takes precedence.
			if (boxWithoutBorder) {
				boxSize = res.getDimensionPixelSize(R.dimen.le_default_box_size);
			}
			boxInnerPadding = a.getDimensionPixelSize(R.styleable.leCheckbox_leBoxInnerPadding, boxInnerPadding);
			if (a.hasValue(R.styleable.leCheckbox_leTextOnColor)) {
				textOnColor = a.getColorStateList(R.styleable.leCheckbox_leTextOnColor);
			}
			trackOnColor 	= a.getColor(R.styleable.leCheckbox_leBoxOnColor, trackOnColor);
			arrowColor 	= a.getColor(R.styleable.leCheckbox_leBoxArrowColor, arrowColor);
			arrowColorWithoutBorder 	= a.getColor(R.styleable.leCheckbox_leBoxArrowColorWithoutBorder, arrowColorWithoutBorder);
			boxSize		= a.getDimensionPixelSize(R.styleable.leCheckbox_leBoxSize, boxSize);
			textOnRight = a.getBoolean(R.styleable.leCheckbox_leBoxIsTextOnRight, textOnRight);
		}
		a.recycle();
		TypedArray checkBoxStyleable = context.obtainStyledAttributes(attrs, R.styleable.View, defStyle, 0);
		checkBoxStyleable.recycle();
		
		setClickable(true);
		
		boxRadius = boxSize / 2;
		if (boxWithoutBorder) {
			minSize = boxSize;
			// ObjectAnimator finds setArrowInterpolatedTime by this property name through
			// reflection, so renaming that setter stops the animation.
			checkedAnimator = ObjectAnimator.ofFloat(this, "ArrowInterpolatedTime", 0, 1);
			checkedAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
			checkedAnimator.setDuration(300);
			checkedAnimator.addListener(this);
			checkedAnimator.addUpdateListener(this);
			uncheckedAnimator = ObjectAnimator.ofFloat(this, "ArrowInterpolatedTime", 1, 0);
			uncheckedAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
			uncheckedAnimator.setDuration(300);
			uncheckedAnimator.addListener(this);
			uncheckedAnimator.addUpdateListener(this);
		} else {
			// The bordered mode reserves 20% extra space around the circle, so the overshoot of
			// the radius animation has room to draw.
			minSize = (int)(boxSize * 1.2f);
			ObjectAnimator radiusAnimator;
			ObjectAnimator arrowAnimator;
			checkedAnimatorSet = new AnimatorSet();
			// The "DynimacRadius" name maps to setDynimacRadius through reflection and must keep
			// that spelling.
			radiusAnimator = ObjectAnimator.ofInt(this, "DynimacRadius", new int[] {
					0, boxRadius
			});
			arrowAnimator = ObjectAnimator.ofFloat(this,"ArrowInterpolatedTime", 0.0f, 1.0f);
			radiusAnimator.setInterpolator(new OvershootInterpolator());
			arrowAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
			radiusAnimator.setDuration(200);
			arrowAnimator.setDuration(100);
			radiusAnimator.addUpdateListener(this);
			arrowAnimator.addUpdateListener(this);
			// Checking grows the fill circle for 200 ms and then draws the arrow for 100 ms; the
			// unchecked set below runs the reverse order.
			checkedAnimatorSet.play(radiusAnimator).before(arrowAnimator);
			checkedAnimatorSet.addListener(this);
			uncheckedAnimatorSet = new AnimatorSet();
			arrowAnimator = ObjectAnimator.ofFloat(this, "ArrowInterpolatedTime", new float[] {
					1.0f, 0.0f
			});
			radiusAnimator = ObjectAnimator.ofInt(this,
					"DynimacRadius", new int[] {
							boxRadius, 0
					});
			arrowAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
			radiusAnimator.setInterpolator(new AnticipateOvershootInterpolator());
			arrowAnimator.setDuration(100);
			radiusAnimator.setDuration(200);
			arrowAnimator.addUpdateListener(this);
			radiusAnimator.addUpdateListener(this);
			uncheckedAnimatorSet.play(arrowAnimator).before(radiusAnimator);
			uncheckedAnimatorSet.addListener(this);
		}
        if (boxWithoutBorder) {
            checkAnimator = checkedAnimator;
            uncheckAnimator = uncheckedAnimator;
        } else {
            checkAnimator = checkedAnimatorSet;
            uncheckAnimator = uncheckedAnimatorSet;
        }
        // The starting state matches the current checked state without animating, so a view
        // created already checked shows the full fill and arrow.
        boolean checked = isChecked();
        radius = checked ? boxRadius : 0;
        arrowProgress = checked ? 1.0f : 0.0f;
        innerRadius = boxSize / 2;
        arrowShape = new LeArrowShape(boxSize, boxWithoutBorder, boxWithoutBorder);
        if (isEnabled()) {
        	enabledAlpha = 255;
        } else {
        	enabledAlpha = 76;
        }
        // When leTextOnColor is set, the view's own text color is blended toward that color's
        // default as the arrow animates.
        if (textOnColor != null) {
            attachAnimateToTextViewColor(this, textOnColor.getDefaultColor());
        }
        
	}

	public void setBoxInnerPadding(int innerPadding) {
		boxInnerPadding = innerPadding;
	}

	public int getBoxInnerPadding() {
		return boxInnerPadding;
	}

	/**
	 * Changes only the checked fill color and does not invalidate, so the new color appears on the
	 * next redraw.
	 */
	public void setTrackBoxColor(int color) {
		if(trackOnColor != color)
        {
            trackOnColor = color;
            return;
        }
	}

	public int getTrackColorOn() {
		return trackOnColor;
	}

	public void setTrackBoxColor(int onColor, int offColor) {
		if(trackColor != offColor)
            trackColor = offColor;
        if(trackOnColor != onColor)
            trackOnColor = onColor;
	}

	public void setBoxBorderColor(int color) {
		if(boxBorderColor != color)
            boxBorderColor = color;
	}

	public void setArrowColor(int color) {
		if(arrowColor != color)
            arrowColor = color;
	}

	public void setArrowColorWithoutBorder(int color) {
		if(arrowColorWithoutBorder != color)
            arrowColorWithoutBorder = color;
	}
	
	/**
	 * Records the text view's current color as the unchecked end of the blend and color as the
	 * checked end; it also creates the evaluator that setArrowInterpolatedTime needs.
	 */
	public void attachAnimateToTextViewColor(TextView textview, int color) {
        if(argbEvaluator == null)
            argbEvaluator = new ArgbEvaluator();
        animatedTextView = textview;
        originalTextColor = textview.getCurrentTextColor();
        checkedTextColor = color;
    }
	
	public void setDynimacRadius(int r) {
        radius = r;
    }
	
	/**
	 * When a text view is attached, it blends each ARGB channel from originalTextColor to
	 * checkedTextColor by t; for example, t = 0.5 gives the midpoint color, which
	 * onAnimationUpdate applies in borderless mode.
	 */
	public void setArrowInterpolatedTime(float t) {
        arrowProgress = t;
        if(animatedTextView != null)
            animatedTextColor = ((Integer)argbEvaluator.evaluate(t, Integer.valueOf(originalTextColor), Integer.valueOf(checkedTextColor))).intValue();
    }

	private boolean isTextOnLeft() {
		return !textOnRight;
	}
	
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
			int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
			// The height is raised to at least minSize with EXACTLY mode, so the box always fits.
			// Width is left unchanged.
			if(minSize > heightSize)
			{
				heightSize = minSize;
				heightMode = View.MeasureSpec.EXACTLY;
			}
		// Only the height spec is replaced; for example, a 16px AT_MOST height with minSize 24
		// becomes EXACTLY 24.
		super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(heightSize, heightMode));
	}
	
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        boolean boxOnRight = true;
        super.onLayout(changed, left, top, right, bottom);
        // A vertical gravity other than center_vertical and bottom keeps the box at the top,
        // below the inset and top padding.
        int verticalGravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
        // The super paddings are used here because this class's overrides add the reserved box
        // space, which would place the box past its own slot.
        int paddingLeft = super.getCompoundPaddingLeft();
        int paddingRight = super.getCompoundPaddingRight();
        // Splits the reserved margin evenly; for example, minSize 24 and boxSize 20 give an inset
        // of 2 on each side.
        int inset = (minSize - boxSize) / 2;
        int boxTopEdge = inset + super.getCompoundPaddingTop();
        int boxLeftEdge;
        int boxRightEdge;
        int boxBottomEdge;
        switch(verticalGravity)
        {
        default:
            break;
        case Gravity.CENTER_VERTICAL:
            boxTopEdge = (getHeight() - boxSize) / 2;
            break;
        case Gravity.BOTTOM:
            boxTopEdge = getHeight() - boxSize - inset - super.getCompoundPaddingBottom();
            break;
        }
        boxBottomEdge = boxTopEdge + boxSize;
        if(!isTextOnLeft())
            boxOnRight = false;
        // With text on the right, the box sits at the left: with a compound left padding of 0 it
        // spans x from 2 to 22; with text on the left, a width of 100 and no right padding, it
        // spans x from 78 to 98.
        if(boxOnRight)
            boxLeftEdge = -inset + (getWidth() - paddingRight) - boxSize;
        else
            boxLeftEdge = paddingLeft + inset;
        if(isTextOnLeft())
            boxRightEdge = getWidth() - paddingRight - inset;
        else
            boxRightEdge = boxSize + inset + paddingLeft;
        // The dirty area adds the inset around the box, so a radius that overshoots past boxRadius
        // is still repainted.
        dirtyRect.left = boxLeftEdge - inset;
        dirtyRect.right = inset + boxRightEdge;
        dirtyRect.top = -inset + boxTopEdge;
        dirtyRect.bottom = inset + boxBottomEdge;
        boxTop = boxTopEdge;
        boxBottom = boxBottomEdge;
        boxLeft = boxLeftEdge;
        boxRight = boxRightEdge;
        boxRect.left = boxLeftEdge;
        boxRect.top = boxTopEdge;
        boxRect.right = boxRightEdge;
        boxRect.bottom = boxBottomEdge;
    }
	
	/**
	 * Reserves minSize + boxInnerPadding on the left when the text is on the right, so the text
	 * starts after the box.
	 */
	public int getCompoundPaddingLeft() {
        int padding = super.getCompoundPaddingLeft();
        if(!isTextOnLeft())
            padding += minSize + boxInnerPadding;
        return padding;
    }
	
	public int getCompoundPaddingRight() {
        int padding = super.getCompoundPaddingRight();
        if(isTextOnLeft())
            padding += minSize + boxInnerPadding;
        return padding;
	}
	
	/**
	 * Only moves from unchecked to checked, with animation; a click never unchecks it, as radio
	 * buttons behave.
	 */
	public void toggle() {
        boolean checked = isChecked();
        if(!checked)
            setChecked(!checked, true);
    }
	
	public void setChecked(boolean checked) {
        setChecked(checked, false);
    }

	/**
	 * The super call happens first, so isChecked() already reports the new state in listeners and
	 * in the snap branch below.
	 */
	public void setChecked(boolean checked, boolean animate) {
        boolean changed = true;
        
        boolean wasChecked = isChecked();
        super.setChecked(checked);
        
        if(wasChecked == checked)
            changed = false;
        if(changed)
        {
            // 如果正在播放
            if(isAnimating && checkAnimator != null && checkAnimator.isRunning())
                checkAnimator.cancel();
            else if(isAnimating && uncheckAnimator != null && uncheckAnimator.isRunning())
                uncheckAnimator.cancel();
            
            if(checkAnimator != null && uncheckAnimator != null && animate)
            {
                if(checked && checkAnimator != null)
                {
                    checkAnimator.start();
                    isAnimating = true;
                } else
                if(!checked && uncheckAnimator != null)
                {
                    uncheckAnimator.start();
                    isAnimating = true;
                }
            } else
            {
                // Without animation, or while the animators are still null, the drawing state and
                // the text color jump straight to their final values.
                radius = checked ? boxRadius : 0;
                arrowProgress = checked ? 1.0f : 0.0f;
                invalidate();
                if(animatedTextView != null && textOnColor != null)
                    animatedTextView.setTextColor(isChecked() ? checkedTextColor : originalTextColor);
            }
        }
    }
	
	/**
	 * Only the alpha value changes here; the new opacity is used on the next draw.
	 */
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
         if(enabled) {
        	 enabledAlpha = 255;
         } else {
        	 enabledAlpha = 76;
         }
	}
	
	protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(checkAnimator != null && uncheckAnimator != null)
        {
            boolean state = isChecked();
            Paint paint;
            
            boolean enabled = isEnabled();
            // This is the TextView's text paint, so its color and style are saved here and
            // restored at the end to keep the text rendering as before.
            paint = getPaint();
            int oldColor = paint.getColor();
            android.graphics.Paint.Style oldStyle = paint.getStyle();
            if(!boxWithoutBorder)
            {
                // When disabled, the circles are drawn into a layer limited to boxRect, which is
                // then composited at enabledAlpha.
                if(!enabled)
                    canvas.saveLayerAlpha(boxRect, enabledAlpha, Canvas.ALL_SAVE_FLAG);
                int xOnBox = boxLeft + innerRadius;
                int yOnBox = boxTop + innerRadius;
                paint.setColor(boxBorderColor);
                //画一个框
                canvas.drawCircle(xOnBox, yOnBox, innerRadius, paint);
                paint.setColor(trackColor);
                canvas.drawCircle(xOnBox, yOnBox, innerRadius - 1, paint);
                paint.setColor(trackOnColor);
                canvas.drawCircle(xOnBox, yOnBox, radius, paint);
                
                // 没有启用，恢复Layer
                if(!enabled)
                    canvas.restore();
            }
            
            // The arrow pass uses its own save or layer, so translate and clipPath are undone by
            // the restore at the end.
            if(!enabled && boxWithoutBorder) {
            	canvas.saveLayerAlpha(boxRect, enabledAlpha, Canvas.ALL_SAVE_FLAG);
            } else {
            	canvas.save();
            }
            
            // The scroll offsets are added because the box coordinates are relative to the view,
            // while the canvas may be scrolled with the text.
            canvas.translate(boxLeft + getScrollX(), boxTop + getScrollY());
            if(!boxWithoutBorder)
            {
                circlePath.reset();
                // 添加一个圆区域
                circlePath.addCircle(innerRadius, innerRadius, innerRadius, android.graphics.Path.Direction.CW);
                // 限制在圆形区域显示
                canvas.clipPath(circlePath);
                // 箭头颜色
                paint.setColor(arrowColor);
            } else
            {
                paint.setColor(arrowColorWithoutBorder);
            }
            paint.setStyle(android.graphics.Paint.Style.FILL);
            // The checked state is passed to the shape along with the progress, so the shape can
            // tell which direction it is drawing.
            arrowShape.setIsShowUp(state);
            // 开始画箭头
            arrowShape.draw(canvas, paint, arrowProgress);
            canvas.restore();
            paint.setStyle(oldStyle);
            paint.setColor(oldColor);
        }
	}
	
	/**
	 * In borderless mode the blended text color is applied on every frame; when the blended text
	 * view is this view, the frame returns without the partial invalidate.
	 */
	public void onAnimationUpdate(ValueAnimator animator) {
		if(boxWithoutBorder && animatedTextView != null)
        {
            animatedTextView.setTextColor(animatedTextColor);
            if(animatedTextView == this) {
            	return;
            }
        }
		invalidate(dirtyRect);
	}
	
	public void onAnimationStart(Animator animator)
    {
		
    }
	
	/**
	 * Forces the exact end values, since the interpolated last frame may leave them slightly off,
	 * and clears isAnimating so setChecked stops treating an animation as running.
	 */
	public void onAnimationEnd(Animator animator)
    {
        if(animator == checkAnimator)
        {
            arrowProgress = 1.0f;
            radius = boxRadius;
        } else
        if(animator == uncheckAnimator)
        {
            arrowProgress = 0.0f;
            radius = 0;
        }
        isAnimating = false;
    }
	
	/**
	 * Uses the same snapping as onAnimationEnd, so an interrupted animation never leaves a
	 * half-drawn box.
	 */
	public void onAnimationCancel(Animator animator)
    {
        if(animator == checkAnimator)
        {
            arrowProgress = 1.0f;
            radius = boxRadius;
        } else
        if(animator == uncheckAnimator)
        {
            arrowProgress = 0.0f;
            radius = 0;
        }
        isAnimating = false;
    }
	public void onAnimationRepeat(Animator animator) {

	}

	/**
	 * Reports this class's name instead of the RadioButton name to accessibility services.
	 */
	public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
		super.onInitializeAccessibilityEvent(event);
		event.setClassName(LeRadioButton.class.getName());
	}

	
	public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
		super.onInitializeAccessibilityNodeInfo(info);
		info.setClassName(LeRadioButton.class.getName());
	}
}
