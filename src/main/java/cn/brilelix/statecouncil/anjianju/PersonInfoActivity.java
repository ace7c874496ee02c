/*
 * Shows the signed-in user's profile from the local Realm store and lets the user change sex
 * through a bottom popup, open an edit screen for name or password, or log out. Each onResume
 * reloads the first stored User and closes the screen if there is none. Network calls run in
 * @Background methods and pass the raw response body, or null on failure, to @UiThread handlers
 * that parse a JSON "status" field, where "1" means success. A successful sex change replaces the
 * stored data with the server's copy of the user, and a successful logout deletes stored users and
 * cookies, then opens MainActivity_.
 */
package cn.brilelix.statecouncil.anjianju;

import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.brilelix.statecouncil.anjianju.model.User;
import cn.brilelix.statecouncil.anjianju.network.EX8Api;
import cn.brilelix.statecouncil.anjianju.ui.base.BaseThemeActivity;
import cn.brilelix.statecouncil.anjianju.utils.PrefUtil;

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

    @ViewById
    Toolbar toolbar;

    @ViewById(R.id.person_info_name)
    TextView nickname;
    @ViewById(R.id.person_info_userid)
    TextView tvUserId;
    @ViewById(R.id.person_info_sex)
    TextView sex;
    @ViewById(R.id.person_info_phone)
    TextView phone;

    @ViewById(R.id.person_info_address)
    TextView address;

    @ViewById(R.id.person_info_rootview)
    LinearLayout rootView;

    /**
     * Id of the stored user, set in onResume and sent with logout, save and edit requests; it is 0
     * until onResume finds a user.
     */
    private long userId;

    @AfterViews
    void setView() {
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);
        this.setTitle("个人信息");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // Only the first User is used; handleRes keeps the store to a single user by clearing it
        // before copying the new one in.
        User res = realm.where(User.class).findFirst();
        realm.commitTransaction();
        if (res == null) {
            realm.close();
            // The Realm is closed in both branches before the activity can go away.
            finish();
        } else {
            userId = res.getId();
            tvUserId.setText(res.getUid());
            nickname.setText(res.getName());
            // Sex is kept as a string: getSex() of 1 becomes "1" and shows male, while any other
            // value, including "0", shows female.
            strOldSex = "" + res.getSex();
            sex.setText("1".equals(strOldSex) ? getString(R.string.male) : getString(R.string.female));
            phone.setText(res.getPhone());
            address.setText(res.getAddress());
            realm.close();
        }
    }

    @Background
    void logout(long userId) {
        String url = "http://portal.example//mobile/logout";
        try {
            // execute() is synchronous, which is acceptable because @Background runs this method
            // off the UI thread.
            Response<ResponseBody> response = App.retrofitEX8.create(EX8Api.class).logout(url, userId).execute();
            if (response != null && response.body() != null) {
                // A null response or body, or an IOException, all reach handleLogout(null), which
                // shows the logout failure toast.
                handleLogout(response.body().string());
                response.body().close();
            } else
                handleLogout(null);
        } catch (IOException e) {
            handleLogout(null);
            e.printStackTrace();
        }
    }

    @UiThread
    void handleLogout(String res) {
        dismissProgressDialog();
        if (res == null) Toast.makeText(this, R.string.logout_fail, Toast.LENGTH_SHORT).show();
        else {
            try {
                // Only status "1" counts as success and any other status shows the failure toast;
                // a body that is not JSON throws JSONException, which is only printed and shows no
                // toast.
                if ("1".equals(new JSONObject(res).optString("status"))) {
                    Realm realm = Realm.getDefaultInstance();
                    realm.beginTransaction();
                    realm.delete(User.class);
                    realm.commitTransaction();
                    realm.close();
                    // Saved cookies are set to null together with removing the user, so nothing
                    // from the logged-out account remains stored here.
                    PrefUtil.getInstance(getApplicationContext()).saveCookies(null);
                    logoutOK();
                } else
                    Toast.makeText(this, R.string.logout_fail, Toast.LENGTH_SHORT).show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void logoutOK() {
        openActivity(MainActivity_.class);
        finish();
    }

    /**
     * Created anew on each click on the sex row; upDateOK and onDestroy dismiss it.
     */
    private PopupWindow popupWindow;

    /**
     * strNewSex holds the choice pending in the popup and strOldSex the value shown on screen; the
     * server is called only when they differ.
     */
    String strNewSex;
    String strOldSex;

    @Click(R.id.person_info_sex)
    void rySex() {
        View contentView = getLayoutInflater().inflate(R.layout.popup_sex_select, null);
        RadioGroup radioGroup = (RadioGroup) contentView.findViewById(R.id.popup_sex_select_sex);
        RadioButton maleRadioButton = (RadioButton) contentView.findViewById(R.id.popup_sex_select_male);
        RadioButton femaleRadioGroup = (RadioButton) contentView.findViewById(R.id.popup_sex_select_female);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set so that outside touches can dismiss the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Resets the pending choice so a selection from an earlier cancelled popup does not carry
        // over.
        strNewSex = strOldSex;
        if (strOldSex.equals("1")) {
            maleRadioButton.setChecked(true);
            femaleRadioGroup.setChecked(false);
        } else {
            maleRadioButton.setChecked(false);
            femaleRadioGroup.setChecked(true);
        }
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than the male button maps to "0".
                if (checkedId == R.id.popup_sex_select_male)
                    strNewSex = "1";
                else
                    strNewSex = "0";
            }
        });
        contentView.findViewById(R.id.popup_sex_select_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the choice is unchanged, the popup just closes and no request is sent.
                if (strNewSex.equals(strOldSex))
                    popupWindow.dismiss();
                else
                    saveMember(strNewSex);
            }
        });
        contentView.findViewById(R.id.popup_sex_select_blank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // Anchored at the bottom of the root layout, full width and as tall as its content.
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    @Click(R.id.person_info_address)
    void ryAddress() {
    }

    @Click(R.id.person_info_name)
    void ryName() {
        Class<PersonInfoUpdateActivity_> c = PersonInfoUpdateActivity_.class;
        String[] keys = {"flag", "userId", "userName"};
        // Extras are paired with keys by position. Flag "1" marks this name request, while the
        // password request sends "3" and no name.
        Object[] values = {"1", userId, nickname.getText().toString()};
        openActivity(c, keys, values);
    }

    @Click(R.id.person_info_phone)
    void ryPhone() {
    }

    @Click(R.id.person_info_pwd)
    void ryPwd() {
        Class<PersonInfoUpdateActivity_> c = PersonInfoUpdateActivity_.class;
        String[] keys = {"flag", "userId"};
        Object[] values = {"3", userId};
        openActivity(c, keys, values);
    }

    @Click(R.id.personinfo_logoff)
    void logoff() {
        logout(userId);
    }


    private boolean isItemClick;

    @Background
    void saveMember(String strSex) {
        String url = "https://portal.example//mobile/saveMember";
        try {
            // Only sex carries a value; the other profile arguments are sent as empty strings.
            Response<ResponseBody> response = App.retrofitEX8.create(EX8Api.class).saveMember(url, userId, "", strSex, "", "", "").execute();
            if (response != null && response.body() != null) {
                handleRes(response.body().string());
                response.body().close();
            } else
                handleRes(null);
        } catch (IOException e) {
            // A failed call reaches handleRes(null), which shows the modify_fail toast.
            handleRes(null);
        }
    }

    @UiThread
    void handleRes(String res) {
        dismissProgressDialog();
        if (res == null)
            Toast.makeText(this, getString(R.string.modify_fail), Toast.LENGTH_SHORT).show();
        else {
            try {
                JSONObject jsonObject = new JSONObject(res);
                // Status "1" saves the returned user and updates the label, "-9" closes the
                // screen, and any other status shows the server's "desc" text.
                if ("1".equals(jsonObject.optString("status"))) {
                    Toast.makeText(this, getString(R.string.modify_success), Toast.LENGTH_SHORT).show();
                    String userInfo = jsonObject.optString("data");
                    if (userInfo != null) {
                        Gson gson = new Gson();
                        User user = gson.fromJson(userInfo, User.class);
                        if (user != null) {
                            // The head image path is cleared before the user is stored.
                            user.setHeadImgPath(null);
                            Realm realm = Realm.getDefaultInstance();
                            realm.beginTransaction();
                            // deleteAll empties every Realm table, not only User, before the
                            // returned user is copied in.
                            realm.deleteAll();
                            realm.copyToRealm(user);
                            realm.commitTransaction();
                            realm.close();
                        }
                    }
                    // Runs even if "data" did not parse into a user, so the label update depends
                    // only on strNewSex.
                    upDateOK();
                } else if ("-9".equals(jsonObject.optString("status")))
                    finish();
                else
                    Toast.makeText(this, jsonObject.optString("desc"), Toast.LENGTH_SHORT).show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void upDateOK() {
        popupWindow.dismiss();
        // The label shows the confirmed choice, and strOldSex is then updated so the next popup
        // starts from that choice.
        sex.setText("1".equals(strNewSex) ? getString(R.string.male) : getString(R.string.female));
        strOldSex = strNewSex;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A popup still showing is dismissed so it does not outlive the activity's window.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }
}
