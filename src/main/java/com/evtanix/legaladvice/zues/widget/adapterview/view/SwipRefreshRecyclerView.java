package com.evtanix.legaladvice.zues.widget.adapterview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * A list with pull-to-refresh and load-more: the list asks its LoadMoreListener for the next page
 * when it is scrolled near its end, as long as more items exist and no page is loading.
 */
public class SwipRefreshRecyclerView extends SwipeRefreshLayout {

    /** Asked for the next page. */
    public interface LoadMoreListener {
        void onLoadMore();
    }

    /** Asked to reload the list after a pull. */
    public interface PullToRefreshListener {
        void onRefresh();
    }

    private final RecyclerView recyclerView;
    private LoadMoreListener loadMoreListener;
    private boolean hasMoreItems;
    private boolean loadingMore;

    public SwipRefreshRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public SwipRefreshRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        addView(recyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Starts watching the list's scrolling for the load-more point. */
    public void initialize() {
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                if (dy > 0) {
                    checkLoadMore();
                }
            }
        });
    }

    public RecyclerView getInnerRecyclerView() {
        return recyclerView;
    }

    public RecyclerView.Adapter<?> getAdapter() {
        return recyclerView.getAdapter();
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        recyclerView.setAdapter(adapter);
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return recyclerView.getLayoutManager();
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void scrollToPosition(int position) {
        recyclerView.scrollToPosition(position);
    }

    public void setPullToRefreshEnabled(boolean enabled) {
        setEnabled(enabled);
    }

    public void setPullToRefreshListener(@Nullable PullToRefreshListener listener) {
        setOnRefreshListener(listener == null ? null : listener::onRefresh);
    }

    public void setLoadMoreListener(@Nullable LoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void setHasMoreItems(boolean hasMoreItems) {
        this.hasMoreItems = hasMoreItems;
    }

    /** The page asked for has arrived. */
    public void finishLoadMore() {
        loadingMore = false;
    }

    /** The page asked for failed; the next scroll to the end asks again. */
    public void loadMoreFailed() {
        loadingMore = false;
    }

    /** The list holds everything: no further page is asked for. */
    public void showNoMoreData() {
        loadingMore = false;
        hasMoreItems = false;
    }

    /** Ends the pull-to-refresh animation. */
    public void finishRefresh() {
        setRefreshing(false);
    }

    private void checkLoadMore() {
        if (!hasMoreItems || loadingMore || loadMoreListener == null) {
            return;
        }
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        if (!(manager instanceof LinearLayoutManager) || adapter == null) {
            return;
        }
        int last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        if (last >= adapter.getItemCount() - 2) {
            loadingMore = true;
            loadMoreListener.onLoadMore();
        }
    }
}
