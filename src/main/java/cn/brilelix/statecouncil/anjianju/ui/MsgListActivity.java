/*
 * Hosts the user's message list. It sets up the toolbar with up navigation and reads the stored
 * User from Realm, opening the login screen and finishing if none exists. It then places a
 * MsgListFragment_ carrying the user id into the content container. Tapping a message opens it in
 * WebArticleActivity_ when it has a URI, and shows a toast otherwise.
 */
package cn.brilelix.statecouncil.anjianju.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import cn.brilelix.statecouncil.anjianju.App;
import cn.brilelix.statecouncil.anjianju.LoginActivity_;
import cn.brilelix.statecouncil.anjianju.R;
import cn.brilelix.statecouncil.anjianju.model.Message;
import cn.brilelix.statecouncil.anjianju.model.User;
import cn.brilelix.statecouncil.anjianju.ui.base.BaseThemeActivity;

import com.orhanobut.logger.Logger;

import io.realm.Realm;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_common)
public class MsgListActivity extends BaseThemeActivity implements MessageListRecyclerViewAdapter.OnListFragmentInteractionListener {

    @ViewById
    Toolbar toolbar;
    /**
     * Stays 0 when no User row is stored.
     */
    int userId=0;

    @AfterViews
    void initViews() {

        setTitle(getString(R.string.my_message));

        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);

        // Must run before the fragment is built so the bundle carries the real id. If it calls
        // finish, the transaction below still runs with userId 0.
        checkLogin();

        Fragment fragment = new MsgListFragment_();
        Bundle bundle = new Bundle();
        bundle.putInt("userId", userId);
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
    }

    @Override
    public void onListFragmentInteraction(Message item) {
        Logger.v("item -> " + item);
        String uri = item.getUri();
        if (uri != null) {
            // The static sArticle is set before starting the activity, together with the title and
            // url extras.
            WebArticleActivity_.sArticle = item.toFavorite();
            Class c = WebArticleActivity_.class;
            String[] key = new String[]{"title", "url"};
            Object[] value = new Object[]{item.getTitle(), uri};
            openActivity(c, key, value);
        } else {
            App.toastor.showSingletonToast(getString(R.string.url_is_null));
        }
    }

    private void checkLogin() {
        // The first User row found is treated as the logged-in user. The read is wrapped in a
        // transaction that is committed either way.
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        User res = realm.where(User.class).findFirst();
        if(res != null){
            userId = res.getId();
        }
        realm.commitTransaction();

        if (res == null) {
            openActivity(LoginActivity_.class);
            finish();
        }

    }

}
