/*
 * Keeps a header view pinned over the top of an expandable list. After every layout, the group of
 * the first visible row is looked up. When the adapter is a SectionedExpandableListAdapter and
 * that group is in range, the adapter fills the header for it. The header is then placed at the
 * top and drawn after the list's rows in dispatchDraw, so it covers them.
 */
package ctrip.android.login.view.commonlogin.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListAdapter;

/**
 * 分区标题悬停的可展开列表: the header of the first visible group's section stays drawn at the
 * top while the list scrolls. The adapter fills the header through configureHeaderState.
 */
public class AmazingListView extends CtripBottomRefreshExpandableListView {

    private View mHeaderView;
    /**
     * Set in configureHeaderView and read in dispatchDraw; false leaves the header attached but
     * undrawn.
     */
    private boolean mHeaderVisible;

    public AmazingListView(Context context) {
        super(context);
    }

    public AmazingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPinnedHeaderView(View view) {
        mHeaderView = view;
        // Asks for a new measure and layout pass, so the new header gets a size and is configured
        // for the current first row.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeaderView != null) {
            // The header is not added as a child of the list, so nothing else measures it; without
            // this its measured size stays 0 and the layout below gives it no area.
            measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        configureHeaderView(getFirstVisiblePosition());
    }

    public void configureHeaderView(int first) {
        ExpandableListAdapter adapter = getExpandableListAdapter();
        // A flat position that is no group or child row, such as a list header, packs to a null
        // position whose group is -1, which hides the pinned header.
        int group = getPackedPositionGroup(getExpandableListPosition(first));
        mHeaderVisible = mHeaderView != null && adapter instanceof SectionedExpandableListAdapter
                && group >= 0 && group < adapter.getGroupCount();
        if (mHeaderVisible) {
            ((SectionedExpandableListAdapter) adapter).configureHeaderState(mHeaderView, group, 255);
            // Placed at the list's top-left with the size that onMeasure gave it.
            mHeaderView.layout(0, 0, mHeaderView.getMeasuredWidth(), mHeaderView.getMeasuredHeight());
            invalidate();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mHeaderVisible) {
            // Drawn after the rows, so it covers whatever row is scrolled under it.
            drawChild(canvas, mHeaderView, getDrawingTime());
        }
    }
}
