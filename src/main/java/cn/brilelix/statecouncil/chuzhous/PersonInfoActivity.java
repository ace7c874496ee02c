/*
 * Shows the signed-in user's profile from the first User stored in the default Realm and lets the
 * user edit it or log out. onResume reloads the record on every return to the screen. Name, phone
 * and password edits open PersonInfoUpdateActivity_ with a flag. The sex choice is made in a
 * bottom popup and saved through a background saveMember call whose reply handleRes processes on
 * the UI thread. Logout follows the same background-then-UI-thread pattern: logout fetches the
 * reply and handleLogout acts on it, clearing stored users and cookies on success.
 */
package cn.brilelix.statecouncil.chuzhous;

import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.brilelix.statecouncil.chuzhous.model.User;
import cn.brilelix.statecouncil.chuzhous.network.EX8Api;
import cn.brilelix.statecouncil.chuzhous.ui.base.BaseThemeActivity;
import cn.brilelix.statecouncil.chuzhous.utils.PrefUtil;

import com.google.gson.Gson;

import io.realm.Realm;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

@EActivity(R.layout.activity_person_info)
public class PersonInfoActivity extends BaseThemeActivity {

    /**
     * Sex codes kept as strings, "1" for male and anything else shown as female; strOldSex is the
     * saved value, strNewSex the popup's pending choice.
     */
    String strOldSex;
    String strNewSex;
    @ViewById(R.id.person_info_rootview) LinearLayout rootView;
    @ViewById Toolbar toolbar;
    @ViewById(R.id.person_info_userid) TextView tvUserId;
    @ViewById(R.id.person_info_name) TextView nickname;
    @ViewById(R.id.person_info_sex) TextView sex;
    @ViewById(R.id.person_info_phone) TextView phone;
    @ViewById(R.id.person_info_address) TextView address;

    private boolean isItemClick;

    private PopupWindow popupWindow;

    /**
     * Id of the loaded User, filled in onResume and sent with every update and logout request from
     * this screen.
     */
    private long userId;

    @AfterViews
    void setView() {
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);
        setTitle("个人信息");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reads the first stored User; if none exists the screen closes, since every action here
        // needs a user id.
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        User res = realm.where(User.class).findFirst();
        realm.commitTransaction();
        if(res == null) {
            realm.close();
            finish();
        } else {
            userId = res.getId();
            tvUserId.setText(res.getUid());
            nickname.setText(res.getName());
            // Concatenating with an empty string turns the stored sex into a string so it can be
            // compared with "1".
            strOldSex = res.getSex() + "";
            sex.setText("1".equals(strOldSex) ? getString(R.string.male) : getString(R.string.female));
            phone.setText(res.getPhone());
            address.setText(res.getAddress());
            realm.close();
        }
    }

    @Background
    void logout(long userId) {
        String url = "http://www.city-portal.example/mobile/logout";
        try {
            // Runs synchronously on the background thread; the body string, or null when there is
            // no body or an IOException occurs, is handed to handleLogout.
            Response<ResponseBody> response = App.retrofitEX8.create(EX8Api.class).logout(url, userId).execute();
            if(response != null && response.body() != null) {
                handleLogout(response.body().string());
                response.body().close();
            } else {
                handleLogout(null);
            }
        } catch (IOException e) {
            handleLogout(null);
            e.printStackTrace();
        }
    }

    @UiThread
    void handleLogout(String res) {
        dismissProgressDialog();
        if(res == null) {
            Toast.makeText(this, R.string.logout_fail, Toast.LENGTH_SHORT).show();
        } else {
            try {
                // Only a "status" of "1" counts as success; any other status shows the failure
                // toast, and a reply that is not JSON is only printed.
                if("1".equals(new JSONObject(res).optString("status"))) {
                    Realm realm = Realm.getDefaultInstance();
                    realm.beginTransaction();
                    // Removes every stored User and then clears the saved cookies, so a later
                    // onResume finds no user.
                    realm.delete(User.class);
                    realm.commitTransaction();
                    realm.close();
                    PrefUtil.getInstance(getApplicationContext()).saveCookies(null);
                    logoutOK();
                } else {
                    Toast.makeText(this, R.string.logout_fail, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void logoutOK() {
        // Returns to MainActivity_ and closes this screen after a successful logout.
        openActivity(MainActivity_.class);
        finish();
    }

    @Click(R.id.person_info_sex_layout)
    void rySex() {
        // A new popup is built on each tap, replacing the popupWindow reference used by upDateOK
        // and onDestroy.
        View contentView = getLayoutInflater().inflate(R.layout.popup_sex_select, null);
        RadioGroup radioGroup = (RadioGroup) contentView.findViewById(R.id.popup_sex_select_sex);
        RadioButton maleRadioButton = (RadioButton) contentView.findViewById(R.id.popup_sex_select_male);
        RadioButton femaleRadioGroup = (RadioButton) contentView.findViewById(R.id.popup_sex_select_female);

        popupWindow = new PopupWindow(contentView,
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable lets the popup be dismissed by touches outside it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Resets the pending choice so a popup closed earlier without saving leaves no stale
        // selection.
        strNewSex = strOldSex;
        if(strOldSex.equals("1")) {
            maleRadioButton.setChecked(true);
            femaleRadioGroup.setChecked(false);
        } else {
            maleRadioButton.setChecked(false);
            femaleRadioGroup.setChecked(true);
        }
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked button to a code: the male button gives "1", any other id gives
                // "0".
                if(checkedId == R.id.popup_sex_select_male) {
                    strNewSex = "1";
                } else {
                    strNewSex = "0";
                }
            }
        });
        contentView.findViewById(R.id.popup_sex_select_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submitting the unchanged value just closes the popup without a request; for
                // example old "1", user picks female, strNewSex "0" differs, so saveMember("0")
                // runs.
                if(strNewSex.equals(strOldSex)) {
                    popupWindow.dismiss();
                    return;
                }
                saveMember(strNewSex);
            }
        });
        contentView.findViewById(R.id.popup_sex_select_blank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    @Click(R.id.person_info_address_layout)
    void ryAddress() {
    }

    @Click(R.id.person_info_name_layout)
    void ryName() {
        // Flag "1" selects the name edit and passes the current name; phone uses flag "2" and
        // password flag "3", each with only the user id.
        openActivity(PersonInfoUpdateActivity_.class, new String[]{"flag", "userId", "userName"}
                , new Object[]{"1", userId, nickname.getText().toString()});
    }

    @Click(R.id.person_info_phone_layout)
    void ryPhone() {
        openActivity(PersonInfoUpdateActivity_.class, new String[]{"flag", "userId"}
                , new Object[]{"2", userId});
    }

    @Click(R.id.person_info_pwd_layout)
    void ryPwd() {
        openActivity(PersonInfoUpdateActivity_.class, new String[]{"flag", "userId"}
                , new Object[]{"3", userId});
    }

    @Click(R.id.person_info_cancellation_of_accounts)
    void logoff() {
        logout(userId);
    }

    @Background
    void saveMember(String strSex) {
        String url = "https://www.city-portal.example/mobile/saveMember";
        try {
            // Only the sex field carries a value; the other profile fields are sent as empty
            // strings.
            Response<ResponseBody> response = App.retrofitEX8.create(EX8Api.class).saveMember(url, userId, "", strSex, "", "", "").execute();
            if(response != null && response.body() != null){
                handleRes(response.body().string());
                response.body().close();
            } else {
                handleRes(null);
            }
        } catch (IOException e) {
            handleRes(null);
        }
    }

    @UiThread
    void handleRes(String res) {
        dismissProgressDialog();
        if(res == null) {
            Toast.makeText(this, getString(R.string.modify_fail), Toast.LENGTH_SHORT).show();
        } else {
            try {
                JSONObject jsonObject = new JSONObject(res);
                // Status "1" means saved; "-9" closes the screen; any other status shows the
                // server's "desc" text.
                if("1".equals(jsonObject.optString("status"))) {
                    Toast.makeText(this, getString(R.string.modify_success), Toast.LENGTH_SHORT).show();
                    String userInfo = jsonObject.optString("data");
                    // When the reply includes user data, it replaces the stored copy; optString
                    // returns an empty string for a missing key, so the block is skipped then.
                    if(userInfo != null && !userInfo.isEmpty()) {
                        Gson gson = new Gson();
                        User user = gson.fromJson(userInfo, User.class);
                        // Clears the head image path on the parsed user before it is stored.
                        user.setHeadImgPath(null);
                        Realm realm = Realm.getDefaultInstance();
                        realm.beginTransaction();
                        // deleteAll empties every table in the default Realm, not just User,
                        // before the new user is copied in.
                        realm.deleteAll();
                        realm.copyToRealm(user);
                        realm.commitTransaction();
                        realm.close();
                    }
                    // Runs on success whether or not data was returned, so the label updates from
                    // strNewSex rather than from the reply.
                    upDateOK();
                } else if("-9".equals(jsonObject.optString("status"))) {
                    finish();
                } else {
                    Toast.makeText(this, jsonObject.optString("desc"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void upDateOK() {
        // Closes the popup, shows the new label and promotes strNewSex to strOldSex so the next
        // popup opens on the saved value, e.g. "0" now shows female checked.
        popupWindow.dismiss();
        sex.setText("1".equals(strNewSex) ? getString(R.string.male) : getString(R.string.female));
        strOldSex = strNewSex;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a popup still showing so it does not outlive the activity's window.
        if(popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }
}
