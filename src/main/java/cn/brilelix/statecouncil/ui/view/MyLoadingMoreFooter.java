/*
 * Extends the XRecyclerView load-more footer and overrides view setup, progress style and state
 * changes with empty bodies, so none of these calls does anything here.
 */
package cn.brilelix.statecouncil.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.jcodecraeer.xrecyclerview.LoadingMoreFooter;

public class MyLoadingMoreFooter extends LoadingMoreFooter {

    public MyLoadingMoreFooter(Context context) {
        super(context);
    }

    public MyLoadingMoreFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This override does not call super, so the superclass's own setup in this method never runs.
     */
    @Override
    public void initView(Context context) {
    }

    @Override
    public void setProgressStyle(int style) {
    }

    @Override
    public void setState(int state) {
    }
}
