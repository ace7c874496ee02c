/*
 * Shows ServCat entries in one of two layouts, chosen for the whole adapter by the isMiddle flag
 * rather than per item. In middle mode each cell shows a shortened title beside a colour block
 * that cycles through six colours. Otherwise each cell reuses the article row layout with the full
 * title, the date and a hidden icon. getItemViewType reports the mode, onCreateViewHolder picks
 * the holder type from it, and onBindViewHolder dispatches on the holder's class.
 */
package cn.brilelix.statecouncil.ui.adapter.service;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.data.model.ServCat;
import cn.brilelix.statecouncil.ui.adapter.base.BaseAdapter;

import java.util.List;

public class ServiceListFragmentAdapter extends BaseAdapter {

    /**
     * The ordinals serve as view type ids: TYPE_MIDDLE is 0 and TYPE_LAST is 1.
     */
    private enum ITEM_TYPE {TYPE_MIDDLE, TYPE_LAST}

    private boolean isMiddle;

    /**
     * Indexed by position % 6, so positions 0 to 5 take colours 1 to 6 and position 6 starts again
     * at colour 1.
     */
    private int[] colorRess = {R.color.service_item_six_color1, R.color.service_item_six_color2,
            R.color.service_item_six_color3, R.color.service_item_six_color4,
            R.color.service_item_six_color5, R.color.service_item_six_color6,};

    public ServiceListFragmentAdapter(Context context, List<ServCat> data, boolean isMiddle) {
        super(context, data);
        this.isMiddle = isMiddle;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets the same type, so all rows of one adapter share a single layout.
        return isMiddle ? ITEM_TYPE.TYPE_MIDDLE.ordinal() : ITEM_TYPE.TYPE_LAST.ordinal();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == ITEM_TYPE.TYPE_MIDDLE.ordinal() ?
                new MidViewHolder(inflateViewLayout(parent, R.layout.adapter_mid_servicelist))
                : new ViewHolder(inflateViewLayout(parent, R.layout.adapter_article_horizon));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        ServCat cat = (ServCat) mList.get(position);
        if (holder instanceof MidViewHolder) {
            MidViewHolder viewHolder = (MidViewHolder) holder;
            String string = cat.getTitle();
            // Titles longer than 8 characters keep their first 8 and get "..." added; a
            // 10-character title shows 8 characters plus the dots. A null title would throw here.
            if (string.length() > 8) {
                string = string.substring(0, 8) + "...";
            }
            viewHolder.name.setText(string);
            viewHolder.color.setBackgroundResource(colorRess[position % 6]);
        } else {
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.mTitle.setText(cat.getTitle());
            // Keeps only the text before the first space, so a value with a time part after a
            // space shows just its first part. A null or empty date shows nothing.
            viewHolder.mDate.setText(!TextUtils.isEmpty(cat.getDate()) ? cat.getDate().split(" ")[0] : "");
            viewHolder.mIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Affects only view types reported after the call; rows already on screen keep their layout
     * until the adapter is told to rebind them.
     */
    public void setMiddle(boolean middle) {
        isMiddle = middle;
    }

    class MidViewHolder extends RecyclerView.ViewHolder {
        View color;
        TextView name;

        public MidViewHolder(View mView) {
            super(mView);
            color = mView.findViewById(R.id.color);
            name = (TextView) mView.findViewById(R.id.name);
        }
    }
}
