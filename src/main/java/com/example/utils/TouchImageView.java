package com.example.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView the user can pinch to zoom (1x to 4x) and, while zoomed, drag with one finger.
 * Unzoomed it shows the image fitted to the view.
 */
public class TouchImageView extends ImageView {

    private static final float MAX_SCALE = 4f;

    private final Matrix zoomMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float scale = 1f;
    private float lastX, lastY;

    public TouchImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (scale == 1f) {
                    // Zooming starts from the fitted image.
                    zoomMatrix.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                float factor = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor())) / scale;
                scale *= factor;
                if (scale == 1f) {
                    setScaleType(ScaleType.FIT_CENTER);
                } else {
                    zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                    setImageMatrix(zoomMatrix);
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && scale > 1f
                && event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
            zoomMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            setImageMatrix(zoomMatrix);
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    /**
     * While zoomed the image keeps horizontal drags for itself, so the pager does not turn.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        return scale > 1f;
    }
}
