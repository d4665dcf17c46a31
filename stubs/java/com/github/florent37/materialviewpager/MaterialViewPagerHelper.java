/*
 * Stand-in for the MaterialViewPager library's helper, written for this project from its callers
 * (the venue tab fragments). The stand-in's header does not follow the pages' scrolling, so
 * registering a RecyclerView only adds the given scroll listener, if any.
 */
package com.github.florent37.materialviewpager;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

public final class MaterialViewPagerHelper {

    private MaterialViewPagerHelper() {
    }

    public static void registerRecyclerView(Activity activity, RecyclerView recyclerView,
            RecyclerView.OnScrollListener onScrollListener) {
        if (onScrollListener != null) {
            recyclerView.addOnScrollListener(onScrollListener);
        }
    }
}
