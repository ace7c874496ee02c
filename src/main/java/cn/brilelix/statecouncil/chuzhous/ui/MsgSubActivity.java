/*
 * Runs a form for leaving a guestbook message for one column, sent to a receiver that the user
 * picks from a server-supplied list. initViews hides the form, wires the spinner to
 * governmentUnits and loads the receivers on a background thread. updateList then sets the
 * receiver label from the first entry's type and reveals the form. subOk checks the inputs, and
 * the isItemClick flag lets only one submission run at a time. submitMsg posts the message in the
 * background, and handleRes closes the screen or re-enables submitting. onResume requires a stored
 * User in Realm and keeps its id for the submission.
 */
package cn.brilelix.statecouncil.chuzhous.ui;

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

import cn.brilelix.statecouncil.chuzhous.App;
import cn.brilelix.statecouncil.chuzhous.R;
import cn.brilelix.statecouncil.chuzhous.model.GovernmentUnit;
import cn.brilelix.statecouncil.chuzhous.model.User;
import cn.brilelix.statecouncil.chuzhous.network.EX8Api;
import cn.brilelix.statecouncil.chuzhous.ui.base.BaseThemeActivity;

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
    @Extra
    String msgId, title, classCode;
    @ViewById
    Toolbar toolbar;
    Call<ResponseBody> dataCall;
    @ViewById(R.id.msg_sub_unit)
    Spinner mSpinner;
    @ViewById(R.id.msg_sub_content)
    EditText etContent;
    @ViewById(R.id.msg_sub_title)
    EditText etTitle;
    @ViewById(R.id.msg_sub_unit_label)
    TextView unitLabel;
    @ViewById(R.id.msg_sub_ok)
    Button btnSubmit;
    @ViewById(R.id.msg_sub_ly)
    LinearLayout msgSubLy;
    private GovernmentUnitAdapter mGovernmentUnitAdapter;
    List<GovernmentUnit> governmentUnits = new ArrayList<>();
    private String msgTitle, guestBookContent;
    private long userId;
    private long siteId;
    private long receiveId;
    private String receiveUnitName;
    private boolean isItemClick;

    @AfterViews
    void initViews() {
        // Site id sent with every submission; the receiver query carries the same literal.
        siteId = 2653861L;//取网站id
        setTitle(title);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);
        // The form stays hidden until updateList runs after the receiver list has been requested.
        msgSubLy.setVisibility(View.GONE);
        mSpinner.setPrompt(getString(R.string.please_select));
        mGovernmentUnitAdapter = new GovernmentUnitAdapter(this, governmentUnits);
        mSpinner.setAdapter(mGovernmentUnitAdapter);
        loadData();
    }

    @Background
    void loadData() {
        Response<ResponseBody> data = null;
        // The receiver list is requested for the column named by msgId.
        String url = "http://www.gov-portal.example/mobile/getGuestbookUnit?siteId=2653861&columnId=" + msgId;
        Log.e("url== ", url);
        try {
            dataCall = App.retrofitEX8.create(EX8Api.class).getGovernmentUnit(url);
            data = dataCall.execute();
        } catch (IOException e1) {
            e1.printStackTrace();
            showToast(e1.getMessage());
            updateList();
        }
        // data is still null after a network failure, so parsing is skipped.
        if (data != null && null != data.body()) {
            try {
                JSONObject object = new JSONObject(data.body().string());
                if (object == null) {
                    return;
                }
                data.body().close();
                // Status "1" appends the decoded receivers; "-9" closes the screen; any other
                // status shows the reply's desc text.
                if ("1".equals(object.optString("status"))) {
                    String msgInfo = object.optString("data");
                    if (null != msgInfo) {
                        Gson gson = new Gson();
                        Type listType = new TypeToken<List<GovernmentUnit>>() {
                        }.getType();
                        List<GovernmentUnit> list = gson.fromJson(msgInfo, listType);
                        if (list != null && list.size() > 0) {
                            governmentUnits.addAll(list);
                        }
                    }
                } else if ("-9".equals(object.optString("status"))) {
                    finish();
                } else {
                    showToast(object.optString("desc"));
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs after any reply body has been handled, including parse failures, so the form is
            // shown.
            updateList();
        }
    }

    @UiThread
    void showToast(String desc) {
        Toast.makeText(this, desc, Toast.LENGTH_SHORT).show();
    }

    @UiThread
    public void updateList() {
        // The first receiver's recType decides the layout: 0 labels the spinner with
        // receiver_unit, 1 with receiver_leadership, and any other value hides both the label and
        // the spinner. The adapter is refreshed and the form revealed in every case.
        if (governmentUnits.size() >= 0) {
            if (governmentUnits.size() > 0) {
                if (governmentUnits.get(0).getRecType() == 0) {
                    unitLabel.setText(getString(R.string.receiver_unit));
                } else if (governmentUnits.get(0).getRecType() == 1) {
                    unitLabel.setText(getString(R.string.receiver_leadership));
                } else {
                    unitLabel.setVisibility(View.GONE);
                    mSpinner.setVisibility(View.GONE);
                }
            }
            mGovernmentUnitAdapter.notifyDataSetChanged();
            msgSubLy.setVisibility(View.VISIBLE);
        }
    }

    @Click({R.id.msg_sub_ok})
    void subOk(View view) {
        // Title and content are trimmed, so input made only of spaces counts as empty. The title
        // is checked before the content.
        msgTitle = etTitle.getText().toString().trim();
        guestBookContent = etContent.getText().toString().trim();
        if (TextUtils.isEmpty(msgTitle)) {
            Toast.makeText(getApplicationContext(), getString(R.string.title_not_null), Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(guestBookContent)) {
            Toast.makeText(getApplicationContext(), getString(R.string.content_not_null), Toast.LENGTH_LONG).show();
        } else {
            // isItemClick blocks repeat taps while a submission is running; handleRes clears it on
            // failure and onResume clears it on return.
            if (!isItemClick) {
                isItemClick = true;
                submitMsg();
            }
        }
    }

    @ItemSelect(R.id.msg_sub_unit)
    void myItemSelected(boolean selected, GovernmentUnit selectedItem) {
        // A selection is recorded only when the list is of type 0; for other types receiveId keeps
        // its default of 0 and receiveUnitName stays null unless set earlier.
        if (governmentUnits.get(0).getRecType() == 0) {
            receiveId = selectedItem.getRecUnitId();
            receiveUnitName = selectedItem.getRecUserId();
        }
    }

    /**
     * msgId must be numeric text, since Long.valueOf throws on anything else. userId comes from
     * onResume.
     */
    @Background
    void submitMsg() {
        String url = "http://www.gov-portal.example/mobile/saveMessageBoard";
        try {
            Response<ResponseBody> res = App.retrofitEX8.create(EX8Api.class)
                    .subMsg(url, receiveId, receiveUnitName, msgTitle, guestBookContent, userId, siteId, Long.valueOf
                            (msgId), classCode).execute();
            // The body is read fully into a string before it is closed; a missing body is reported
            // as a failure through a null result.
            if (res.body() != null) {
                handleRes(res.body().string());
                res.body().close();
            } else {
                handleRes(null);
            }
        } catch (IOException e) {
            handleRes(null);
        }
    }

    @UiThread
    void handleRes(String res) {
        // Each outcome first dismisses the progress dialog.
        dismissProgressDialog();
        // A null result or text that is not valid JSON re-enables submitting and shows
        // submit_fail. Status "1" shows submit_success and closes the screen, "-9" closes it
        // silently, and any other status re-enables submitting and shows desc.
        if (res == null) {
            isItemClick = false;
            Toast.makeText(getApplicationContext(), getString(R.string.submit_fail), Toast.LENGTH_SHORT).show();
        } else {
            JSONObject object = null;
            try {
                object = new JSONObject(res);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (object == null) {
                isItemClick = false;
                Toast.makeText(getApplicationContext(), getString(R.string.submit_fail), Toast.LENGTH_SHORT).show();
            } else if ("1".equals(object.optString("status"))) {
                Toast.makeText(getApplicationContext(), getString(R.string.submit_success), Toast.LENGTH_SHORT).show();
                finish();
            } else if ("-9".equals(object.optString("status"))) {
                finish();
            } else {
                isItemClick = false;
                Toast.makeText(getApplicationContext(), object.optString("desc"), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reads the first stored User; without one the screen closes, because a submission needs
        // its id.
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        User user = realm.where(User.class).findFirst();
        realm.commitTransaction();
        if (user == null) {
            realm.close();
            finish();
        } else {
            userId = user.getId();
            realm.close();
            // Returning to the screen re-enables submitting.
            isItemClick = false;
        }
    }
}
