/*
 * Custom view that draws a yellow fill over a dark gray track in proportion to progress over max.
 * When dragging is enabled, the progress is set from the touch position. The listener gets the new
 * value as a string only when a touch changes it; setProgress calls never notify.
 */
package com.ixvovo.application.homepage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 亮度条: a level 0..max, vertical when taller than wide (0 at the bottom), else horizontal (0 at the left).
 */
public class ProgressBarView extends View {
    private final Paint mPaint = new Paint();
    private onProgressChangeLisener mLisener;
    private boolean mDraggingEnabled;
    private int mMax = 100;
    private int mProgress;

    public interface onProgressChangeLisener {
        void onProgressChange(String progress);
    }

    public ProgressBarView(Context context) {
        this(context, null);
    }

    public ProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnProgressChangeLisener(onProgressChangeLisener lisener) {
        mLisener = lisener;
    }

    public void setDraggingEnabled(boolean enabled) {
        mDraggingEnabled = enabled;
    }

    public void setMax(int max) {
        mMax = max;
        // Clamps the current value again, so 80 becomes 50 when max drops to 50.
        setProgress(mProgress);
    }

    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(mMax, progress));
        invalidate();
    }

    private boolean isVertical() {
        return getHeight() > getWidth();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while disabled or unsized lets the touch pass to the views beneath.
        if (!mDraggingEnabled || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            // For example, a 200 px tall bar touched at y 50 gives (200-50)/200 = 0.75, so 75 of
            // 100; setProgress clamps touches outside the view.
            float part = isVertical() ? (getHeight() - event.getY()) / getHeight() : event.getX() / getWidth();
            int old = mProgress;
            setProgress(Math.round(part * mMax));
            if (mProgress != old && mLisener != null) {
                mLisener.onProgressChange(String.valueOf(mProgress));
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        // A max of 0 or less draws no fill instead of dividing by zero.
        float part = mMax > 0 ? (float) mProgress / mMax : 0;
        mPaint.setColor(Color.DKGRAY);
        canvas.drawRect(0, 0, w, h, mPaint);
        mPaint.setColor(Color.YELLOW);
        if (isVertical()) {
            canvas.drawRect(0, h - h * part, w, h, mPaint);
        } else {
            canvas.drawRect(0, 0, w * part, h, mPaint);
        }
    }
}
