/*
 * Collects a title and body for a message board entry, checks that both are filled in, and posts
 * them to a remote endpoint. The post also carries the signed-in user's id, the chosen category
 * code and a public flag. On each resume the activity reads the first stored User from Realm.
 * Without one, it passes its extras to the login screen and closes; otherwise it keeps that user's
 * id for the post. Network calls run on background threads through AndroidAnnotations, and their
 * results come back to the UI thread via handleRes, updateList and showToast.
 */
package cn.brilelix.statecouncil.anjianju.ui;

import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.brilelix.statecouncil.anjianju.App;
import cn.brilelix.statecouncil.anjianju.LoginActivity_;
import cn.brilelix.statecouncil.anjianju.R;
import cn.brilelix.statecouncil.anjianju.model.MsgClassCode;
import cn.brilelix.statecouncil.anjianju.model.User;
import cn.brilelix.statecouncil.anjianju.network.EX8Api;
import cn.brilelix.statecouncil.anjianju.ui.base.BaseThemeActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.realm.Realm;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemSelect;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Form for submitting a message board entry.
 */
@EActivity(R.layout.activity_msg_sub)
public class MsgSubActivity extends BaseThemeActivity {

    /**
     * Screen title passed by the caller; it is shown in the action bar and passed on to the login
     * screen if no user is stored.
     */
    @Extra
    String title;

    /**
     * Column id: it is appended to the category query URL and sent as a number with the post, so
     * it must parse as a long.
     */
    @Extra
    String msgId;

    @ViewById
    Toolbar toolbar;

    @ViewById(R.id.msg_sub_content)
    EditText etContent;
    @ViewById(R.id.msg_sub_title)
    EditText etTitle;
    /**
     * Category code from the last engine selection; it stays null until an item is selected.
     */
    String classCode;
    @ViewById(R.id.msg_sub_unit)
    Spinner mSpinner;
    @ViewById(R.id.msg_sub_unit_label)
    TextView unitLabel;
    @ViewById(R.id.msg_sub_ok)
    Button btnSubmit;

    @ViewById(R.id.msg_sub_ly)
    LinearLayout msgSubLy;

    private long userId;
    /**
     * Fixed recipient id and unit name sent with every post.
     */
    private long receiveId = 4120319;
    private String receiveUnitName = "示例单位";
    /**
     * 1 when the public checkbox is ticked, 0 otherwise; the server receives it as an integer.
     */
    private Integer isPublic = 0;
    private String msgTitle;
    private long siteId;
    private String guestBookContent;
    /**
     * Guard against double submission: set before a post starts and cleared when a post fails or
     * the screen resumes.
     */
    private boolean isItemClick;

    private MsgClassCodeAdapter mMsgClassCodeAdapter;
    Call<ResponseBody> dataCall;
    List<MsgClassCode> mMsgClassCodes = new ArrayList<>();

    /**
     * Runs once the views are bound; the unit spinner is hidden, so it plays no part in the form.
     */
    @AfterViews
    void initViews() {
        siteId = 4120333;
        setTitle(title);

        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);
        mSpinner.setVisibility(View.GONE);
    }

    /**
     * Fetches the category list on a background thread and appends it to mMsgClassCodes.
     */
    @Background
    void  loadData(){
        Response<ResponseBody> response = null;
        String url = "http://www.portal-one.example//mobile/getMessageBoard?columnId=" + msgId;
        try {
            dataCall = App.retrofitEX8.create(EX8Api.class)
                .getNoField(url);
            response = dataCall.execute();
        }catch (IOException e){
            e.printStackTrace();
        }
        // A failed call leaves response null, so nothing is parsed and the list is not refreshed.
        if(response!=null&&response.body()!=null) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(response.body().string());
                if(jsonObject==null){
                    return;
                }
                response.body().close();
                // Status "1" carries the categories as a JSON array in "data". "-9" closes the
                // screen. Any other status shows the server's "desc" text.
                if ("1".equals(jsonObject.optString("status"))) {
                    String msgInfo = jsonObject.optString("data");
                    if (msgInfo != null) {
                        Gson gson = new Gson();
                        Type listType = new TypeToken<List<MsgClassCode>>(){}.getType();
                        List<MsgClassCode> list = gson.fromJson(msgInfo, listType);
                        if (list != null && list.size() > 0) {
                            mMsgClassCodes.addAll(list);
                        }
                    }
                } else if ("-9".equals(jsonObject.optString("status"))){
                    finish();
                } else {
                    showToast(jsonObject.optString("desc"));
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reached after any readable response, including error statuses, so the form layout
            // becomes visible either way.
            updateList();
        }
    }

    @UiThread
    void showToast(String desc){
        Toast.makeText(MsgSubActivity.this,desc,Toast.LENGTH_SHORT).show();
    }

    @UiThread
    public void updateList() {
        mMsgClassCodeAdapter.notifyDataSetChanged();
        msgSubLy.setVisibility(View.VISIBLE);
    }

    /**
     * Checks the title first, then the content; only the first empty field is reported. Repeat
     * taps are ignored while isItemClick is set.
     */
    @Click(R.id.msg_sub_ok)
    void subOk(View view) {
        msgTitle = etTitle.getText().toString().trim();
        guestBookContent = etContent.getText().toString().trim();
        if (TextUtils.isEmpty(msgTitle)) {
            Toast.makeText(getApplicationContext(), getString(R.string.title_not_null), Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(guestBookContent)) {
            Toast.makeText(getApplicationContext(), getString(R.string.content_not_null), Toast.LENGTH_LONG).show();
        } else if (!isItemClick) {
            isItemClick = true;
            submitMsg();
        }

    }

    @CheckedChange(R.id.msg_sub_isp)
    void isPublic(boolean isChecked) {
        isPublic = isChecked ? 1 : 0;
    }

    /**
     * Receives the MsgClassCode item at the selected position and keeps only its code for the
     * post.
     */
    @ItemSelect(R.id.msg_sub_engine)
    void myItemSelected(boolean selected, MsgClassCode selectedItem) {
        classCode = selectedItem.getClassCode();
    }

    /**
     * Posts the form on a background thread. Both an empty body and an IOException reach handleRes
     * as null, which counts as a failure.
     */
    @Background
    void submitMsg(){
        String url = "http://www.portal-one.example//mobile/saveMessageBoard";
        try {
            Response<ResponseBody> response = App.retrofitEX8.create(EX8Api.class)
                    .subMsg(url, receiveId, receiveUnitName, msgTitle, isPublic, guestBookContent, userId, siteId, Long.valueOf(msgId),classCode)
                    .execute();
            if(response.body()!=null){
                handleRes(response.body().string());
                response.body().close();
            }else {
                handleRes(null);
            }
        } catch (IOException e) {
            handleRes(null);
        }
    }

    /**
     * Closes the progress dialog, then reads "status". Status "1" shows success and closes the
     * screen, and "-9" closes it silently. A null or unparseable response, or any other status,
     * clears isItemClick so the user can retry.
     */
    @UiThread
    void handleRes(String res) {
        dismissProgressDialog();
        if (res == null) {
            isItemClick = false;
            Toast.makeText(getApplicationContext(), getString(R.string.submit_fail), Toast.LENGTH_SHORT).show();
        } else {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(res);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jsonObject == null) {
                isItemClick = false;
                Toast.makeText(getApplicationContext(), getString(R.string.submit_fail), Toast.LENGTH_SHORT).show();
                return;
            }
            if ("1".equals(jsonObject.optString("status"))) {
                Toast.makeText(getApplicationContext(), getString(R.string.submit_success), Toast.LENGTH_SHORT).show();
                finish();
            } else if ("-9".equals(jsonObject.optString("status"))){
                finish();
            } else {
                isItemClick = false;
                Toast.makeText(getApplicationContext(), jsonObject.optString("desc"), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns false after redirecting to login when Realm has no User. The extras carry ComeFlag
     * 101 together with this screen's title, class code and column id.
     */
    private boolean checkLogin(){
        boolean isHas = true;
        Realm realm = Realm.getDefaultInstance();

        realm.beginTransaction();
        User res = realm.where(User.class).findFirst();
        realm.commitTransaction();

        if (res == null) {
            openActivity(LoginActivity_.class, new String[]{"ComeFlag","title","classCode","msgId"}, new Object[]{101,title,classCode,msgId});
            finish();
            isHas = false;
        }
        return isHas;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Queries Realm again to read the user id, and clears isItemClick so a post left pending
        // is not blocked after returning.
        if(checkLogin()) {
            Realm realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            User res = realm.where(User.class).findFirst();
            realm.commitTransaction();
            if (res == null) {
                realm.close();
                finish();
            } else {
                userId = res.getId();
                realm.close();
                isItemClick = false;
            }
        }
    }
}
