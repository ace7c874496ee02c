/*
 * Lists Leader items as rows with name, job titles and photo, inflating adapter_leader once per
 * holder and filling it on each bind from mList.
 */
package cn.brilelix.statecouncil.ui.adapter.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.data.model.Leader;
import cn.brilelix.statecouncil.ui.adapter.base.BaseAdapter;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class LeaderFragmentAdapter extends BaseAdapter {

    public LeaderFragmentAdapter(Context cxt, List<Leader> mList) {
        super(cxt, mList);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateViewLayout(parent, R.layout.adapter_leader));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        ViewHolder _holder = (ViewHolder) holder;
        // The constructor takes a List<Leader>, so every element can be cast to Leader here.
        Leader leader = (Leader) mList.get(position);
        _holder.mName.setText(leader.getName());
        // The positions text goes into the worker view.
        _holder.worker.setText(leader.getPositions());
        String img = leader.getPicUrl();
        // A missing photo clears the icon, so a recycled row does not show another leader's
        // picture.
        if (img != null && !img.isEmpty()) {
            // showPic is called only for a non-empty URL, so a blank one starts no image request.
            showPic(img, _holder.mIcon);
        } else {
            _holder.mIcon.setController(null);
        }
    }

    /**
     * Holds the three views found once when the row is created, so later binds do not search the
     * layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView mIcon;
        TextView mName, worker;

        public ViewHolder(View mView) {
            super(mView);
            mName = (TextView) mView.findViewById(R.id.name);
            worker = (TextView) mView.findViewById(R.id.worker);
            mIcon = (SimpleDraweeView) mView.findViewById(R.id.icon);
        }
    }
}
