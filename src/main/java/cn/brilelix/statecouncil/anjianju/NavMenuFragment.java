/*
 * Runs the drawer menu. It shows the logged-in user's name and avatar, read from the first User
 * row in Realm on each resume, with a placeholder image chosen by theme. Each menu click opens
 * another screen through the host BaseActivity, and a shared isItemClick flag lets only one click
 * act until the fragment resumes again. Opening the message list needs a stored User; without one,
 * checkLogin opens the login screen instead.
 */
package cn.brilelix.statecouncil.anjianju;

import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brilelix.statecouncil.anjianju.model.User;
import cn.brilelix.statecouncil.anjianju.ui.FavoritesListActivity_;
import cn.brilelix.statecouncil.anjianju.ui.MsgListActivity_;
import cn.brilelix.statecouncil.anjianju.ui.base.BaseActivity;
import cn.brilelix.statecouncil.anjianju.utils.ShareSDKUtil;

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
 * A simple {@link Fragment} subclass.
 */
@EFragment(R.layout.nav_menu)
public class NavMenuFragment extends Fragment {


    /**
     * 登录
     */
    @ViewById(R.id.login)
    TextView loginBtn;

    @ViewById(R.id.my_lyLy)
    LinearLayout lyLy;

    /**
     * 用户图标
     */
    @ViewById(R.id.userIcon)
    SimpleDraweeView userIcon;

    /**
     * This flag is shared by every menu click and cleared in onResume, so after one click all
     * buttons are ignored until the user returns to this fragment.
     */
    private boolean isItemClick;

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on each resume so that a login or logout done on another screen shows here.
        setLoginView();
        isItemClick = false;

    }

    @Click(R.id.lo)
    void login(View v) {
        if (!isItemClick) {
            isItemClick = true;
            login();
        }
    }

    /**
     * 设置登录状态的界面
     */
    private void setLoginView() {
        // The read happens inside a write transaction that is committed at once. The Realm is
        // closed only at the end, after the User fields have been read, because Realm objects
        // cannot be used once their Realm is closed.
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        User res = realm.where(User.class).findFirst();
        realm.commitTransaction();
        GenericDraweeHierarchy hierarchy = userIcon.getHierarchy();
        // The placeholder and failure image follow the theme number, using the red, green and blue
        // portrait for 1, 2 and 3. Any other value leaves the images as they are.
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
            // The label falls back from name, to uid, to the not-logged-in text. For example, a
            // user with an empty name and uid "u1" shows u1.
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
                // The new controller reuses the old one and lets a failed load be retried by
                // tapping.
                DraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setUri(imageUri)
                        .setTapToRetryEnabled(true)
                        .setOldController(userIcon.getController())
                        .build();
                userIcon.setController(controller);
            }

        } else {
            // With no stored user, the avatar shows the red portrait as its background and the
            // label shows the not-logged-in text.
            userIcon.setBackgroundResource(R.drawable.portrait_red);
            userIcon.setImageURI(null);
            loginBtn.setText(R.string.not_login);
        }
        realm.close();
    }

    void login() {
        // Login state is read back from the label: if it still shows the not-logged-in string, the
        // login screen opens, otherwise the personal info screen opens.
        if (getString(R.string.not_login).equals(loginBtn.getText().toString())) {
            ((BaseActivity) getActivity()).openActivity(LoginActivity_.class);
        } else {
            ((BaseActivity) getActivity()).openActivity(PersonInfoActivity_.class);
        }

    }


    /**
     * 我的收藏
     */
    @Click(R.id.nav_sc)
    void navSc() {
        if (!isItemClick) {
            isItemClick = true;
            ((BaseActivity)getActivity()).openActivity(FavoritesListActivity_.class);
        }

    }

    /**
     * 我的留言
     */
    @Click(R.id.nav_ly)
    void navLy() {
        if (!isItemClick) {
            isItemClick = true;
            // checkLogin opens the login screen itself and returns true when no User is stored, so
            // the message list opens only when a user is stored.
            if (!checkLogin()) {
                ((BaseActivity)getActivity()).openActivity(MsgListActivity_.class);
            }
        }

    }

    /**
     * 推荐
     */
    @Click(R.id.nav_tj)
    void navTj() {
        if (!isItemClick) {
            isItemClick = true;
            String imgUrl = "http://www.app-share.example//apk/ic_launcher.png";
            String text = getString(R.string.app_name) + getString(R.string.app_share);
            String title = getString(R.string.app_name);
            String url = "http://a.app.qq.com/o/simple.jsp?pkgname=cn.brilelix.statecouncil.anjianju";
            // Shares the app name with a fixed image and link; the last argument is an empty
            // string.
            ShareSDKUtil.getInstance().showShare(getActivity(), imgUrl, text, title, url, "");
        }

    }

    /**
     * 设置
     */
    @Click(R.id.nav_sz)
    void navSz() {
        if (!isItemClick) {
            isItemClick = true;
            ((BaseActivity)getActivity()).openActivity(SettingActvity_.class);
        }
    }

    /**
     * 关于
     */
    @Click(R.id.nav_about)
    void navAbout() {
        if (!isItemClick) {
            isItemClick = true;
            ((BaseActivity)getActivity()).openActivity(AboutActivity_.class);
        }
    }

    /**
     * Returns true when no User row exists. In that case it also closes the Realm and opens the
     * login screen with the extra ComeFlag set to 188; otherwise it only closes the Realm and
     * returns false.
     */
    private boolean checkLogin() {
        boolean flag = false;
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        User res = realm.where(User.class).findFirst();
        realm.commitTransaction();
        if (res == null) {
            flag = true;
            realm.close();
            ((BaseActivity)getActivity()).openActivity(LoginActivity_.class,
                    "ComeFlag",
                    Integer.valueOf(188));
        } else {
            realm.close();
        }
        return flag;
    }

}
