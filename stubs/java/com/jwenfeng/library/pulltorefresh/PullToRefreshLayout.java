// Stand-in for PullToRefreshLayout (not served from a registry): a FrameLayout around its content that refreshes when pulled down at the top and loads more when pulled up at the bottom.
package com.jwenfeng.library.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class PullToRefreshLayout extends FrameLayout {
    private final int touchSlop;
    private final int trigger;
    private BaseRefreshListener listener;
    private View content;
    private ProgressBar header, footer;
    private float downY;
    private boolean dragging, pullDown, refreshing, loading;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        trigger = (int) (60 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = getChildAt(0);
        // Plain spinners take the place of the header and footer, whereas the library shows its
        // own refresh header and load-more footer views.
        header = addProgress(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        footer = addProgress(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    private ProgressBar addProgress(int gravity) {
        ProgressBar pb = new ProgressBar(getContext());
        pb.setVisibility(GONE);
        int size = trigger * 2 / 3;
        addView(pb, new LayoutParams(size, size, gravity));
        return pb;
    }

    public void setRefreshListener(BaseRefreshListener listener) {
        this.listener = listener;
    }

    public void finishRefresh() {
        refreshing = false;
        header.setVisibility(GONE);
    }

    public void finishLoadMore() {
        loading = false;
        footer.setVisibility(GONE);
    }

    // 顶部下拉或底部上拉时开始拖动
    private boolean startDrag(float dy) {
        if (content == null || refreshing || loading || Math.abs(dy) <= touchSlop) return false;
        pullDown = dy > 0;
        return !content.canScrollVertically(pullDown ? -1 : 1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                dragging = startDrag(ev.getY() - downY);
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragging = false;
            return content != null;
        }
        float dy = ev.getY() - downY;
        if (!dragging) {
            dragging = action == MotionEvent.ACTION_MOVE && startDrag(dy);
            if (!dragging) return true;
        }
        float pulled = pullDown ? Math.max(dy, 0) / 2 : Math.min(dy, 0) / 2;
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                content.setTranslationY(pulled);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                content.setTranslationY(0);
                if (action == MotionEvent.ACTION_UP && listener != null && Math.abs(pulled) >= trigger) {
                    if (pullDown) {
                        refreshing = true;
                        header.setVisibility(VISIBLE);
                        listener.refresh();
                    } else {
                        loading = true;
                        footer.setVisibility(VISIBLE);
                        listener.loadMore();
                    }
                }
                break;
        }
        return true;
    }
}
