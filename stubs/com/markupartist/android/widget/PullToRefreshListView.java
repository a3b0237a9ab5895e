/*
 * Stand-in for markupartist's android-pulltorefresh, which no registry serves here: a ListView that,
 * once given a refresh listener, holds one header of its own; touching it asks the listener for a
 * refresh, and onRefreshComplete sets it back. Without a listener it is a plain ListView.
 */
package com.markupartist.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends ListView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private static final String IDLE_TEXT = "Toucher pour actualiser";
    private static final String REFRESHING_TEXT = "Actualisation\u2026";

    private TextView mHeader;
    private OnRefreshListener mOnRefreshListener;
    private boolean mRefreshing;

    public PullToRefreshListView(Context context) {
        super(context);
        init(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        mHeader = new TextView(context);
        mHeader.setGravity(Gravity.CENTER);
        mHeader.setPadding(padding, padding, padding, padding);
        mHeader.setText(IDLE_TEXT);
        mHeader.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mRefreshing && mOnRefreshListener != null) {
                    mRefreshing = true;
                    mHeader.setText(REFRESHING_TEXT);
                    mOnRefreshListener.onRefresh();
                }
            }
        });
    }

    /**
     * Unlike the library, which adds its header when built and refreshes when the list is pulled
     * down, this stub shows the header only once a listener is set and refreshes only when the
     * header is tapped.
     */
    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        if (mOnRefreshListener == null) {
            addHeaderView(mHeader, null, false);
        }
        mOnRefreshListener = onRefreshListener;
    }

    public void onRefreshComplete() {
        mRefreshing = false;
        mHeader.setText(IDLE_TEXT);
    }
}
