/*
 * Draws an array of index strings as equal-height rows down the view. While a finger is down or
 * moving, it reports the string under the finger and the top y of its row. Drawing and touch
 * handling share one row height, so both agree on which entry sits where. setIndexArr does not
 * redraw the view by itself.
 */
package ctrip.android.login.view.commonlogin.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 字母索引条: draws the section titles top to bottom and reports the one under the finger.
 */
public class CTLetterListView extends View {

    public interface LetterChangedListener {
        /**
         * itemY is the top edge of the touched row, in view pixels.
         */
        void onLetterTouched(String s, int itemY);
    }

    private String[] indexArr = new String[0];
    private LetterChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CTLetterListView(Context context) {
        this(context, null);
    }

    public CTLetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(0x33, 0x66, 0x99));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnTouchingLetterChangedListener(LetterChangedListener listener) {
        this.listener = listener;
    }

    public void setIndexArr(String[] indexArr) {
        this.indexArr = indexArr;
    }

    private int itemHeight() {
        // Integer division: a 500 px view with 26 entries gives 19 px rows and leaves 6 px unused
        // at the bottom. With no entries it returns 0, which touch handling treats as nothing to
        // hit.
        return indexArr.length == 0 ? 0 : getHeight() / indexArr.length;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int h = itemHeight();
        for (int i = 0; i < indexArr.length; i++) {
            // Centres each string horizontally in its row; adding a third of the text size lowers
            // the baseline so the glyphs sit near the middle of the row.
            canvas.drawText(indexArr[i], getWidth() / 2f, h * i + h / 2f + paint.getTextSize() / 3, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int h = itemHeight();
        if (h == 0) {
            return false;
        }
        // Clamps touches above or below the view to the first or last entry. With 19 px rows, y
        // 100 maps to entry 5 and y 600 to the last entry.
        int index = Math.min(indexArr.length - 1, Math.max(0, (int) event.getY() / h));
        // Down and move events report; lifting the finger reports nothing, yet the event is still
        // consumed so later moves keep arriving.
        if (listener != null && event.getAction() != MotionEvent.ACTION_UP) {
            listener.onLetterTouched(indexArr[index], h * index);
        }
        return true;
    }
}
