/*
 * Drawer menu fragment that shows the signed-in user and opens the secondary screens. Each resume
 * reads the first stored User from Realm to fill the login label and avatar, picks placeholder
 * images by theme, and clears the isItemClick guard. Menu clicks open one screen per visit through
 * the host BaseActivity. The label text set here later decides whether tapping it opens the login
 * page or the profile.
 */
package cn.brilelix.statecouncil;

import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brilelix.statecouncil.data.model.User;
import cn.brilelix.statecouncil.ui.FavoritesListActivity_;
import cn.brilelix.statecouncil.ui.MsgListActivity_;
import cn.brilelix.statecouncil.ui.activity.AboutActivity_;
import cn.brilelix.statecouncil.ui.activity.SettingActivity_;
import cn.brilelix.statecouncil.ui.base.BaseActivity;
import cn.brilelix.statecouncil.util.ShareSDKUtil;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sunhua.administrator.switchtheme.ThemeHelper;

import io.realm.Realm;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.nav_menu)
public class NavMenuFragment extends Fragment {

    @ViewById(R.id.login)
    TextView loginBtn;
    @ViewById(R.id.userIcon)
    SimpleDraweeView userIcon;

    @ViewById(R.id.my_lyLy)
    LinearLayout lyLy;

    /**
     * Every menu item shares this guard. Once one item opens a screen, further taps are ignored
     * until onResume clears it.
     */
    private boolean isItemClick;

    @Override
    public void onResume() {
        super.onResume();
        setLoginView();
        isItemClick = false;
    }

    @Click(R.id.login)
    void login(View view) {
        if (!isItemClick) {
            isItemClick = true;
            login();
        }
    }

    /**
     * Opens its own Realm, reads the first User inside a transaction and closes the Realm at the
     * end. Because it runs on every resume, the label and avatar reflect the stored user each time
     * the fragment returns.
     */
    private void setLoginView() {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        User res = realm.where(User.class).findFirst();
        realm.commitTransaction();
        GenericDraweeHierarchy hierarchy = userIcon.getHierarchy();
        // Theme values 1, 2 and 3 choose matching portrait images for the placeholder and the
        // failure image. Any other value leaves those images unchanged.
        switch (ThemeHelper.getTheme(getContext())) {
            case 1:
                hierarchy.setPlaceholderImage(R.drawable.portrait_red);
                hierarchy.setFailureImage(ContextCompat.getDrawable(getContext(), R.drawable.portrait_red));
                break;
            case 2:
                hierarchy.setPlaceholderImage(R.drawable.portrait_green);
                hierarchy.setFailureImage(ContextCompat.getDrawable(getContext(), R.drawable.portrait_green));
                break;
            case 3:
                hierarchy.setPlaceholderImage(R.drawable.portrait_blue);
                hierarchy.setFailureImage(ContextCompat.getDrawable(getContext(), R.drawable.portrait_blue));
                break;
        }

        if (res != null) {
            String name = res.getName();
            String uid = res.getUid();
            // The label prefers the user's name, then the uid, and falls back to not_login when
            // both are empty.
            if (!TextUtils.isEmpty(name)) {
                loginBtn.setText(name);
            } else if (!TextUtils.isEmpty(uid)) {
                loginBtn.setText(uid);
            } else {
                loginBtn.setText(R.string.not_login);
            }

            String iconUrl = res.getHeadImgPath();
            if (!TextUtils.isEmpty(iconUrl)) {
                Uri imageUri = Uri.parse(iconUrl);
                userIcon.setImageURI(imageUri);
                // The new controller replaces the old one and lets the user retry a failed avatar
                // load by tapping.
                DraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setUri(imageUri)
                        .setTapToRetryEnabled(true)
                        .setOldController(userIcon.getController())
                        .build();
                userIcon.setController(controller);
            }
        } else {
            // Without a stored user the avatar is cleared and the label is set to not_login, which
            // login() reads as signed out.
            userIcon.setBackgroundResource(R.drawable.portrait_red);
            userIcon.setImageURI((Uri) null);
            loginBtn.setText(R.string.not_login);
        }

        realm.close();
    }


    /**
     * Chooses the target by the label text: exactly the not_login string opens LoginActivity_, and
     * any other text opens PersonInfoActivity_.
     */
    void login() {
        if (getString(R.string.not_login).equals(loginBtn.getText().toString())) {
            ((BaseActivity) getActivity()).openActivity(LoginActivity_.class);
        } else {
            ((BaseActivity) getActivity()).openActivity(PersonInfoActivity_.class);
        }

    }

    @Click
    void navSc() {
        if (!isItemClick) {
            isItemClick = true;
            ((BaseActivity) getActivity()).openActivity(FavoritesListActivity_.class);
        }
    }

    @Click
    void navLy() {
        if (!isItemClick) {
            isItemClick = true;
            // checkLogin opens the login page itself when no user is stored, so the message list
            // opens only when a user exists.
            if (!checkLogin()) {
                ((BaseActivity) getActivity()).openActivity(MsgListActivity_.class);
            }
        }
    }

    @Click
    void navTj() {
        if (!isItemClick) {
            isItemClick = true;
            // The share values are fixed: the app name followed by its share text, a preset image
            // and page address, and an empty final argument.
            String imgUrl = "http://demo.example/apk/ic_launcher.png";
            String text = getString(R.string.app_name) + getString(R.string.app_share);
            String title = getString(R.string.app_name);
            String url = "http://demo.example/site/tpl/2878630";
            ShareSDKUtil.getInstance().showShare(getActivity(), imgUrl, text, title, url, "");
        }
    }

    @Click
    void navSz() {
        if (!isItemClick) {
            isItemClick = true;
            ((BaseActivity) getActivity()).openActivity(SettingActivity_.class);
        }
    }

    @Click
    void navAbout() {
        if (!isItemClick) {
            isItemClick = true;
            ((BaseActivity) getActivity()).openActivity(AboutActivity_.class);
        }
    }

    /**
     * 判断用户是否登陆，未登陆时打开登陆页
     *
     * @return 未登陆时返回 true
     */
    private boolean checkLogin() {
        // The Realm is closed in both branches before returning, and the login page receives the
        // extra "ComeFlag" with the value 188.
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        User res = realm.where(User.class).findFirst();
        realm.commitTransaction();
        if (res == null) {
            realm.close();
            ((BaseActivity) getActivity()).openActivity(LoginActivity_.class, "ComeFlag", 188);
            return true;
        } else {
            realm.close();
            return false;
        }
    }
}
