/*
 * Binds Message items to rows built from the message_item layout and passes a tapped row's item to
 * the listener. Each row shows the class name, document number, title and date, and a reply flag
 * that is visible only when the deal status is "handled" or "replyed".
 */
package cn.brilelix.statecouncil.ui;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.model.Message;

import java.util.List;

public class MessageListRecyclerViewAdapter extends RecyclerView.Adapter<MessageListRecyclerViewAdapter.ViewHolder> {

    /**
     * Kept as the caller's own list, so the caller changes it and then notifies the adapter.
     */
    List<Message> mValues;
    OnListFragmentInteractionListener mListener;

    public MessageListRecyclerViewAdapter(List<Message> items, OnListFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.message_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Message item = mValues.get(position);
        holder.msgType.setText(item.getClassName());
        holder.msgNum.setText(item.getDocNum());
        holder.msgTitle.setText(item.getTitle());
        holder.msgTime.setText(item.getAddDate());
        // Rows are reused for other items, so the flag is set to GONE explicitly in every other
        // case rather than kept from an earlier item.
        if ("handled".equals(item.getDealStatus())
                || "replyed".equals(item.getDealStatus())) {
            holder.msgReplyFlag.setVisibility(View.VISIBLE);
        } else {
            holder.msgReplyFlag.setVisibility(View.GONE);
        }

        // Each bind sets a new click listener holding this position's item, and mListener must not
        // be null or a tap throws.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onListFragmentInteraction(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count is read straight from the shared list each time.
        return mValues.size();
    }

    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(Message Message);
    }

    /**
     * Looks up the row's text views once when it is created, so binding does not search the view
     * tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public TextView msgType;
        public TextView msgNum;
        public TextView msgTitle;
        public TextView msgTime;
        public TextView msgReplyFlag;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            msgNum = (TextView) view.findViewById(R.id.msg_num);
            msgType = (TextView) view.findViewById(R.id.msg_type);
            msgTitle = (TextView) view.findViewById(R.id.msg_title);
            msgTime = (TextView) view.findViewById(R.id.msg_time);
            msgReplyFlag = (TextView) view.findViewById(R.id.msg_reply_flag);
        }
    }

}
