/*
 * Binds government system entries, showing each title and the part of its publish date before the
 * first space.
 */
package cn.brilelix.statecouncil.ui.adapter.information;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.data.model.InfoSystem;
import cn.brilelix.statecouncil.ui.adapter.base.BaseAdapter;

import java.util.List;

/**
 * 国务院 -- 政府资讯 -- 政务制度
 */
public class InfoSystemAdapter extends BaseAdapter {

    public InfoSystemAdapter(Context context, List<InfoSystem> list) {
        super(context, list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateViewLayout(parent, R.layout.adapter_info_system));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The base adapter's binding runs first, then the title and date are set.
        super.onBindViewHolder(holder, position);
        InfoSystem mItem = (InfoSystem) mList.get(position);
        ViewHolder _holder = (ViewHolder) holder;
        _holder.title.setText(mItem.getTitle());
        // split(" ")[0] drops everything from the first space on; a value with no space appears
        // unchanged, and null throws.
        _holder.date.setText(mItem.getPublishDate().split(" ")[0]);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView date;

        public ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            date = (TextView) itemView.findViewById(R.id.date);
        }
    }
}
