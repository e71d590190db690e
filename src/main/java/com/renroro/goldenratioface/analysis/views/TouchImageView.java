/*
 * Zooms and pans the shown image with one extra matrix, zoom, which onDraw applies on top of the
 * view's own fit of the image. Every touch event goes first to a ScaleGestureDetector, whose pinch
 * scales zoom about the focus point. A lone-finger move outside a pinch translates zoom instead.
 * After either change keepInView clamps the translation and invalidates, so the next draw shows
 * the new matrix.
 */
package com.renroro.goldenratioface.analysis.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that zooms with a two-finger pinch, from 1x to MAX_ZOOM, and pans with a drag
 * while zoomed. The zoom is drawn on top of the view's own fit of the image.
 */
public class TouchImageView extends ImageView {
    private static final float MAX_ZOOM = 4f;
    /**
     * Starts as the identity and only gets uniform postScale and postTranslate, so MSCALE_X alone
     * gives the whole zoom.
     */
    private final Matrix zoom = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float lastX, lastY;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getCurrentZoom();
                // Turns the detector's step into a factor that keeps the total zoom within 1 to
                // MAX_ZOOM: at zoom 3 a step of 2 asks for 6, which is clamped to 4, so the factor
                // is 4/3.
                float factor = Math.max(1f, Math.min(MAX_ZOOM, scale * detector.getScaleFactor())) / scale;
                zoom.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepInView();
                return true;
            }
        });
    }

    public float getCurrentZoom() {
        float[] values = new float[9];
        zoom.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1
                && !scaleDetector.isInProgress()) {
            zoom.postTranslate(event.getX() - lastX, event.getY() - lastY);
            keepInView();
        }
        // Updated on every event, DOWN included, so a first move pans by its distance from the
        // touch point.
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    /**
     * Keeps the zoomed view covering the whole view, so a pan stops at the image's edges.
     */
    private void keepInView() {
        float[] values = new float[9];
        zoom.getValues(values);
        float scale = values[Matrix.MSCALE_X];
        // Allows a translation from width * (1 - scale) up to 0: at width 400 and zoom 2 that is
        // -400 to 0, so the 800-wide content always covers the view; at zoom 1 it forces 0.
        values[Matrix.MTRANS_X] = Math.min(0, Math.max(getWidth() * (1 - scale), values[Matrix.MTRANS_X]));
        values[Matrix.MTRANS_Y] = Math.min(0, Math.max(getHeight() * (1 - scale), values[Matrix.MTRANS_Y]));
        zoom.setValues(values);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.concat(zoom);
        super.onDraw(canvas);
        canvas.restore();
    }
}
