package com.letv.shared.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A spinning loading mark that fades in with appearAnim and fades out, then hides, with
 * disappearAnim; each runs the given Runnable (may be null) once its fade ends.
 */
public class LeLoadingView extends ProgressBar {
    private static final int FADE_MS = 200;

    public LeLoadingView(Context context) {
        this(context, null);
    }

    public LeLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyle);
        setIndeterminate(true);
    }

    public void appearAnim() {
        appearAnim(null);
    }

    public void appearAnim(final Runnable end) {
        animate().cancel();
        setVisibility(VISIBLE);
        animate().alpha(1f).setDuration(FADE_MS).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (end != null) {
                    end.run();
                }
            }
        });
    }

    public void disappearAnim() {
        disappearAnim(null);
    }

    public void disappearAnim(final Runnable end) {
        animate().cancel();
        animate().alpha(0f).setDuration(FADE_MS).withEndAction(new Runnable() {
            @Override
            public void run() {
                setVisibility(GONE);
                if (end != null) {
                    end.run();
                }
            }
        });
    }
}
