/*
 * Stand-in for the PullToRefresh library's base view, written for this project from its callers
 * (ListVieww and the fr_proximity_* lists): a header above a scrollable view that a pull down
 * from the top reveals. Pulling reports PULL_TO_REFRESH, a release far enough reports REFRESHING
 * and calls onRefresh, and onRefreshComplete reports RESET and hides the header again.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * The library's State also has RELEASE_TO_REFRESH, MANUAL_REFRESHING and OVERSCROLLING, which
     * this stub never reports.
     */
    public enum State { RESET, PULL_TO_REFRESH, REFRESHING }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    public interface OnPullEventListener<V extends View> {
        void onPullEvent(PullToRefreshBase<V> refreshView, State state);
    }

    /** The header shown while pulling and refreshing. */
    public static class LoadingLayout extends LinearLayout {
        private final TextView stateText;
        private final TextView lastUpdated;

        LoadingLayout(Context context) {
            super(context);
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER);
            stateText = new TextView(context);
            lastUpdated = new TextView(context);
            lastUpdated.setTextSize(12);
            lastUpdated.setVisibility(GONE);
            addView(stateText);
            addView(lastUpdated);
        }

        public void setLastUpdatedLabel(CharSequence label) {
            lastUpdated.setText(label);
            lastUpdated.setVisibility(label == null || label.length() == 0 ? GONE : VISIBLE);
        }

        void setStateText(int textRes) {
            stateText.setText(textRes);
        }
    }

    /** Finger travel is divided by this to give the header's height. */
    private static final int FRICTION = 2;

    private final T refreshableView;
    private final LoadingLayout header;
    private final int refreshHeight;
    private final int touchSlop;
    private State state = State.RESET;
    private float downY;
    private boolean pulling;
    private OnRefreshListener<T> onRefreshListener;
    private OnPullEventListener<T> onPullEventListener;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        refreshHeight = (int) (64 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new LoadingLayout(context);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the view is scrolled to its top, so that a pull down starts a refresh. */
    protected abstract boolean isReadyForPull();

    public final T getRefreshableView() {
        return refreshableView;
    }

    /**
     * This returns the header itself, while the library returns an ILoadingLayout proxy that
     * passes label changes on to its loading layouts.
     */
    public final LoadingLayout getLoadingLayoutProxy() {
        return header;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    public final void setOnPullEventListener(OnPullEventListener<T> listener) {
        onPullEventListener = listener;
    }

    public final void onRefreshComplete() {
        if (state != State.RESET) {
            pulling = false;
            setState(State.RESET);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float distance = event.getY() - downY;
                if (!pulling && state == State.RESET && distance > touchSlop && isReadyForPull()) {
                    pulling = true;
                    cancelChildTouch(event);
                    setState(State.PULL_TO_REFRESH);
                }
                if (pulling) {
                    int height = Math.max(0, (int) distance / FRICTION);
                    // Passing the refresh height only swaps the label here, while the library also
                    // reports a release-to-refresh state to the pull listener.
                    header.setStateText(height >= refreshHeight ? R.string.ptr_release_label : R.string.ptr_pull_label);
                    setHeaderHeight(height);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    boolean farEnough = event.getActionMasked() == MotionEvent.ACTION_UP
                            && (event.getY() - downY) / FRICTION >= refreshHeight;
                    if (farEnough) {
                        setState(State.REFRESHING);
                        if (onRefreshListener != null) {
                            onRefreshListener.onRefresh(this);
                        }
                    } else {
                        setState(State.RESET);
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /** The list got the down event; once a pull starts it must drop that gesture. */
    private void cancelChildTouch(MotionEvent event) {
        MotionEvent cancel = MotionEvent.obtain(event);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
    }

    private void setState(State newState) {
        state = newState;
        if (newState == State.REFRESHING) {
            header.setStateText(R.string.ptr_refreshing_label);
            setHeaderHeight(refreshHeight);
        } else if (newState == State.RESET) {
            // The header closes at once here, while the library scrolls it back smoothly.
            setHeaderHeight(0);
        }
        if (onPullEventListener != null) {
            onPullEventListener.onPullEvent(this, newState);
        }
    }

    private void setHeaderHeight(int height) {
        LayoutParams params = (LayoutParams) header.getLayoutParams();
        params.height = height;
        header.setLayoutParams(params);
    }
}
