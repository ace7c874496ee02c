/*
 * Hosts InfoSystemFragment_ for one level of a hierarchy, taking the level id, organ id and level
 * name from extras. initViews sets the title and toolbar, passes the ids to the fragment as
 * arguments and places the fragment in R.id.content. A tapped item either opens another instance
 * of this activity for a child level or opens an article page. The choice depends on whether the
 * item has a publish date.
 */
package cn.brilelix.statecouncil.anjianju.information;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;

import cn.brilelix.statecouncil.anjianju.R;
import cn.brilelix.statecouncil.anjianju.model.InfoSystem;
import cn.brilelix.statecouncil.anjianju.ui.WebArticleActivity_;
import cn.brilelix.statecouncil.anjianju.ui.base.BaseThemeActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_common)
public class InfoSystemActivity extends BaseThemeActivity implements InfoSystemAdapter.OnListFragmentInteractionListener {

    @ViewById
    Toolbar toolbar;

    /**
     * The extras are filled before initViews runs, and each stays null when the launching intent
     * omits it.
     */
    @Extra
    Long systemLevelId;
    @Extra
    Long organId;
    @Extra
    String systemLevelName;

    @AfterViews
    void initViews() {
        // Without a level extra the root level and its title are used, so the null branch of the
        // title check that follows never runs.
        if (systemLevelId == null) {
            systemLevelId= 121704l;
            systemLevelName=getString(R.string.info_system);
        }
        if (systemLevelId != null)
            setTitle(systemLevelName);
        else
            setTitle(R.string.info_system);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);
        Fragment fragment = new InfoSystemFragment_();
        if (systemLevelId != null) {
            Bundle bundle=new Bundle();
            // The keys match the fragment's argument field names. The organId extra is required
            // here because longValue is called on it.
            bundle.putLong("systemLevelId",systemLevelId.longValue());
            bundle.putLong("organId",organId.longValue());
            fragment.setArguments(bundle);
        }
        // replace swaps out whatever fragment currently sits in R.id.content.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
    }

    @Override
    public void onListFragmentInteraction(InfoSystem item) {
        // The flag set here blocks further taps, and this class never clears it.
        if (!isItemClick) {
            isItemClick = true;
            // An empty publish date marks a level node. It reopens this activity with the item's
            // item id as the new level, the same organ and the item's name as the title.
            if (TextUtils.isEmpty(item.getPublishDate()))
                openActivity(InfoSystemActivity_.class, new String[]{"systemLevelId", "organId", "systemLevelName"}, new Object[]{item.getItemId(), organId, item.getName()});
            else {
                // The article is placed in a static field of the web activity before that activity
                // is launched, so it can read the article there.
                WebArticleActivity_.sArticle = item.toFavorite();
                openActivity(WebArticleActivity_.class, new String[]{"url", "title"}, new Object[]{"http://www.safety-portal.example//mobile/getPublicInstitutionInfo?id=" + item.getId(), item.getTitle()});
            }
        }
    }
}
