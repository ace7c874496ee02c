/*
 * Hosts the current user's message list. initViews sets up the toolbar with an up button, then
 * reads the first User from Realm to get the user id. It embeds MsgListFragment_ with that id as
 * its "userId" argument. When no user is stored, the login screen is opened and this activity
 * finishes. Tapping a message opens its URI in WebArticleActivity_, or shows a toast when the URI
 * is null.
 */
package cn.brilelix.statecouncil.chuzhous.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import cn.brilelix.statecouncil.chuzhous.App;
import cn.brilelix.statecouncil.chuzhous.LoginActivity_;
import cn.brilelix.statecouncil.chuzhous.R;
import cn.brilelix.statecouncil.chuzhous.model.Message;
import cn.brilelix.statecouncil.chuzhous.model.User;
import cn.brilelix.statecouncil.chuzhous.ui.base.BaseThemeActivity;

import com.orhanobut.logger.Logger;

import io.realm.Realm;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_common)
public class MsgListActivity extends BaseThemeActivity implements
		MessageListRecyclerViewAdapter.OnListFragmentInteractionListener {

	@ViewById
	Toolbar toolbar;
	/**
	 * Stays 0 when no User row exists in Realm.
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

		// This call must come before the bundle is built, because it is what fills userId.
		checkLogin();

		Fragment fragment = new MsgListFragment_();
		Bundle bundle = new Bundle();
		bundle.putInt("userId", userId);
		fragment.setArguments(bundle);

		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content, fragment).commit();
	}

	@Override
	public void onListFragmentInteraction(Message item) {
		Logger.v("item -> " + item);
		String url = item.getUri();
		if (url != null) {
			// The static sArticle is set before the activity is opened so the web screen can read
			// it. Keys and values are matched by position: "title" and then "url".
			WebArticleActivity_.sArticle = item.toFavorite();
			Class<WebArticleActivity_> c = WebArticleActivity_.class;
			String[] keys = new String[] { "title", "url" };
			Object[] values = new Object[] { item.getTitle(), url };
			MsgListActivity.this.openActivity(c, keys, values);
		} else {
			App.toastor.showSingletonToast(getString(R.string.url_is_null));
		}
	}

	private void checkLogin() {
		Realm realm = Realm.getDefaultInstance();
		realm.beginTransaction();
		// Only the first stored User is read. Its id is taken as the logged-in user.
		User res = realm.where(User.class).findFirst();
		if (res != null) {
			userId = res.getId();
		}
		realm.commitTransaction();
		if (res == null) {
			MsgListActivity.this.openActivity(LoginActivity_.class);
			finish();

		}
	}
}
