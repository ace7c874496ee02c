/*
 * A RecyclerView adapter for article lists that adds nothing of its own, so all row types, binding
 * and clicks come from BaseArticleAdapter.
 */
package cn.brilelix.statecouncil.ui.adapter;

import android.content.Context;

import cn.brilelix.statecouncil.data.model.Article;
import cn.brilelix.statecouncil.ui.adapter.base.BaseArticleAdapter;

import java.util.List;

public class ArticleAdapter extends BaseArticleAdapter {

    public ArticleAdapter(Context context, List<Article> list) {
        super(context, list);
    }



}
