package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

// Stands in for XRecyclerView's LoadingMoreFooter: a spinner and a line of text under the list.
public class LoadingMoreFooter extends LinearLayout {

    public final static int STATE_LOADING = 0;
    public final static int STATE_COMPLETE = 1;
    public final static int STATE_NOMORE = 2;

    private ProgressBar progress;
    private TextView mText;

    public LoadingMoreFooter(Context context) {
        super(context);
        setup(context);
    }

    public LoadingMoreFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    private void setup(Context context) {
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        initView(context);
    }

    public void initView(Context context) {
        setGravity(Gravity.CENTER);
        progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(progress);
        mText = new TextView(context);
        addView(mText);
        setState(STATE_COMPLETE);
    }

    // One spinner look here, so the style is not used.
    public void setProgressStyle(int style) {
    }

    public void setState(int state) {
        progress.setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
        mText.setText(state == STATE_NOMORE ? "没有了" : "正在加载...");
        setVisibility(state == STATE_COMPLETE ? GONE : VISIBLE);
    }
}
