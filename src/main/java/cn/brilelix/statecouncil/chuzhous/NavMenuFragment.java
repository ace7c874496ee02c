/*
 * Drawer menu fragment that shows the user from the first Realm User record and opens the login or
 * profile, favorites, messages, share, settings and about screens. onResume re-reads the user and
 * clears isItemClick. Each click handler sets isItemClick before acting, so further taps are
 * ignored until the fragment resumes. The login button's label also serves as the login state that
 * login() checks.
 */
package cn.brilelix.statecouncil.chuzhous;

import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.brilelix.statecouncil.chuzhous.model.User;
import cn.brilelix.statecouncil.chuzhous.ui.FavoritesListActivity_;
import cn.brilelix.statecouncil.chuzhous.ui.MsgListActivity_;
import cn.brilelix.statecouncil.chuzhous.ui.base.BaseActivity;
import cn.brilelix.statecouncil.chuzhous.utils.ShareSDKUtil;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sunhua.administrator.switchtheme.ThemeHelper;

import io.realm.Realm;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 导航菜单fragment
 */
@EFragment(R.layout.nav_menu)
public class NavMenuFragment extends Fragment {
    @ViewById(R.id.login)
    TextView loginBtn;

    @ViewById(R.id.userIcon)
    SimpleDraweeView userIcon;

    /**
     * Once set by any menu click, it stays set until onResume; if checkLogin sends the user to
     * login, it also stays set until they return.
     */
    private boolean isItemClick;

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume so the name and avatar match any login or profile change made in
        // another activity.
        setLoginView();
        isItemClick = false;
    }

    @Click(R.id.login)
    void login(View view) {
            if(!isItemClick){
                isItemClick = true;
                login();
            }
    }

    /**
     * Reads the first User record, sets the avatar placeholder and failure image by theme, then
     * fills the label and avatar. The Realm instance is closed at the end.
     */
    private void setLoginView() {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        User res = realm.where(User.class).findFirst();
        realm.commitTransaction();
        
        GenericDraweeHierarchy hierarchy = userIcon.getHierarchy();
        // Theme values 1, 2 and 3 select the red, green and blue portraits; any other value leaves
        // the hierarchy's images unchanged.
        switch (ThemeHelper.getTheme(getContext())) {
            case 1:
                hierarchy.setPlaceholderImage(R.drawable.portrait_red);
                hierarchy.setFailureImage(ContextCompat.getDrawable(getContext(),R.drawable.portrait_red));
                break;
            case 2:
                hierarchy.setPlaceholderImage(R.drawable.portrait_green);
                hierarchy.setFailureImage(ContextCompat.getDrawable(getContext(),R.drawable.portrait_green));
                break;
            case 3:
                hierarchy.setPlaceholderImage(R.drawable.portrait_blue);
                hierarchy.setFailureImage(ContextCompat.getDrawable(getContext(),R.drawable.portrait_blue));
                break;

           default:

              break;


        }
        if (res != null) {
            String name = res.getName();
            String uid = res.getUid();
            // The label prefers the name, then the uid, then the not-logged-in text; for example,
            // an empty name with uid "abc" shows "abc".
            if (!TextUtils.isEmpty(name)) {
                loginBtn.setText(name);
            } else if (!TextUtils.isEmpty(uid)) {
                loginBtn.setText(uid);
            } else {
                loginBtn.setText(getString(R.string.not_login));
            }
            
            String iconUrl = res.getHeadImgPath();
            if (!TextUtils.isEmpty(iconUrl)) {
                Uri imageUri = Uri.parse(iconUrl);

                userIcon.setImageURI(imageUri);

                // setOldController lets Fresco reuse the view's current controller, and
                // tap-to-retry lets the user reload a failed avatar.
                DraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setUri(imageUri)
                        .setTapToRetryEnabled(true)
                        .setOldController(userIcon.getController())
                        .build();
                userIcon.setController(controller);
            }
        } else {
            // With no user record, the red portrait is shown as the background and any loaded
            // image is cleared.
            userIcon.setBackgroundResource(R.drawable.portrait_red);
            userIcon.setImageURI(null);
            loginBtn.setText(getString(R.string.not_login));
        }

        realm.close();
    }

    /**
     * The login state is read from the label: the not-logged-in text opens login, and any other
     * text opens the profile screen.
     */
    void login() {
        if (getString(R.string.not_login).equals(loginBtn.getText().toString())) {
            ((BaseActivity) getActivity()).openActivity(LoginActivity_.class);
        } else {
            ((BaseActivity) getActivity()).openActivity(PersonInfoActivity_.class);
        }
    }

    @Click(R.id.nav_sc)
    void navSc() {
        if(!isItemClick) {
            isItemClick = true;
            ((BaseActivity) getActivity()).openActivity(FavoritesListActivity_.class);
        }
    }

    @Click(R.id.nav_ly)
    void navLy() {
        if(!isItemClick){
            isItemClick = true;
            if (checkLogin()) return;
            ((BaseActivity) getActivity()).openActivity(MsgListActivity_.class);
        }
    }

    @Click(R.id.nav_tj)
    void navTj() {
        if(!isItemClick){
            isItemClick = true;
            // Shares the app name plus the share text, with a fixed image address and page
            // address, through ShareSDKUtil.
            String imgUrl = "http://www.portal.example/apk/ic_launcher.png";
            String text = getString(R.string.app_name) + getString(R.string.app_share);
            String title = getString(R.string.app_name);
            String url = "http://www.portal.example/site/tpl/2902289";
            ShareSDKUtil.getInstance().showShare(getActivity(), imgUrl, text, title, url, "");
        }
    }

    @Click(R.id.nav_sz)
    void navSz() {
        if(!isItemClick){
            isItemClick = true;
            ((BaseActivity) getActivity()).openActivity(SettingActvity_.class);
        }
    }

    @Click(R.id.nav_about)
    void navAbout() {
        if(!isItemClick){
            isItemClick = true;
            ((BaseActivity) getActivity()).openActivity(AboutActivity_.class);
        }
    }

    /**
     * Returns true when no User record exists, after opening the login screen with a "ComeFlag"
     * extra; the caller returns early in that case. Realm is closed on both branches before
     * returning.
     */
    private boolean checkLogin() {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        User res = realm.where(User.class).findFirst();
        realm.commitTransaction();
        boolean result;
        if (res == null) {
            realm.close();
            ((BaseActivity) getActivity()).openActivity(LoginActivity_.class,"ComeFlag", Integer.valueOf(188));
            result = true;
        } else {
            realm.close();
            result = false;
        }
        return result;
    }
}
