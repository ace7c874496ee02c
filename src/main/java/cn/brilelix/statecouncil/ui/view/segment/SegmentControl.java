package cn.brilelix.statecouncil.ui.view.segment;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 分段选择控件：一排等宽的文字段，选中段用选中色填充
 */
public class SegmentControl extends LinearLayout {

    private int currentIndex;
    private int selectedColor = Color.GRAY;
    private OnSegmentControlClickListener mListener;

    public SegmentControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    // 重设各段文字，选中的段不变（超出时回到第一段）
    public void setText(String... texts) {
        removeAllViews();
        if (currentIndex >= texts.length) {
            currentIndex = 0;
        }
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < texts.length; i++) {
            final int index = i;
            TextView segment = new TextView(getContext());
            segment.setText(texts[i]);
            segment.setGravity(Gravity.CENTER);
            segment.setPadding(0, padding, 0, padding);
            segment.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentIndex = index;
                    refresh();
                    if (mListener != null) {
                        mListener.onSegmentControlClick(index);
                    }
                }
            });
            addView(segment, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        refresh();
    }

    private void refresh() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView segment = (TextView) getChildAt(i);
            segment.setBackgroundColor(i == currentIndex ? selectedColor : Color.TRANSPARENT);
            segment.setTextColor(i == currentIndex ? Color.WHITE : selectedColor);
        }
    }

    public void setSelectedBackgroundColors(int color) {
        selectedColor = color;
        refresh();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setOnSegmentControlClickListener(OnSegmentControlClickListener listener) {
        mListener = listener;
    }

    public interface OnSegmentControlClickListener {
        void onSegmentControlClick(int index);
    }
}
