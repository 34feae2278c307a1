package com.ixvovo.application.homepage.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 图像显示: drawn through its own matrix, zoomed in steps and turned by the rotation dial.
 */
public class TransformativeImageView extends ImageView {
    private static final float SCALE_STEP = 0.1f;
    private Matrix mMatrix = new Matrix();
    private float mScaleFactorValue = 1;
    private int mImageWidth;
    private int mImageHeight;

    public TransformativeImageView(Context context) {
        this(context, null);
    }

    public TransformativeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Frames of the same size keep the current zoom and rotation; a new size is fitted again.
        int w = drawable == null ? 0 : drawable.getIntrinsicWidth();
        int h = drawable == null ? 0 : drawable.getIntrinsicHeight();
        if (mMatrix != null && (w != mImageWidth || h != mImageHeight)) {
            initImgPositionAndSize();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        initImgPositionAndSize();
    }

    /** 图像居中适配, scale 1, no rotation */
    public void initImgPositionAndSize() {
        Drawable drawable = getDrawable();
        mImageWidth = drawable == null ? 0 : drawable.getIntrinsicWidth();
        mImageHeight = drawable == null ? 0 : drawable.getIntrinsicHeight();
        mMatrix.reset();
        mScaleFactorValue = 1;
        if (mImageWidth > 0 && mImageHeight > 0 && getWidth() > 0 && getHeight() > 0) {
            mMatrix.setRectToRect(new RectF(0, 0, mImageWidth, mImageHeight),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        setImageMatrix(mMatrix);
    }

    /** 缩放一级: true zooms out, false zooms in, about the view centre */
    public void changeSmallOrBig(boolean small) {
        float target = Math.round((mScaleFactorValue + (small ? -SCALE_STEP : SCALE_STEP)) * 10) / 10f;
        float ratio = target / mScaleFactorValue;
        mMatrix.postScale(ratio, ratio, getWidth() / 2f, getHeight() / 2f);
        mScaleFactorValue = target;
        setImageMatrix(mMatrix);
    }

    public float getmScaleFactorValue() {
        return mScaleFactorValue;
    }

    public Matrix getmMatrix() {
        return mMatrix;
    }

    /** 图像当前区域 (drawable bounds through the matrix) */
    public RectF getmImageRect() {
        RectF rect = new RectF(0, 0, mImageWidth, mImageHeight);
        mMatrix.mapRect(rect);
        return rect;
    }
}
