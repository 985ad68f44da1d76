/*
 * Stacks a SwipeRefreshLayout holding a RecyclerView above a footer text, vertically inside this
 * layout. A pull gesture and reaching the last row both report to one listener, and two flags keep
 * the two requests from overlapping: a refresh is refused while a page load is running, and a page
 * load waits for pushEnable and for neither flag to be set. Both flags stay set until the caller
 * invokes setPullLoadMoreCompleted, which also drops the spinner and hides the footer; until that
 * call no further page load is requested.
 */
package com.cydadex.inspec.support.view.recycler;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A RecyclerView inside a SwipeRefreshLayout with a load-more footer. Pulling down asks for a
 * refresh; scrolling to the last item asks for the next page once, until setPullLoadMoreCompleted.
 */
public class PullLoadMoreRecyclerView extends LinearLayout {

    public interface PullLoadMoreListener {
        void onRefresh();

        void onLoadMore();
    }

    private SwipeRefreshLayout mSwipe;
    private RecyclerView mRecyclerView;
    private TextView mFooter;
    private PullLoadMoreListener mListener;
    /**
     * Gates page loads only; pull-to-refresh is switched separately through the
     * SwipeRefreshLayout's enabled state.
     */
    private boolean pushEnable = true;
    /**
     * Set when a refresh is handed to the listener; blocks page loads until
     * setPullLoadMoreCompleted clears it.
     */
    private boolean isRefresh;
    /**
     * Set while a page load is outstanding; blocks both a second page load and a refresh.
     */
    private boolean isLoadMore;

    public PullLoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // dy is 0 when a jump (scrollToPosition) is laid out; the list must then be off its top.
                LinearLayoutManager lm = (LinearLayoutManager) rv.getLayoutManager();
                int count = lm.getItemCount();
                // Fires on every scroll event while the last row is visible; loadMore's flags turn
                // the repeats into one request. A list shorter than the screen sits at its top, so
                // canScrollVertically(-1) is false there and a bare layout pass does not start a
                // load.
                if (count > 0 && lm.findLastVisibleItemPosition() == count - 1
                        && (dy > 0 || rv.canScrollVertically(-1))) {
                    loadMore();
                }
            }
        });
        mSwipe = new SwipeRefreshLayout(context);
        mSwipe.addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull during a page load, or with no listener set, is cancelled at once so the
                // spinner is not left spinning with nothing to stop it.
                if (isLoadMore || mListener == null) {
                    mSwipe.setRefreshing(false);
                    return;
                }
                isRefresh = true;
                mListener.onRefresh();
            }
        });
        // Height 0 with weight 1 lets the swipe area take all the height the footer leaves over.
        addView(mSwipe, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        mFooter = new TextView(context);
        mFooter.setText("加载中…");
        mFooter.setTextColor(0xFF999999);
        mFooter.setGravity(Gravity.CENTER);
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        mFooter.setPadding(0, pad, 0, pad);
        // Hidden until loadMore shows it; setPullLoadMoreCompleted hides it again.
        mFooter.setVisibility(GONE);
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private void loadMore() {
        if (!pushEnable || isRefresh || isLoadMore || mListener == null) {
            return;
        }
        isLoadMore = true;
        mFooter.setVisibility(VISIBLE);
        mListener.onLoadMore();
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        mRecyclerView.setAdapter(adapter);
    }

    public void setItemAnimator(RecyclerView.ItemAnimator animator) {
        mRecyclerView.setItemAnimator(animator);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decor) {
        mRecyclerView.addItemDecoration(decor);
    }

    /**
     * Keeps the existing manager when it is already linear; the scroll listener casts to
     * LinearLayoutManager, so this is the only kind it handles.
     */
    public void setLinearLayout() {
        if (!(mRecyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        }
    }

    public void setPullRefreshEnable(boolean enable) {
        mSwipe.setEnabled(enable);
    }

    public void setPushRefreshEnable(boolean enable) {
        pushEnable = enable;
    }

    public void setFooterViewBackgroundColor(int color) {
        mFooter.setBackgroundColor(color);
    }

    public void setOnPullLoadMoreListener(PullLoadMoreListener listener) {
        mListener = listener;
    }

    /**
     * Clears both flags together, so the same call completes either a refresh or a page load.
     */
    public void setPullLoadMoreCompleted() {
        isRefresh = false;
        isLoadMore = false;
        mSwipe.setRefreshing(false);
        mFooter.setVisibility(GONE);
    }
}
