/*
 * View that draws one bitmap through a Matrix and changes that matrix by touch. A drag on the
 * picture moves it, a drag on the bottom-right handle scales and turns it about the picture's
 * centre, and a tap on the top-left handle reports deletion. place sets the matrix once, as soon
 * as both a bitmap and a non-zero width exist, whichever of SetImageBitmap and onSizeChanged comes
 * last. Handle hit tests map the bitmap's corners through the matrix, and picture hit tests map
 * the touch back through its inverse.
 */
package com.evsaria.hinditextonphoto.Stickerphotolib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * An image sticker over the photo, as large as the editor. Dragging the picture moves it; while
 * in edit it shows a frame, a delete corner (top left) and a corner (bottom right) whose drag
 * scales and turns it. Touches outside the picture fall through to the views beneath.
 */
public class NDES_StickerImageAdapter extends View {

    /**
     * Callbacks through which the owner decides what delete, edit and bring-to-top mean. It may be
     * unset, and every call is guarded for null.
     */
    public interface OperationListener {
        void onDeleteClick();

        void onEdit(NDES_StickerImageAdapter sticker);

        void onTop(NDES_StickerImageAdapter sticker);
    }

    /**
     * mode is chosen on ACTION_DOWN, used by each ACTION_MOVE, and reset on up or cancel.
     */
    private static final int NONE = 0, MOVE = 1, RESIZE = 2;
    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Handle radius of 16dp in pixels. It is also the text size of the handle signs and the base
     * of the hit tolerance.
     */
    private final float corner;
    /**
     * placed keeps later size changes from re-centring the picture and undoing the user's moves.
     */
    private boolean inEdit, placed;
    private int mode = NONE;
    private float lastX, lastY;
    private OperationListener operationListener;

    public NDES_StickerImageAdapter(Context context) {
        super(context);
        corner = 16 * context.getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(corner);
    }

    public void SetImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // A new bitmap is placed afresh. setScale in place replaces the old transform entirely.
        placed = false;
        place();
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    /** Centres the picture, at most half the view wide, once the view has a size. */
    private void place() {
        if (placed || bitmap == null || getWidth() == 0) {
            return;
        }
        // Never enlarges. With a 1000px view, an 800px bitmap gets min(1, 500/800) = 0.625, while
        // a 300px bitmap stays at 1.
        float scale = Math.min(1f, getWidth() / 2f / bitmap.getWidth());
        matrix.setScale(scale, scale);
        // Centres the scaled picture. 800 × 0.625 = 500px wide in a 1000px view gives a left
        // offset of (1000 − 500) / 2 = 250.
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
        placed = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        place();
    }

    /** The picture's corners on the view: top left, top right, bottom right, bottom left. */
    private float[] corners() {
        // Pairs of x and y. After mapping, c[0],c[1] is the top-left handle and c[4],c[5] the
        // bottom-right handle, wherever rotation has moved them.
        float[] points = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, null);
        if (!inEdit) {
            return;
        }
        float[] c = corners();
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(3);
        // The index wraps with % 8, so the last edge runs from corner 3 back to corner 0 and
        // closes the frame.
        for (int i = 0; i < 8; i += 2) {
            canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], paint);
        }
        drawCorner(canvas, c[0], c[1], Color.RED, "\u00d7");
        drawCorner(canvas, c[4], c[5], Color.BLUE, "\u2922");
    }

    private void drawCorner(Canvas canvas, float x, float y, int color, String sign) {
        paint.setColor(color);
        canvas.drawCircle(x, y, corner, paint);
        paint.setColor(Color.WHITE);
        // Shifting the baseline down by a third of the radius roughly centres the sign in its
        // circle.
        canvas.drawText(sign, x, y + corner / 3, paint);
    }

    private boolean near(float x, float y, float cx, float cy) {
        // The hit area is 1.5 radii, so at 16dp a touch within 24dp of the corner counts.
        return Math.hypot(x - cx, y - cy) <= corner * 1.5f;
    }

    private boolean onPicture(float x, float y) {
        Matrix inverse = new Matrix();
        // The inverse takes the touch into bitmap coordinates, so a scaled or rotated picture is
        // tested against its true shape, not a bounding box.
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            // With no bitmap, every touch passes to the views beneath.
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float[] c = corners();
                // The delete handle is tested first, so where it overlaps the picture a tap
                // deletes. The gesture is consumed without setting a mode.
                if (inEdit && near(x, y, c[0], c[1])) {
                    if (operationListener != null) {
                        operationListener.onDeleteClick();
                    }
                    return true;
                } else if (inEdit && near(x, y, c[4], c[5])) {
                    mode = RESIZE;
                } else if (onPicture(x, y)) {
                    mode = MOVE;
                    if (operationListener != null) {
                        // onEdit fires only when the sticker was not already in edit. onTop fires
                        // on every touch of the picture.
                        if (!inEdit) {
                            operationListener.onEdit(this);
                        }
                        operationListener.onTop(this);
                    }
                    bringToFront();
                } else {
                    // Returning false on ACTION_DOWN refuses the whole gesture, so its later
                    // events go to the views beneath.
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == MOVE) {
                    // Moves by the change since the previous event. lastX and lastY are updated at
                    // the end of every event, ACTION_DOWN included.
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == RESIZE) {
                    // The centre is re-mapped on each move so it follows the picture as it moves.
                    float[] center = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
                    matrix.mapPoints(center);
                    float before = (float) Math.hypot(lastX - center[0], lastY - center[1]);
                    float after = (float) Math.hypot(x - center[0], y - center[1]);
                    // Scales by the ratio of the finger's distances from the centre, e.g. 100px to
                    // 150px gives 1.5. The guard skips the step when the last point was exactly on
                    // the centre.
                    if (before > 0) {
                        matrix.postScale(after / before, after / before, center[0], center[1]);
                    }
                    // Turns by the change in the finger's angle about the centre. Going from
                    // straight right of it to straight below turns the picture 90°.
                    double turn = Math.atan2(y - center[1], x - center[0]) - Math.atan2(lastY - center[1], lastX - center[0]);
                    matrix.postRotate((float) Math.toDegrees(turn), center[0], center[1]);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                break;
        }
        // Stored for every action, so the first move measures from the down point.
        lastX = x;
        lastY = y;
        return true;
    }
}
