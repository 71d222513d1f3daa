/*
 * Collects tap points on a picture for a click captcha. Each finished tap becomes a fixed-size
 * square mark in rectList, and onDraw stretches the picture over the whole view, then paints a
 * numbered circle over each mark. After every tap the listener is told whether the mark count has
 * reached maxCount. Callers read getRectList and divide by getScaleW/H to turn marks back into
 * picture pixels, and reFreshAndClear starts over.
 */
package ctrip.android.view.slideviewlib.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import ctrip.android.view.slideviewlib.ImageClickListener;

import java.util.ArrayList;

/**
 * 点选图片: shows the captcha picture and numbers each tap with a mark, up to maxCount; tapping a
 * mark again removes it and the marks set after it. Marks are kept in view pixels; getScaleW/H
 * give view pixels per picture pixel.
 */
public class CTVerifyImageView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Marks in tap order; index i is drawn as number i + 1, and marks are only ever removed from
     * the end, so the numbers stay contiguous.
     */
    private final ArrayList<Rect> rectList = new ArrayList<>();
    private final int markSize;
    private Bitmap imageBg;
    private int maxCount = 5;
    private ImageClickListener imageClickListener;

    public CTVerifyImageView(Context context) {
        this(context, null);
    }

    public CTVerifyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 28 dp in pixels; at density 2.0 this is 56, so each mark reaches 28 px to either side of
        // the tap.
        markSize = (int) (28 * context.getResources().getDisplayMetrics().density);
    }

    public void setImageClickListener(ImageClickListener listener) {
        this.imageClickListener = listener;
    }

    public void setImageBg(Bitmap bitmap) {
        this.imageBg = bitmap;
        invalidate();
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void reFreshAndClear() {
        rectList.clear();
        invalidate();
    }

    public ArrayList<Rect> getRectList() {
        return rectList;
    }

    public float getScaleW() {
        // Returns 0 instead of dividing by zero when there is no picture or it has zero size; a
        // view 600 px wide over a 300 px picture gives 2.0.
        return imageBg == null || imageBg.getWidth() == 0 ? 0 : (float) getWidth() / imageBg.getWidth();
    }

    public float getScaleH() {
        return imageBg == null || imageBg.getHeight() == 0 ? 0 : (float) getHeight() / imageBg.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Claiming ACTION_DOWN is what makes the view receive the matching ACTION_UP; nothing is
        // changed until the finger lifts.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(event);
        }
        int x = (int) event.getX(), y = (int) event.getY();
        int hit = -1;
        // The first mark containing the point wins, which is the earliest placed when marks
        // overlap.
        for (int i = 0; i < rectList.size(); i++) {
            if (rectList.get(i).contains(x, y)) {
                hit = i;
                break;
            }
        }
        if (hit >= 0) {
            // Cuts the list back to the hit index; with marks 1 to 4 and a tap on mark 2, marks 2,
            // 3 and 4 go and mark 1 stays.
            while (rectList.size() > hit) {
                rectList.remove(rectList.size() - 1);
            }
        } else if (rectList.size() < maxCount) {
            rectList.add(new Rect(x - markSize / 2, y - markSize / 2, x + markSize / 2, y + markSize / 2));
        }
        invalidate();
        if (imageClickListener != null) {
            // True once the list is full, e.g. five marks with maxCount 5; after any removal it
            // reports false again.
            imageClickListener.onClick(rectList.size() >= maxCount);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (imageBg != null) {
            canvas.drawBitmap(imageBg, null, new Rect(0, 0, getWidth(), getHeight()), paint);
        } else {
            canvas.drawColor(Color.parseColor("#E4E7EB"));
        }
        paint.setTextAlign(Paint.Align.CENTER);
        // The digit is 55 percent of the mark size, so it fits inside the circle of diameter
        // markSize.
        paint.setTextSize(markSize * 0.55f);
        for (int i = 0; i < rectList.size(); i++) {
            Rect r = rectList.get(i);
            paint.setColor(Color.parseColor("#099FDE"));
            canvas.drawCircle(r.exactCenterX(), r.exactCenterY(), markSize / 2f, paint);
            paint.setColor(Color.WHITE);
            // Moving the baseline down by half of ascent plus descent centres the digit vertically
            // on the circle.
            canvas.drawText(String.valueOf(i + 1), r.exactCenterX(), r.exactCenterY() - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }
}
