/*
 * Extends the article list with two extra row kinds: a header holding a nested two-column grid of
 * message categories, and a "more" row that opens the full article list for its article.
 * onCreateViewHolder picks the holder from the view type, and onBindViewHolder picks the binding
 * from the holder class. Every other view type and binding is delegated to BaseArticleAdapter.
 */
package cn.brilelix.statecouncil.ui.adapter.interaction;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.data.model.Article;
import cn.brilelix.statecouncil.data.model.MsgCategory;
import cn.brilelix.statecouncil.ui.activity.ArticleListActivity_;
import cn.brilelix.statecouncil.ui.adapter.base.BaseArticleAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InteractionFragmentAdapter extends BaseArticleAdapter {
    private List<MsgCategory> msgCategories;


    public InteractionFragmentAdapter(Context context, List<Article> list, List<MsgCategory> msgCategories) {
        super(context, list);
        // These categories feed only the header's nested grid; the article rows come from list.
        this.msgCategories = msgCategories;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // View types are compared as ITEM_TYPE ordinals, so they must match the numbers the
        // view-type lookup returns for header and button rows.
        if (viewType == ITEM_TYPE.TYPE_HEAD.ordinal()){
            holder = new ViewHolderHeader(inflateViewLayout(parent, R.layout.interaction_header));
        }else if(viewType == ITEM_TYPE.TYPE_BUTTON.ordinal()){
            holder = new ViewHolderBtn(inflateViewLayout(parent, R.layout.adapter_article_btn));
        }else {
            holder = super.onCreateViewHolder(parent,viewType);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if(holder instanceof ViewHolderHeader){
            //header 项，设置
            ViewHolderHeader holderHeader = (ViewHolderHeader) holder;
            // Each time the header is bound it gets a new two-column grid layout and a new
            // InteractionHeaderAdapter over msgCategories.
            holderHeader.headerRecy.setLayoutManager(new GridLayoutManager(cxt,2));
            holderHeader.headerRecy.setAdapter(new InteractionHeaderAdapter(cxt,msgCategories));
        }
        else if(holder instanceof ViewHolderBtn){
            // The button row still has its own Article at this position in mList; its name, url
            // and id become the title, url and id extras for ArticleListActivity_.
            final Article article = (Article) mList.get(position);
            ViewHolderBtn viewHolderBtn = (ViewHolderBtn) holder;
            viewHolderBtn.more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //更多
                    Map<String,Object> map = new HashMap<String, Object>();
                    map.put("title", article.getName());
                    map.put("url",article.getUrl());
                    map.put("id",article.getId());
                    cxt.openActivity(ArticleListActivity_.class,map);
                }
            });
        }
        else {
            // Plain article rows keep the base class binding.
            super.onBindViewHolder(holder, position);
        }
    }

    class ViewHolderHeader extends RecyclerView.ViewHolder {
        RecyclerView headerRecy;
        public ViewHolderHeader(View mView) {
            super(mView);
            headerRecy = (RecyclerView) mView.findViewById(R.id.headerRecy);
        }
    }
    class ViewHolderBtn extends RecyclerView.ViewHolder {
        LinearLayout more;
        public ViewHolderBtn(View mView) {
            super(mView);
            more = (LinearLayout) mView.findViewById(R.id.more);
        }
    }

}
