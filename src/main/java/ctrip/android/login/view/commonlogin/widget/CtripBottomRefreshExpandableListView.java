/*
 * An expandable list that adds a load-more footer at the bottom and, when enabled, a
 * pull-to-refresh header at the top. Styled attributes are read first to choose which parts exist.
 * Scroll callbacks then drive the footer: in slide mode, reaching the last few rows calls the
 * load-more listener. In click mode, a tap on the footer text does the same. Touch events move the
 * header through refresh states 0 to 4, and the owner must end each load or refresh with
 * onLoadMoreComplete, onAllLoaded or onRefreshComplete.
 */
package ctrip.android.login.view.commonlogin.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import ctrip.android.login.R;
import ctrip.base.ui.list.CtripBottomFloatExpandableListView;
import ctrip.base.ui.list.CtripHeadLayout;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.LogUtil;

public class CtripBottomRefreshExpandableListView extends CtripBottomFloatExpandableListView
    implements android.widget.AbsListView.OnScrollListener
{

    public CtripBottomRefreshExpandableListView(Context context, AttributeSet attrs, int defStyle)
    {
        // By the time the body below runs, the field initializers (internalItemClickListener and
        // the two runnables) are already set, so init can register internalItemClickListener.
        // Every field given here is overwritten in this body after super returns.
        super(context, attrs, defStyle);
        supportPullToRefresh = false;
        loadMoreEnabled = true;
        mode = Mode.SLIDETOLOAD;
        loading = false;
        allLoaded = false;
        lastFirstVisibleItem = 0;
        pullStarted = false;
        pullStartY = 0;
        firstVisibleItem = -1;
        currentY = 0;
        lastY = 0;
        refreshState = 0;
        scrollingBack = false;
        refreshSuccess = true;
        refreshFailText = "";
        // Looks up userClickListener at click time, so a listener set later through
        // setOnClickListener still receives clicks on the search button.
        clickListener = new android.view.View.OnClickListener() {

            public void onClick(View view)
            {
                if(userClickListener != null)
                    userClickListener.onClick(view);
            }
        }
;
        // The styled array stays open across initHeader and initFooter; initFooter recycles it, so
        // nothing may read it afterwards.
        styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.CtripBottomRefreshListView, defStyle, com.alipay.sdk.R.style.CtripBottomRefreshListView);
        init(context);
    }

    public CtripBottomRefreshExpandableListView(Context context)
    {
        this(context, null);
    }

    public CtripBottomRefreshExpandableListView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    private void init(Context context)
    {
        // Order matters: initHeader reads attribute index 1 before initFooter recycles the array.
        initHeader(context);
        initFooter(context);
        setCacheColorHint(0);
        // The user-facing setOnScrollListener and setOnItemClickListener are overridden to only
        // store listeners, so the list's real listeners are always this view and
        // internalItemClickListener, which forward to the stored ones.
        super.setOnScrollListener(this);
        super.setOnItemClickListener(internalItemClickListener);
    }

    private void initFooter(Context context)
    {
        if(styledAttributes != null)
        {
            // When load-more is off, the array is recycled and the method returns before any
            // footer view is inflated, so loadMoreFooter and its children stay null.
            loadMoreEnabled = styledAttributes.getBoolean(2, true);
            if(!loadMoreEnabled)
            {
                styledAttributes.recycle();
                return;
            }
            showDivider = styledAttributes.getBoolean(0, false);
            if(styledAttributes.hasValue(3))
                mode = Mode.fromValue(styledAttributes.getInteger(3, 0));
            styledAttributes.recycle();
        }
        // The string is the value of Context.LAYOUT_INFLATER_SERVICE.
        LayoutInflater inflater = (LayoutInflater)context.getSystemService("layout_inflater");
        loadMoreFooter = (RelativeLayout)inflater.inflate(com.alipay.sdk.R.layout.common_load_more_footer, this, false);
        loadingMoreLayout = (LinearLayout)loadMoreFooter.findViewById(com.alipay.sdk.R.id.loading_more_layout);
        loadMoreProgress = (ProgressBar)loadMoreFooter.findViewById(com.alipay.sdk.R.id.load_more_progressBar);
        // In slide mode the loading row starts visible; in click mode it stays as inflated until
        // the tap handler shows it.
        if(mode == Mode.SLIDETOLOAD)
            loadingMoreLayout.setVisibility(View.VISIBLE);
        loadFailLayout = (LinearLayout)loadMoreFooter.findViewById(com.alipay.sdk.R.id.load_more_fail);
        loadFailText = (TextView)loadMoreFooter.findViewById(com.alipay.sdk.R.id.load_fail_text);
        clickToLoadMoreText = (TextView)loadMoreFooter.findViewById(com.alipay.sdk.R.id.click_to_loadmore);
        if(mode == Mode.CLICKTOLOAD)
        {
            clickToLoadMoreText.setVisibility(View.VISIBLE);
            clickToLoadMoreText.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    // A tap swaps the prompt for the progress row and sets loading before calling
                    // onLoadMore, which matches what the slide-mode path in onScroll does.
                    clickToLoadMoreText.setVisibility(View.GONE);
                    loadFailLayout.setVisibility(View.GONE);
                    loadMoreProgress.setVisibility(View.VISIBLE);
                    loadingMoreLayout.setVisibility(View.VISIBLE);
                    loading = true;
                    onLoadMore();
                }
            }
);
        }
        loadCompleteText = (TextView)loadMoreFooter.findViewById(com.alipay.sdk.R.id.load_complete);
        searchAllView = loadMoreFooter.findViewById(com.alipay.sdk.R.id.hotel_list_search_all);
        searchBtnView = loadMoreFooter.findViewById(com.alipay.sdk.R.id.hotel_list_search_btn);
        // The search button goes through clickListener, which forwards to whatever
        // setOnClickListener stored.
        searchBtnView.setOnClickListener(clickListener);
        searchProgress = (ProgressBar)loadMoreFooter.findViewById(com.alipay.sdk.R.id.hotel_list_seach_progress);
        searchTipText = (TextView)loadMoreFooter.findViewById(com.alipay.sdk.R.id.hotel_list_search_tip);
        loadingText = (TextView)loadMoreFooter.findViewById(com.alipay.sdk.R.id.load_text);
        loadMoreFooter.setClickable(false);
        if(showDivider)
        {
            View view = new View(getContext());
            view.setBackgroundColor(getResources().getColor(com.alipay.sdk.R.color.ui_bg_divider));
            // -1 is MATCH_PARENT, so the divider spans the width at 1 px high; setDividerHeight
            // can later change this to 1 dp.
            view.setLayoutParams(new android.widget.AbsListView.LayoutParams(-1, 1));
            dividerView = view;
            // The divider is added before the load-more footer, so it sits directly above it; both
            // are added as not selectable.
            addFooterView(view, null, false);
        }
        addFooterView(loadMoreFooter, null, false);
    }

    public void setFooterViewBackground(int resId)
    {
        if(loadMoreFooter != null)
            loadMoreFooter.setBackgroundResource(resId);
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener)
    {
        // Does not make the list itself clickable; the listener is only reached through the
        // footer's search button.
        userClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter)
    {
        super.setAdapter(adapter);
    }

    @Override
    public void setOnScrollListener(android.widget.AbsListView.OnScrollListener listener)
    {
        // Stored rather than installed, because the list's scroll listener must stay this view for
        // load-more detection; onScroll and onScrollStateChanged forward to it.
        scrollListener = listener;
    }

    @Override
    public void setOnItemClickListener(android.widget.AdapterView.OnItemClickListener listener)
    {
        itemClickListener = listener;
    }

    public void setOnLoadMoreListener(LoadMoreListener listener)
    {
        loadMoreListener = listener;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisiblePosition, int visibleItemCount, int totalItemCount)
    {
        super.onScroll(view, firstVisiblePosition, visibleItemCount, totalItemCount);
        // Kept so pull-to-refresh only starts when row 0 is at the top; it stays -1 until the
        // first scroll callback.
        firstVisibleItem = firstVisiblePosition;
        if(scrollListener != null)
            scrollListener.onScroll(view, firstVisiblePosition, visibleItemCount, totalItemCount);
        if(mode == Mode.SLIDETOLOAD)
        {
            if(loadMoreListener != null && !allLoaded)
            {
                // Everything fits on screen, so there is nothing to scroll to and the footer's
                // loading and failure rows are hidden instead.
                if(visibleItemCount == totalItemCount)
                {
                    loadFailLayout.setVisibility(View.GONE);
                    loadMoreProgress.setVisibility(View.GONE);
                    loadingMoreLayout.setVisibility(View.GONE);
                    return;
                }
                // Only a scroll that does not move upward may trigger loading;
                // lastFirstVisibleItem holds the previous first position.
                if(firstVisiblePosition >= lastFirstVisibleItem)
                {
                    boolean nearEnd;
                    // Near the end means within 4 rows of the total. Example: first 10, visible 8,
                    // total 22 gives 18 >= 18, so it is true; with total 23 it is false.
                    if(firstVisiblePosition + visibleItemCount >= totalItemCount - 4)
                        nearEnd = true;
                    else
                        nearEnd = false;
                    // scrollState 0 is SCROLL_STATE_IDLE, so loading starts only during a touch
                    // scroll or fling, and the loading flag stops a second request until
                    // onLoadMoreComplete clears it.
                    if(!loading && nearEnd && scrollState != 0)
                    {
                        loadFailLayout.setVisibility(View.GONE);
                        loadMoreProgress.setVisibility(View.VISIBLE);
                        loadingMoreLayout.setVisibility(View.VISIBLE);
                        loading = true;
                        onLoadMore();
                    }
                }
            } else
            {
                if(loadMoreProgress != null)
                    loadMoreProgress.setVisibility(View.GONE);
            }
            // Updated on every slide-mode callback, including the all-loaded branch, so the
            // direction check compares consecutive positions.
            lastFirstVisibleItem = firstVisiblePosition;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int newState)
    {
        super.onScrollStateChanged(view, newState);
        // Read by onScroll to tell user scrolling from idle layout passes.
        scrollState = newState;
        if(scrollListener != null)
            scrollListener.onScrollStateChanged(view, newState);
    }

    public void onLoadMore()
    {
        // Runs on both the slide path and the click path; the listener's onLoadMore2 is expected
        // to end the load through one of the onLoadMoreComplete or onAllLoaded calls.
        LogUtil.d("BottomFreashListView", "onLoadMore");
        if(loadMoreListener != null)
            loadMoreListener.onLoadMore2();
    }

    public void setWholeCityView(int visibility, String tipText)
    {
        if(searchAllView != null)
        {
            searchAllView.setVisibility(visibility);
            // 0 is View.VISIBLE; showing the search block hides the "all loaded" text so both do
            // not appear at once.
            if(visibility == 0)
            {
                if(searchTipText != null)
                    searchTipText.setText(tipText);
                loadCompleteText.setVisibility(View.GONE);
            }
        }
    }

    public void showWholeProcessView()
    {
        // Swaps the search button for its progress bar; showWholeBtnView reverses the swap.
        if(searchProgress != null && searchBtnView != null)
        {
            searchProgress.setVisibility(View.VISIBLE);
            searchBtnView.setVisibility(View.GONE);
        }
    }

    public void showWholeBtnView()
    {
        if(searchProgress != null && searchBtnView != null)
        {
            searchProgress.setVisibility(View.GONE);
            searchBtnView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the whole search block but leaves the button, not the progress bar, showing inside it
     * for the next time it appears.
     */
    public void showSearchBtnView()
    {
        if(searchAllView != null)
            searchAllView.setVisibility(View.GONE);
        if(searchProgress != null && searchBtnView != null)
        {
            searchProgress.setVisibility(View.GONE);
            searchBtnView.setVisibility(View.VISIBLE);
        }
    }

    public void resetAll()
    {
        // Clears both flags so slide-mode loading can fire again, and puts back the default footer
        // if replaceFooterView swapped it out.
        loading = false;
        allLoaded = false;
        loadCompleteText.setVisibility(View.GONE);
        if(isFooterReplaced())
            replaceFooterView(loadMoreFooter);
    }

    private boolean isFooterReplaced()
    {
        // True only when a different view was installed through replaceFooterView; passing
        // loadMoreFooter itself to that method makes this false again.
        return currentFooter != null && currentFooter != loadMoreFooter;
    }

    public void setDefFooterViewVisible(int visibility)
    {
        if(loadMoreFooter != null)
            loadMoreFooter.setVisibility(visibility);
    }

    public void replaceFooterView(View view)
    {
        try
        {
            // The previous replacement and the default footer are both removed before the new view
            // is added, so only one bottom footer of these is attached. Any exception is printed
            // and swallowed, which can leave the footers partly changed.
            if(currentFooter != null)
                removeFooterView(currentFooter);
            currentFooter = view;
            if(loadMoreFooter != null)
                removeFooterView(loadMoreFooter);
            // With a bottom bar present, the superclass method is used instead of a plain
            // addFooterView.
            if(mBottomBar != null)
                addFooterViewAboveBottomBar(view);
            else
                addFooterView(view, null, false);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    public void onLoadMoreComplete()
    {
        // Clearing loading lets the next near-end scroll or footer tap start another load; the
        // footer's progress, loading row and click prompt are hidden.
        loading = false;
        loadMoreProgress.setVisibility(View.GONE);
        loadingMoreLayout.setVisibility(View.GONE);
        clickToLoadMoreText.setVisibility(View.GONE);
    }

    public void onLoadMoreComplete(boolean success)
    {
        onLoadMoreComplete();
        // In click mode a successful load brings the tap prompt back for the next page.
        if(success && mode == Mode.CLICKTOLOAD)
            clickToLoadMoreText.setVisibility(View.VISIBLE);
        if(!success)
        {
            loadFailLayout.setVisibility(View.VISIBLE);
            // A failure shows the failure row for 3000 ms; hideFooterRunnable then clears it
            // unless a new load has started in the meantime.
            postDelayed(hideFooterRunnable, 3000L);
        }
    }

    public void onAllLoadedWidthHideData()
    {
        // Unlike onAllLoaded, allLoaded stays false, so slide-mode loading can still be triggered
        // later.
        onLoadMoreComplete();
        loadCompleteText.setVisibility(View.VISIBLE);
    }

    public void onAllLoaded()
    {
        onLoadMoreComplete();
        // With allLoaded set, onScroll no longer calls the load-more listener until resetAll or
        // resetCommentLoaded clears it.
        allLoaded = true;
        loadCompleteText.setVisibility(View.VISIBLE);
    }

    public void setPromptText(String text) {
        if(loadCompleteText != null)
        {
            loadCompleteText.setText(text);
        }
    }

    public void setLoadFailText(String text)
    {
        if(loadFailText != null)
            loadFailText.setText(text);
    }

    public void setLoadingText(String text)
    {
        if(loadingText != null)
            loadingText.setText(text);
    }

    public void addLoadMoreFootView()
    {
        // Adds the default footer again with no check, so a caller should only do this after it
        // has been removed.
        addFooterView(loadMoreFooter, null, false);
    }

    public void addFooterViewAboveLoadMoreFooter(View view)
    {
        // Removing and re-adding the default footer keeps it below the new view; both are added
        // through the overload that leaves them selectable.
        removeFooterView(loadMoreFooter);
        addFooterView(view);
        addFooterView(loadMoreFooter);
    }

    public void addHotelListView(View view)
    {
        if(loadMoreFooter != null)
        {
            // A view already inside the footer is removed first so it can be added again with the
            // new layout params.
            if(loadMoreFooter.indexOfChild(view) > -1)
                loadMoreFooter.removeView(view);
            loadCompleteText.setVisibility(View.GONE);
            searchAllView.setVisibility(View.GONE);
            android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The added view sits 40 dp below the footer's top, and the footer switches to
            // wrap-content height to fit it.
            params.topMargin = DeviceInfoUtil.getPixelFromDip(40F);
            loadMoreFooter.addView(view, params);
            loadMoreFooter.setLayoutParams(new android.widget.AbsListView.LayoutParams(android.widget.AbsListView.LayoutParams.MATCH_PARENT, android.widget.AbsListView.LayoutParams.WRAP_CONTENT));
        }
    }

    public void removeHotelListView(View view)
    {
        if(loadMoreFooter != null && loadMoreFooter.indexOfChild(view) != -1)
        {
            loadCompleteText.setVisibility(View.VISIBLE);
            loadMoreFooter.removeView(view);
            // Goes back to a fixed 60 dp footer height; -1 is MATCH_PARENT width.
            loadMoreFooter.setLayoutParams(new android.widget.AbsListView.LayoutParams(-1, DeviceInfoUtil.getPixelFromDip(60F)));
        }
    }

    public void setDividerHeight()
    {
        if(dividerView != null)
        {
            android.widget.AbsListView.LayoutParams params = (android.widget.AbsListView.LayoutParams)dividerView.getLayoutParams();
            if(params != null)
            {
                // Replaces the 1 px height set at creation with 1 dp, which on dense screens is
                // more than one pixel.
                params.height = DeviceInfoUtil.getPixelFromDip(1.0F);
                dividerView.setLayoutParams(params);
            }
        }
    }

    public void hideFooterDivider()
    {
        if(dividerView != null)
            dividerView.setVisibility(View.GONE);
    }

    public void showFooterDivider()
    {
        if(dividerView != null)
            dividerView.setVisibility(View.VISIBLE);
    }

    public void finishCommentLoaded()
    {
        // Ends the current load and stops further slide-mode loads without showing the "all
        // loaded" text.
        onLoadMoreComplete();
        allLoaded = true;
    }

    public void resetCommentLoaded(boolean canLoadMore)
    {
        // Example: resetCommentLoaded(true) sets allLoaded to false, so scrolling near the end can
        // load again.
        allLoaded = !canLoadMore;
    }

    public void setOnRefreshListener(RefreshListener listener)
    {
        refreshListener = listener;
    }

    private void triggerRefresh()
    {
        // Called only from handlePullUp on release in state 2.
        if(refreshListener != null)
            refreshListener.onRefresh();
    }

    public void onRefreshComplete(boolean success)
    {
        // Read by setRefreshState(4) to pick the success or failure icon and text.
        refreshSuccess = success;
        setRefreshState(4);
        // The result stays on screen for 800 ms before hideHeaderRunnable animates the header
        // away.
        postDelayed(hideHeaderRunnable, 800L);
    }

    @Override
    public void computeScroll()
    {
        super.computeScroll();
        if(!supportPullToRefresh)
            return;
        // While the scroller runs, its current y is used as the header's top padding on each
        // frame. When it finishes, the state returns to 0, which re-arms the pull gesture.
        if(scrollingBack)
            if(scroller.computeScrollOffset())
            {
                // Once the padding has reached -headerHeight the header is already hidden and is
                // left alone.
                if(headerView.getPaddingTop() != headerHeight * -1)
                    headerView.setPadding(0, scroller.getCurrY(), 0, 0);
                invalidate();
            } else
            {
                scrollingBack = false;
                setRefreshState(0);
                return;
            }
    }

    private void initHeader(Context context)
    {
        if(styledAttributes != null)
            supportPullToRefresh = styledAttributes.getBoolean(1, false);
        if(supportPullToRefresh)
        {
            scroller = new Scroller(getContext(), new DecelerateInterpolator());
            headerView = LayoutInflater.from(context).inflate(com.alipay.sdk.R.layout.common_pull_to_refresh_header, null);
            refreshImage = (ImageView)headerView.findViewById(com.alipay.sdk.R.id.pull_to_refresh_image);
            // MATRIX scale type lets rotateMatrix rotate the arrow during a pull without an
            // animation.
            refreshImage.setScaleType(android.widget.ImageView.ScaleType.MATRIX);
            rotateMatrix = new Matrix();
            refreshImage.setImageMatrix(rotateMatrix);
            Drawable drawable = getResources().getDrawable(com.alipay.sdk.R.drawable.common_default_ptr_rotate_ctrip);
            refreshImage.setImageDrawable(drawable);
            computeRotatePivot(drawable);
            refreshText = (TextView)headerView.findViewById(com.alipay.sdk.R.id.pull_to_refresh_text);
            refreshFailText = getResources().getString(com.alipay.sdk.R.string.refresh_fail);
            // The header is not laid out yet, so it is measured by hand to learn its height for
            // the hide padding and the pull thresholds.
            measureView(headerView);
            headerHeight = headerView.getMeasuredHeight();
            headerWidth = headerView.getMeasuredWidth();
            // A top padding of minus its own height hides the header above the first row until a
            // pull reveals it.
            headerView.setPadding(0, -1 * headerHeight, 0, 0);
            headerView.invalidate();
            headerView.setBackgroundColor(getResources().getColor(com.alipay.sdk.R.color.refresh_bg));
            addHeaderView(headerView, null, false);
            // Type 1 is RELATIVE_TO_SELF, so the image spins about its centre, turning 720 degrees
            // every 1200 ms. A repeat count of -1 repeats forever and mode 1 restarts each cycle,
            // until setRefreshState clears it.
            rotateAnimation = new RotateAnimation(0.0F, 720F, 1, 0.5F, 1, 0.5F);
            rotateAnimation.setInterpolator(LINEAR_INTERPOLATOR);
            rotateAnimation.setDuration(1200L);
            rotateAnimation.setRepeatCount(-1);
            rotateAnimation.setRepeatMode(1);
        }
    }

    private void measureView(View view)
    {
        android.view.ViewGroup.LayoutParams params = view.getLayoutParams();
        if(params == null)
            params = new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        // A parent spec of 0 is UNSPECIFIED with size 0, so the width is not bounded by a real
        // parent here.
        int widthSpec = ViewGroup.getChildMeasureSpec(0, 0, params.width);
        int height = params.height;
        int heightSpec;
        // A positive fixed height is measured exactly; wrap or match heights are measured
        // unspecified, so the result is the content height.
        if(height > 0)
            heightSpec = android.view.View.MeasureSpec.makeMeasureSpec(height, android.view.View.MeasureSpec.EXACTLY);
        else
            heightSpec = android.view.View.MeasureSpec.makeMeasureSpec(0, android.view.View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if(!supportPullToRefresh)
            return super.onTouchEvent(event);
        // Pull handling is skipped when no refresh listener is set and while refreshing or showing
        // the result (states 3 and 4). The event still always reaches super so normal list
        // scrolling keeps working.
        if(refreshListener != null && refreshState != 3 && refreshState != 4)
            switch(event.getAction())
            {
            default:
                break;

            // 0, 1 and 2 are ACTION_DOWN, ACTION_UP and ACTION_MOVE.
            case 0:
                handlePullDown(event);
                break;

            case 1:
                handlePullUp(event);
                break;

            case 2:
                handlePullMove(event);
                break;
            }
        return super.onTouchEvent(event);
    }

    private void handlePullDown(MotionEvent event)
    {
        // A pull can only begin while row 0 is the first visible row, and a started pull keeps its
        // original start point.
        if(pullStarted || firstVisibleItem != 0)
        {
            return;
        } else
        {
            pullStartY = (int)event.getY();
            pullStarted = true;
            return;
        }
    }

    private void handlePullMove(MotionEvent event)
    {
        currentY = (int)event.getY();
        int deltaY = currentY - lastY;
        // A move can also start the pull, for the case where the list scrolled back to row 0 after
        // the finger went down.
        if(!pullStarted && firstVisibleItem == 0)
        {
            pullStartY = (int)event.getY();
            pullStarted = true;
        }
        if(pullStarted && refreshState != 3)
        {
            // Only half the finger travel counts, which gives the pull some resistance. Example: a
            // 300 px drag gives pullDistance = 150.
            int pullDistance = (currentY - pullStartY) / 2;
            // Drives the arrow rotation: ratio times 180 degrees. With a 100 px header and pullDistance = 150
            // the ratio is 1.5, so the arrow turns 270 degrees.
            pullRatio = (float)Math.abs(pullDistance) / (float)headerHeight;
            setRotationProgress(pullRatio);
            lastY = currentY;
            // Moves the start point down so pullDistance stays at MAX_PULL_DISTANCE. Example: with a cap of
            // 200 and pullDistance = 230, pullStartY grows by 30.
            if(pullDistance >= CtripHeadLayout.MAX_PULL_DISTANCE)
                pullStartY = pullStartY + (pullDistance - CtripHeadLayout.MAX_PULL_DISTANCE);
            // Past the cap, the padding and state only change again once the finger moves upward
            // (deltaY < 0).
            if(pullDistance < CtripHeadLayout.MAX_PULL_DISTANCE || deltaY < 0)
                switch(refreshState)
                {
                case 0:
                    if(pullDistance > 0)
                    {
                        // A top padding of pullDistance - headerHeight slides the header in from fully hidden
                        // (-headerHeight) as pullDistance grows.
                        headerView.setPadding(0, pullDistance - headerHeight, 0, 0);
                        setRefreshState(1);
                        return;
                    }
                    break;

                case 1:
                    // Pins the list to the top while the header is being pulled.
                    setSelection(0);
                    headerView.setPadding(0, pullDistance - headerHeight, 0, 0);
                    if(pullDistance < 0)
                    {
                        setRefreshState(0);
                        return;
                    }
                    // Pulling further than the header's own height arms the refresh (state 2).
                    // Example: header 100 px, pullDistance 120 gives state 2.
                    if(pullDistance > headerHeight)
                    {
                        setRefreshState(2);
                        return;
                    }
                    break;

                case 2:
                    setSelection(0);
                    headerView.setPadding(0, 0, 0, pullDistance - headerHeight);
                    // Dropping back into 0..headerHeight disarms to state 1, and a negative
                    // distance returns to state 0.
                    if(pullDistance >= 0 && pullDistance <= headerHeight)
                        setRefreshState(1);
                    else
                    if(pullDistance < 0)
                        setRefreshState(0);
                    break;
                }
        }
    }

    private void handlePullUp(MotionEvent event)
    {
        // Each release ends the gesture, so the next pull must start again at row 0.
        pullStarted = false;
        if(refreshState != 3)
            switch(refreshState)
            {
            case 0:
            default:
                return;

            case 1:
                // Released before the threshold: the header snaps back to hidden with no refresh.
                headerView.setPadding(0, headerHeight * -1, 0, 0);
                setRefreshState(0);
                return;

            case 2:
                // Released past the threshold: the header is shown in full and stays in state 3
                // until the owner calls onRefreshComplete.
                headerView.setPadding(0, 0, 0, 0);
                setRefreshState(3);
                triggerRefresh();
                return;
            }
    }

    private void setRefreshState(int state)
    {
        // Each case resets the arrow's matrix or animation as needed and sets its text. Unknown
        // states return early, so refreshState only ever holds 0 to 4.
        switch(state)
        {
        case 0:
            // State 0 puts back the unrotated arrow image, which also replaces the success or
            // failure icon shown in state 4.
            refreshImage.clearAnimation();
            rotateMatrix.reset();
            refreshImage.setImageMatrix(rotateMatrix);
            refreshImage.setImageResource(com.alipay.sdk.R.drawable.common_default_ptr_rotate_ctrip);
            break;

        case 1:
            refreshImage.setVisibility(View.VISIBLE);
            refreshText.setText("\u4E0B\u62C9\u53EF\u5237\u65B0");
            refreshImage.clearAnimation();
            break;

        case 2:
            refreshImage.setVisibility(View.VISIBLE);
            refreshText.setText("\u91CA\u653E\u53EF\u5237\u65B0");
            refreshImage.clearAnimation();
            break;

        case 3:
            refreshImage.clearAnimation();
            // Starts the endless two-turn spin set up in initHeader.
            refreshImage.startAnimation(rotateAnimation);
            refreshText.setText("\u5237\u65B0\u4E2D...");
            break;

        case 4:
            refreshImage.clearAnimation();
            rotateMatrix.reset();
            refreshImage.setImageMatrix(rotateMatrix);
            if(refreshSuccess)
            {
                refreshImage.setImageResource(com.alipay.sdk.R.drawable.common_refresh_success);
                refreshText.setText("\u5237\u65B0\u6210\u529F");
            } else
            {
                refreshImage.setImageResource(com.alipay.sdk.R.drawable.common_refresh_fail);
                refreshText.setText(refreshFailText);
            }
            break;

        default:
            return;
        }
        refreshState = state;
    }

    private void setRotationProgress(float progress)
    {
        // Progress 1.0 turns the arrow 180 degrees about the drawable's centre; larger pulls keep
        // turning it.
        rotateMatrix.setRotate(progress * 180F, rotatePivotX, rotatePivotY);
        refreshImage.setImageMatrix(rotateMatrix);
    }

    private void computeRotatePivot(Drawable drawable)
    {
        if(drawable != null)
        {
            // Pivot is half the drawable's intrinsic size. Example: a 48 by 45 image gives pivot
            // 24 by 23 (22.5 rounded up).
            rotatePivotX = Math.round((float)drawable.getIntrinsicWidth() / 2.0F);
            rotatePivotY = Math.round((float)drawable.getIntrinsicHeight() / 2.0F);
        }
    }

    public void setRefreshFailText(String text)
    {
        refreshFailText = text;
    }

    public void hideDefaultFooterView()
    {
        // Height 1 px is the marker that hasDefaultFooter checks; the params object is changed in
        // place.
        loadMoreFooter.getLayoutParams().height = 1;
    }

    public boolean hasDefaultFooter()
    {
        // Any height other than 1, including the 60 dp set by showDefaultFooterView, counts as
        // showing the default footer.
        return loadMoreFooter.getLayoutParams().height != 1;
    }

    public void showDefaultFooterView()
    {
        loadMoreFooter.getLayoutParams().height = DeviceInfoUtil.getPixelFromDip(60F);
    }

    public void setSupportPullToRefresh(boolean supported)
    {
        supportPullToRefresh = supported;
        // The header is built only once; turning support off later just stops touch handling and
        // computeScroll, and the header view stays attached.
        if(supported && headerView == null)
        {
            // The attributes were already recycled in initFooter; a null array keeps the flag set here.
            styledAttributes = null;
            initHeader(getContext());
        }
    }

    /**
     * Shared by all instances for the refresh spin, so its speed stays constant.
     */
    static final Interpolator LINEAR_INTERPOLATOR = new LinearInterpolator();
    private static final int PULL_MAX_HEIGHT;
    private static final int PULL_MIN_HEIGHT;
    /**
     * Inflated in initFooter; stays null when load-more is disabled by the attributes.
     */
    private RelativeLayout loadMoreFooter;
    private LinearLayout loadingMoreLayout;
    private ProgressBar loadMoreProgress;
    private LinearLayout loadFailLayout;
    private TextView loadCompleteText;
    private TextView searchTipText;
    private View searchAllView;
    private View searchBtnView;
    private ProgressBar searchProgress;
    private TextView loadFailText;
    private TextView clickToLoadMoreText;
    private TextView loadingText;
    /**
     * Gates onTouchEvent and computeScroll; set from attribute index 1 or by
     * setSupportPullToRefresh.
     */
    private boolean supportPullToRefresh;
    private boolean loadMoreEnabled;
    /**
     * Each constant's value matches the integer of the mode attribute read in initFooter.
     */
    static enum Mode
    {
        SLIDETOLOAD(0),
        CLICKTOLOAD(1);
        private int value;
        private Mode(int modeValue)
        {
            value = modeValue;
        }

        int getValue()
        {
            return value;
        }

        // Falls back to SLIDETOLOAD for unknown values
        static Mode fromValue(int value)
        {
            Mode modes[] = values();
            int count = modes.length;
            for(int index = 0; index < count; index++)
            {
                Mode mode = modes[index];
                if(value == mode.getValue())
                    return mode;
            }
            return SLIDETOLOAD;
        }
    }

    private Mode mode;
    /**
     * Set when a load starts and cleared by onLoadMoreComplete; it blocks repeat slide-mode loads
     * and the delayed footer cleanup.
     */
    private boolean loading;
    /**
     * When true, onScroll hides the progress bar instead of requesting more data.
     */
    private boolean allLoaded;
    private AdapterView.OnItemClickListener itemClickListener;
    /**
     * Previous first visible position, used to ignore upward scrolls when deciding to load.
     */
    private int lastFirstVisibleItem;
    /**
     * Last value from onScrollStateChanged; 0 means idle.
     */
    private int scrollState;
    private AbsListView.OnScrollListener scrollListener;
    private LoadMoreListener loadMoreListener;
    private TypedArray styledAttributes;
    /**
     * Finger y where the current pull started; handlePullMove shifts it down to cap the pull
     * distance.
     */
    private int pullStartY;
    private int firstVisibleItem;
    /**
     * True from the start of a pull until the finger lifts.
     */
    private boolean pullStarted;
    private boolean showDivider;
    private View dividerView;
    private int currentY;
    /**
     * Only updated during a pull, so the first move of a pull compares against the previous pull's
     * last y.
     */
    private int lastY;
    /**
     * 0 hidden, 1 pulling below the header height, 2 past it and armed, 3 refreshing, 4 showing
     * the result.
     */
    private int refreshState;
    private ImageView refreshImage;
    private TextView refreshText;
    private RotateAnimation rotateAnimation;
    private int headerWidth;
    /**
     * Measured header height; used as the hide padding and as the threshold between states 1 and
     * 2.
     */
    private int headerHeight;
    /**
     * True while hideHeaderRunnable's scroll is being applied in computeScroll.
     */
    private boolean scrollingBack;
    private Scroller scroller;
    private RefreshListener refreshListener;
    private View headerView;
    /**
     * Pull distance over header height, kept from the last move for the arrow rotation.
     */
    private float pullRatio;
    private Matrix rotateMatrix;
    private float rotatePivotX;
    private float rotatePivotY;
    private boolean refreshSuccess;
    private String refreshFailText;
    private View.OnClickListener userClickListener;
    /**
     * Null until replaceFooterView first runs; then the view it installed.
     */
    private View currentFooter;

    public static interface RefreshListener
    {

        public abstract void onRefresh();
    }

    public static interface LoadMoreListener
    {

        public abstract void onLoadMore2();
    }

    /**
     * Logs every tap, then forwards it unless it is the last position in the parent's count. That
     * count includes header and footer views, so a tap on the final row, the load-more footer when
     * it was added last, is not passed on.
     */
    private android.widget.AdapterView.OnItemClickListener internalItemClickListener = new OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            CtripActionLogUtil.logCode("c_item");
            if(position != -1 + parent.getCount() && itemClickListener != null)
                itemClickListener.onItemClick(parent, view, position, id);
        }
    }
;
    public View.OnClickListener clickListener;
    /**
     * Runs 3000 ms after a failed load and does nothing if a new load has started.
     */
    private Runnable hideFooterRunnable = new Runnable() {

        public void run()
        {
            if(!loading)
            {
                switch(mode)
                {
                case SLIDETOLOAD:
                    // In slide mode the list moves up one row and the failure row is hidden, so
                    // scrolling down again can trigger a new load.
                    setSelection(-1 + firstVisibleItem);
                    loadFailLayout.setVisibility(View.GONE);
                    break;
                case CLICKTOLOAD:
                    // In click mode the tap prompt returns so the user can retry.
                    clickToLoadMoreText.setVisibility(View.VISIBLE);
                    loadFailLayout.setVisibility(View.GONE);
                    break;
                default:
                    break;
                }
            }
        }
    }
;
    private Runnable hideHeaderRunnable = new Runnable() {

        public void run()
        {
            scrollingBack = true;
            // Scrolls y from 0 to -headerHeight in 200 ms. Example: header 120 px moves the top
            // padding from 0 to -120, which computeScroll applies frame by frame.
            scroller.startScroll(0, 0, 0, -1 * headerHeight, 200);
            invalidate();
        }
    }
;

    static 
    {
        // Converted from dp once when the class loads, so they follow the density seen at that
        // moment.
        PULL_MIN_HEIGHT = DeviceInfoUtil.getPixelFromDip(50F);
        PULL_MAX_HEIGHT = DeviceInfoUtil.getPixelFromDip(80F);
    }

}
