/*
 * Shows a drawable fitted into the view, then zoomed and panned by touch. updateImageMatrix
 * rebuilds the final image matrix every time from two parts: a fit transform worked out from the
 * drawable's intrinsic size, the padded view size and fitType, followed by zoomMatrix, which holds
 * only zoom and pan in view coordinates. Pinch, double tap, drag and setZoom all change zoomMatrix
 * and currentZoom together, clamp the pan with keepInBounds, and then rebuild. currentZoom must
 * always equal the scale held in zoomMatrix, because the clamp and the double-tap toggle read the
 * field rather than the matrix.
 */
package com.brinebex.gardroid.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView that zooms with a pinch or a double tap and pans while zoomed. The image is first
 * fitted by the chosen scale type (FIT_CENTER, or CENTER_INSIDE that never enlarges), then zoomed
 * by getCurrentZoom(), from 1 up to MAX_ZOOM.
 */
public class TouchImageView extends AppCompatImageView {

    /**
     * Zoom multiplies the fitted scale, so 4 draws the image at four times its fitted size.
     */
    private static final float MAX_ZOOM = 4f;
    private static final float DOUBLE_TAP_ZOOM = 2f;

    /**
     * Scale type recorded by setScaleType and used only to compute the fit; the view's own scale
     * type stays MATRIX.
     */
    private ScaleType fitType;
    /**
     * Holds only zoom and pan, applied after the fit; it is null only while the superclass
     * constructor is still running.
     */
    private Matrix zoomMatrix;
    private float currentZoom = 1f;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    /**
     * Pointer whose movement pans the image; it is INVALID_POINTER_ID between gestures.
     */
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;
    /**
     * Last position of the active pointer, so each move pans by the distance since the previous
     * event rather than since the gesture began.
     */
    private float lastX;
    private float lastY;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TouchImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        zoomMatrix = new Matrix();
        // The ImageView constructor applies a scale type given in the layout through the
        // overridden setScaleType, and fitType has no initializer to wipe it, so that value is
        // kept here.
        if (fitType == null) {
            fitType = ScaleType.FIT_CENTER;
        }
        // Calls the superclass directly so the override does not overwrite fitType; the image
        // matrix only takes effect in MATRIX mode.
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The detector reports the ratio since the previous scale event, so zoomBy
                // multiplies it in: at zoom 2, a factor of 1.1 gives 2.2.
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Double tap toggles: any zoom above 1 goes back to the whole image, otherwise the
                // image zooms by 2 around the tap.
                if (currentZoom > 1f) {
                    setZoom(1f);
                } else {
                    zoomBy(DOUBLE_TAP_ZOOM, e.getX(), e.getY());
                }
                return true;
            }
        });
    }

    /**
     * The scale type fits the image before any zoom; the view itself always draws by matrix.
     */
    @Override
    public void setScaleType(ScaleType scaleType) {
        fitType = scaleType;
        updateImageMatrix();
    }

    /**
     * Zooms around the centre of the view, 1 showing the whole fitted image.
     */
    public void setZoom(float zoom) {
        if (zoomMatrix == null) {
            return;
        }
        // Clamps to the range 1 to MAX_ZOOM; setScale replaces the whole matrix, so any pan is
        // dropped and the zoom is centred.
        currentZoom = Math.max(1f, Math.min(MAX_ZOOM, zoom));
        zoomMatrix.setScale(currentZoom, currentZoom, getWidth() / 2f, getHeight() / 2f);
        keepInBounds();
        updateImageMatrix();
    }

    public float getCurrentZoom() {
        return currentZoom;
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        // The clamped target is reached by scaling by its ratio to the current zoom: at 3 a factor
        // of 2 clamps to 4, so the matrix scales by 4/3 around the focus; at 1 a factor of 0.5
        // gives a ratio of 1 and nothing moves.
        float zoom = Math.max(1f, Math.min(MAX_ZOOM, currentZoom * factor));
        zoomMatrix.postScale(zoom / currentZoom, zoom / currentZoom, focusX, focusY);
        currentZoom = zoom;
        keepInBounds();
        updateImageMatrix();
    }

    /**
     * The zoomed view area always covers the view, so no empty border is panned into sight.
     */
    private void keepInBounds() {
        float[] values = new float[9];
        zoomMatrix.getValues(values);
        // Zoomed content spans width × zoom, so the translation must lie between width minus that
        // and 0; for a width of 1000 at zoom 2 this means -1000 to 0, and at zoom 1 both limits
        // are 0, which removes any pan.
        float minX = getWidth() - getWidth() * currentZoom;
        float minY = getHeight() - getHeight() * currentZoom;
        values[Matrix.MTRANS_X] = Math.max(minX, Math.min(0f, values[Matrix.MTRANS_X]));
        values[Matrix.MTRANS_Y] = Math.max(minY, Math.min(0f, values[Matrix.MTRANS_Y]));
        zoomMatrix.setValues(values);
    }

    private void updateImageMatrix() {
        Drawable drawable = getDrawable();
        // Called from the ImageView constructor too, before the fields are set.
        if (zoomMatrix == null || drawable == null) {
            return;
        }
        float drawableWidth = drawable.getIntrinsicWidth();
        float drawableHeight = drawable.getIntrinsicHeight();
        float viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Skips drawables without an intrinsic size, which report -1, and a view that has not been
        // laid out yet; onSizeChanged runs the update again once sizes exist.
        if (drawableWidth <= 0 || drawableHeight <= 0 || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        // Fits the whole image: a 2000×1000 image in a 1000×1000 area gets min(0.5, 1) = 0.5 and
        // is then centred with a vertical offset of (1000 − 500) / 2 = 250.
        float scale = Math.min(viewWidth / drawableWidth, viewHeight / drawableHeight);
        if (fitType == ScaleType.CENTER_INSIDE) {
            // A 200×100 image in that area would get scale 5 under FIT_CENTER but stays at 1 here;
            // every other scale type is treated as FIT_CENTER.
            scale = Math.min(scale, 1f);
        }
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((viewWidth - drawableWidth * scale) / 2f, (viewHeight - drawableHeight * scale) / 2f);
        // postConcat applies the zoom after the fit, so zoom and pan act in view pixels whatever
        // the image size.
        matrix.postConcat(zoomMatrix);
        setImageMatrix(matrix);
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new drawable needs a new fit; the current zoom and pan are kept.
        updateImageMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The clamp limits and the centre depend on the size, so the fit is rebuilt at the same
        // zoom, re-centred, with the pan dropped.
        setZoom(currentZoom);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event before the pan logic, and the method always returns true
        // so the view keeps receiving the whole gesture.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = event.getPointerId(0);
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE: {
                int index = event.findPointerIndex(activePointerId);
                // Negative when the active pointer is invalid or no longer in the event.
                if (index < 0) {
                    break;
                }
                float x = event.getX(index);
                float y = event.getY(index);
                // No pan during a pinch, which scales around its own focus, or at zoom 1. The last
                // position is still updated so the next pan does not jump.
                if (!scaleDetector.isInProgress() && currentZoom > 1f) {
                    zoomMatrix.postTranslate(x - lastX, y - lastY);
                    keepInBounds();
                    updateImageMatrix();
                }
                lastX = x;
                lastY = y;
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                int index = event.getActionIndex();
                if (event.getPointerId(index) == activePointerId) {
                    // The pointer that panned went up: another one takes over from where it is.
                    int newIndex = index == 0 ? 1 : 0;
                    activePointerId = event.getPointerId(newIndex);
                    lastX = event.getX(newIndex);
                    lastY = event.getY(newIndex);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                break;
        }
        return true;
    }
}
