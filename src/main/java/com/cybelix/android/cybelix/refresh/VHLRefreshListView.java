/*
 * Lets a ListView load more rows on demand. Setting a listener adds a hidden footer; when
 * scrolling brings the last item into view, the footer is shown and the listener is called once.
 * Further calls are blocked until the owner calls onPullUpLoadFinished. The expected cycle is:
 * receive onPullUpLoading, fetch, add rows, then finish.
 */
package com.cybelix.android.cybelix.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.cybelix.android.cybelix.R;

/**
 * A ListView that asks its listener for more rows once it is scrolled to its end. The loading
 * footer exists only after a listener is set.
 */
public class VHLRefreshListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnPullUpLoadListener {
        void onPullUpLoading();
    }

    public View mFooterView;

    private OnPullUpLoadListener pullUpLoadListener;
    /**
     * True from the start of a load until onPullUpLoadFinished. onScroll fires many times while
     * the list sits at its end, and this flag keeps that to one request.
     */
    private boolean loading;

    public VHLRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public void setOnPullUpLoadListener(OnPullUpLoadListener listener) {
        pullUpLoadListener = listener;
        // The footer is created once, so setting a second listener replaces the listener without
        // adding a second footer.
        if (mFooterView == null) {
            mFooterView = LayoutInflater.from(getContext()).inflate(R.layout.view_refresh_footer, this, false);
            mFooterView.setVisibility(View.GONE);
            // Passing false makes the footer unselectable, so tapping the loading row gives no
            // item click.
            addFooterView(mFooterView, null, false);
        }
    }

    /** Ends a pull-up load; hideFooter hides the loading row. */
    public void onPullUpLoadFinished(boolean hideFooter) {
        loading = false;
        // The loading flag is cleared whether or not the footer is hidden, so the next scroll to
        // the end can start another load.
        if (mFooterView != null && hideFooter) {
            mFooterView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Headers and footers count in totalItemCount. With no data rows there is only the footer
        // (1 item, 0 headers, 1 footer), so an empty list never asks for more.
        boolean hasRows = totalItemCount > getHeaderViewsCount() + getFooterViewsCount();
        // The end is reached when the visible range covers the last item. With 15 rows plus the
        // footer, 16 items, first visible 10 and 6 visible gives 16 >= 16, which starts a load.
        if (pullUpLoadListener != null && !loading && hasRows
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loading = true;
            // mFooterView is not null here, because a listener can only be set through
            // setOnPullUpLoadListener, which creates the footer.
            mFooterView.setVisibility(View.VISIBLE);
            pullUpLoadListener.onPullUpLoading();
        }
    }
}
