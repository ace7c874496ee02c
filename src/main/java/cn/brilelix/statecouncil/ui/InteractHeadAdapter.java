/*
 * Binds a list of MsgCategory into a grid of text cells. Each cell shows a category name, and a
 * tap opens MsgSubActivity_ with the category's indicator id as msgId and its name as title. The
 * list is held by reference and never copied here, so a caller refreshes the grid by changing the
 * list and calling notifyDataSetChanged. The context must be a BaseActivity, because the click
 * handler casts it to reach openActivity.
 */
package cn.brilelix.statecouncil.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.data.model.MsgCategory;
import cn.brilelix.statecouncil.ui.base.BaseActivity;

import java.util.List;

public class InteractHeadAdapter extends RecyclerView.Adapter<InteractHeadAdapter.ViewHolder> {

    List<MsgCategory> mValues;
    Context mContext;
    public InteractHeadAdapter(Context context,List<MsgCategory> items) {
        this.mContext = context;
        this.mValues = items;
    }

    @Override
    public InteractHeadAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.inter_head_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final InteractHeadAdapter.ViewHolder viewHolder, final int position) {
        // Every bind installs a new listener, so a recycled holder opens the item it now shows.
        viewHolder.submsg.setText(mValues.get(position).getName());
        viewHolder.submsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity)mContext).openActivity(MsgSubActivity_.class,new String[]{"msgId","title"},
                        new Object[]{""+mValues.get(position).getIndicatorId(),mValues.get(position).getName()});
            }
        });

    }

    @Override
    public int getItemCount() {
        // The count follows the live size of the shared list.
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView submsg;
        public ViewHolder(View view) {
            super(view);
            mView = view;
            submsg = (TextView) view.findViewById(R.id.submsg);
        }
    }

    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(MsgCategory item);
    }
}
