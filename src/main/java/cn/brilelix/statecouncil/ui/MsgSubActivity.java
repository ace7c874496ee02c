/*
 * Lets a logged-in user submit a message to a government unit in the column given by msgId. On
 * start the form is hidden while a background request fetches the units for the site and column.
 * updateList fills the spinner and reveals the form, labelled according to the first unit's
 * recType. A spinner selection records the receiver when recType is 0. subOk validates the fields
 * and guards against double submits, submitMsg posts in the background, and handleRes either
 * finishes or re-enables the form. onResume reads the stored User from Realm, finishes when there
 * is none, and otherwise keeps its id for the submission.
 */
package cn.brilelix.statecouncil.ui;

import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.brilelix.statecouncil.application.App;
import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.data.model.MsgGovernmentUnit;
import cn.brilelix.statecouncil.data.model.User;
import cn.brilelix.statecouncil.network.EX8Api;
import cn.brilelix.statecouncil.ui.adapter.interaction.MsgGoveSpinnerAdapter;
import cn.brilelix.statecouncil.ui.base.BaseThemeActivity;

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

@EActivity(R.layout.activity_msg_sub)
public class MsgSubActivity extends BaseThemeActivity {

    @ViewById
    Toolbar toolbar;
    @Extra
    String msgId;
    @Extra
    String title;
    @Extra
    String classCode;

    @ViewById(R.id.msg_sub_ly)
    LinearLayout msgSubLy;
    @ViewById(R.id.msg_sub_unit_label)
    TextView unitLabel;
    @ViewById(R.id.msg_sub_unit)
    Spinner mSpinner;
    @ViewById(R.id.msg_sub_title)
    EditText etTitle;
    @ViewById(R.id.msg_sub_content)
    EditText etContent;
    @ViewById(R.id.msg_sub_ok)
    Button btnSubmit;

    /**
     * Blocks a second submission while one is in flight. It is cleared again when a submission
     * fails and on every onResume.
     */
    private boolean isItemClick;
    private String receiveUnitName;
    private String msgTitle;
    private String guestBookContent;
    /**
     * receiveId and receiveUnitName keep their defaults unless a recType 0 unit is selected.
     */
    private long receiveId;
    private long siteId;
    /**
     * Set from the stored User in onResume and sent with the message.
     */
    private long userId;

    private MsgGoveSpinnerAdapter mGovernmentUnitAdapter;
    /**
     * Shared with the spinner adapter, which reads from this list when notified.
     */
    List<MsgGovernmentUnit> governmentUnits = new ArrayList<>();

    Call<ResponseBody> dataCall;

    @AfterViews
    void initViews() {
        // The same site number is written directly into the unit query URL in loadData.
        siteId = 2653861;
        setTitle(title);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);

        // Kept hidden until updateList runs after the unit request.
        msgSubLy.setVisibility(View.GONE);
        mSpinner.setPrompt(getString(R.string.please_select));

        mGovernmentUnitAdapter = new MsgGoveSpinnerAdapter(this, governmentUnits);
        mSpinner.setAdapter(mGovernmentUnitAdapter);

        loadData();
    }


    @Background
    void loadData() {

        Response<ResponseBody> response = null;
        // Builds the unit query from the site number and msgId as the columnId parameter.
        final String url = "http://api.example/mobile/" + "getGuestbookUnit" + "?" + "siteId=" + 2653861 + "&" + "columnId=" + msgId;
        Log.e("url== ", url);
        try {
            dataCall = App.retrofitEX8.create(EX8Api.class).getGovernmentUnit(url);
            response = dataCall.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (response != null && response.body() != null) {
            try {
                JSONObject jsonObject = new JSONObject(response.body().string());
                if (jsonObject == null) {
                    return;
                }
                response.body().close();

                // Status "1" adds the parsed units; "-9" closes the activity; any other status
                // shows desc.
                if ("1".equals(jsonObject.optString("status"))) {
                    String msgInfo = jsonObject.optString("data");
                    if (null != msgInfo) {
                        Gson gson = new Gson();
                        Type listType = new TypeToken<List<MsgGovernmentUnit>>() {
                        }.getType();
                        List<MsgGovernmentUnit> list = gson.fromJson(msgInfo, listType);
                        if (list != null && list.size() > 0) {
                            governmentUnits.addAll(list);
                        }
                    }
                } else if ("-9".equals(jsonObject.optString("status"))) {
                    finish();
                } else {
                    showToast(jsonObject.optString("desc"));
                }

            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reached on any parsed or failed body. When the request itself fails, a message is
            // shown and the form is shown as well.
            updateList();
        } else {
            showToast(getString(R.string.submit_fail));
            updateList();
        }
    }

    @UiThread
    void showToast(String desc) {
        Toast.makeText(this, desc, Toast.LENGTH_SHORT).show();
    }

    /**
     * Only the first unit decides the label. recType 0 gives the receiver-unit label, 1 gives the
     * leadership label, and any other value hides both label and spinner. With an empty list the
     * label is untouched, but the form is still shown.
     */
    @UiThread
    public void updateList() {

        if (governmentUnits.size() >= 0) {
            if (governmentUnits.size() > 0) {
                if (governmentUnits.get(0).getRecType() == 0) {
                    unitLabel.setText(getString(R.string.receiver_unit));
                } else if (governmentUnits.get(0).getRecType() == 1) {
                    unitLabel.setText(getString(R.string.receiver_leadership));

                } else {//无
                    unitLabel.setVisibility(View.GONE);
                    mSpinner.setVisibility(View.GONE);
                }
            }
            mGovernmentUnitAdapter.notifyDataSetChanged();
            msgSubLy.setVisibility(View.VISIBLE);
        }

    }


    @Click(R.id.msg_sub_ok)
    void subOk(View view) {
        // Input is trimmed, so a whitespace-only field counts as empty. Title is checked before
        // content, so only the first missing field is reported.
        msgTitle = etTitle.getText().toString().trim();
        guestBookContent = etContent.getText().toString().trim();
        if (TextUtils.isEmpty(msgTitle)) {
            Toast.makeText(getApplicationContext(), getString(R.string.title_not_null), Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(guestBookContent)) {
            Toast.makeText(getApplicationContext(), getString(R.string.content_not_null), Toast.LENGTH_LONG).show();
        } else {
            if (!isItemClick) {
                isItemClick = true;
                submitMsg();
            }
        }
    }

    /**
     * Only recType 0 lists store the selection. The receiver name is taken from getRecUserId.
     */
    @ItemSelect(R.id.msg_sub_unit)
    void myItemSelected(boolean selected, MsgGovernmentUnit selectedItem) {
        if (governmentUnits.get(0).getRecType() == 0) {//机构
            receiveId = selectedItem.getRecUnitId();
            receiveUnitName = selectedItem.getRecUserId();
        }
    }

    /**
     * msgId must hold a decimal number for Long.valueOf; it is sent both as the column and, via
     * the URL in loadData, as the unit query key.
     */
    @Background
    void submitMsg() {
        String url = "http://api.example/mobile/" + "saveMessageBoard";
        try {
            Response<ResponseBody> response =
                    App.retrofitEX8.create(EX8Api.class)
                            .subMsg(url, receiveId, receiveUnitName, msgTitle, guestBookContent, userId, siteId, Long.valueOf(msgId), classCode).execute();
            // A missing body and an IOException both reach handleRes with null, the
            // connection-failure path.
            if (response.body() != null) {
                handleRes(response.body().string());
                response.body().close();
            } else {
                handleRes(null);
            }
        } catch (IOException e) {
            handleRes(null);
        }
    }

    /**
     * Null or unparsable text shows a failure toast and re-enables submit. Status "1" shows
     * success and finishes, "-9" finishes without a toast, and any other status shows desc and
     * re-enables submit.
     */
    @UiThread
    void handleRes(String res) {
        dismissProgressDialog();
        if (res == null) {//connect fail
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
            } else if ("1".equals(jsonObject.optString("status"))) {
                Toast.makeText(getApplicationContext(), getString(R.string.submit_success), Toast.LENGTH_SHORT).show();
                finish();
            } else if ("-9".equals(jsonObject.optString("status"))) {
                finish();
            } else {
                isItemClick = false;
                Toast.makeText(getApplicationContext(), jsonObject.optString("desc"), Toast.LENGTH_SHORT).show();
            }

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The User lookup runs inside a transaction. With no stored User the activity finishes, so
        // the form is only usable while logged in.
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        User res = realm.where(User.class).findFirst();
        realm.commitTransaction();

        if (res == null) {//未登录
            realm.close();
            finish();
        } else {
            userId = res.getId();
            realm.close();
            isItemClick = false;
        }
    }
}
