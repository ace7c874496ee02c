/*
 * Binds a list of ServCat entries to a RecyclerView, one cell per entry showing its drawable and
 * title. onCreateViewHolder inflates adapter_service into the inner ViewHolder, which looks up the
 * icon and name views once. onBindViewHolder then fills those views from the entry at the bound
 * position.
 */
package cn.brilelix.statecouncil.ui.adapter.service;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.data.model.ServCat;
import cn.brilelix.statecouncil.ui.adapter.base.BaseAdapter;

import java.util.List;

/**
 * 服务界面adapter
 */
public class ServiceFragmentAdapter extends BaseAdapter {

    public ServiceFragmentAdapter(Context context, List<ServCat> data) {
        super(context, data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateViewLayout(parent, R.layout.adapter_service));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // mList is held by BaseAdapter; the cast relies on the constructor having been given a
        // List<ServCat>.
        ServCat cat = (ServCat) mList.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        // getImgRes is used as a local drawable resource id, not as a URL or bitmap.
        viewHolder.icon.setImageResource(cat.getImgRes());
        viewHolder.name.setText(cat.getTitle());
    }

    /**
     * Looks up both child views once per inflated cell, so rebinding a recycled cell does no
     * further view lookups.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;

        public ViewHolder(View mView) {
            super(mView);
            icon = (ImageView) mView.findViewById(R.id.icon);
            name = (TextView) mView.findViewById(R.id.name);
        }
    }
}
