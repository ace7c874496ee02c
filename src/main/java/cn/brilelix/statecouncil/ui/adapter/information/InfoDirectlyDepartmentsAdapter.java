/*
 * Binds directly-affiliated department entries, one name per row, from the base adapter's mList.
 */
package cn.brilelix.statecouncil.ui.adapter.information;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.data.model.InfoDirectlyDepartment;
import cn.brilelix.statecouncil.ui.adapter.base.BaseAdapter;

import java.util.List;

/**
 * 国务院 -- 政府资讯 -- 直属部门
 */
public class InfoDirectlyDepartmentsAdapter extends BaseAdapter {

    public InfoDirectlyDepartmentsAdapter(Context context, List<InfoDirectlyDepartment> list) {
        super(context, list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateViewLayout(parent, R.layout.adapter_info_directlydepartment));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The base adapter's binding runs first; this method then fills in only the name.
        super.onBindViewHolder(holder, position);
        InfoDirectlyDepartment mItem = (InfoDirectlyDepartment) mList.get(position);
        ViewHolder _holder = (ViewHolder) holder;
        // Each element of mList must be an InfoDirectlyDepartment, or the cast on the line above
        // throws.
        _holder.name.setText(mItem.getName());
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;

        public ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
        }
    }
}
