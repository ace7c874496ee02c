/*
 * Side navigation menu: each tap on a row opens a screen or the share sheet, and each resume
 * re-themes the avatar placeholder. The rows other than the user area go through the base class's
 * hasClick check before acting. The user area instead asks UserServer whether a user is stored in
 * Realm and picks profile or login from that. The UserServer field belongs to this fragment and
 * its Realm is closed in onDestroy, so no handler should use it after that.
 */
package cn.brilelix.statecouncil.ui.fragment;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.data.model.User;
import cn.brilelix.statecouncil.data.server.UserServer;
import cn.brilelix.statecouncil.ui.activity.AboutActivity_;
import cn.brilelix.statecouncil.ui.activity.FavouriteActivity_;
import cn.brilelix.statecouncil.ui.activity.MyMsgActivity_;
import cn.brilelix.statecouncil.ui.activity.SettingActivity_;
import cn.brilelix.statecouncil.ui.activity.user.LoginActivity_;
import cn.brilelix.statecouncil.ui.activity.user.UserInfoActivity_;
import cn.brilelix.statecouncil.ui.fragment.base.BaseFragment;
import cn.brilelix.statecouncil.util.ShareSDKUtil;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sunhua.administrator.switchtheme.ThemeHelper;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_nav)
public class NavFragment extends BaseFragment {

    public static final String TAG = NavFragment.class.getName();
    private static final String APP_DOWNLOAD_URL = "https://app-download.example/share";
    /**
     * One instance per fragment, shared by every click handler and by onDestroy.
     */
    UserServer userServer = new UserServer();

    @ViewById
    LinearLayout userlay, myLy;
    @ViewById
    SimpleDraweeView userIcon;
    @ViewById
    TextView account;

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a theme changed elsewhere shows when the menu appears again.
        setUserIcon();

        // Done on resume rather than once because attaching a click listener makes a view
        // clickable again; resume comes after the views are wired, so this call wins and a tap
        // never reaches the userlay handler.
        userlay.setClickable(false);//去掉侧滑菜单用户区的点击
        myLy.setVisibility(View.GONE);//去掉我的留言功能
    }

    private void setUserIcon() {
        GenericDraweeHierarchy hierarchy = userIcon.getHierarchy();
        // Theme values 1, 2 and 3 pick the red, green and blue portrait for the background,
        // placeholder and failure image alike; any other value leaves all three unchanged.
        switch (ThemeHelper.getTheme(getContext())) {
            case 1:
                userIcon.setBackgroundResource(R.drawable.portrait_red);
                hierarchy.setPlaceholderImage(R.drawable.portrait_red);
                hierarchy.setFailureImage(ContextCompat.getDrawable(getContext(), R.drawable.portrait_red));
                break;
            case 2:
                userIcon.setBackgroundResource(R.drawable.portrait_green);
                hierarchy.setPlaceholderImage(R.drawable.portrait_green);
                hierarchy.setFailureImage(ContextCompat.getDrawable(getContext(), R.drawable.portrait_green));
                break;
            case 3:
                userIcon.setBackgroundResource(R.drawable.portrait_blue);
                hierarchy.setPlaceholderImage(R.drawable.portrait_blue);
                hierarchy.setFailureImage(ContextCompat.getDrawable(getContext(), R.drawable.portrait_blue));
                break;
        }
    }

    @Click(R.id.userlay)
    void userlay(View v) {
        // A stored user opens the profile, otherwise the login screen; unlike the other rows, this
        // one skips the hasClick check.
        if(userServer.existUserInRealm()){
            openActivity(UserInfoActivity_.class, getActivity());
        }else{
            openActivity(LoginActivity_.class, getActivity());
        }
    }

    @Click(R.id.mySc)
    void mySc(View v) {
        // Opens only when hasClick returns false.
        if (!hasClick(getActivity())) {
            openActivity(FavouriteActivity_.class, getActivity());
        }
    }

    @Click(R.id.myLy)
    void myLy(View v) {
        if (!hasClick(getActivity())) {
            User user = userServer.queryUserFromRealm();
            // Without a stored user there is no id to pass, so the login screen opens instead;
            // otherwise the id travels as the userId extra.
            if(user == null){
                openActivity(LoginActivity_.class, getActivity());
            }else{
                openActivity(MyMsgActivity_.class, getActivity(),"userId",user.getId());
            }
        }
    }

    @Click(R.id.myTj)
    void myTj(View v) {
        if (!hasClick(getActivity())) {
            String text = getString(R.string.app_name) + getString(R.string.app_share);
            String title = getString(R.string.app_name);
            // Only a URL starting with the checked prefix gets the package name appended; any
            // other URL is passed to the share dialog unchanged.
            String APP_DOWNLOAD_URL_QQ = APP_DOWNLOAD_URL.startsWith("http://a.app.qq.com") ? APP_DOWNLOAD_URL + getActivity().getApplicationContext().getPackageName(): APP_DOWNLOAD_URL;
            ShareSDKUtil.getInstance().showShare(getActivity(), text, title, APP_DOWNLOAD_URL_QQ);
        }
    }

    @Click(R.id.mySz)
    void mySz(View v) {
        if (!hasClick(getActivity())) {
            openActivity(SettingActivity_.class, getActivity());
        }
    }

    @Click(R.id.myAbout)
    void myAbout(View v) {
        if (!hasClick(getActivity())) {
            openActivity(AboutActivity_.class, getActivity());
        }
    }

    @Override
    public void onDestroy() {
        // Releases the Realm held by userServer; any call on it after this point would run against
        // a closed Realm.
        userServer.closeRealm();
        super.onDestroy();
    }
}
