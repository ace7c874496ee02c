/*
 * Binds government information search results as numbered rows showing title, file number and
 * publish date, with a divider under every row except the last.
 */
package cn.brilelix.statecouncil.ui.adapter.information;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.data.model.Information;
import cn.brilelix.statecouncil.ui.adapter.base.BaseAdapter;

import java.util.List;

/**
 * 国务院 -- 政府资讯 -- 查询
 */
public class InfoSearchFragmentAdapter extends BaseAdapter {

    public InfoSearchFragmentAdapter(Context context, List<Information> list) {
        super(context, list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateViewLayout(parent, R.layout.adapter_info_search));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        Information mItem = (Information) mList.get(position);
        ViewHolder _holder = (ViewHolder) holder;
        _holder.title.setText(mItem.getTitle());
        // The displayed number is 1-based: position 0 shows "1".
        _holder.id.setText(position + 1 + "");
        // A null file number shows the label followed by "无"; a non-null value, even an empty one,
        // is shown as is.
        if (mItem.getFileNum() != null) {
            _holder.pubNum.setText("发文字号： " + mItem.getFileNum());
        } else {
            _holder.pubNum.setText("发文字号： 无");
        }
        // The last row hides its divider, and the else branch restores it because a recycled
        // holder may have been the last row before.
        if (position == getItemCount() - 1) {
            _holder.line.setVisibility(View.GONE);
        } else {
            _holder.line.setVisibility(View.VISIBLE);
        }
        // Only the text before the first space of the publish date is shown; a null date would
        // throw.
        _holder.pubDate.setText("发布日期： " + mItem.getPublishDate().split(" ")[0]);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView id;
        TextView title;
        TextView pubNum;
        TextView pubDate;
        View line;

        public ViewHolder(View itemView) {
            super(itemView);
            id = (TextView) itemView.findViewById(R.id.id);
            title = (TextView) itemView.findViewById(R.id.title);
            pubNum = (TextView) itemView.findViewById(R.id.pubNum);
            pubDate = (TextView) itemView.findViewById(R.id.pubDate);
            line = (View) itemView.findViewById(R.id.line);
        }
    }
}
