/*
 * Draws a pull-to-refresh header as a grey drop, rendering every frame into one offscreen bitmap
 * that is then set on the header image view. While the user pulls, onPullImpl maps the pull into a
 * height that executePeriodFir draws as a Bezier drop or, further down, a small circle. On release
 * or refresh, a chain of ValueAnimators runs: a short swing, a looping swing of a smaller ball
 * under the fixed circle, a return to centre, and a rise back to the top. The flags isAnimStart,
 * isRefreshing and isCompletePending are shared by these listeners and decide whether each stage
 * hands over to the next; resetAnimator clears isAnimStart before cancelling so that most end
 * listeners stop the chain.
 */
package com.letv.shared.widget.pulltorefresh.internal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.letv.shared.R;
import com.letv.shared.widget.pulltorefresh.PullToRefreshBase;

/**
 * Three points Bezier curve simulation drop
 */
public class LeBezierLoadingLayout extends LoadingLayout {

    private static final int HEIGHT_DP = 70;
    private static final int WIDTH = 360;//宽度定值 重要
    private static final float VIEW_HEIGHT = 140;//高度定值 重要
    private static final int CANVAS_DRAW_COLOR = 0x00ffffff;//设置canvas背景透明度
    private static final int BITMAP_ERASE_COLOR = 0x00ffffff;//清除barBitmap中的数据

    private static final float TOP_DROP_WATER_MAX_WIDTH = 100;//初始化三阶Bezier曲线-顶端水珠的长度
    private static final float RADIUS = 28;//圆的半径
    private static final float SCALE_RATE = 0.3f;//小圆变大的系数
    private static final float handle_len_rate = 2f;//控制points长度比例
    private static final float DOWN_CIRCLE_MARGINTOP = 98;//下坠的圆距离顶端时 圆与圆的拉伸效果
    private static final float CYCLOID_WIDTH = 120;//摆线宽度
    private static final float CYCLOID_DEPTH = 20;//摆线深度

    private Bitmap mBitmap = null;
    private int mWidth;
    private int mHeight;
    private Paint mPaint;
    private Canvas mCanvas = null;
    private Path mPath;
    private Point mPointA, mPointB, mPointC;//左半拱形三阶Bezier线
    private Point mPointD;//拱形重叠点
    private Point mPointE, mPointF, mPointG;//右半拱形三阶Bezier线
    private Circle circlePath0,circlePath1;
    /**
     * Progress value shared by the swing stages; each animator writes it before calling
     * executePeriodSec, and it is also read as the resume point for the return to centre.
     */
    private float mInterpolatedTime;
    private float rotatePercentage = 0;
    private boolean isAnimStart = false;
    private boolean isRefreshing = false;
    private ValueAnimator rotateAnimator,backAnimator,rotateAnimatorBefore;
    /**
     * Set when refresh completes while the first swing is still running, so that swing ends
     * straight into the return to centre instead of the looping swing.
     */
    private boolean isCompletePending = false;

    public LeBezierLoadingLayout(Context context, PullToRefreshBase.Mode mode,
                                 PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
        super(context, mode, scrollDirection, attrs);
        // Both calls size things with getPx, so the image view and the bitmap end up with the same
        // pixel size.
        setImageViewLayoutParams();
        initVariable();
    }

    /**
     * 初始化变量
     */
    private void initVariable() {
        //mPaint
        mPaint = new Paint();
        mPaint.setColor(Color.parseColor("#adb2b3"));
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setAntiAlias(true);
        //mWidth mHeight
        mWidth = (int) getPx(WIDTH);
        mHeight = (int) getPx(VIEW_HEIGHT);
        // mBitmap mCanvas
        if (mBitmap == null && mWidth > 0 && mHeight > 0) {
            mBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
            if (mCanvas == null) {
                mCanvas = new Canvas(mBitmap);
            }
        }
        initPoint();
    }

    /**
     * 初始化路径、点和圆
     */
    private void initPoint() {
        mPath = new Path();
        mPointA = new Point();
        mPointB = new Point();
        mPointC = new Point();
        mPointD = new Point();
        mPointE = new Point();
        mPointF = new Point();
        mPointG = new Point();
        circlePath0 = new Circle();
        circlePath1 = new Circle();
    }

    /**
     * 重置imageView的宽高
     */
    private void setImageViewLayoutParams() {
        ViewGroup.LayoutParams lp = mHeaderImage.getLayoutParams();
        // The image view is the same size as the bitmap drawn into it.
        lp.width = (int) getPx(WIDTH);
        lp.height = (int) getPx(VIEW_HEIGHT);
        mHeaderImage.setLayoutParams(lp);
    }

    /**
     * 拖拽生成第一阶段曲线
     * @param pullScale
     */
    @Override
    protected void onPullImpl(float pullScale) {
        int headerHeight = 0;
        if (mSubHeaderText != null && mSubHeaderText.getVisibility() != View.VISIBLE) {
            mSubHeaderText.setVisibility(View.VISIBLE);
        }
        if (mSubHeaderText != null && getCustomUnderLoadLayoutView() != null) {
            headerHeight = mSubHeaderText.getHeight() + getCustomUnderLoadLayoutView().getHeight();
        }
        // Converts the pull into a drop height by subtracting the text and custom views above the
        // drop. Example: mHeight 140, headerHeight 60, pullScale 0.5 gives 200*0.5-60 = 40.
        // Negative values, meaning the drop is not yet reached, draw nothing.
        float radio = (mHeight + headerHeight) * pullScale - headerHeight;
        if (radio >= 0)
            executePeriodFir(radio);
        // Any pull short of the full height stops running animations, so pulling back up during a
        // refresh resets the chain.
        if (radio < mHeight) {
            resetAnimator();
        }
    }

    /**
     * 第一阶段
     * 从0至满状态的过程
     */
    private void executePeriodFir(float height) {
        // Clearing the bitmap first means each frame starts empty rather than drawing over the
        // last one.
        mBitmap.eraseColor(BITMAP_ERASE_COLOR);
        mCanvas.drawColor(CANVAS_DRAW_COLOR);

        if (height < mHeight) {//滑动途中
            //若小于定值 则为三阶Bezier 直接画出第一阶段Bezier曲线
            computePoint(height);
            // Up to getPx(110) the drop is drawn as a Bezier shape; beyond that it becomes a
            // circle.
            if (height <= getPx(TOP_DROP_WATER_MAX_WIDTH + 10)) {//计算圆半径 判断为三角贝塞尔/小圆
                computePath();
                mCanvas.drawPath(mPath, mPaint);
            } else {//超过定值 计算并绘制小圆运动位置
                // 圆半径由点to点间距确定
                float radiusR = (mPointE.getX() - mPointC.getX()) / 5;
                circlePath1.setR(radiusR);
                //计算圆心
                circlePath1.setOx(mPointD.getX());
                // The circle centre follows D downward but stops at DOWN_CIRCLE_MARGINTOP; at
                // height 120, D.y is 101.6, so it is clamped to 98.
                float circleHeightY = mPointD.getY() > getPx(DOWN_CIRCLE_MARGINTOP) ? getPx(DOWN_CIRCLE_MARGINTOP) : mPointD.getY();
                circlePath1.setOy(circleHeightY);
                mCanvas.drawCircle(circlePath1.getOx(), circlePath1.getOy(), circlePath1.getR(),  mPaint);
            }
        } else {//手指离开屏幕并刷新动画
            // At full height the points are not recomputed; the circle from the last frame below
            // full height is redrawn.
            mCanvas.drawCircle(circlePath1.getOx(), circlePath1.getOy(), circlePath1.getR(), mPaint);
        }
        mHeaderImage.setImageBitmap(mBitmap);
    }

    /**
     * 计算滑动时候point位置
     */
    private void computePoint(float heightY) {
        // All points come from the height and hang from the bottom edge. On a 1080-wide screen
        // (mWidth 360, mHeight 140) at height 50: A=(134,90), G=(226,90), D=(180,124),
        // C=(136.67,120), E=(223.33,120), B=(179.17,90), F=(180.83,90).
        mPointA.setX((float) (mWidth / 2 - getPx(TOP_DROP_WATER_MAX_WIDTH) / 2 + heightY * 0.08));
        mPointA.setY(mHeight - heightY);
        mPointG.setX((float) (mWidth / 2 + getPx(TOP_DROP_WATER_MAX_WIDTH) / 2 - heightY * 0.08));
        mPointG.setY(mPointA.getY());
        mPointD.setX(mWidth / 2);
        mPointD.setY((float) (mHeight - (heightY * 0.32)));
        mPointC.setX((float) (mWidth / 2 - getPx(TOP_DROP_WATER_MAX_WIDTH) / 3 - heightY * 0.2));
        mPointC.setY((float) (mHeight - (heightY * 0.40)));
        mPointE.setX((float) (mWidth / 2 + getPx(TOP_DROP_WATER_MAX_WIDTH) / 3 + heightY * 0.2));
        mPointE.setY(mPointC.getY());
        mPointB.setX((float) (mPointC.getX() + 0.85 * heightY));
        mPointB.setY(mPointA.getY());
        mPointF.setX((float) (mPointE.getX() - 0.85 * heightY));
        mPointF.setY(mPointG.getY());
    }

    /**
     * 根据point坐标位置连接线
     */
    private void computePath() {
        mPath.reset();
        // The outline runs from A through control points B and C to the tip D, then through E and
        // F to G, and close() joins G back to A.
        mPath.moveTo(mPointA.getX(), mPointA.getY());
        mPath.cubicTo(mPointB.getX(), mPointB.getY(), mPointC.getX(), mPointC.getY(), mPointD.getX(), mPointD.getY());
        mPath.cubicTo(mPointE.getX(), mPointE.getY(), mPointF.getX(), mPointF.getY(), mPointG.getX(), mPointG.getY());
        mPath.close();
    }


    /**
     * 小于释放刷新
     */
    @Override
    protected void pullToRefreshImpl() {
        resetAnimator();
    }

    /**
     * 大于关闭刷新
     */
    @Override
    protected void refreshingImpl() {

        // Set before the delayed start so startBackAnimator will later run the rise stage.
        isRefreshing = true;
        if(!isAnimStart){
            // Delays the swing start by 20 ms; isAnimStart is set only when the Runnable runs, so
            // a call in that window can post a second start, which startBeforeCycloidAnimator
            // ignores while the animator is running.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    startBeforeCycloidAnimator();
                    isAnimStart = true;
                }
            },20);
        }

    }

    /**
     * 第二阶段
     * 释放和关闭刷新阶段
     * */
    @Override
    protected void releaseToRefreshImpl() {
        if(!isAnimStart){
            // Starts the swing at once when the pull passes the release point; isAnimStart keeps
            // repeat calls from restarting it.
            startBeforeCycloidAnimator();
            isAnimStart = true;
        }
    }


    /**
     * 重置
     * 隐藏或分页请求结束
     */
    @Override
    protected void resetImpl() {
        resetAnimator();
    }

    /**
     * 圆下落摆线之前的动画
     */
    private void startBeforeCycloidAnimator(){
        if(rotateAnimatorBefore == null){
            // Runs progress from 0.5 (centre) to 0 (left end) once in 300 ms. It is built once and
            // later restarted only if it is not already running.
            rotateAnimatorBefore = ValueAnimator.ofFloat(0.5f, 0f);
            rotateAnimatorBefore.setDuration(300);
            rotateAnimatorBefore.setInterpolator(new DecelerateInterpolator());
            rotateAnimatorBefore.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mInterpolatedTime = (Float) animation.getAnimatedValue();
                    executePeriodSec();
                }
            });
            rotateAnimatorBefore.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // Fixes the anchor circle at its full radius and resting height before the
                    // first swing frame, since executePeriodSec and metaBall build the small ball
                    // relative to it.
                    circlePath1.setR(getPx(RADIUS));
                    circlePath1.setOy(getPx(DOWN_CIRCLE_MARGINTOP));
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The pending flag is read and cleared together so it applies to one run only.
                    boolean complete = isCompletePending;
                    isCompletePending = false;
                    // resetAnimator clears isAnimStart before cancelling, and cancel also ends the
                    // animation, so this return stops the chain after a reset.
                    if(!isAnimStart){
                        return;
                    }
                    if(complete){
                        rotatePercentage = mInterpolatedTime;
                        startAfterCycloidAnimator();
                    }else{
                        startCycloidAnimator();
                    }
                }
            });
            rotateAnimatorBefore.start();
        }else if(!rotateAnimatorBefore.isStarted()){
            rotateAnimatorBefore.start();
        }
    }

    /**
     * 圆下落摆线动画
     */
    private void startCycloidAnimator(){
        if(rotateAnimator == null) {
            // Swings progress 0 to 1 and back forever in 500 ms legs; it only ends when
            // onRefreshComplete or resetAnimator cancels it.
            rotateAnimator = ValueAnimator.ofFloat(0, 1.f);
            rotateAnimator.setDuration(500);
            rotateAnimator.setInterpolator(new EaseCircularInOutInterpolator());
            rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rotateAnimator.setRepeatMode(ValueAnimator.REVERSE);
            //进程更新监听
            rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mInterpolatedTime = (Float) animation.getAnimatedValue();
                    executePeriodSec();
                }
            });
            //监听是否结束 结束后合并动画
            rotateAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Its end listener does not check isAnimStart, so every cancel, a reset
                    // included, starts the return to centre; that stage then stops before the rise
                    // if isAnimStart is false.
                    rotatePercentage = mInterpolatedTime;// 记录旋转百分比，为了合并动画
                    startAfterCycloidAnimator();
                }
            });
            rotateAnimator.start();
        }else if(!rotateAnimator.isStarted()){
            rotateAnimator.start();
        }
    }

    /**
     * 圆下落摆线之后的动画
     */
    private void startAfterCycloidAnimator(){
        // A new animator each call carries progress from where the swing stopped back to 0.5 at
        // 580 ms per unit. Example: a stop at 0.2 gives 0.3*580 = 174 ms; a stop at 0 gives 290
        // ms.
        ValueAnimator animator = ValueAnimator.ofFloat(rotatePercentage, 0.5f);
        animator.setDuration((long) ((Math.abs(rotatePercentage - 0.5)) * 580.0));
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mInterpolatedTime = (Float) animation.getAnimatedValue();
                executePeriodSec();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The rise runs only if no reset happened during the return.
                if(isAnimStart){
                    startBackAnimator();
                }
            }
        });
        animator.start();
    }

    /**
     * 圆下落摆线阶段的绘制
     */
    private void executePeriodSec() {
        mBitmap.eraseColor(BITMAP_ERASE_COLOR);
        mCanvas.drawColor(CANVAS_DRAW_COLOR);
        //圆心计算
        float radiusX = getPx(CYCLOID_WIDTH) * 2 * mInterpolatedTime - getPx(CYCLOID_WIDTH);
        circlePath0.setOx(radiusX + mWidth/2);
        float radiusY = circlePath1.getOy() + (float) (-4 * getPx(CYCLOID_DEPTH) * Math.pow(mInterpolatedTime - 0.5, 2));
        circlePath0.setOy(radiusY);
        //半径计算
        float radius = (float) (getPx(RADIUS) / 3 * 2.0f -8.0f*(mInterpolatedTime-0.5f)*(mInterpolatedTime-0.5f));
        circlePath0.setR(radius);

        mCanvas.drawCircle(circlePath0.getOx(), circlePath0.getOy(), circlePath0.getR(), mPaint);
        //粘性贝塞尔曲线
        metaBall(mCanvas, 0.6f, 2.0f, getPx(RADIUS)*handle_len_rate*2);
        mHeaderImage.setImageBitmap(mBitmap);
    }

    /**
     * 线下落摆线之后的玻璃珠效果动画
     * @param canvas 画布
     * @param v 偏移率
     * @param c2 控制点长度比例
     * @param bigR 两圆心之间允许粘连的最大距离
     */
    private void metaBall(Canvas canvas, float v, float c2, float bigR) {
        // f0 and f1 are the bounding squares of the small ball and the anchor circle; their
        // centres and half-widths give the points and radii used below.
        RectF f0 = new RectF();
        f0.left = circlePath0.getOx() - circlePath0.getR();
        f0.top = circlePath0.getOy() - circlePath0.getR();
        f0.right = f0.left + circlePath0.getR() * 2;
        f0.bottom = f0.top + circlePath0.getR() * 2;

        RectF f1 = new RectF();
        f1.left = circlePath1.getOx() - circlePath1.getR();
        f1.top = circlePath1.getOy() - circlePath1.getR();
        f1.right = f1.left + circlePath1.getR() * 2;
        f1.bottom = f1.top + circlePath1.getR() * 2;

        float[] p0 = new float[]{f0.centerX(), f0.centerY()};
        float[] p1 = new float[]{f1.centerX(), f1.centerY()};
        float d = getDistance(p0, p1);

        float r0 = f0.width() / 2;
        float r1 = f1.width() / 2;

        // Beyond bigR the anchor is drawn alone. Example: ball at (60,78) and anchor at (180,98)
        // are about 121.7 apart, more than 112, so no bridge is drawn.
        if (d > bigR) {
            //当圆心距离大于特定内切点距离时，只绘制圆
            canvas.drawCircle(f1.centerX(), f1.centerY(),circlePath1.getR(), mPaint);
        }else{
            //当圆心距离小于特定内切点距离时，绘制不规则图形
            //计算圆心右侧偏移值
            float radiusX = 30 * mInterpolatedTime - 15;
            circlePath1.setOx(radiusX + mWidth/2);
            //计算半径缩放系数
            float selfSourceRadio = 1 - d / bigR;
            r1 = r1*(1 + SCALE_RATE*selfSourceRadio);//公式一：绑定距离-->半径比
            canvas.drawCircle(circlePath1.getOx(), f1.centerY(), r1 , mPaint);
        }
        // 两圆相距过远或一圆包含另一圆时不绘制连接图形
        if (r0 == 0 || r1 == 0 || d > bigR || d <= Math.abs(r0 - r1)) {
            return;
        }

        float overlapAngle0;
        float overlapAngle;

        // When the circles overlap, the law of cosines gives the half-angle of the overlap seen
        // from each centre, and the bridge starts outside it; apart, the angles are 0.
        if (d < r0 + r1) {
            overlapAngle0 = (float) Math.acos((r0 * r0 + d * d - r1 * r1)
                    / (2 * r0 * d));
            overlapAngle = (float) Math.acos((r1 * r1 + d * d - r0 * r0)
                    / (2 * r1 * d));
        } else {
            overlapAngle0 = 0;
            overlapAngle = 0;
        }

        float[] vec = new float[]{p1[0]-p0[0], p1[1]-p0[1]};
        float angleBetweenCenters = (float) Math.atan2(vec[1], vec[0]);
        // maxSpread is the angle of the outer tangent from each centre; v=0.6 puts the attach
        // points 60 percent of the way from the overlap edge toward that tangent.
        float maxSpread = (float) Math.acos((r0 - r1) / d);

        // 两圆上的切点角度
        float angle1 = angleBetweenCenters + overlapAngle0 + (maxSpread - overlapAngle0) * v;
        float angle2 = angleBetweenCenters - overlapAngle0 - (maxSpread - overlapAngle0) * v;
        float angle3 = (float) (angleBetweenCenters + Math.PI - overlapAngle - (Math.PI - overlapAngle - maxSpread) * v);
        float angle4 = (float) (angleBetweenCenters - Math.PI + overlapAngle + (Math.PI - overlapAngle - maxSpread) * v);

        float[] t1 = getVector(angle1, r0);
        float[] t2 = getVector(angle2, r0);
        float[] t3 = getVector(angle3, r1);
        float[] t4 = getVector(angle4, r1);

        // p1a and p1b are the attach points on the small ball, p2a and p2b the matching points on
        // the anchor, each found by adding a polar offset to the circle centre.
        float[] p1a = new float[]{t1[0] + p0[0], t1[1] + p0[1]};
        float[] p1b = new float[]{t2[0] + p0[0], p0[1] + t2[1]};
        float[] p2a = new float[]{t3[0] + p1[0], t3[1] + p1[1]};
        float[] p2b = new float[]{t4[0] + p1[0], p1[1] + t4[1]};

        float totalRadius = r0 + r1;
        // Handle length factor: capped by v*c2 (1.2 here) and by the gap between attach points
        // relative to the summed radii, then shrunk as the centres close in, since it is
        // multiplied by min(1, 2d/(r0+r1)).
        float d2 = Math.min(v * c2, getLength(new float[]{p1a[0] - p2a[0], p1a[1] - p2a[1]}) / totalRadius)
                * Math.min(1, d * 2 / totalRadius);/*公式五*/
        float r0v = r0 * d2;
        float r1v = r1 * d2;

        float halfPi = (float) (Math.PI / 2);
        // Each handle runs along the tangent, a quarter turn from its attach angle, so the curves
        // leave the circles smoothly.
        float[] v1 = getVector(angle1 - halfPi, r0v);
        float[] v2 = getVector(angle3 + halfPi, r1v);
        float[] v3 = getVector(angle4 - halfPi, r1v);
        float[] v4 = getVector(angle2 + halfPi, r0v);

        // The bridge is two cubic curves, p1a to p2a and p2b to p1b, joined by straight lines
        // across each circle.
        Path path = new Path();
        path.moveTo(p1a[0], p1a[1]);
        path.cubicTo(p1a[0] + v1[0], p1a[1] + v1[1],
                p2a[0] + v2[0], p2a[1] + v2[1],
                p2a[0], p2a[1]);
        path.lineTo(p2b[0], p2b[1]);
        path.cubicTo(p2b[0] + v3[0], p2b[1] + v3[1],
                p1b[0] + v4[0], p1b[1] + v4[1],
                p1b[0], p1b[1]);
        path.lineTo(p1a[0], p1a[1]);
        path.close();
        //解决出界后 绘制不完整图形
        if (r1v < getPx(30)){
            canvas.drawPath(path, mPaint);
        }
    }

    private float getLength(float[] vec) {
        return (float) Math.sqrt(vec[0] * vec[0] + vec[1] * vec[1]);
    }

    /**
     * Turns a polar angle in radians and a length into an x,y offset.
     */
    private float[] getVector(float angle, float r) {
        return new float[]{(float) (Math.cos(angle) * r), (float) (Math.sin(angle) * r)};
    }

    private float getDistance(float[] p0, float[] p1) {
        float dx = p0[0] - p1[0];
        float dy = p0[1] - p1[1];
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * 等待刷新完成
     */
    @Override
    public void onRefreshComplete() {
        // Delayed 20 ms like the start in refreshingImpl. Cancelling the loop triggers the return
        // to centre; if the first swing is still running, the flag makes its end go straight to
        // the return.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if(rotateAnimator != null){
                    rotateAnimator.cancel();
                }
                if(rotateAnimatorBefore != null && rotateAnimatorBefore.isStarted()){
                    isCompletePending = true;
                }
            }
        },20);
    }

    /**
     * 回到顶点动画
     */
    private void startBackAnimator(){
        // Only a refresh started through refreshingImpl rises back to the top; a release without
        // it ends after the return to centre.
        if(isRefreshing){
            if(backAnimator == null){
                // The start height is taken from the anchor's y when the animator is first built;
                // later runs reuse that value.
                backAnimator = ValueAnimator.ofFloat(circlePath1.getOy(), 0f);
                backAnimator.setInterpolator(new DecelerateInterpolator());
                backAnimator.setDuration(600);
                backAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        executePeriodLast((Float) animation.getAnimatedValue());
                    }
                });
                backAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Reports the header as finished and clears both flags so the next refresh
                        // can start the chain again; resetAnimator cancelling this animator also
                        // ends it, so the report is made then as well.
                        if(refreshCompletedListener != null){
                            refreshCompletedListener.refreshHeaderCompleteInternal();
                        }
                        isAnimStart = false;
                        isRefreshing = false;
                    }
                });
                backAnimator.start();
            }else if(!backAnimator.isStarted()){
                backAnimator.start();
            }
        }
    }

    /**
     * 回到顶点动画数据计算
     */
    private void executePeriodLast(float height) {
        mBitmap.eraseColor(BITMAP_ERASE_COLOR);
        mCanvas.drawColor(CANVAS_DRAW_COLOR);

        //上升中途
        computeLastPoint(height);
        computePath();
        // While the height is above getPx(110) the drop still shows as a circle at that height;
        // below it the top-anchored Bezier shape takes over and shrinks toward the top edge.
        if (height <= getPx(TOP_DROP_WATER_MAX_WIDTH+10)) {
            mCanvas.drawPath(mPath, mPaint);
            mHeaderImage.setImageBitmap(mBitmap);
        } else {
            mCanvas.drawCircle(circlePath1.getOx(), height, circlePath1.getR(), mPaint);
            mHeaderImage.setImageBitmap(mBitmap);
        }
    }

    /**
     * 计算顶点动画point位置
     */
    private void computeLastPoint(float heightY) {
        // Mirrors computePoint but hangs the shape from the top edge at y=0. On a 1080-wide screen
        // at height 50: A=(135,0), G=(225,0), D=(180,30), C=(136.67,25), E=(223.33,25),
        // B=(186.67,0), F=(173.33,0).
        mPointA.setX((float) (mWidth / 2 - getPx(TOP_DROP_WATER_MAX_WIDTH) / 2 + heightY * 0.1));
        mPointA.setY(0);
        mPointG.setX((float) (mWidth / 2 + getPx(TOP_DROP_WATER_MAX_WIDTH) / 2 - heightY * 0.1));
        mPointG.setY(0);
        mPointD.setX(mWidth / 2);
        mPointD.setY((float) (heightY * 0.6));
        mPointC.setX((float) (mWidth / 2 - getPx(TOP_DROP_WATER_MAX_WIDTH) / 3 - heightY * 0.2));
        mPointC.setY((float) (heightY * 0.5));
        mPointE.setX((float) (mWidth / 2 + getPx(TOP_DROP_WATER_MAX_WIDTH) / 3 + heightY * 0.2));
        mPointE.setY(mPointC.getY());
        mPointB.setX((float) (mWidth / 2 - getPx(TOP_DROP_WATER_MAX_WIDTH) / 3 + heightY * 0.8));
        mPointB.setY(0);
        mPointF.setX((float) (mWidth / 2 + getPx(TOP_DROP_WATER_MAX_WIDTH) / 3 - heightY * 0.8));
        mPointF.setY(0);
    }

    /**
     * Mutable x,y holder; the seven points are reused every frame instead of being reallocated.
     */
    class Point {
        private float x;
        private float y;

        Point() {
        }

        Point(float x, float y) {
            this.x = x;
            this.y = y;
        }

        public float getX() {
            return x;
        }

        public void setX(float x) {
            this.x = x;
        }

        public float getY() {
            return y;
        }

        public void setY(float y) {
            this.y = y;
        }
    }

    /**
     * Mutable centre and radius; circlePath0 is the swinging ball and circlePath1 the anchor
     * circle, whose state carries from one stage to the next.
     */
    class Circle {
        private float ox;
        private float oy;
        private float r;

        /**
         * 初始化圆
         */
        Circle() {
        }

        Circle(float ox, float oy, float r) {
            this.ox = ox;
            this.oy = oy;
            this.r = r;
        }

        float getOx() {
            return ox;
        }

        void setOx(float ox) {
            this.ox = ox;
        }

        float getOy() {
            return oy;
        }

        void setOy(float oy) {
            this.oy = oy;
        }

        public float getR() {
            return r;
        }

        public void setR(float r) {
            this.r = r;
        }
    }

    @Override
    protected void onLoadingDrawableSet(Drawable imageDrawable) {
    }

    @Override
    protected int getDefaultDrawableResId() {
        return R.drawable.le_ptr_rotate;
    }

    /**
     * 如果你手机的分辨率非1920*1080，确保横竖向切了都是对的，自己换算下
     */
    private float getPx(float dp)//根据手机的分辨率从 dp 的单位 转成为 px
    {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Screens exactly 1080 pixels wide use the value as pixels unchanged; any other width
        // scales it by 4/3, whatever its density.
        if(displayMetrics.widthPixels!=1080)
        {
            return (float)(dp*1.3333333333);
        }else{
            return dp;
        }
    }

    private class EaseCircularInOutInterpolator implements Interpolator {
        /**
         * 方式：圆形缓入缓出
         */
        EaseCircularInOutInterpolator() {
        }

        EaseCircularInOutInterpolator(Context context, AttributeSet attrs) {
        }

        @Override
        public float getInterpolation(float input) {
            // Input is doubled, so each half of the range maps onto one quarter circle. Examples:
            // 0.25 gives 0.067, 0.5 gives 0.5, 1 gives 1.
            if ((input /= 0.5f) < 1)
                return (float) (-0.5f * (Math.sqrt(1 - input * input) - 1));
            return (float) (0.5f * (Math.sqrt(1 - (input -= 2) * input) + 1));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops any running animators when the view leaves the window, so their listeners no
        // longer draw into the header.
        resetAnimator();
    }

    private void resetAnimator() {
        // Cleared before cancelling, because cancel runs the end listeners, which check this flag
        // to stop the chain.
        isAnimStart = false;
        if(rotateAnimator != null && rotateAnimator.isStarted()){
            rotateAnimator.cancel();
        }
        if(backAnimator != null && backAnimator.isStarted()){
            backAnimator.cancel();
        }
        if(rotateAnimatorBefore != null && rotateAnimatorBefore.isStarted()){
            rotateAnimatorBefore.cancel();
        }
    }

}
