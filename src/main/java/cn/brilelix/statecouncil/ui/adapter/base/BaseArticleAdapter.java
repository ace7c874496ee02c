/*
 * Shows a mixed article list in which each Article's type string picks the row layout.
 * getItemViewType maps the type to an ITEM_TYPE ordinal, onCreateViewHolder turns that ordinal
 * into a section title row, a vertical row or a horizontal row, and onBindViewHolder fills
 * whichever holder it receives. A section title row has a more button that opens the article list
 * screen with that section's title, url and id. Other rows use the common holder and the base item
 * click. Both sides use ordinal(), so reordering the enum changes the numbers but keeps the
 * mapping consistent.
 */
package cn.brilelix.statecouncil.ui.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.data.model.Article;
import cn.brilelix.statecouncil.ui.activity.ArticleListActivity_;
import cn.brilelix.statecouncil.util.Loger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseArticleAdapter extends BaseAdapter {

    public enum ITEM_TYPE {
        TYPE_HEAD,//头布局

        TYPE_TITLE,//标题按钮一行

        TYPE_BUTTON,//按钮一行
        TYPE_BOTH,

        TYPE_VERTICAL,

        TYPE
    }

    public BaseArticleAdapter(Context context, List<Article> list) {
        super(context, list);
    }

    @Override
    public int getItemViewType(int position) {
        // Types are matched exactly and case-sensitively. "articleTitle" gives TYPE_TITLE, ordinal
        // 1, and "vertical" gives TYPE_VERTICAL, ordinal 4. Any unknown or null type falls to
        // TYPE, ordinal 5.
        return "header".equals(((Article) mList.get(position)).getType()) ? ITEM_TYPE.TYPE_HEAD.ordinal() :
                "articleTitle".equals(((Article) mList.get(position)).getType()) ? ITEM_TYPE.TYPE_TITLE.ordinal() :
                        "articleBtn".equals(((Article) mList.get(position)).getType()) ? ITEM_TYPE.TYPE_BUTTON.ordinal() :
                                "both".equals(((Article) mList.get(position)).getType()) ? ITEM_TYPE.TYPE_BOTH.ordinal() :
                                        "vertical".equals(((Article) mList.get(position)).getType()) ? ITEM_TYPE.TYPE_VERTICAL.ordinal() :
                                        ITEM_TYPE.TYPE.ordinal();


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Only the title and vertical types get their own layouts; head, button, both and the
        // default type all use the horizontal layout with the common holder.
        return viewType == ITEM_TYPE.TYPE_TITLE.ordinal() ? new ViewHolderTitle(inflateViewLayout(parent, R.layout.adapter_article_title)) :
                viewType == ITEM_TYPE.TYPE_VERTICAL.ordinal() ? new ViewHolder(inflateViewLayout(parent, R.layout.adapter_article_verticle)) :
                        new ViewHolder(inflateViewLayout(parent, R.layout.adapter_article_horizon));

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        Article article = (Article) mList.get(position);

        // ViewHolder here is the common holder inherited from BaseAdapter, created for every
        // non-title type.
        if (holder instanceof ViewHolder) {
            super.onBindViewHolder(holder, position);
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.mTitle.setText(article.getName());
            // Shows only the text before the first space of the date; an empty or null date leaves
            // the field blank.
            viewHolder.mDate.setText(!TextUtils.isEmpty(article.getDate()) ? article.getDate().split(" ")[0] : "");

            String img = article.getImg();
            if (img != null && !img.isEmpty()) { //有图片
                showPic(img, viewHolder.mIcon);
                viewHolder.mIcon.setVisibility(View.VISIBLE);
            }else{
                viewHolder.mIcon.setVisibility(View.GONE);
            }

        } else if (holder instanceof ViewHolderTitle) {

            ViewHolderTitle viewHolderTitle = (ViewHolderTitle) holder;
            // Title rows show getTitle while common rows show getName. No super call is made here,
            // so title rows have no row click and only the more button reacts.
            viewHolderTitle.mTitle.setText(article.getTitle());

            viewHolderTitle.getMore().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The map is built on each click, and its keys are what ArticleListActivity_
                    // is opened with through openActivity.
                    Map<String, Object> map = new HashMap<>();
                    map.put("title", article.getTitle());
                    map.put("url", article.getUrl());
                    map.put("id", article.getId());

                    Loger.d(map);
                    cxt.openActivity(ArticleListActivity_.class, map);//文章列表页面
                }
            });


        } else {

            // Reached only for holders of some other class, such as ones a subclass creates; they
            // still get the base row click.
            super.onBindViewHolder(holder, position);
        }


    }


    //两个文字 标题和 more
    public class ViewHolderTitle extends RecyclerView.ViewHolder {

        TextView mTitle;

        TextView more;

        public ViewHolderTitle(View mView) {
            super(mView);

            mTitle = (TextView) mView.findViewById(R.id.title);

            more = (TextView) mView.findViewById(R.id.more);

        }

        public TextView getMore() {
            return more;
        }
    }
}
