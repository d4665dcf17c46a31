/*
 * Stand-in for the PullToRefresh library's list view, written for this project from its callers
 * (ListVieww and the fr_proximity_* lists): a ListView that a pull from its top refreshes, that
 * reports each arrival at its last row, and that passes item clicks on to the inner ListView.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    private OnLastItemVisibleListener onLastItemVisibleListener;
    private boolean lastItemVisible;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisible, int visibleCount, int totalCount) {
                boolean atEnd = totalCount > 0 && visibleCount > 0 && firstVisible + visibleCount >= totalCount;
                if (atEnd && !lastItemVisible) {
                    // Posted, as this runs inside the list's layout pass.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (onLastItemVisibleListener != null) {
                                onLastItemVisibleListener.onLastItemVisible();
                            }
                        }
                    });
                }
                lastItemVisible = atEnd;
            }
        });
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        return new ListView(context);
    }

    @Override
    protected boolean isReadyForPull() {
        ListView list = getRefreshableView();
        if (list.getCount() == 0 || list.getChildCount() == 0) {
            return true;
        }
        return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
    }

    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        onLastItemVisibleListener = listener;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }
}
