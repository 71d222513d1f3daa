/*
 * Keeps mBottomBar as the last footer: a new footer is added by removing the bar, appending the
 * footer and appending the bar again. The bar is hidden while the list scrolls through the view's
 * own scroll callbacks, which act only once this view is set as a scroll listener.
 */
package ctrip.base.ui.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

/**
 * An expandable list whose last footer can be a bottom bar: footers added with
 * addFooterViewAboveBottomBar go above it, and it shows only while the list is not scrolling.
 */
public class CtripBottomFloatExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

    protected View mBottomBar;

    public CtripBottomFloatExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addFooterViewAboveBottomBar(View view) {
        if (mBottomBar == null) {
            // With no bar the footer is simply appended; footers added here cannot be selected.
            addFooterView(view, null, false);
            return;
        }
        // Footers keep insertion order, so removing and re-adding the bar puts it last.
        removeFooterView(mBottomBar);
        addFooterView(view, null, false);
        addFooterView(mBottomBar, null, false);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mBottomBar != null) {
            // INVISIBLE keeps the bar's space, so the list does not shift when the bar hides.
            mBottomBar.setVisibility(scrollState == SCROLL_STATE_IDLE ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only the scroll state moves the bottom bar.
    }
}
