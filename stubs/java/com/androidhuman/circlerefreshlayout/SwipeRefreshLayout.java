// Stand-in for com.androidhuman.circlerefreshlayout.SwipeRefreshLayout, which is not served here:
// a layout around one scrolling child that calls onRefresh when the child is dragged past a threshold
// from the top or bottom edge (setPullPosition) while it can scroll no further that way. Its refresh
// indicator is android's ProgressBar.
package com.androidhuman.circlerefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class SwipeRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private final ProgressBar indicator;
    private final float threshold;
    private int pullPosition = Gravity.TOP;
    private OnRefreshListener listener;
    private float startY;
    private boolean refreshing;

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        threshold = 64 * getResources().getDisplayMetrics().density;
        indicator = new ProgressBar(context);
        indicator.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL | pullPosition));
    }

    public void setPullPosition(int gravity) {
        pullPosition = gravity;
        ((LayoutParams) indicator.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL | gravity;
        indicator.requestLayout();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        indicator.setVisibility(refreshing ? VISIBLE : GONE);
    }

    // The pull distance in the direction of the pull position, when the child can scroll no further that way
    private float pulled(MotionEvent event) {
        int direction = pullPosition == Gravity.BOTTOM ? 1 : -1;
        View child = getChildAt(0);
        if (child.canScrollVertically(direction)) {
            return 0;
        }
        return (startY - event.getY()) * direction;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startY = event.getY();
            return false;
        }
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && !refreshing
                && pulled(event) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            startY = event.getY();
        } else if ((action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP)
                && !refreshing && pulled(event) > threshold) {
            setRefreshing(true);
            if (listener != null) {
                listener.onRefresh();
            }
        }
        return true;
    }
}
