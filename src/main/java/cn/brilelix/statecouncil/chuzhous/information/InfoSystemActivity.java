/*
 * Activity that hosts an InfoSystemFragment_ and navigates when its rows are tapped. Without a
 * systemLevelId extra it shows the top level under a fixed title; with one it passes the level id
 * and organId to the fragment and uses the level name as the title. Tapping a row with no publish
 * date opens this activity again one level deeper, while a row with a date opens as a web article.
 */
package cn.brilelix.statecouncil.chuzhous.information;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;

import cn.brilelix.statecouncil.chuzhous.R;
import cn.brilelix.statecouncil.chuzhous.model.InfoSystem;
import cn.brilelix.statecouncil.chuzhous.ui.WebArticleActivity_;
import cn.brilelix.statecouncil.chuzhous.ui.base.BaseThemeActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_common)
public class InfoSystemActivity extends BaseThemeActivity
        implements InfoSystemAdapter.OnListFragmentInteractionListener {

    @ViewById
    Toolbar toolbar;

    @Extra
    Long systemLevelId;
    @Extra
    Long organId;
    @Extra
    String systemLevelName;

    @AfterViews
    void initViews() {
        // Both the title and the fragment arguments depend on systemLevelId, not on whether
        // systemLevelName is set.
        if (systemLevelId != null) {
            setTitle(systemLevelName);
        } else {
            setTitle(getString(R.string.info_system));
        }
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);

        Fragment fragment = new InfoSystemFragment_();
        if (systemLevelId != null) {
            Bundle bundle = new Bundle();
            bundle.putLong("systemLevelId", systemLevelId);
            // putLong takes a primitive long, so organId must be non-null whenever systemLevelId
            // is set.
            bundle.putLong("organId", organId);
            fragment.setArguments(bundle);
        }
        // replace swaps out any fragment already held in R.id.content.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
    }

    @Override
    public void onListFragmentInteraction(InfoSystem item) {
        // isItemClick, held by the base class, stops a second tap from opening another screen;
        // this class sets it and never clears it.
        if (!isItemClick) {
            isItemClick = true;
            // An empty publish date marks a category row, which the adapter also shows by name
            // rather than by title.
            if (TextUtils.isEmpty(item.getPublishDate())) {
                openActivity(InfoSystemActivity_.class, new String[]{"systemLevelId", "organId", "systemLevelName"},
                        new Object[]{item.getItemId(), organId, item.getName()});

            } else {
                // The article is passed through a static field set before the activity starts,
                // next to the url and title extras.
                WebArticleActivity_.sArticle = item.toFavorite();
                openActivity(WebArticleActivity_.class, new String[]{"url", "title"},
                        new Object[]{item.getUrl(), item.getTitle()});
            }
        }
    }
}
