/*
 * Lists root categories not yet chosen as tabs; tapping a name moves that category into the chosen
 * list, saves it as checked and tells the listener so the tab screens can refresh.
 */
package cn.brilelix.statecouncil.ui.adapter.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.data.model.RootCategory;
import cn.brilelix.statecouncil.ui.activity.MainActivity;
import cn.brilelix.statecouncil.ui.adapter.base.BaseAdapter;
import cn.brilelix.statecouncil.ui.fragment.home.TagListFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabListBottomAdapter extends BaseAdapter {
    private TagListFragment.OnTabsInteractionListener mListener;

    public TabListBottomAdapter(Context cxt, List<RootCategory> mList, TagListFragment.OnTabsInteractionListener onTabsInteractionListener) {
        super(cxt, mList);
        this.mListener = onTabsInteractionListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so its layout params apply.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_taglist, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final RootCategory mItem = (RootCategory) mList.get(position);
        ViewHolder _holder = (ViewHolder) holder;
        // Rows here only add tabs, so the delete icon is hidden on every bind.
        _holder.delete.setVisibility(View.GONE);
        _holder.name.setText(mItem.getName());
        _holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The category leaves the shared unselected list at the position captured when
                // this row was bound and is appended to the selected list; the listener is told
                // only after the change is saved.
                RootCategory.unselectedCategoryList.remove(position);
                RootCategory.selectedCategoryList.add(mItem);
                // The id map selects the record to update, and cxt must be a MainActivity because
                // it is cast to reach the category server.
                Map<String, Object> map = new HashMap<>();
                map.put("id", mItem.getId());
                ((MainActivity) cxt).getRootCategoryServer().updateRootCategory("setChecked", true, boolean.class, map);
                mListener.onTabInteraction();
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView delete;

        public ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            delete = (ImageView) itemView.findViewById(R.id.delete);
        }
    }
}
