/*
 * ListView with a text header row and a text footer row, both driven by touch tracking. Moves
 * while the first row is visible add up a downward pull that shows the header and switches its
 * prompt once it passes a 60dp threshold. Moves at the last row add up an upward pull. When the
 * gesture ends, a pull past the threshold calls onRefresh or onLoadMore, and the caller must then
 * call stopRefresh or stopLoadMore to reset the header or footer text. A click on the footer also
 * starts loading.
 */
package com.lantera.pusher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lantera.pusher.R;
import com.lantera.pusher.util.MyUtil;

/**
 * 下拉刷新、上拉(或点击底部)加载更多的列表。头部占第0行，数据从第1行开始。
 */
public class XListView extends ListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private IXListViewListener listener;
    private final TextView header;
    private final TextView footer;
    /**
     * The threshold in pixels, 60dp, for example 90px at density 1.5.
     */
    private final int pullDistance;
    private boolean refreshEnable = true, loadEnable = true, refreshing;
    /**
     * lastY holds the raw Y of the previous event, and pulledDown and pulledUp are the distances
     * added up during the current gesture.
     */
    private float lastY = -1, pulledDown, pulledUp;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pullDistance = MyUtil.dip2px(context, 60);
        header = makeRow(context);
        header.setVisibility(View.GONE);
        // Added as a non-selectable header, so it takes list position 0 and shifts every adapter
        // item down by one.
        addHeaderView(header, null, false);
        footer = makeRow(context);
        footer.setText(R.string.string_load_more);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footer, null, false);
    }

    private TextView makeRow(Context context) {
        TextView row = new TextView(context);
        row.setGravity(Gravity.CENTER);
        int padding = MyUtil.dip2px(context, 12);
        row.setPadding(0, padding, 0, padding);
        return row;
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        refreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        loadEnable = enable;
        // Hiding the footer removes the click path, and startLoadMore also checks loadEnable, so
        // upward pulls stop loading too.
        footer.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void stopRefresh() {
        refreshing = false;
        header.setVisibility(View.GONE);
    }

    public void stopLoadMore() {
        footer.setText(R.string.string_load_more);
    }

    private void startLoadMore() {
        if (loadEnable && listener != null) {
            // The loading text stays on the footer until stopLoadMore puts back the load-more
            // text.
            footer.setText(R.string.string_loading);
            listener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // dy is positive when the finger moves down, for example moving from 400 to 430
                // gives dy 30.
                float dy = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // Once pulledDown is positive the pull keeps being tracked even when dy turns
                // negative, so pulling back shrinks the distance, and Math.max stops it at 0.
                if (refreshEnable && getFirstVisiblePosition() == 0 && (pulledDown > 0 || dy > 0)) {
                    pulledDown = Math.max(0, pulledDown + dy);
                    header.setVisibility(View.VISIBLE);
                    header.setText(pulledDown > pullDistance ? R.string.string_release_refresh : R.string.string_pull_refresh);
                } else if (getLastVisiblePosition() == getCount() - 1 && (pulledUp > 0 || dy < 0)) {
                    pulledUp = Math.max(0, pulledUp - dy);
                }
                break;
            // Handles any other action, such as ACTION_UP or ACTION_CANCEL, as the end of the
            // gesture.
            default:
                // With a 90px threshold, a pulledDown of 100 calls onRefresh, while 80 only hides
                // the header, unless a refresh is already running.
                if (pulledDown > pullDistance && listener != null) {
                    refreshing = true;
                    header.setText(R.string.string_refreshing);
                    listener.onRefresh();
                } else if (!refreshing) {
                    header.setVisibility(View.GONE);
                }
                if (pulledUp > pullDistance) {
                    startLoadMore();
                }
                // Reset here so the next gesture starts from zero, whichever branch ran above.
                pulledDown = 0;
                pulledUp = 0;
                break;
        }
        // The event is always passed on, so normal list scrolling continues alongside the pull
        // tracking.
        return super.onTouchEvent(ev);
    }
}
