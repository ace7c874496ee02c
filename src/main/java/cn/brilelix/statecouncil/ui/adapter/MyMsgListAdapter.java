/*
 * Lists a user's messages in a RecyclerView, one row per Message, showing its category, document
 * number, title and added time. A reply marker appears only when the deal status is exactly
 * "handled" or "replyed". The bind method first calls the base binding, which gives the row its
 * click to the item listener.
 */
package cn.brilelix.statecouncil.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.data.model.Message;
import cn.brilelix.statecouncil.ui.adapter.base.BaseAdapter;

import java.util.List;

public class MyMsgListAdapter extends BaseAdapter {

    public MyMsgListAdapter(Context context, List<Message> list) {
        super(context, list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateViewLayout(parent, R.layout.adapter_mymsglist));

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        final Message mItem = (Message) mList.get(position);

        ViewHolder _holder = (ViewHolder) holder;
        _holder.msgType.setText(mItem.getClassName());
        _holder.msgNum.setText(mItem.getDocNum());
        _holder.msgTitle.setText(mItem.getTitle());
        _holder.msgTime.setText(mItem.getAddDate());

        // The literal is on the left, so a null status simply fails the match; any other status,
        // including null, hides the marker. The else branch resets recycled rows.
        if ("handled".equals(mItem.getDealStatus()) || "replyed".equals(mItem.getDealStatus())) {
            _holder.msgReplyFlag.setVisibility(View.VISIBLE);
        }else{
            _holder.msgReplyFlag.setVisibility(View.GONE);
        }


    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView msgNum;
        TextView msgType;
        TextView msgTitle;
        TextView msgTime;
        TextView msgReplyFlag;



        /**
         * The views are found by id in the adapter_mymsglist layout inflated in
         * onCreateViewHolder.
         */
        public ViewHolder(View view) {
            super(view);
            msgNum = (TextView) view.findViewById(R.id.num);
            msgType = (TextView) view.findViewById(R.id.type);
            msgTitle = (TextView) view.findViewById(R.id.title);
            msgTime = (TextView) view.findViewById(R.id.time);
            msgReplyFlag = (TextView) view.findViewById(R.id.reply);

        }
    }

}
