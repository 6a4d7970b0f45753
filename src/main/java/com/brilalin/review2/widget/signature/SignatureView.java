/*
 * Collects finger strokes into one Path and paints it with a round-capped black pen 3 dp wide.
 * Touch-down starts a subpath. Each move, including batched historical points, adds a quadratic
 * segment. Touch-up adds either a last segment or a dot when the finger did not move. The empty
 * flag records whether anything has been drawn. clear resets both path and flag, and
 * getSignatureBitmap renders the current path on white.
 */
package com.brilalin.review2.widget.signature;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Signature pad: the finger draws strokes, clear() wipes them, getSignatureBitmap() renders them
 * on white.
 */
public class SignatureView extends View {

    private static final int PEN_COLOR = Color.BLACK;
    private static final int BACKGROUND_COLOR = Color.WHITE;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float lastX;
    private float lastY;
    private boolean empty = true;

    public SignatureView(Context context) {
        this(context, null);
    }

    public SignatureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SignatureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(PEN_COLOR);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                context.getResources().getDisplayMetrics()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled pad declines the gesture by returning false, so the event goes back to the
        // parent.
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // the pad keeps the gesture even inside a scrolling list
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                path.moveTo(x, y);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < event.getHistorySize(); i++) {
                    lineTo(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                lineTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
                // The lift point is compared with the last recorded point, not just the down
                // point. A stroke whose final move ended exactly where the finger lifts also gets
                // a dot, with radius half the stroke width.
                if (x == lastX && y == lastY) {
                    // a tap leaves a dot
                    path.addCircle(x, y, paint.getStrokeWidth() / 2, Path.Direction.CW);
                    empty = false;
                } else {
                    lineTo(x, y);
                }
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            // Other actions, such as a second pointer going down, are not consumed and request no
            // redraw.
            default:
                return false;
        }
        invalidate();
        return true;
    }

    private void lineTo(float x, float y) {
        // Each segment uses the previous point as control and the midpoint as end, which rounds
        // corners. From (0,0) towards (10,0), the path reaches (5,0), so the path always ends
        // halfway between its last two points.
        path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
        lastX = x;
        lastY = y;
        empty = false;
    }

    /** Wipes every stroke. */
    public void clear() {
        path.reset();
        empty = true;
        invalidate();
    }

    /** True while nothing has been drawn since creation or the last clear(). */
    public boolean isEmpty() {
        return empty;
    }

    /**
     * The strokes drawn on white, the size of the view (or of the strokes while the view is not
     * laid out).
     */
    public Bitmap getSignatureBitmap() {
        int width = getWidth();
        int height = getHeight();
        // Before layout, the size comes from the path bounds plus one stroke width: strokes
        // reaching (200, 80) with a 9 px pen give 209 x 89. The bitmap is never smaller than 1 x
        // 1.
        if (width <= 0 || height <= 0) {
            RectF bounds = new RectF();
            path.computeBounds(bounds, true);
            float pad = paint.getStrokeWidth();
            width = (int) Math.ceil(bounds.right + pad);
            height = (int) Math.ceil(bounds.bottom + pad);
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // White is painted first because a new ARGB_8888 bitmap starts fully transparent.
        canvas.drawColor(BACKGROUND_COLOR);
        canvas.drawPath(path, paint);
        return bitmap;
    }
}
