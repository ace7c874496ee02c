/*
 * Hosts the message list screen. It sets up the toolbar with an up button, reads the stored user's
 * id from Realm and passes it as the "userId" argument to a MsgListFragment_. Item taps from the
 * list adapter arrive at onListFragmentInteraction, which opens the message's page in
 * WebArticleActivity_.
 */
package cn.brilelix.statecouncil.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import cn.brilelix.statecouncil.application.App;
import cn.brilelix.statecouncil.LoginActivity_;
import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.model.Message;
import cn.brilelix.statecouncil.data.model.User;
import cn.brilelix.statecouncil.ui.base.BaseThemeActivity;

import com.orhanobut.logger.Logger;

import io.realm.Realm;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_common)
public class MsgListActivity extends BaseThemeActivity
        implements MessageListRecyclerViewAdapter.OnListFragmentInteractionListener {


    @ViewById Toolbar toolbar;

    /**
     * Stays 0 unless checkLogin finds a stored user.
     */
    int userId = 0;

    @AfterViews
    void initViews() {
        setTitle(getString(R.string.my_message));
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);
        // checkLogin must run before the fragment is built so that the fragment gets the real id.
        // When no user is stored it opens login and finishes, yet the fragment below is still
        // added with userId 0.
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
        String url = item.getUri();
        if (url != null) {
            WebArticleActivity_.sArticle = item.toFavorite();
            Class<WebArticleActivity_> c = WebArticleActivity_.class;
            String[] keys = {"title", "url"};
            Object[] values = {item.getTitle(), url};
            this.openActivity(c, keys, values);
        } else {
            App.toastor.showSingletonToast(getString(R.string.url_is_null));
        }
    }

    /**
     * Takes the first stored User, if any; the query runs inside a Realm transaction that is
     * committed before the result is checked.
     */
    private void checkLogin() {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        User res = realm.where(User.class).findFirst();
        if (res != null) {
            userId = res.getId();
        }
        realm.commitTransaction();
        if (res == null) {
            openActivity(LoginActivity_.class);
            finish();
        }
    }
}
