/*
 * Hosts one level of a browsable tree of InfoSystem entries. It reads the level id, organ id and
 * level name from the launch extras, sets up the toolbar with an up arrow, and puts an
 * InfoSystemFragment_ into R.id.content with those ids as arguments. The fragment's adapter
 * reports taps back to this activity. An entry with no publish date is a sub-level and opens
 * another instance of this activity one level down. An entry with a date is an article and opens
 * WebArticleActivity_.
 */
package cn.brilelix.statecouncil.information;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.model.InfoSystem;
import cn.brilelix.statecouncil.ui.WebArticleActivity_;
import cn.brilelix.statecouncil.ui.base.BaseThemeActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_common)
public class InfoSystemActivity extends BaseThemeActivity implements InfoSystemAdapter.OnListFragmentInteractionListener{
    @Extra
    Long systemLevelId;
    @Extra
    Long organId;
    @Extra
    String systemLevelName;
    @ViewById
    Toolbar toolbar;

    @AfterViews
    void initViews(){
        // A missing level id falls back to the root level, so the branches below always take the
        // systemLevelId path.
        if(systemLevelId==null){
            systemLevelId = 2880452l;
            systemLevelName = getString(R.string.info_system);
        }
        if(systemLevelId!=null){
            setTitle(systemLevelName);
        }else{
            setTitle(R.string.info_system);
        }
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);

        // The bundle keys must match the fragment's @FragmentArg field names, because the
        // generated fragment fills those fields from these keys.
        Fragment fragment = new InfoSystemFragment_();
        if(systemLevelId!=null){
            Bundle bundle = new Bundle();
            bundle.putLong("systemLevelId", systemLevelId);
            bundle.putLong("organId", organId);
            fragment.setArguments(bundle);
        }
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content, fragment)
                .commit();
    }

    @Override
    public void onListFragmentInteraction(InfoSystem item) {
        // Taps are ignored while the inherited isItemClick flag is set, so a quick double tap
        // opens only one screen.
        if (isItemClick){
            return;
        }
        isItemClick = true;
        if(TextUtils.isEmpty(item.getPublishDate())){
            // The organ id carries over unchanged, and the entry's item id and name become the
            // next level's id and toolbar title.
            openActivity(InfoSystemActivity_.class,new String[]{"systemLevelId","organId","systemLevelName"},new Object[]{item.getItemId(),organId,item.getName()});
        }else{
            // The full article goes through a static field set before the launch, since only url
            // and title are passed as extras.
            WebArticleActivity_.sArticle = item.toFavorite();
            openActivity(WebArticleActivity_.class,new String[]{"url","title"},new Object[]{item.getUrl(),item.getTitle()});
        }
    }
}
