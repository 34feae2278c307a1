/*
 * Custom view that turns finger movement around its centre into an accumulated angle, rounds it to
 * whole degrees and redraws a rotating tick ring under a fixed red pointer. Each whole-degree
 * change is stored in the global Constant.CURRENT_ROTATE_DEGREE and passed to the listener
 * together with the step taken. The angle has no bounds, so several turns give values past 360.
 */
package com.ixvovo.application.homepage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixvovo.application.i4seasonUtil.Constant;

/**
 * 旋转刻度盘: dragging round the circle turns it and reports the angle in degrees.
 */
public class DialScaleCircle extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnProgressChangeListener mChangeListener;
    /**
     * Unbounded running angle in degrees; mProgress is its rounded value, and that is what gets
     * drawn and reported.
     */
    private float mAngle;
    private int mProgress;
    private float mLastTouchAngle;

    public interface OnProgressChangeListener {
        void onProgressChange(int progress, int changeProgress);
    }

    public DialScaleCircle(Context context) {
        this(context, null);
    }

    public DialScaleCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStrokeWidth(3);
    }

    public void setChangeListener(OnProgressChangeListener listener) {
        mChangeListener = listener;
    }

    /** 恢复到0度 */
    public void setmIsRecover(boolean isRecover) {
        if (isRecover) {
            mAngle = 0;
            mProgress = 0;
            // Resets the global degree as well, without calling the listener.
            Constant.CURRENT_ROTATE_DEGREE = 0;
            invalidate();
        }
    }

    private float touchAngle(MotionEvent event) {
        // Screen y grows downward, so angles increase clockwise: right is 0, bottom is 90 and top
        // is -90.
        return (float) Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f, event.getX() - getWidth() / 2f));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastTouchAngle = touchAngle(event);
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float angle = touchAngle(event);
                // For example, moving from 170 to -175 gives -345, which the wrap below turns into
                // +15.
                float delta = angle - mLastTouchAngle;
                // crossing ±180 is a small turn, not a whole one
                if (delta > 180) delta -= 360;
                if (delta < -180) delta += 360;
                mLastTouchAngle = angle;
                mAngle += delta;
                int progress = Math.round(mAngle);
                // change is the whole-degree step: mAngle going from 12.4 to 13.6 rounds from 12
                // to 14, giving 2, while sub-degree wobble gives 0 and reports nothing.
                int change = progress - mProgress;
                if (change != 0) {
                    mProgress = progress;
                    Constant.CURRENT_ROTATE_DEGREE = progress;
                    invalidate();
                    if (mChangeListener != null) {
                        mChangeListener.onProgressChange(progress, change);
                    }
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float r = Math.min(cx, cy) - 4;
        mPaint.setColor(Color.WHITE);
        canvas.save();
        // Rotating by the rounded angle turns the ring clockwise along with the finger, while the
        // pointer, drawn after restore, stays in place.
        canvas.rotate(mProgress, cx, cy);
        for (int i = 0; i < 360; i += 10) {
            // 36 ticks every 10°, with those at 0, 90, 180 and 270 twice as long.
            canvas.drawLine(cx, cy - r, cx, cy - r + (i % 90 == 0 ? r / 5 : r / 10), mPaint);
            canvas.rotate(10, cx, cy);
        }
        canvas.restore();
        // fixed pointer at the top and the angle in the middle
        mPaint.setColor(Color.RED);
        canvas.drawLine(cx, cy - r, cx, cy - r / 2, mPaint);
        mPaint.setTextSize(r / 4);
        mPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(mProgress + "°", cx, cy + r / 8, mPaint);
    }
}
