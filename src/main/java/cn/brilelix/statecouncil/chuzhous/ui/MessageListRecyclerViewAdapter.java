/*
 * Binds a list of Message objects to message_item rows, showing the class name, document number,
 * title and date. A reply flag appears only when the deal status is "handled" or "replyed".
 * Tapping a row passes that row's Message to the listener. The list is held by reference, so
 * callers change it in place and then notify the adapter.
 */
package cn.brilelix.statecouncil.chuzhous.ui;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brilelix.statecouncil.chuzhous.R;
import cn.brilelix.statecouncil.chuzhous.model.Message;

import java.util.List;

public class MessageListRecyclerViewAdapter extends RecyclerView.Adapter<MessageListRecyclerViewAdapter.ViewHolder> {

    List<Message> mValues;
    OnListFragmentInteractionListener mListener;

    /**
     * Both are stored as given; the listener must be non-null by the time a row is tapped.
     */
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
        if ("handled".equals(item.getDealStatus()) || "replyed".equals(item.getDealStatus())){
            holder.msgReplyFlag.setVisibility(View.VISIBLE);
        }else {
            holder.msgReplyFlag.setVisibility(View.GONE);
        }
        // A new listener on each bind captures the Message for the current position, not the one
        // the holder showed before.
        holder.mView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                mListener.onListFragmentInteraction(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Looks up the five TextViews once per inflated row so that binding does not search the layout
     * again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public TextView msgNum;
        public TextView msgTitle;
        public TextView msgType;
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

    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(Message item);
    }
}
