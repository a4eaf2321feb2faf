package com.letv.shared.widget;

import android.content.Context;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

/**
 * This class encapsulates scrolling with the ability to overshoot the bounds of
 * a scrolling operation.
 *
 * At times when you might wish for an edge effect to appear
 * (e.g. you are animating a list view to an absolute position and reach that position),
 * you can call {@link #notifyHorizontalEdgeReached(int,int,int)} and/or
 * {@link #notifyVerticalEdgeReached(int, int, int)}. Then, at each animation step, call
 * {@link #isOverScrolled()} to check if overscrolling has occurred.
 */
public class LeOverScroller {

    private static float viscousScale = 8.0f;
    private static float viscousNorm = 1.0f;

    static {
        // viscousNorm is still 1.0 here, so this reads the raw curve end (about 0.99942) and
        // scales viscousFluid(1) to exactly 1.
        viscousNorm = 1.0f / viscousFluid(1.0f);
    }

    private ScrollAxis scrollerX;
    private final Interpolator mInterpolator;
    private ScrollAxis scrollerY;

    /**
     * 0 is a time-based scroll from startScroll(). 1 is per-axis physics from a fling, a
     * springBack or an edge notification.
     */
    private int mMode;

    private long lastAnimationTime = 0;

    /**
     * Create an LeOverScroller with a viscous fluid scroll interpolator.
     *
     * @param context The context of this application.
     */
    public LeOverScroller(Context context) {
        this(context, null);
    }

    /**
     * 根据指定的解释器创建
     *
     * @param context the context of this application.
     * @param interpolator the scroll interpolator
     */
    public LeOverScroller(Context context, Interpolator interpolator) {
        this(context, interpolator, 0.16f, 0.16f);
    }

    /**
     * 根据指定的解释器创建
     *
     * @param context the context of this application.
     * @param interpolator the scroll interpolator
     * @param xFriction X方向阻尼系数
     * @param yFriction Y方向阻尼系数
     */
    public LeOverScroller(Context context, Interpolator interpolator, float xFriction,
            float yFriction) {
        mInterpolator = interpolator;

        scrollerX = new ScrollAxis();
        scrollerY = new ScrollAxis();

        ScrollAxis.initFromContext(context);
        scrollerX.setFriction(xFriction);
        scrollerY.setFriction(yFriction);
    }

    public int getMode() {
        return mMode;
    }

    /**
     * 计算内部的状态
     * 调用getCurrX(), getCurrY(), and getCurrVelocity()
     *
     * @return 返回true 表示正在执行scrolling， false表示已经执行停止
     */
    public boolean computeScrollOffset() {
        if (isFinished()) {
            return false;
        }

        switch (mMode) {
            // Both axes share one time fraction, taken from the X axis start time and duration.
            case 0: {
                final long time = AnimationUtils.currentAnimationTimeMillis();
                final long elapsedTime = time - scrollerX.mStartTime;

                final int duration = scrollerX.duration;
                if (elapsedTime < duration) {
                    float fraction = (float)elapsedTime / duration;

                    if (mInterpolator == null) {
                        fraction = viscousFluid(fraction);
                    } else {
                        fraction = mInterpolator.getInterpolation(fraction);
                    }
                    scrollerX.interpolate(fraction);
                    scrollerY.interpolate(fraction);

                } else {
                    // Time is up: both axes snap to finalPos. true is still returned for this
                    // frame so the caller reads the final position.
                    abortAnimation();
                }
                break;
            }
            case 1: {
                // The short-circuit order matters. updateState() runs only when update() reports
                // the target reached or the time used up. From state 1 it starts the bounce back
                // and returns true, so the axis keeps running. From states 0 and 2 the axis is
                // finished and snapped to finalPos.
                if (!scrollerX.finished && !scrollerX.update() && !scrollerX.updateState()) {
                    scrollerX.finish();
                }

                if (!scrollerY.finished) {
                    if (!scrollerY.update() && !scrollerY.updateState()) {
                        scrollerY.finish();
                    }
                    // 记录上一次共同执行的时间
                    lastAnimationTime = AnimationUtils.currentAnimationTimeMillis();
                }
                break;
            }

            default:
                break;

        }

        return true;
    }

    /**
     * 开始滑动，默认duration
     *
     * @param startX start x scroll postion
     * @param startY start y scroll postion
     * @param dx how far to scroll in the x-direction and relate to startX(backup value negative)
     * @param dy how far to scroll in the y-direction and relate to startY(backup value negative)
     */
    public void startScroll(int startX, int startY, int dx, int dy) {
        // The default duration is 250 ms.
        startScroll(startX, startY, dx, dy, 250);

    }

    /**
     * 开始滑动，指定duration
     *
     * @param startX x position where the scroll should start
     * @param startY y position where the scroll should start
     * @param dx 相对开始X点的偏移距离
     * @param dy 相对开始Y点的偏移距离
     * @param duration the duration of the scroll in milliseconds
     */
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        mMode = 0;
        scrollerX.startScroll2(startX, dx, duration);
        scrollerY.startScroll2(startY, dy, duration);
    }

    /**
     * @param startX starting point of the scroll (X)
     * @param startY starting point of the scroll (Y)
     * @param minX minimum X value of the scroll
     * @param maxX maximum X value of the scroll
     * @param minY minimum Y value of the scroll
     * @param maxY maximum Y value of the scroll
     * @return true if a springback was initiated, false if no further scrolling is required.
     */
    public boolean springBack(int startX, int startY, int minX, int maxX, int minY, int maxY) {
        mMode = 1;

        boolean startedX = scrollerX.springBack2(startX, minX, maxX);
        boolean startedY = scrollerY.springBack2(startY, minY, maxY);
        return startedX || startedY;
    }

    public final boolean isFinished() {
        return scrollerX.finished && scrollerY.finished;
    }

    public final void forceFinished(boolean finished) {
        scrollerX.finished = scrollerY.finished = finished;
    }

    public final int getCurrX() {
        return scrollerX.current;
    }

    public final int getCurrY() {
        return scrollerY.current;
    }

    public float getCurrVelocity() {

        return (float)Math.sqrt(
                (double)(scrollerX.currVelocity * scrollerX.currVelocity + scrollerY.currVelocity
                        * scrollerY.currVelocity));
    }

    public final int getStartX() {
        return scrollerX.start;
    }

    public final int getStartY() {
        return scrollerY.start;
    }

    public final int getFinalX() {
        return scrollerX.finalPos;
    }

    public final int getFinalY() {
        return scrollerY.finalPos;
    }

    public final int getDuration() {
        return Math.max(scrollerX.duration, scrollerY.duration);
    }

    public void extendDuration(int extend) {
        scrollerX.extendDuration(extend);
        scrollerY.extendDuration(extend);
    }

    public void setFinalX(int newX) {
        scrollerX.setFinal(newX);
    }

    public void setFinalY(int newY) {
        scrollerY.setFinal(newY);
    }

    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX,
            int minY, int maxY) {

        fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, 0, 0);
    }

    /**
     * start scrolling based on a fling gesture
     * @param startX starting point of the scroll (X)
     * @param startY starting point of the scroll (Y)
     * @param velocityX initial velocity of the fling (X) measured in pixels per second
     * @param velocityY initial velocity of the fling (Y) measured in pixels per second
     * @param minX minimum X value.
     * @param maxX maximum X value.
     * @param minY minimum Y value.
     * @param maxY maximum Y value.
     * @param overX overscroll range (X)
     * @param overY overscroll range (Y)
     */
    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX,
            int minY, int maxY, int overX, int overY) {
        mMode = 1;

        scrollerX.fling2(startX, velocityX, minX, maxX, overX);
        scrollerY.fling2(startY, velocityY, minY, maxY, overY);
    }

    public void notifyHorizontalEdgeReached(int startX, int finalX, int overX) {
        mMode = 1;
        scrollerX.notifyEdgeReached(startX, finalX, overX);
    }

    public void notifyVerticalEdgeReached(int startY, int finalY, int overY) {
        mMode = 1;
        scrollerY.notifyEdgeReached(startY, finalY, overY);

    }

    public boolean isOverScrolled() {
        // Any unfinished axis that is overshooting or bouncing counts as overscrolled.
        return ((!scrollerX.finished && scrollerX.state != 0) || (!scrollerY.finished && scrollerY.state != 0));
    }

    static float viscousFluid(float x) {
        float x2 = viscousScale * x;
        // Below x2 = 1 the curve speeds up; above it the curve decays exponentially toward 1. Both
        // branches give 1/e at x2 = 1, so the curve is continuous at x = 0.125.
        if (x2 < 1.0f) {
            x2 -= (1.0f - (float)Math.exp(-x2));
        } else {
            float start = 0.36787945f;// 1/e == exp(-1)
            x2 = 1.0f - (float)Math.exp(1.0f - x2);
            x2 = start + (1.0f - start) * x2;
        }
        return x2 * viscousNorm;
    }

    public void abortAnimation() {
        scrollerX.finish();
        scrollerY.finish();
    }

    public int timePassed() {
        final long time = AnimationUtils.currentAnimationTimeMillis();
        // Measured from the earlier of the two axis start times.
        final long startTime = Math.min(scrollerX.mStartTime, scrollerY.mStartTime);
        return (int)(time - startTime);
    }

    /**
     * 启用或关闭重力减速，默认是关闭的。
     */
    public void setEnabledGravityDeceleration(boolean enabled) {
        scrollerX.setEnabledGravityDeceleration(enabled);
        scrollerY.setEnabledGravityDeceleration(enabled);

    }

    /**
     * One axis of motion. state 0 is a fling or scroll, 1 an overshoot past the edge, 2 an eased
     * bounce toward the edge.
     */
    static class ScrollAxis {
        private int frameCount = 0;

        private int steps = 0;

        private int sampleDivisor = 50;

        private long averageFrameTime = 0;

        int velocity;

        float acceleration;

        float currVelocity;
        // current value
        int current;

        private float pos = 0;

        private int overDistance;

        static float physicalCoeff;

        int start;

        int finalPos;

        private float amplitude = 0;

        private float decay = 0;

        private int state = 0;

        private int bounceTarget = 0;

        private int bounceDistance = 0;

        int duration;

        long mStartTime;

        boolean finished = true;

        private float friction = 0.16f;

        private boolean gravityDeceleration = false;

        private int flingCount = 1;

        ScrollAxis() {
            flingCount = 1;
            averageFrameTime = 0;

        }

        static void initFromContext(Context context) {
            // physicalCoeff is static, so every instance uses the density of the most recently
            // passed context. The result is a deceleration in pixels per second squared.
            final float ppi = context.getResources().getDisplayMetrics().density * 160.0f;
            // 386.0878 = g (m/s^2) * inches per meter
            physicalCoeff = ppi * 386.0878f * ViewConfiguration
                    .getScrollFriction();
        }

        void interpolate(float fraction) {
            // Example: start 100, finalPos 300 and fraction 0.5 give 200.
            current = start + Math.round((finalPos - start) * fraction);
        }

        static float signedPhysicalCoeff(int sign) {
            return sign > 0 ? -physicalCoeff : physicalCoeff;
        }

        void startScroll2(int startX, int dx, int duration) {
            finished = false;
            start = startX;
            finalPos = startX + dx;
            mStartTime = AnimationUtils.currentAnimationTimeMillis();
            this.duration = duration;

            acceleration = 0.0f;
            velocity = 0;
        }

        void finish() {
            current = finalPos;
            finished = true;
        }

        void setFinal(int newPos) {
            finalPos = newPos;
            finished = false;
        }

        void extendDuration(int extend) {
            // The end becomes extend ms from now; extend is not added to the old duration.
            duration = (int)(AnimationUtils.currentAnimationTimeMillis() - mStartTime) + extend;
            finished = false;
        }

        void setFriction(float friction) {
            this.friction = friction;
        }

        // return false is finished
        boolean springBack2(int currentPos, int start, int end) {
            // Preset to finished; only startBounce() clears it, so the result is false when
            // currentPos already lies in [start, end]. The parameters start and end shadow the
            // fields.
            finished = true;

            this.start = currentPos;
            mStartTime = AnimationUtils.currentAnimationTimeMillis();

            duration = 0;

            if (currentPos < start) {
                startBounce(currentPos, start, false);
            } else if (currentPos > end) {
                startBounce(currentPos, end, true);
            }

            return !finished;
        }

        private void startBounce(int start, int end, boolean forward) {
            finished = false;

            // Now setup for the second part of the bounce.
            state = 2;

            decay = 0.70f;

            this.finalPos = end;
            int diff = end - start; // Get the final distance

            // 0.050000012f == 1 - 0.95f
            amplitude = (float)(diff * 0.050000012f / (1.0 - Math.pow(0.95, 50.0)));

            // amplitude is chosen so that 50 steps shrinking by 0.95 add up to diff. 0.95^50 is
            // about 0.077, so amplitude is about 0.054 * diff. velocity here only seeds
            // currVelocity, since state 2 moves by easeOutQuint().
            velocity = (int)(amplitude * sampleDivisor);
            currVelocity = velocity; // Set the initial velocity so that the
                                     // first frame has the right velocity
            pos = 0;
            bounceDistance = diff;
            // A zero distance gets zero duration, so update() ends the bounce as soon as any time
            // has passed.
            if (bounceDistance == 0) {
                duration = 0;
            } else {
                duration = 618;
            }
            mStartTime = AnimationUtils.currentAnimationTimeMillis();
        }

        /**
         * start a fling and compute its duration and final position
         * @param initialPosition start position
         * @param initialVelocity initial velocity
         * @param min minimum position
         * @param max maximum position
         * @param over_x overscroll range
         */
        void fling2(int initialPosition, int initialVelocity, int min, int max, int over_x) {
            state = 0;
            this.overDistance = over_x;
            finished = false;
            // start and current begin at the given position; the overscroll branches below may
            // move start to the edge.
            start = current = initialPosition;

            mStartTime = AnimationUtils.currentAnimationTimeMillis();
            velocity = initialVelocity;
            currVelocity = velocity;

            int absV = Math.abs(velocity);
            flingCount++;
            frameCount = 0;
            if (!gravityDeceleration) {
                steps = 0;
                pos = 0;
                decay = 0.970f;
                // Frame-based model: each frame moves by amplitude, which then shrinks by decay.
                // steps counts frames until a step truncates to 0, and finalPos is the geometric
                // sum. Example: velocity 1000 with sampleDivisor 50 gives amplitude 20, steps 99
                // and finalPos about start + 634.
                amplitude = 1.0f * velocity / sampleDivisor;
                while ((int)(amplitude * Math.pow(decay, (float)steps)) != 0) {
                    steps++;
                }

                finalPos = (int)(amplitude * (1.0 - Math.pow(decay, (float)steps)) / (1.0f - decay))
                        + start;
                // Duration only caps the frame-based fling. Above 2000 it is 5000 ms. Below 200
                // the fling ends at once at finalPos. Otherwise it is 3000 ms.
                if (absV > 2000) {
                    duration = 5000;
                } else {
                    if (absV < 200) {
                        duration = 0;
                        current = finalPos;
                    } else {
                        duration = 3000;
                    }
                }

            } else {
                // Constant deceleration against the direction of motion. duration is the time in
                // ms to reach zero speed, and finalPos is x0 - v*v / (2a). Zero velocity gives
                // zero duration and finalPos equal to the start.
                acceleration = signedPhysicalCoeff(velocity);
                duration = (int)(-1000.f * velocity / acceleration);
                finalPos = initialPosition
                        - Math.round(velocity * velocity / (2.f * acceleration));
            }

            // Clamp the predicted end into [min, max]; the overscroll handling below may replace
            // it.
            if (finalPos < min) {
                finalPos = min;
            }

            if (finalPos > max) {
                finalPos = max;
            }

            // Starting past max: from max + over_x outward the position is clamped to that limit
            // and springs back. Inside the band, the sign of the velocity decides.
            if (initialPosition > max) {
                // further than end, do springback
                if (initialPosition >= ((max + over_x))) {
                    springBack2(max + over_x, min, max);
                } else {
                    // scroll into overscroll area
                    if (initialVelocity <= 0) {
                        springBack2(initialPosition, min, max);
                        // springback into area
                    } else {
                        // Still moving outwards inside the overscroll band. Motion past the edge
                        // is modelled as x = (v0 / 5.083) * sin(5.083 t) with v = v0 * cos(5.083
                        // t), so atan(x * 5.083 / v) / 5.083 is the time in seconds since the edge
                        // was crossed. The local duration shadows the field and is in seconds.
                        long now = AnimationUtils.currentAnimationTimeMillis();
                        // Calculate how long it took to get here.
                        double duration = Math.atan((initialPosition - max)
                                * 5.083483f / initialVelocity)
                                / 5.0834832191467285;
                        // The start time is moved back by that time so the motion resumes
                        // mid-swing.
                        mStartTime = (long)(now - duration * 1000);

                        start = max;
                        // Dividing by cos(5.083 t) recovers the velocity at the edge, where start
                        // now sits.
                        velocity = (int)(initialVelocity / Math.cos(duration
                                * 5.0834832191467285));

                        clampToOverscroll();
                    }
                }
                // 小于最小值，开始springback
            } else if (initialPosition < min) {
                // Same rules as the max side, mirrored for min - over_x.
                if (initialPosition <= ((min - over_x))) {
                    springBack2(min - over_x, min, max);
                } else {
                    // scroll into overscroll area
                    if (initialVelocity >= 0) {
                        springBack2(initialPosition, min, max)
                        ;
                        // springback into area
                    } else {
                        // Mirror of the upper-edge branch; offset and velocity are both negative
                        // here, so the atan argument is positive.
                        long now = AnimationUtils.currentAnimationTimeMillis();
                        // Calculate how long it took to get here.
                        double duration = Math.atan((initialPosition - min)
                                * 5.083483f / initialVelocity)
                                / 5.0834832191467285;
                        mStartTime = (long)(now - duration * 1000);

                        start = min;
                        velocity = (int)(initialVelocity / Math.cos(duration
                                * 5.0834832191467285));

                        clampToOverscroll();
                    }
                }
            }

        }

        /**
         * max: end; min : 0 ; start : backup value
         * @param start current position
         * @param max end position
         * @param offset range within which the edge effect runs
         */
        void notifyEdgeReached(int start, int max, int offset) {
            // Overshoot only when start lies within offset of 0 and is not already at max.
            // Otherwise spring back into [0, max].
            if (Math.abs(start) < offset && start != max) {
                state = 1;
                decay = 0.50f;
                pos = 0;
                this.start = start;
                this.bounceTarget = max;
                finished = false;
                duration = Integer.MAX_VALUE;

                // The overshoot follows the current velocity with decay 0.5 and no time limit. It
                // ends when update() reaches finalPos, and then updateState() bounces to
                // bounceTarget. Example: currVelocity 3000 gives amplitude 20, 5 steps and
                // finalPos start + 38.
                amplitude = currVelocity / 150;

                int stepCount = 0;
                while ((int)(amplitude * Math.pow(decay, (float)stepCount)) != 0) {
                    stepCount++;
                }
                steps = stepCount;
                double diff = (1.0f - Math.pow(decay, stepCount)) * amplitude / (1.0f - decay);
                finalPos = (int)diff + this.start;
            } else {
                springBack2(start, 0, max); // springback to 0-end;
            }
        }

        /**
         * Sets the end of the overscroll: back to the start if the velocity is small
         * compared to the overscroll range, otherwise out by the overscroll range.
         */
        private void clampToOverscroll() {
            // Peak excursion of the sine model is velocity / 5.083; a velocity of 1000 reaches
            // about 197 past the edge. Only when that reaches overDistance does the end move out
            // by the full overscroll range.
            float edgeSize = Math.abs(velocity / 5.083483f);
            if(edgeSize<overDistance) {
                state = 0;
                finalPos = start;
                duration = 618;
            } else {
                state = 0;
                finalPos = start +(velocity > 0 ? overDistance : - overDistance);
                duration = 618;
            }
        }

        /**
         * @return False if not finished;
         */
        boolean updateState() {
            boolean running;
            switch (state) {
                case 0:
                case 2: {
                    running = false;
                    break;
                }
                case 1: {

                    // Overshoot done: bounce from where it stopped back to bounceTarget over 618
                    // ms, with the same 50-step sizing as startBounce(). update() runs at once so
                    // this frame already moves, and true keeps the axis alive.
                    state = 2;
                    start = finalPos;
                    int diff = bounceTarget - finalPos;

                    finalPos = bounceTarget;
                    decay = 0.95f;
                    // 0.050000012f == 1 - 0.95f
                    amplitude = (float)(diff * 0.050000012f / (1.0 - Math.pow(0.95, 50.0)));
                    velocity = (int)(amplitude * 50.0f);

                    currVelocity = velocity; // Set the initial velocity so
                                             // that the first frame has the
                                             // right velocity
                    pos = 0;
                    duration = 618;
                    bounceDistance = diff;
                    mStartTime = AnimationUtils.currentAnimationTimeMillis();
                    update();
                    running = true;
                    break;
                }
                default: {
                    update();
                    running = true;
                    break;
                }
            }
            return running;
        }

        private boolean update() {
            long now = AnimationUtils.currentAnimationTimeMillis();

            long currentTime = now - mStartTime;

            if (currentTime > duration) {
                // When time runs out, a frame-based fling stops where it is and that spot becomes
                // finalPos, so finish() does not jump.
                if (steps != 0) {
                    finalPos = current;
                }
                finished = true;
                return false;
            }
            float time = currentTime / 1000.f;
            float edgeDisplacement;
            int offset = 0;
            if (state == 0) {
                if (gravityDeceleration) {
                    currVelocity = velocity + acceleration * time;
                    edgeDisplacement = velocity * time + acceleration * time * time / 2.0f;
                } else {
                    frameCount++;
                    // if frameCount
                    // reach 5,make sure whether we can enable deceleration
                    if (frameCount == 5) {

                        // At the fifth frame, the frame time is blended with the value kept from
                        // earlier flings. It picks the divisor for the next fling: under 20 ms 50,
                        // under 40 ms 25. Above 40 ms gravity deceleration switches on, but only
                        // from the third fling on, since flingCount starts at 1. Exactly 40
                        // changes nothing.
                        averageFrameTime = (averageFrameTime + (currentTime / frameCount)) / 2;
                        if (averageFrameTime < 20) {
                            sampleDivisor = 50;
                        } else {
                            if (averageFrameTime < 40) {
                                sampleDivisor = 25;
                            } else {
                                if (averageFrameTime > 40) {
                                    if (flingCount >= 4) {
                                        gravityDeceleration = true;
                                    }
                                }
                            }
                        }
                    }
                    currVelocity *= decay;
                    // pos keeps the fractional sum; only its truncated value moves current.
                    edgeDisplacement = (int)(pos += amplitude);
                    amplitude *= decay;
                }
                current = (int)edgeDisplacement + start;

            } else if (state == 1) {

                currVelocity *= decay;
                edgeDisplacement = pos;
                edgeDisplacement += amplitude;
                offset = (int)edgeDisplacement;
                amplitude *= decay;
                pos = edgeDisplacement;
                current = offset + start;
            } else {
                current = easeOutQuint(currentTime, start, bounceDistance, duration);
            }

            return (current != finalPos);
        }

        /*****
         * ease out
         * @param time The current time
         * @param start The starting position
         * @param distance The total distance to travel
         * @param duration The total duration.
         */
        private int easeOutQuint(long time, int start, int distance, long duration) {

            // Quintic ease-out: it gives start at time 0 and start + distance at duration. Halfway
            // in time it already covers about 97 % of the distance.
            return (int)(distance * (Math.pow(1.0F * time / duration - 1.0F, 5.0D) + 1.0D) + start);
        }

        public void setEnabledGravityDeceleration(boolean gravityDeceleration) {
            this.gravityDeceleration = gravityDeceleration;

        }

    }
}
