/*
 * Shows each Article as a row with its name, an optional picture and a shortened date, and opens
 * WebViewActivity_ for the tapped article. onCreateViewHolder inflates cell_child_item into a
 * HildViewHolder, and onBindViewHolder fills that holder from the item at the same position in the
 * shared mList.
 */
package cn.brilelix.statecouncil.ui.adapter.gojiaoqu;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.data.model.Article;
import cn.brilelix.statecouncil.ui.activity.WebViewActivity_;
import cn.brilelix.statecouncil.ui.adapter.base.BaseAdapter;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CellAdapter extends BaseAdapter {

    public CellAdapter(final Context cxt, List mList) {
        super(cxt, mList);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HildViewHolder(inflateViewLayout(parent, R.layout.cell_child_item));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // mList must hold Article objects; any other element type fails this cast.
        final Article article = (Article) mList.get(position);
        final HildViewHolder hildViewHolder = (HildViewHolder) holder;
        hildViewHolder.id.setText(article.getName());
        String imgUrl = article.getImg();
        // The picture view is collapsed when there is no image URL, and made visible again when a
        // recycled row gets one.
        if (imgUrl != null && !imgUrl.isEmpty()) {
            showPic(imgUrl, hildViewHolder.icon);
            hildViewHolder.icon.setVisibility(View.VISIBLE);
        } else {
            hildViewHolder.icon.setVisibility(View.GONE);
        }
        // Only the text before the first space is kept, so a value with a time part after a space
        // shows just its first part; a null or empty date shows nothing.
        hildViewHolder.date.setText(!TextUtils.isEmpty(article.getDate()) ? article.getDate().split(" ")[0] : "");
        // The listener is replaced on every bind, so a reused row opens the article it shows now;
        // the four values reach the page under underscore-prefixed keys.
        hildViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> map = new HashMap<>();
                map.put("_title", article.getTitle());
                map.put("_url", article.getUrl());
                map.put("_img", article.getImg());
                map.put("_date", article.getDate());
                cxt.openActivity(WebViewActivity_.class, map);
            }
        });
    }

    class HildViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView icon;
        TextView id, date;

        public HildViewHolder(View itemView) {
            super(itemView);
            id = (TextView) itemView.findViewById(R.id.id);
            icon = (SimpleDraweeView) itemView.findViewById(R.id.icon);
            date = (TextView) itemView.findViewById(R.id.date);
        }

    }

}
