package cn.brilelix.statecouncil.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;

/**
 * 底部标签栏：每个直接子 View 是一个标签（按 id 区分），点击即选中
 */
public class MyTabView extends LinearLayout implements View.OnClickListener {

    private OnCheckedChangeListener mOnCheckedChangeListener;

    public MyTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        setOnChecked(v.getId());
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        mOnCheckedChangeListener = onCheckedChangeListener;
    }

    // 选中 id 对应的标签并通知监听
    public void setOnChecked(int id) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setSelected(child.getId() == id);
            if (child instanceof Checkable) {
                ((Checkable) child).setChecked(child.getId() == id);
            }
        }
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onCheckedChanged(id);
        }
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(int checkedId);
    }
}
