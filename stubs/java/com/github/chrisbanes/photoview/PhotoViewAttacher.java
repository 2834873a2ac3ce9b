// Stand-in for PhotoView's PhotoViewAttacher: zoom on an ImageView. Pinch zooms (up to MAX_SCALE times the fitted
// picture) around the fingers, a drag moves the zoomed picture, a double tap zooms in or back; update() shows the
// whole picture again with the view's own scale type.
package com.github.chrisbanes.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class PhotoViewAttacher {

    private static final float MAX_SCALE = 3f;

    private final ImageView mImageView;
    private final ImageView.ScaleType mScaleType;
    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mZoomMatrix = new Matrix();
    private final float[] mValues = new float[9];

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        mScaleType = imageView.getScaleType();
        ScaleGestureDetector scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        GestureDetector gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!isZoomed()) return false;
                // A drag is not held inside the view's edges here and no fling follows it, unlike
                // PhotoView, which keeps the zoomed picture within its bounds.
                mZoomMatrix.postTranslate(-distanceX, -distanceY);
                apply();
                return true;
            }

            // A double tap zooms to twice the fitted size or back to it, unlike PhotoView, which
            // steps through its medium and maximum scales and then returns to the minimum.
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (isZoomed()) update();
                else zoom(2f, e.getX(), e.getY());
                return true;
            }
        });
        imageView.setOnTouchListener((view, event) -> {
            // While zoomed the drag belongs to the picture, not to a scrolling parent.
            if (view.getParent() != null) view.getParent().requestDisallowInterceptTouchEvent(isZoomed());
            scaleDetector.onTouchEvent(event);
            gestureDetector.onTouchEvent(event);
            return true;
        });
    }

    public void update() {
        mZoomMatrix.reset();
        mImageView.setScaleType(mScaleType);
    }

    private boolean isZoomed() {
        return mImageView.getScaleType() == ImageView.ScaleType.MATRIX;
    }

    private void zoom(float factor, float focusX, float focusY) {
        Drawable drawable = mImageView.getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) return;
        if (!isZoomed()) {
            // Start from the whole picture fitted in the view.
            mBaseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, mImageView.getWidth(), mImageView.getHeight()), Matrix.ScaleToFit.CENTER);
            mZoomMatrix.reset();
            mImageView.setScaleType(ImageView.ScaleType.MATRIX);
        }
        mZoomMatrix.postScale(factor, factor, focusX, focusY);
        mZoomMatrix.getValues(mValues);
        float scale = mValues[Matrix.MSCALE_X];
        if (scale <= 1f) {
            update();
            return;
        }
        if (scale > MAX_SCALE) mZoomMatrix.postScale(MAX_SCALE / scale, MAX_SCALE / scale, focusX, focusY);
        apply();
    }

    private void apply() {
        Matrix matrix = new Matrix(mBaseMatrix);
        matrix.postConcat(mZoomMatrix);
        mImageView.setImageMatrix(matrix);
    }
}
