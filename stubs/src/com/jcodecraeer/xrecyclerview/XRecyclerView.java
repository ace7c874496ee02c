package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;

// Stands in for jcodecraeer XRecyclerView: a RecyclerView with pull-to-refresh at the top, added
// header views, and load-more when the last item scrolls into view.
@SuppressWarnings({"unchecked", "rawtypes"})
public class XRecyclerView extends RecyclerView {

    private static final float DRAG_RATE = 3;
    private static final int TYPE_FOOTER = 10000;
    private static final int TYPE_HEADER = 20000;

    private final ArrayList<View> mHeaderViews = new ArrayList<>();
    private LinearLayout mRefreshHeader;
    private View mFootView;
    private int mFootType = TYPE_FOOTER;
    private Adapter mAdapter;
    private WrapAdapter mWrapAdapter;
    private LoadingListener mLoadingListener;
    private boolean isLoadingData;
    private boolean isnomore;
    private boolean refreshing;
    private int previousTotal;
    private float mLastY = -1;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mRefreshHeader = new LinearLayout(context);
        mRefreshHeader.setGravity(Gravity.CENTER);
        mRefreshHeader.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
        mRefreshHeader.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        addFootView(new LoadingMoreFooter(context));
    }

    public interface LoadingListener {

        void onRefresh();

        void onLoadMore();
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    public void addHeaderView(View view) {
        mHeaderViews.add(view);
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    // Replaces the footer; a new view type keeps a recycled holder from showing the old one.
    public void addFootView(View view) {
        mFootView = view;
        mFootType++;
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    public void refreshComplete() {
        refreshing = false;
        setHeaderHeight(0);
    }

    // Marks no more when a load-more brought no new items.
    public void loadMoreComplete() {
        isLoadingData = false;
        int total = getAdapter() == null ? 0 : getAdapter().getItemCount();
        if (previousTotal < total) {
            setFootState(LoadingMoreFooter.STATE_COMPLETE);
        } else {
            isnomore = true;
            setFootState(LoadingMoreFooter.STATE_NOMORE);
        }
        previousTotal = total;
    }

    public void setIsnomore(boolean isnomore) {
        this.isnomore = isnomore;
        setFootState(isnomore ? LoadingMoreFooter.STATE_NOMORE : LoadingMoreFooter.STATE_COMPLETE);
    }

    public void reset() {
        isLoadingData = false;
        previousTotal = 0;
        setIsnomore(false);
        refreshComplete();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterAdapterDataObserver(mDataObserver);
        }
        mAdapter = adapter;
        mWrapAdapter = new WrapAdapter();
        super.setAdapter(mWrapAdapter);
        mAdapter.registerAdapterDataObserver(mDataObserver);
    }

    // Headers and the footer take a whole row of a grid.
    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        if (layout instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) layout;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return mWrapAdapter != null && mWrapAdapter.isItem(position) ? 1 : grid.getSpanCount();
                }
            });
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (dy <= 0 || mLoadingListener == null || mWrapAdapter == null || isLoadingData || isnomore
                || refreshing || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        int last = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        if (last >= mWrapAdapter.getItemCount() - 2) {
            isLoadingData = true;
            setFootState(LoadingMoreFooter.STATE_LOADING);
            mLoadingListener.onLoadMore();
        }
    }

    // Pulling down while the top is shown opens the refresh header; releasing it far enough refreshes.
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (mLastY == -1) {
            mLastY = e.getRawY();
        }
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int delta = (int) ((e.getRawY() - mLastY) / DRAG_RATE);
                mLastY = e.getRawY();
                if (mRefreshHeader.getParent() != null && !refreshing) {
                    setHeaderHeight(Math.max(0, headerHeight() + delta));
                    if (headerHeight() > 0) {
                        return false;
                    }
                }
                break;
            default:
                mLastY = -1;
                if (mRefreshHeader.getParent() != null && !refreshing) {
                    if (headerHeight() > refreshHeight()) {
                        refreshing = true;
                        setHeaderHeight(refreshHeight());
                        isnomore = false;
                        previousTotal = 0;
                        if (mLoadingListener != null) {
                            mLoadingListener.onRefresh();
                        }
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    private int refreshHeight() {
        return (int) (60 * getResources().getDisplayMetrics().density);
    }

    private int headerHeight() {
        return mRefreshHeader.getLayoutParams().height;
    }

    // Changes the height in place: the layout params also carry the header's view holder.
    private void setHeaderHeight(int height) {
        mRefreshHeader.getLayoutParams().height = height;
        mRefreshHeader.requestLayout();
    }

    private void setFootState(int state) {
        if (mFootView instanceof LoadingMoreFooter) {
            ((LoadingMoreFooter) mFootView).setState(state);
        } else {
            mFootView.setVisibility(state == LoadingMoreFooter.STATE_LOADING ? VISIBLE : GONE);
        }
    }

    private final AdapterDataObserver mDataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            mWrapAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            mWrapAdapter.notifyItemRangeChanged(positionStart + mWrapAdapter.headers(), itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            mWrapAdapter.notifyItemRangeInserted(positionStart + mWrapAdapter.headers(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            mWrapAdapter.notifyItemRangeRemoved(positionStart + mWrapAdapter.headers(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            mWrapAdapter.notifyItemMoved(fromPosition + mWrapAdapter.headers(), toPosition + mWrapAdapter.headers());
        }
    };

    // The refresh header and added headers, then the caller's items, then the footer.
    private class WrapAdapter extends Adapter<ViewHolder> {

        int headers() {
            return mHeaderViews.size() + 1;
        }

        boolean isItem(int position) {
            return position >= headers() && position < headers() + mAdapter.getItemCount();
        }

        @Override
        public int getItemCount() {
            return headers() + mAdapter.getItemCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headers()) {
                return TYPE_HEADER + position;
            }
            return isItem(position) ? mAdapter.getItemViewType(position - headers()) : mFootType;
        }

        @Override
        public long getItemId(int position) {
            return isItem(position) ? mAdapter.getItemId(position - headers()) : NO_ID;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == mFootType) {
                return new ViewHolder(mFootView) {
                };
            }
            if (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + headers()) {
                int i = viewType - TYPE_HEADER;
                return new ViewHolder(i == 0 ? mRefreshHeader : mHeaderViews.get(i - 1)) {
                };
            }
            return mAdapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (isItem(position)) {
                mAdapter.onBindViewHolder(holder, position - headers());
            }
        }
    }
}
