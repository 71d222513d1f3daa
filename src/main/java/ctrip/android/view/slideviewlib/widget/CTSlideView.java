/*
 * Draws a track with a square thumb whose side equals the view height. It runs a small state
 * machine: idle, dragging, verifying while the listener decides, success, and fail. A drag starts
 * only on the thumb and follows the finger. On release near the end it reports the drag's duration
 * and points; an earlier release snaps the thumb back to idle. While verifying or after success,
 * touches are ignored until resetAndShowError with a non-zero code opens the view for another try.
 */
package ctrip.android.view.slideviewlib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import ctrip.android.view.slideviewlib.CheckLogin;
import ctrip.android.view.slideviewlib.ViewSlideListener;

import java.util.ArrayList;

/**
 * 滑块: a track with a thumb the user drags to the right end. The drag's duration and touch track
 * go to the ViewSlideListener; the verdict comes back through resetAndShowError.
 */
public class CTSlideView extends View {
    /**
     * STATE_FAIL still accepts touches, so the user can retry straight away; only STATE_VERIFYING
     * and STATE_SUCCESS block input.
     */
    private static final int STATE_IDLE = 0, STATE_DRAGGING = 1, STATE_VERIFYING = 2, STATE_SUCCESS = 3, STATE_FAIL = 4;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ArrayList<Point> points = new ArrayList<>();
    private ViewSlideListener listener;
    private int state = STATE_IDLE;
    /**
     * Text drawn in the track. It changes with each verdict and goes back to the progress text
     * when a new drag starts.
     */
    private String message = CheckLogin.STRING_SLIDE_PROCESS;
    /**
     * Left edge of the thumb, kept between 0 and maxThumbX.
     */
    private float thumbX;
    /**
     * Distance from the thumb's left edge to where the finger landed, so the thumb keeps that
     * offset instead of jumping its edge under the finger.
     */
    private float downOffset;
    private long startTime;

    public CTSlideView(Context context) {
        this(context, null);
    }

    public CTSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewSlideListener(ViewSlideListener listener) {
        this.listener = listener;
    }

    /**
     * 0: passed, the thumb stays at the end; -1: not passed; -2: no answer. On -1 and -2 the thumb
     * goes back to the start for another try.
     */
    public void resetAndShowError(int code) {
        if (code == 0) {
            state = STATE_SUCCESS;
            message = CheckLogin.STRING_SLIDE_SUCCESS;
        } else {
            state = STATE_FAIL;
            // Any code other than 0 and -2 shows the failure text.
            message = code == -2 ? CheckLogin.STRING_NETWORK_FAIL : CheckLogin.STRING_SLIDE_FAIL;
            thumbX = 0;
        }
        invalidate();
    }

    private float maxThumbX() {
        // The thumb is as wide as the view is tall, so it can travel width minus height. A 600×100
        // view gives 500, and a view narrower than it is tall gives 0.
        return Math.max(0, getWidth() - getHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (state == STATE_VERIFYING || state == STATE_SUCCESS) {
            return false;
        }
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Touches that miss the thumb are not consumed, so the parent can handle them.
                if (x < thumbX || x > thumbX + getHeight()) {
                    return false;
                }
                state = STATE_DRAGGING;
                message = CheckLogin.STRING_SLIDE_PROCESS;
                downOffset = x - thumbX;
                startTime = System.currentTimeMillis();
                points.clear();
                points.add(new Point((int) x, (int) event.getY()));
                // Keeps a scrolling parent from taking over the gesture mid-drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Clamped to the track: with downOffset 30 and the finger at x 260, thumbX becomes
                // 230.
                thumbX = Math.min(maxThumbX(), Math.max(0, x - downOffset));
                points.add(new Point((int) x, (int) event.getY()));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                points.add(new Point((int) x, (int) event.getY()));
                // A 2 px tolerance lets a release just short of the end count, and the thumb then
                // snaps exactly to the end. ACTION_CANCEL never counts.
                if (event.getAction() == MotionEvent.ACTION_UP && thumbX >= maxThumbX() - 2) {
                    thumbX = maxThumbX();
                    state = STATE_VERIFYING;
                    if (listener != null) {
                        // The listener gets a copy, so the next drag's clear does not empty the
                        // list it holds.
                        listener.viewSlideFinish(String.valueOf(System.currentTimeMillis() - startTime), new ArrayList<>(points));
                    }
                } else {
                    state = STATE_IDLE;
                    thumbX = 0;
                }
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight(), r = h / 8;
        // Blue while idle, dragging or verifying; green on success; red on failure.
        int accent = state == STATE_SUCCESS ? Color.parseColor("#43A047")
                : state == STATE_FAIL ? Color.parseColor("#E53935") : Color.parseColor("#099FDE");
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#E4E7EB"));
        canvas.drawRoundRect(new RectF(0, 0, w, h), r, r, paint);
        paint.setColor(accent);
        // setColor also resets alpha, so the alpha has to be set after it; 60 of 255 tints the
        // grey track lightly.
        paint.setAlpha(60);
        // The tinted part runs from the left edge to the thumb's right edge.
        canvas.drawRoundRect(new RectF(0, 0, thumbX + h, h), r, r, paint);
        paint.setAlpha(255);
        paint.setColor(state == STATE_FAIL ? accent : Color.parseColor("#333333"));
        paint.setTextSize(h * 0.32f);
        paint.setTextAlign(Paint.Align.CENTER);
        // Shifting the baseline by half of ascent plus descent centres the text vertically.
        float textY = h / 2 - (paint.descent() + paint.ascent()) / 2;
        // (w + h) / 2 is the midpoint between x = h and x = w, the part of the track right of the
        // thumb's start position.
        canvas.drawText(message, (w + h) / 2, textY, paint);
        paint.setColor(state == STATE_IDLE ? Color.WHITE : accent);
        canvas.drawRoundRect(new RectF(thumbX, 0, thumbX + h, h), r, r, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(accent);
        // The outline is inset by 1 px so the 2 px stroke is not clipped at the thumb's edges.
        canvas.drawRoundRect(new RectF(thumbX + 1, 1, thumbX + h - 1, h - 1), r, r, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(state == STATE_IDLE ? accent : Color.WHITE);
        paint.setTextSize(h * 0.4f);
        canvas.drawText(state == STATE_SUCCESS ? "OK" : ">>", thumbX + h / 2, h / 2 - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
