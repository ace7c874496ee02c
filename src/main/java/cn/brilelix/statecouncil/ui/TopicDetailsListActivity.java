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
 * 一个专题的文章
 */
@EActivity(R.layout.activity_base_list)
public class TopicDetailsListActivity extends BaseThemeActivity implements ArticleListRecyclerViewAdapter.OnListFragmentInteractionListener {

    @ViewById
    Toolbar toolbar;
    @Extra
    String title;
    @Extra
    String url;

    @AfterViews
    void setup() {
        setTitle(title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, EX8ArticlesListFragment_.builder().url(url).build())
                .commit();
    }

    @Override
    public void onListFragmentInteraction(Article item) {
        WebArticleActivity_.sArticle = item.toFavorite();
        openActivity(WebArticleActivity_.class, new String[]{"url", "title"}, new Object[]{item.getUrl(), item.getTitle()});
    }
}
