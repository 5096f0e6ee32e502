/*
 * A ScaleGestureDetector turns two-finger pinches into scaling of the image matrix around the
 * fingers' focus point, while the running zoom stays between 1 and maxZoom. On the first pinch the
 * view switches to MATRIX scale type, starting from the matrix the fitted image already had, so
 * later pinches build on what is on screen.
 */
package com.EllaLin.util;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that a two-finger pinch zooms around the fingers, from the fitted size up to
 * setMaxZoom's factor.
 */
public class ZoomOnPinchImageView extends ImageView {

    private final Matrix zoomMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float zoom = 1f;
    private float maxZoom = 3f;

    public ZoomOnPinchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Example: with zoom 2.5, a detector factor of 1.5 and maxZoom 3, the product 3.75
                // clamps to 3, so the matrix is scaled by 3 / 2.5 = 1.2.
                float newZoom = Math.max(1f, Math.min(maxZoom, zoom * detector.getScaleFactor()));
                float factor = newZoom / zoom;
                zoom = newZoom;
                if (getScaleType() != ScaleType.MATRIX) {
                    // Start from the fitted image as it is shown.
                    zoomMatrix.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(zoomMatrix);
                return true;
            }
        });
    }

    /**
     * The new limit is only applied on the next pinch, so a current zoom above it stays until
     * then.
     */
    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Every event goes only to the detector and is consumed, so the view keeps receiving the
        // rest of each gesture.
        return true;
    }
}
