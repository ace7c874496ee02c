package cn.brilelix.statecouncil.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.ui.activity.base.BaseThemeActivity;
import cn.brilelix.statecouncil.ui.fragment.ArticleFragment;
import cn.brilelix.statecouncil.ui.fragment.ArticleFragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * Article list of one column (a "more" link): ArticleFragment under a toolbar.
 */
@EActivity(R.layout.activity_container)
public class ArticleListActivity extends BaseThemeActivity {
    @ViewById
    Toolbar toolbar;
    @Extra
    String title;
    @Extra
    String url;
    @Extra
    int id;

    @AfterViews
    void setViews() {
        setToolBar(toolbar, title);
        ArticleFragment fragment = new ArticleFragment_();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putInt("columnId", id);
        fragment.setArguments(bundle);
        showFragment(R.id.container, fragment, ArticleFragment.TAG);
    }
}
