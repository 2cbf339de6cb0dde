/*
 * Stand-in for com.demievil.library.RefreshLayout (a pull-to-refresh and load-more layout), which
 * can't be had here. It is a SwipeRefreshLayout that also tells its OnLoadListener when its
 * ListView child reaches its last row: when the list has been scrolled to the end, or when the
 * user pulls up at the end of a list that fits on the screen.
 */
package com.demievil.library;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.ListView;

public class RefreshLayout extends SwipeRefreshLayout {
    private final int touchSlop;
    private ListView listView;
    private OnLoadListener onLoadListener;
    private boolean loading;
    private float downY;
    private boolean pulledUp;
    private int askedAtCount = -1;

    public interface OnLoadListener {
        void onLoad();
    }

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * The list whose end triggers loading. Its own scroll listener stays free for the caller: the
     * list's position is checked before each drawing of the screen, which follows every scroll.
     */
    public void setChildView(ListView listView) {
        this.listView = listView;
        listView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                loadIfAtEnd();
                return true;
            }
        });
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    /** While loading, reaching the end again does not call the listener. */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pulledUp = false;
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                pulledUp = pulledUp || downY - event.getY() > touchSlop;
                loadIfAtEnd();
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    private void loadIfAtEnd() {
        if (listView == null || onLoadListener == null || loading || !isAtEnd()) {
            return;
        }
        // A list that fits on the screen sits at its end from the start; only a pull up asks for
        // more there. A list scrolled down to its end asks by itself, once for each length it
        // reaches, so a page that brings no rows does not ask again and again.
        if (pulledUp || (listView.canScrollVertically(-1) && listView.getCount() != askedAtCount)) {
            pulledUp = false;
            askedAtCount = listView.getCount();
            onLoadListener.onLoad();
        }
    }

    private boolean isAtEnd() {
        int lastRow = listView.getCount() - listView.getFooterViewsCount() - 1;
        return lastRow >= 0 && listView.getLastVisiblePosition() >= lastRow;
    }
}
