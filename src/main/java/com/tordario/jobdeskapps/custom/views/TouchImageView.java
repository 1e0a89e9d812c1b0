/*
 * A zoomable, draggable image view. The drawable is drawn through one Matrix, which onMeasure sets
 * to fit and center the image; pinch gestures then scale it and one-finger drags translate it. The
 * touch listener, the scale listener and onMeasure all change the same imageMatrix and read
 * currentZoom, the content size and the view size. Each change ends with fixTrans, so the image
 * can't be moved past its allowed edges. The content size is set only once a sized drawable is
 * measured at zoom 1; until then it is zero and drags do nothing.
 */
package com.tordario.jobdeskapps.custom.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class TouchImageView extends AppCompatImageView {
    Matrix imageMatrix;

    ScaleGestureDetector scaleDetector;
    Context context;

    // states of the touch
    int touchMode = 0;
    /**
     * touchMode is 0 when idle, PRESS during a one-finger drag and ZOOM during a pinch; only PRESS
     * lets ACTION_MOVE translate.
     */
    static final int PRESS = 1;
    static final int ZOOM = 2;

    // size of the image as fitted in the view
    protected float contentWidth;
    protected float contentHeight;

    //size of the view and previous view, to define when the view changes
    int viewHeight; int viewWidth; int prevHeight; int prevWidth;

    float[] matrixValues;

    // touch event info
    PointF lastTouch = new PointF();
    PointF startTouch = new PointF();

    // zoom scales
    float minZoom = 1f;
    float maxZoom = 3f;
    /**
     * Cumulative zoom relative to the fitted size, kept between minZoom and maxZoom by onScale.
     */
    float currentZoom = minZoom;

    private void init(Context context) {
        super.setClickable(true);
        this.context = context;

        // The detector sees each event before the switch below, so a pinch that starts switches
        // touchMode to ZOOM and blocks dragging in that same event.
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());

        imageMatrix = new Matrix();
        matrixValues = new float[9];
        setImageMatrix(imageMatrix);
        // With the MATRIX scale type, the view draws through imageMatrix instead of its own
        // fitting.
        setScaleType(ScaleType.MATRIX);

        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                scaleDetector.onTouchEvent(event);

                PointF currentTouch = new PointF(event.getX(), event.getY());

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastTouch.set(currentTouch);
                        // startTouch stays fixed for the whole gesture, so ACTION_UP can tell a
                        // tap from a drag.
                        startTouch.set(lastTouch);
                        touchMode = PRESS;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (touchMode == PRESS) {
                            float deltaX = currentTouch.x - lastTouch.x;
                            float deltaY = currentTouch.y - lastTouch.y;
                            // Movement on an axis is dropped when the zoomed content fits inside
                            // the view on that axis.
                            float fixTransX = fixDragTrans(deltaX, viewWidth, contentWidth * currentZoom);
                            float fixTransY = fixDragTrans(deltaY, viewHeight, contentHeight * currentZoom);
                            imageMatrix.postTranslate(fixTransX, fixTransY);
                            // The translation is applied first and then corrected, so an overshoot
                            // is clamped back to the edge.
                            fixTrans();
                            lastTouch.set(currentTouch.x, currentTouch.y);
                        }
                        break;

                    case MotionEvent.ACTION_UP:

                        touchMode = 0;
                        int xDiff = (int) Math.abs(currentTouch.x - startTouch.x);
                        int yDiff = (int) Math.abs(currentTouch.y - startTouch.y);
                        // Less than 3 pixels of total travel on both axes counts as a tap and
                        // fires performClick.
                        if (xDiff < 3 && yDiff < 3) {
                            performClick();
                        }
                        break;

                    case MotionEvent.ACTION_POINTER_UP:
                        touchMode = 0;
                        break;
                }

                setImageMatrix(imageMatrix);
                invalidate();
                return true; // indicate event was handled
            }

        });
    }

    /**
     * Reads the current translation and shifts the matrix back by whatever getFixTrans reports for
     * each axis.
     */
    void fixTrans() {
        imageMatrix.getValues(matrixValues);
        float transX = matrixValues[Matrix.MTRANS_X];
        float transY = matrixValues[Matrix.MTRANS_Y];

        float fixTransX = getFixTrans(transX, viewWidth, contentWidth * currentZoom);
        float fixTransY = getFixTrans(transY, viewHeight, contentHeight * currentZoom);

        if (fixTransX != 0 || fixTransY != 0)
            imageMatrix.postTranslate(fixTransX, fixTransY);
    }

    float fixDragTrans(float delta, float viewSize, float contentSize) {
        if (contentSize <= viewSize) {
            return 0;
        }
        return delta;
    }

    /**
     * Returns the shift that brings trans into [minTrans, maxTrans]: smaller content must stay
     * fully inside the view, and larger content must cover it. For example, with a view of 1000
     * and content of 1500 the range is -500..0, so trans -600 gives 100 and trans 20 gives -20.
     */
    float getFixTrans(float trans, float viewSize, float contentSize) {
        float minTrans, maxTrans;

        if (contentSize <= viewSize) {
            minTrans = 0;
            maxTrans = viewSize - contentSize;

        } else {
            minTrans = viewSize - contentSize;
            maxTrans = 0;
        }

        if (trans < minTrans)
            return -trans + minTrans;
        if (trans > maxTrans)
            return -trans + maxTrans;
        return 0;
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Rescales the image only when the view size changed
        if (prevWidth == viewWidth && prevHeight == viewHeight || viewWidth == 0 || viewHeight == 0) return;
        // The size is recorded, so later measure passes at the same size return early.
        prevHeight = viewHeight;
        prevWidth = viewWidth;

        // Fitting happens only at zoom 1, so a resize while zoomed keeps the current matrix and
        // only re-clamps it.
        if(currentZoom == 1){
            Drawable draw = getDrawable();
            //Don't proceed if no drawable or it has no size
            if (draw == null || draw.getIntrinsicWidth() == 0 || draw.getIntrinsicHeight() == 0) return;

            int bmWidth = draw.getIntrinsicWidth();
            int bmHeight = draw.getIntrinsicHeight();

            Log.d("bmSize", "bmWidth: " + bmWidth + " bmHeight : " + bmHeight);

            float scale;

            float scaleX = (float) viewWidth / (float) bmWidth;
            float scaleY = (float) viewHeight / (float) bmHeight;
            // The smaller ratio fits the whole drawable. For example, a 1080x1920 view and a
            // 2000x1000 bitmap give scaleX 0.54, scaleY 1.92 and scale 0.54, so the content is
            // 1080x540 with a vertical offset of 690.
            scale = Math.min(scaleX, scaleY);
            imageMatrix.setScale(scale, scale);

            // Center the image with remaining space
            float redundantYSpace = viewHeight - (scale * bmHeight);
            float redundantXSpace = viewWidth - (scale * bmWidth);
            redundantYSpace /= 2;
            redundantXSpace /= 2;

            imageMatrix.postTranslate(redundantXSpace, redundantYSpace);

            // This is the scaled drawable size, the base that the drag and clamp limits multiply
            // by currentZoom.
            contentWidth = viewWidth - 2 * redundantXSpace;
            contentHeight = viewHeight - 2 * redundantYSpace;
            setImageMatrix(imageMatrix);
        }

        // Keep the image within the bounds of the view
        fixTrans();

    }

    private class ScaleListener extends
            ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            touchMode = ZOOM;
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float scaleFactor = detector.getScaleFactor();
            float prevZoom = currentZoom;
            // For example, at zoom 2.5 a factor of 1.5 overshoots to 3.75, so zoom is capped at 3
            // and the applied factor becomes 3 / 2.5 = 1.2, which keeps the matrix and currentZoom
            // in step.
            currentZoom *= scaleFactor;

            if (currentZoom > maxZoom) {
                currentZoom = maxZoom;
                scaleFactor = maxZoom / prevZoom;
            } else if (currentZoom < minZoom) {
                currentZoom = minZoom;
                scaleFactor = minZoom / prevZoom;
            }

            // While the zoomed content fits the view on either axis, zoom pivots on the view
            // center (halves from integer division) instead of the fingers' focus point.
            if (contentWidth * currentZoom <= viewWidth || contentHeight * currentZoom <= viewHeight) {
                imageMatrix.postScale(scaleFactor, scaleFactor, viewWidth / 2, viewHeight / 2);
            } else {
                imageMatrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
            }
            fixTrans();
            return true;
        }
    }

    /**
     * Read on the next scale step, where a zoom above the new limit is clamped to it.
     */
    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

}
