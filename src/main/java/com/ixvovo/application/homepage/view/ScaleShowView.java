/*
 * TextView that appears with the given text and hides itself 1.5 seconds after the latest showText
 * call.
 */
package com.ixvovo.application.homepage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 缩放倍数显示: shows the text for a moment, then hides.
 */
public class ScaleShowView extends TextView {
    private static final long SHOW_TIME = 1500;
    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    };

    public ScaleShowView(Context context) {
        super(context);
    }

    public ScaleShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showText(String text) {
        setText(text);
        setVisibility(VISIBLE);
        // Cancelling the pending hide restarts the timer, so rapid calls keep the view visible
        // until 1.5 s after the last one.
        removeCallbacks(mHideRunnable);
        postDelayed(mHideRunnable, SHOW_TIME);
    }
}
