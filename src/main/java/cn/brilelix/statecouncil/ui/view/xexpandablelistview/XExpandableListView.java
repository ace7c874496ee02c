package cn.brilelix.statecouncil.ui.view.xexpandablelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

/**
 * 可下拉刷新的 ExpandableListView：在顶部往下拉一段再松手时刷新，在底部往上拉时加载更多
 */
public class XExpandableListView extends ExpandableListView {

    private static final int PULL_DP = 60;

    private IXListViewListener mListener;
    private boolean mRefreshing;
    private float mDownY;

    public XExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    // 刷新结束，可以再次下拉刷新
    public void stopRefresh() {
        mRefreshing = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_UP && mListener != null) {
            float pull = (ev.getY() - mDownY) / getResources().getDisplayMetrics().density;
            if (pull > PULL_DP && !mRefreshing && getFirstVisiblePosition() == 0) {
                mRefreshing = true;
                mListener.onRefresh();
            } else if (pull < -PULL_DP && getLastVisiblePosition() == getCount() - 1) {
                mListener.onLoadMore();
            }
        }
        return super.onTouchEvent(ev);
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
