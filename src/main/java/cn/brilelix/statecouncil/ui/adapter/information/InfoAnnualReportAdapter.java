/*
 * Binds annual report entries, showing each title with the text of its publish date up to the
 * first space.
 */
package cn.brilelix.statecouncil.ui.adapter.information;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.data.model.InfoAnnualReport;
import cn.brilelix.statecouncil.ui.adapter.base.BaseAdapter;

import java.util.List;

/**
 * 国务院 -- 政府资讯 -- 年度报告
 */
public class InfoAnnualReportAdapter extends BaseAdapter {

    public InfoAnnualReportAdapter(Context context, List<InfoAnnualReport> list) {
        super(context, list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateViewLayout(parent, R.layout.adapter_info_annualreport));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The base adapter's binding runs before the row fields are filled in.
        super.onBindViewHolder(holder, position);
        InfoAnnualReport mItem = (InfoAnnualReport) mList.get(position);
        ViewHolder _holder = (ViewHolder) holder;
        _holder.title.setText(mItem.getTitle());
        // split(" ")[0] keeps the text before the first space, so "A B" shows "A", and a value
        // with no space shows in full; a null publish date would throw here.
        _holder.date.setText(mItem.getPublishDate().split(" ")[0]);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView date;

        public ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            date = (TextView) itemView.findViewById(R.id.date);
        }
    }
}
