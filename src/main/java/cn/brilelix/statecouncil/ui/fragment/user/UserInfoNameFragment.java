/*
 * Lets the user change their member name. setViews fills userName from the name argument, and the
 * delete view empties it. The save menu item runs checkName, which validates the trimmed text and
 * starts subData on a background thread. subData sends memberId and the new name through
 * NetHelper.postByFieldMap and passes any non-empty reply to handleData on the UI thread. On a
 * nonzero status, handleData stores the returned user through the UserServer opened in setViews
 * and goes back; onDestroy closes that UserServer.
 */
package cn.brilelix.statecouncil.ui.fragment.user;

import android.text.TextUtils;
import android.widget.EditText;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.application.App;
import cn.brilelix.statecouncil.data.model.User;
import cn.brilelix.statecouncil.data.server.UserServer;
import cn.brilelix.statecouncil.net.util.NetHelper;
import cn.brilelix.statecouncil.ui.fragment.base.BaseFragment;
import cn.brilelix.statecouncil.util.Loger;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment(R.layout.fragment_userinfo_name)
@OptionsMenu(R.menu.user_info_save)
public class UserInfoNameFragment extends BaseFragment {

    public static final String TAG = UserInfoNameFragment.class.getName();

    @ViewById
    EditText userName;
    /**
     * Original name from the caller; checkName compares the edited text with it so that an
     * unchanged name is never sent.
     */
    @FragmentArg
    String name;
    @FragmentArg
    int id;
    private UserServer userServer;

    @AfterViews
    void setViews() {
        userServer = new UserServer();
        userName.setText(name);
    }

    @Click(R.id.delete)
    void delete() {
        userName.setText("");
    }

    @OptionsItem(R.id.save)
    boolean save() {
        checkName();
        return false;
    }

    /**
     * Blank input is refused before the comparison, and both checks use trimmed text, so '  abc '
     * against an original 'abc' counts as unchanged. Only input that passes both checks opens the
     * progress dialog and starts the request.
     */
    private void checkName() {
        if (TextUtils.isEmpty(userName.getText().toString().trim())) {
            showToastInUI(getActivity(), R.string.username_not_null);
        } else if (name.equals(userName.getText().toString().trim())) {
            showToastInUI(getActivity(), R.string.name_same);
        } else {
            showProgressDialog(getActivity(), R.string.please_wait, R.string.submiting);
            subData();
        }
    }

    @Background
    void subData() {
        Map<String, Object> map = new HashMap<>();
        map.put("memberId", id);
        map.put("name", userName.getText().toString().trim());

        // A null or empty reply is taken as a server failure. The dialog is closed here because
        // handleData, which normally closes it, is not called.
        String servData = NetHelper.postByFieldMap("https://www.gov-portal.example/mobile/saveMember", App.mRetrofit, map);
        if (TextUtils.isEmpty(servData)) {
            dismissProgressDialog(getActivity());
            showToastInUI(getActivity(), R.string.server_error);
        } else {
            handleData(servData);
        }
    }

    @UiThread
    void handleData(String servData) {
        dismissProgressDialog(getActivity());
        // Dismissing before this check keeps the dialog from outliving a fragment that was
        // destroyed while the request ran.
        if (isDestroy) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(servData);
            // Any status other than 0 is success, so {"status":1} passes. A missing or non-numeric
            // status reads as 0 through optInt and falls to the desc toast.
            if (!"0".equals("" + jsonObject.optInt("status"))) {
                String userInfo = jsonObject.optString("data");
                if (!TextUtils.isEmpty(userInfo)) {
                    // The data string is parsed into a User, its head image path is cleared, and
                    // the result is written to the local store.
                    User user = new Gson().fromJson(userInfo, User.class);
                    user.setHeadImgPath(null);
                    userServer.addUserToRealm(user);
                }

                showToastInUI(getActivity(), R.string.modify_success);
                getActivity().onBackPressed();
            } else {
                showToastInUI(getActivity(), jsonObject.optString("desc"));
            }
        } catch (JSONException e) {
            // Reached only when the reply is not a JSON object. Nothing is shown to the user,
            // though the dialog is already closed.
            Loger.e("json parse error-->>" + e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        userServer.closeRealm();
        super.onDestroy();
    }
}
