/*
 * Draws its picture through a single matrix, which fit resets so the whole picture is centered in
 * the view. scale tracks zoom relative to that fitted size and is kept between 1 and 4. Pinch and
 * double tap both go through zoomBy, and dragging moves the matrix only while zoomed. After each
 * change, keepInside centers the picture on any axis where it is smaller than the view, and
 * otherwise closes gaps at the edges. A new drawable or a new view size calls fit and returns to
 * scale 1.
 */
package com.selritec.cache.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * An image view that fits its picture, zooms with a pinch or a double tap, pans a zoomed picture,
 * and reports single taps.
 */
public class ZoomImageView extends ImageView {

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    /**
     * Upper limit of scale, relative to the fitted size.
     */
    private static final float MAX_SCALE = 4f;

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private OnViewTapListener tapListener;
    /**
     * A multiplier over the fitted size, not the matrix's absolute scale.
     */
    private float scale = 1f;

    public ZoomImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The pinch's focus point stays fixed on screen while scaling.
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (tapListener != null) {
                    tapListener.onViewTap(ZoomImageView.this, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap toggles the zoom. At scale 3 the factor is 1/3, which returns to
                // fit. At scale 1 the factor is 2, which doubles the size around the tap.
                zoomBy(scale > 1f ? 1f / scale : 2f, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // A fitted picture needs no panning. Returning false leaves the scroll unconsumed.
                if (scale <= 1f) {
                    return false;
                }
                // dx and dy are the distance scrolled since the last call. They are negated so the
                // picture follows the finger.
                matrix.postTranslate(-dx, -dy);
                keepInside();
                return true;
            }
        });
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        this.tapListener = listener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    private void fit() {
        Drawable d = getDrawable();
        matrix.reset();
        scale = 1f;
        // Mapping is skipped before layout or when the drawable has no intrinsic size, which
        // leaves the identity matrix.
        if (d != null && getWidth() > 0 && getHeight() > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        setImageMatrix(matrix);
    }

    private void zoomBy(float factor, float x, float y) {
        // For example, scale 3 with a factor of 2 is clamped to a target of 4. The factor is then
        // recomputed as 4/3, so the matrix scales only as far as allowed.
        float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        factor = target / scale;
        scale = target;
        matrix.postScale(factor, factor, x, y);
        // At scale 1, fit rebuilds the matrix from scratch, which drops any leftover pan so the
        // picture fits exactly.
        if (scale == 1f) {
            fit();
            return;
        }
        keepInside();
    }

    private void keepInside() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(rect);
        float dx = 0;
        float dy = 0;
        // For example, with a view 1000 wide and a picture 800 wide at left 50, dx = (1000 - 800)
        // / 2 - 50 = 50, so the picture moves to left 100.
        if (rect.width() <= getWidth()) {
            dx = (getWidth() - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < getWidth()) {
            dx = getWidth() - rect.right;
        }
        if (rect.height() <= getHeight()) {
            dy = (getHeight() - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < getHeight()) {
            dy = getHeight() - rect.bottom;
        }
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (scale > 1f && getParent() != null) {
            // A zoomed picture keeps the drag; at fit size the pager may page.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Returning true claims the whole gesture, so the later move and up events also arrive
        // here.
        return true;
    }
}
