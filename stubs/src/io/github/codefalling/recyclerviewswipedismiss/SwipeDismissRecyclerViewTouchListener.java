package io.github.codefalling.recyclerviewswipedismiss;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewPropertyAnimator;

// Stands in for codefalling's RecyclerViewSwipeDismiss: a row swiped more than half its size is
// animated away and handed to DismissCallbacks.onDismiss; a tap goes to OnItemClickCallBack.
public class SwipeDismissRecyclerViewTouchListener implements View.OnTouchListener {

    private final RecyclerView mRecyclerView;
    private final DismissCallbacks mCallbacks;
    private final boolean mIsVertical;
    private final OnItemClickCallBack mItemClickCallback;
    private final int mSlop;
    private float mDownX;
    private float mDownY;
    private View mDownView;
    private int mDownPosition;
    private boolean mSwiping;

    public interface DismissCallbacks {

        boolean canDismiss(int position);

        void onDismiss(View view);
    }

    public interface OnItemClickCallBack {

        void onClick(int position);
    }

    public static class Builder {

        private final RecyclerView mRecyclerView;
        private final DismissCallbacks mCallbacks;
        private boolean mIsVertical;
        private OnItemClickCallBack mItemClickCallback;

        public Builder(RecyclerView recyclerView, DismissCallbacks callbacks) {
            mRecyclerView = recyclerView;
            mCallbacks = callbacks;
        }

        // true swipes rows up or down, false left or right.
        public Builder setIsVertical(boolean isVertical) {
            mIsVertical = isVertical;
            return this;
        }

        public Builder setItemClickCallback(OnItemClickCallBack callback) {
            mItemClickCallback = callback;
            return this;
        }

        public SwipeDismissRecyclerViewTouchListener create() {
            return new SwipeDismissRecyclerViewTouchListener(this);
        }
    }

    private SwipeDismissRecyclerViewTouchListener(Builder builder) {
        mRecyclerView = builder.mRecyclerView;
        mCallbacks = builder.mCallbacks;
        mIsVertical = builder.mIsVertical;
        mItemClickCallback = builder.mItemClickCallback;
        mSlop = ViewConfiguration.get(mRecyclerView.getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onTouch(View view, MotionEvent e) {
        float along = mIsVertical ? e.getRawY() - mDownY : e.getRawX() - mDownX;
        float across = mIsVertical ? e.getRawX() - mDownX : e.getRawY() - mDownY;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = e.getRawX();
                mDownY = e.getRawY();
                mDownView = mRecyclerView.findChildViewUnder(e.getX(), e.getY());
                mDownPosition = mDownView == null ? RecyclerView.NO_POSITION : mRecyclerView.getChildAdapterPosition(mDownView);
                mSwiping = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mDownView == null) {
                    return false;
                }
                if (!mSwiping && Math.abs(along) > mSlop && Math.abs(along) > Math.abs(across)
                        && mCallbacks.canDismiss(mDownPosition)) {
                    mSwiping = true;
                    mRecyclerView.requestDisallowInterceptTouchEvent(true);
                    MotionEvent cancel = MotionEvent.obtain(e);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    mRecyclerView.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mSwiping) {
                    translate(mDownView, along);
                    mDownView.setAlpha(Math.max(0f, 1f - Math.abs(along) / size(mDownView)));
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
                if (mDownView == null) {
                    return false;
                }
                final View downView = mDownView;
                mDownView = null;
                if (mSwiping) {
                    mSwiping = false;
                    if (Math.abs(along) > size(downView) / 2) {
                        float out = along > 0 ? size(downView) : -size(downView);
                        animate(downView, out).alpha(0f).withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                mCallbacks.onDismiss(downView);
                                translate(downView, 0);
                                downView.setAlpha(1f);
                            }
                        });
                    } else {
                        animate(downView, 0).alpha(1f);
                    }
                    return true;
                }
                if (mItemClickCallback != null && Math.abs(along) < mSlop && Math.abs(across) < mSlop) {
                    mItemClickCallback.onClick(mDownPosition);
                }
                return false;
            case MotionEvent.ACTION_CANCEL:
                if (mDownView != null && mSwiping) {
                    animate(mDownView, 0).alpha(1f);
                }
                mDownView = null;
                mSwiping = false;
                return false;
            default:
                return false;
        }
    }

    private float size(View v) {
        return Math.max(1, mIsVertical ? v.getHeight() : v.getWidth());
    }

    private void translate(View v, float value) {
        if (mIsVertical) {
            v.setTranslationY(value);
        } else {
            v.setTranslationX(value);
        }
    }

    private ViewPropertyAnimator animate(View v, float value) {
        return mIsVertical ? v.animate().translationY(value) : v.animate().translationX(value);
    }
}
