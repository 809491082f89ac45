/*
 * FrameLayout inflated from ndes_text_sticker, holding a text view and five handle views, and
 * centred in a RelativeLayout parent when created. The frame drags itself by setting X and Y from
 * the down position once the finger passes the touch slop, and it treats a touch that never moved
 * as a click. The zoom and rotate handles share one listener that measures the finger in screen
 * coordinates against the sticker's centre. It sizes the text by the ratio of distances and turns
 * the view by the change in angle.
 */
package com.evsaria.hinditextonphoto.textstickerlib.stickerview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsaria.hinditextonphoto.Activities.NDES_AddTextActivity;
import com.evsaria.hinditextonphoto.Activities.NDES_EditPhotoActivity;
import com.evsaria.hinditextonphoto.R;

import uz.shift.colorpicker.OnColorChangedListener;

/**
 * A text sticker over the photo. Dragging it moves it; its handles remove it (close), open the
 * add-text screen on its text (edit), open the editor's text colour line (paint), size its text
 * (zoom) and turn it (rotate).
 */
public class NDES_Maintextstickerview extends FrameLayout {
    public TextView text;
    public TextView close, edit, paint, zoom, rotate;
    /**
     * Distance in pixels a finger must travel before a touch counts as a drag.
     */
    private final int touchSlop;
    /**
     * Captured at ACTION_DOWN, so each move is computed from the start of the gesture rather than
     * added up step by step.
     */
    private float downRawX, downRawY, startX, startY, startTextSize, startDistance, startAngle, startRotation;
    private boolean moved;

    public NDES_Maintextstickerview(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.ndes_text_sticker, this, true);
        text = findViewById(R.id.sticker_text);
        close = findViewById(R.id.sticker_close);
        edit = findViewById(R.id.sticker_edit);
        paint = findViewById(R.id.sticker_paint);
        zoom = findViewById(R.id.sticker_zoom);
        rotate = findViewById(R.id.sticker_rotate);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // CENTER_IN_PARENT takes effect only while the parent is a RelativeLayout.
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        setLayoutParams(params);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) getParent()).removeView(NDES_Maintextstickerview.this);
            }
        });
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), NDES_AddTextActivity.class);
                intent.putExtra("name1", text.getText().toString());
                intent.putExtra("colorname", text.getCurrentTextColor());
                // The tag must be an Integer (or null). Any other type throws ClassCastException
                // here. The activity's onActivityResult sees request code 101.
                intent.putExtra("getteg", (Integer) getTag());
                ((Activity) getContext()).startActivityForResult(intent, 101);
            }
        });
        paint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works through the editor's static instance. It shows color_text_picker, hides
                // bottom_ly and fills picker1.
                NDES_EditPhotoActivity editor = NDES_EditPhotoActivity.tempActivity_editPhotoactivity;
                editor.color_text_picker.setVisibility(View.VISIBLE);
                editor.bottom_ly.setVisibility(View.GONE);
                editor.picker1 = editor.findViewById(R.id.picker1);
                // Each pallete entry must be a colour string Color.parseColor accepts, or it
                // throws IllegalArgumentException.
                int[] colors = new int[editor.pallete.length];
                for (int i = 0; i < colors.length; i++) {
                    colors[i] = Color.parseColor(editor.pallete[i]);
                }
                editor.picker1.setColors(colors);
                editor.picker1.setSelectedColor(text.getCurrentTextColor());
                editor.picker1.setOnColorChangedListener(new OnColorChangedListener() {
                    @Override
                    public void onColorChanged(int color) {
                        // Each pick applies at once to this sticker's text only.
                        text.setTextColor(color);
                    }
                });
            }
        });
        OnTouchListener handleTouch = new OnTouchListener() {
            @Override
            public boolean onTouch(View handle, MotionEvent event) {
                // Recomputed on every event, so the centre follows the sticker after drags.
                float[] center = center();
                float dx = event.getRawX() - center[0], dy = event.getRawY() - center[1];
                float distance = (float) Math.hypot(dx, dy);
                float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    startTextSize = text.getTextSize();
                    // The floor of 1 keeps the later division from being by zero when the touch
                    // starts on the centre.
                    startDistance = Math.max(distance, 1);
                    startAngle = angle;
                    startRotation = getRotation();
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    if (handle == zoom) {
                        // A 40px text with a start distance of 100 and a current distance of 150
                        // becomes 60px. It never goes below 8px.
                        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.max(8, startTextSize * distance / startDistance));
                    } else {
                        // A sticker at 30° whose finger angle goes from 10° to 55° ends at 30 + 45
                        // = 75°. setRotation pivots on the view's centre by default, matching
                        // center().
                        setRotation(startRotation + angle - startAngle);
                    }
                }
                // Consuming every handle event keeps the frame's own drag from also running.
                return true;
            }
        };
        zoom.setOnTouchListener(handleTouch);
        rotate.setOnTouchListener(handleTouch);
    }

    /** The sticker's centre in screen coordinates, about which it is sized and turned. */
    private float[] center() {
        int[] parent = new int[2];
        ((View) getParent()).getLocationOnScreen(parent);
        // The parent's screen position, plus getX and getY (which include translation), plus half
        // the size. Rotation about the centre leaves this point unchanged.
        return new float[]{parent[0] + getX() + getWidth() / 2f, parent[1] + getY() + getHeight() / 2f};
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                startX = getX();
                startY = getY();
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX, dy = event.getRawY() - downRawY;
                // Once the slop is exceeded, moved stays true even if the finger comes back, so
                // the touch no longer counts as a click.
                moved |= Math.hypot(dx, dy) > touchSlop;
                if (moved) {
                    // Positions relative to the start of the drag, so rounding errors do not build
                    // up.
                    setX(startX + dx);
                    setY(startY + dy);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    // Only a touch that never passed the slop fires the view's click handling.
                    performClick();
                }
                break;
        }
        // Always consuming, even ACTION_DOWN, is what delivers the rest of the gesture to this
        // view.
        return true;
    }
}
