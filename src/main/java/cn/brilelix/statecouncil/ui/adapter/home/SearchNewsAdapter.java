/*
 * Shows search results as rows with a title, a date and an optional picture, using the
 * adapter_article_horizon layout; each bind reads a SearchNews from mList by position.
 */
package cn.brilelix.statecouncil.ui.adapter.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.data.model.SearchNews;
import cn.brilelix.statecouncil.ui.adapter.base.BaseAdapter;

import java.util.List;

public class SearchNewsAdapter extends BaseAdapter {
    public SearchNewsAdapter(Context cxt, List<SearchNews> mList) {
        super(cxt, mList);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateViewLayout(parent, R.layout.adapter_article_horizon));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SearchNews searchNews = (SearchNews) mList.get(position);
        super.onBindViewHolder(holder, position);
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.mTitle.setText(searchNews.getTitle());
        // Only the part of the date before its first space is shown; a null or empty date gives an
        // empty label.
        viewHolder.mDate.setText(!TextUtils.isEmpty(searchNews.getDate()) ? searchNews.getDate().split(" ")[0] : "");
        String img = searchNews.getImg();
        // A row with no image URL hides its picture view, and one with a URL shows it again, which
        // matters when a recycled row switches between the two.
        if (img != null && !img.isEmpty()) {
            showPic(img, viewHolder.mIcon);
            viewHolder.mIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mIcon.setVisibility(View.GONE);
        }
    }
}
