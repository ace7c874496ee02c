/*
 * Shows one level of the service catalog. It takes url, title and parentId as extras, sets the
 * toolbar with up navigation, and hosts ServicesListFragment_ with the same values as arguments.
 * Tapping a subcategory opens another instance of this activity for that category's id. Tapping an
 * article opens WebArticleActivity. isItemClick blocks repeat taps until the activity resumes.
 */
package cn.brilelix.statecouncil.anjianju.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import cn.brilelix.statecouncil.anjianju.R;
import cn.brilelix.statecouncil.anjianju.model.Article;
import cn.brilelix.statecouncil.anjianju.model.ServiceCat;
import cn.brilelix.statecouncil.anjianju.ui.base.BaseThemeActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_base_list)
public class ServicesListActivity extends BaseThemeActivity
        implements ServiceListRecyclerViewAdapter.OnListFragmentInteractionListener {

    /**
     * Id of the category whose children the hosted fragment lists.
     */
    @Extra
    int parentId;
    @Extra
    String url,title;


    @ViewById
    Toolbar toolbar;


    @AfterViews
    void initViews(){
        setTitle(title);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);

        // Passes the three extras under the same keys the fragment reads back from its arguments.
        Fragment fragment= new ServicesListFragment_();
        Bundle bundle=new Bundle();
        bundle.putString("url",url);
        bundle.putString("title",title);
        bundle.putInt("parentId",parentId);
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
    }

    /**
     * Set by the first handled tap and cleared in onResume, so quick repeat taps open only one
     * screen.
     */
    private boolean isItemClick;
    @Override
    protected void onResume() {
        isItemClick=false;
        super.onResume();
    }

    @Override
    public void onListFragmentInteraction(Object item) {
        if(isItemClick){
            return;
        }
        isItemClick=true;

        if(item instanceof ServiceCat){
            ServiceCat serviceCat=(ServiceCat) item;

            String[] keys={"url","title","parentId"};
            Object[] values={serviceCat.getUrl(),serviceCat.getTitle(),serviceCat.getId()};
            // Opens a new instance of this activity one level down, using the tapped category's id
            // as its parentId.
            openActivity(ServicesListActivity_.class,keys,values);
        }else{
            Article article=(Article)item;
            // The article's favorite form is stored in a static field of WebArticleActivity_
            // before that screen is opened.
            WebArticleActivity_.sArticle=article.toFavorite();
            String[] keys={"url","title"};
            Object[] values={article.getUrl(),article.getTitle()};
            openActivity(WebArticleActivity_.class,keys,values);

        }
    }


}
