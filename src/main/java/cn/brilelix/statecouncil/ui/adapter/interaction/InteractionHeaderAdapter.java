/*
 * Lists message sub-categories as tappable labels in the interaction header. A tap opens a web
 * page when the category has a URL starting with "http", and otherwise opens the in-app
 * sub-message screen with the category's name, indicator id and local flag.
 */
package cn.brilelix.statecouncil.ui.adapter.interaction;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.data.model.MsgCategory;
import cn.brilelix.statecouncil.ui.activity.WebViewActivity_;
import cn.brilelix.statecouncil.ui.activity.interaction.SubMsgActvity_;
import cn.brilelix.statecouncil.ui.adapter.base.BaseAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 互动模块中顶部Adapter
 */
public class InteractionHeaderAdapter extends BaseAdapter {



    public InteractionHeaderAdapter(Context context, List<MsgCategory> list) {
        super(context, list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateViewLayout(parent, R.layout.adapter_interaction_header));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MsgCategory mItem = (MsgCategory) mList.get(position);
        ViewHolder _holder = (ViewHolder) holder;
        _holder.submsg.setText(mItem.getName());
        // A new listener holding this row's category is attached on each bind, so a recycled label
        // always acts on its current item.
        _holder.submsg.setOnClickListener(new SubMsgClickListener(mItem));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView submsg;

        public ViewHolder(View itemView) {
            super(itemView);
            submsg = (TextView) itemView.findViewById(R.id.submsg);
        }
    }
    private class SubMsgClickListener implements View.OnClickListener {
        private MsgCategory mItem;
        public SubMsgClickListener(MsgCategory mItem) {
            this.mItem = mItem;
        }

        @Override
        public void onClick(View view) {
            //看有没有url
            if(TextUtils.isEmpty(mItem.getUrl()) || !mItem.getUrl().startsWith("http")) {
                Map<String, Object> _tmap = new HashMap<String, Object>();
                _tmap.put("_name", mItem.getName());
                _tmap.put("_indicatorId", mItem.getIndicatorId());
                _tmap.put("_isLocal", mItem.isLocal());
                cxt.openActivity(SubMsgActvity_.class, _tmap);
            }
            else{
                Map<String, Object> _tmap = new HashMap<String, Object>();
                _tmap.put("_title", mItem.getName());
                _tmap.put("_url", mItem.getUrl());
                // _date is given the fixed string CancelFavourit, not a value from the category.
                _tmap.put("_date", "CancelFavourit");
                cxt.openActivity(WebViewActivity_.class, _tmap);
            }
        }
    }

}
