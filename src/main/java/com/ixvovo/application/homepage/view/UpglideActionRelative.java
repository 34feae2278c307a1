/*
 * Layout that classifies each gesture only when the finger lifts, by comparing the up point with
 * the down point against the system touch slop. A mostly upward move beyond the slop counts as a
 * swipe, a move within the slop on both axes counts as a tap, and anything else is ignored.
 */
package com.ixvovo.application.homepage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * 上滑区域: an upward swipe calls scrollChange(), a tap calls onButtonClick().
 */
public class UpglideActionRelative extends RelativeLayout {
    private OnButtonClickListener mListener;
    private boolean mIsEnable = true;
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;

    public interface OnButtonClickListener {
        void scrollChange();

        void onButtonClick();
    }

    public UpglideActionRelative(Context context) {
        this(context, null);
    }

    public UpglideActionRelative(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        mListener = listener;
    }

    public void setmIsEnable(boolean isEnable) {
        mIsEnable = isEnable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mIsEnable) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - mDownX;
                // The sign is flipped so that an upward move is positive.
                float dy = mDownY - event.getY();
                if (mListener == null) {
                    break;
                }
                // With a slop of 8, moving 40 up and 10 sideways is a swipe, while 40 up and 50
                // sideways is neither a swipe nor a tap.
                if (dy > mTouchSlop && dy > Math.abs(dx)) {
                    mListener.scrollChange();
                } else if (Math.abs(dx) <= mTouchSlop && Math.abs(dy) <= mTouchSlop) {
                    mListener.onButtonClick();
                }
                break;
        }
        // Consuming every event while enabled keeps the up event coming to this view.
        return true;
    }
}
