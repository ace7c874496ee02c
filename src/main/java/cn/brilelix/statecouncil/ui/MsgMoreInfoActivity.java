package cn.brilelix.statecouncil.ui;

import android.support.v7.widget.Toolbar;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.data.model.Article;
import cn.brilelix.statecouncil.ui.base.BaseThemeActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 一个栏目的更多文章
 */
@EActivity(R.layout.activity_base_list)
public class MsgMoreInfoActivity extends BaseThemeActivity implements ArticleListRecyclerViewAdapter.OnListFragmentInteractionListener {

    @ViewById
    Toolbar toolbar;
    @Extra
    String url;
    @Extra
    int columnId;
    @Extra
    String title;

    @AfterViews
    void setup() {
        setTitle(title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, MsgMoreInfoFragment_.builder().url(url).id(columnId).build())
                .commit();
    }

    @Override
    public void onListFragmentInteraction(Article item) {
        WebArticleActivity_.sArticle = item.toFavorite();
        openActivity(WebArticleActivity_.class, new String[]{"url", "title"}, new Object[]{item.getUrl(), item.getTitle()});
    }
}
