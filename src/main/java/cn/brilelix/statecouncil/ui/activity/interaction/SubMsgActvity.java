/*
 * Lets a user compose and submit a guestbook message to a government unit or person. setViews
 * builds the spinners, shows a progress dialog and starts loadMsgBoardConfig, which fetches
 * receivers in the background and, through parseMsgBoardConfigs and refreshView, fills the unit
 * spinner and reveals the form. Spinner selections and the checkbox set the receiver, class code
 * and public flag fields. submit validates input, disables itself and calls submitMsgToServer,
 * whose reply goes to handleRes, or to subError when empty.
 */
package cn.brilelix.statecouncil.ui.activity.interaction;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.application.App;
import cn.brilelix.statecouncil.data.model.MsgClassCodeType;
import cn.brilelix.statecouncil.data.model.MsgGovernmentUnit;
import cn.brilelix.statecouncil.data.model.User;
import cn.brilelix.statecouncil.data.server.UserServer;
import cn.brilelix.statecouncil.net.util.NetHelper;
import cn.brilelix.statecouncil.ui.activity.base.BaseThemeActivity;
import cn.brilelix.statecouncil.ui.adapter.interaction.MsgGoveSpinnerAdapter;
import cn.brilelix.statecouncil.ui.adapter.interaction.MsgTypeSpinnerAdapter;
import cn.brilelix.statecouncil.util.CheckValidity;
import cn.brilelix.statecouncil.util.Loger;
import cn.brilelix.statecouncil.util.MSaveList;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brilelix.sun.appconfigure.InteractConfiure;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

@EActivity(R.layout.activity_submsg)
public class SubMsgActvity extends BaseThemeActivity {
    @ViewById
    Toolbar toolbar;
    @ViewById
    Spinner unit;
    @ViewById
    Spinner type;
    @ViewById
    CheckBox isPublic;
    @ViewById
    EditText name;
    @ViewById
    EditText phone;
    @ViewById
    EditText title;
    @ViewById
    EditText content;
    @ViewById
    Button submit;
    @ViewById
    LinearLayout ly;
    @ViewById
    LinearLayout memberLy;
    @ViewById
    LinearLayout typely;
    @ViewById
    LinearLayout unitly;
    @ViewById
    TextView unitLabel;
    @Extra
    int _indicatorId;
    @Extra
    String _name;
    @Extra
    boolean _isLocal;


    /**
     * 1 when the public checkbox is checked, 0 otherwise; it stays 0 until the checkbox first
     * changes.
     */
    private int _isPublic;
    private List<MsgClassCodeType> msgClassCodeTypes = new MSaveList<>();
    private List<MsgGovernmentUnit> governmentUnits = new MSaveList<>();
    private MsgGoveSpinnerAdapter msgGoveSpinnerAdapter;
    private MsgTypeSpinnerAdapter msgTypeSpinnerAdapter;
    private UserServer userServer;
    private String classCode;
    private long uid;

    /**
     * Receiver fields set by the unit spinner: receiveId and receiveUnitName when receivers are
     * units, receiveUserCode and recUserName when they are people.
     */
    private int receiveId;
    private String receiveUnitName;
    private String receiveUserCode;
    private String recUserName;
    /**
     * Receiver kind copied from the first loaded unit; a nonzero value switches the spinner label
     * to the person text.
     */
    private int recType;

    @AfterViews
    void setViews() {
        userServer = new UserServer();
        // A stored (logged-in) user posts under its id.
        User user = userServer.queryUserFromRealm();
        if (user != null) uid = user.getId();
        setToolBar(toolbar, _name);
        // The form stays hidden until refreshView shows it after the configuration loads.
        showView(ly, View.GONE);

        msgGoveSpinnerAdapter = new MsgGoveSpinnerAdapter(this, governmentUnits);
        msgTypeSpinnerAdapter = new MsgTypeSpinnerAdapter(this, msgClassCodeTypes);
        unit.setAdapter(msgGoveSpinnerAdapter);
        type.setAdapter(msgTypeSpinnerAdapter);
        // The dialog is dismissed either in loadMsgBoardConfig's empty-reply branch or in
        // refreshView.
        showProgressDialog(R.string.please_wait, R.string.loding);
        loadMsgBoardConfig();
    }

    @Background
    void loadMsgBoardConfig() {
        // The site id here matches the siteId sent on submit; columnId comes from the launching
        // intent.
        String servData = NetHelper.getNoField("https://www.gov-portal.example/mobile/getGuestbookUnit?siteId=2653861&columnId=" + _indicatorId, App.mRetrofit);
        if (TextUtils.isEmpty(servData)) {
            // On an empty reply the form stays hidden and only a server error toast appears.
            dismissProgressDialog();
            showToastInUI(R.string.server_error);
        } else {
            parseMsgBoardConfigs(servData);
            refreshView();
        }
    }

    @UiThread
    void refreshView() {
        // Dismissed before the destroy check so the dialog is closed even when the activity has
        // been destroyed.
        dismissProgressDialog();
        if (isDestroy) return;
        showView(typely, msgClassCodeTypes.isEmpty() ? View.GONE : View.VISIBLE);
        showView(unitly, governmentUnits.isEmpty() ? View.GONE : View.VISIBLE);
        // Local columns hide the type row even when types are loaded; submit derives their class
        // code from the column name instead.
        if(_isLocal) showView(typely, View.GONE);

        msgGoveSpinnerAdapter.notifyDataSetChanged();
        msgTypeSpinnerAdapter.notifyDataSetChanged();
        unitLabel.setText(recType != 0 ? getString(R.string.recy_person) : getString(R.string.recy_unit));

        showView(ly, View.VISIBLE);
    }

    private void parseMsgBoardConfigs(String servData) {
        try {
            JSONObject jsonObject = new JSONObject(servData);
            // Nonzero status is success; a missing or non-numeric status reads as 0 and shows desc
            // instead.
            if (!"0".equals(jsonObject.optInt("status") + "")) {
                Gson gson = new Gson();
                Type t = new TypeToken<List<MsgGovernmentUnit>>() {
                }.getType();
                List<MsgGovernmentUnit> ts = gson.fromJson(jsonObject.optString("data"), t);
                // Runs on the background thread; the list is replaced rather than appended, so a
                // repeated load does not duplicate units.
                governmentUnits.clear();
                governmentUnits.addAll(ts);

                // recType keeps its previous value, 0 initially, when no units are returned.
                if (!governmentUnits.isEmpty()) recType = governmentUnits.get(0).getRecType();
            } else {
                showToastInUI(jsonObject.optString("desc"));
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }
    }

    @ItemSelect
    void unit(boolean selected, MsgGovernmentUnit selectedItem) {
        // The receiver kind comes from the first unit, not the selected one: 0 stores the unit id
        // and name, 1 stores the user code and name, and any other value stores neither.
        if (governmentUnits.get(0).getRecType() == 0) {
            receiveId = selectedItem.getRecUnitId();
            receiveUnitName = selectedItem.getRecUnitName();
        } else if (1 == governmentUnits.get(0).getRecType()) {
            receiveUserCode = selectedItem.getRecUserId();
            recUserName = selectedItem.getRecUserName();
        }
    }

    @ItemSelect
    void type(boolean selected, MsgClassCodeType selectedItem) {
        classCode = selectedItem.getClassCode();
    }

    @CheckedChange
    void isPublic(boolean isChecked) {
        _isPublic = isChecked ? 1 : 0;
    }

    @Click
    void submit() {
        // hasClick() can cut off a repeated tap before any validation runs.
        if (hasClick()) return;
        // Name and phone are checked only when the member section is visible; otherwise they are
        // sent as typed, possibly empty.
        if (memberLy.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(name.getText().toString().trim())) {
                showToastInUI(R.string.name_not_null);
                return;
            }
            if (!CheckValidity.isPhone(phone.getText().toString().trim())) {
                showToastInUI(R.string.phone_format_wrong);
                return;
            }
        }

        // Title is checked before content, so only the first missing field is reported.
        if (TextUtils.isEmpty(title.getText().toString().trim())) {
            showToastInUI(R.string.title_not_null);
        } else if (TextUtils.isEmpty(content.getText().toString().trim())) {
            showToastInUI(R.string.content_not_null);
        } else {
            if(_isLocal) classCode = InteractConfiure.getClassCode(_name);
            // The button stays unclickable until subError or handleRes makes it clickable again,
            // so taps during an in-flight submission are ignored.
            submit.setClickable(false);
            showProgressDialog(R.string.please_wait, R.string.submiting);
            submitMsgToServer();
        }
    }

    @Background
    void submitMsgToServer() {
        // receiveId fills both receiveUnitId and receiveId, and the trimmed content fills both
        // content keys; uid is 0 when no user is stored.
        Map<String, Object> map = new HashMap<>();
        map.put("receiveUnitId", receiveId);
        map.put("guestBookContent", content.getText().toString().trim());
        map.put("uid", uid);
        map.put("siteId", 2653861l);
        map.put("receiveId", receiveId);
        map.put("receiveUnitName", receiveUnitName);
        map.put("receiveUserCode", receiveUserCode);
        map.put("receiveUserName", recUserName);
        map.put("title", title.getText().toString().trim());
        map.put("isPublic", _isPublic);
        map.put("messageBoardContent", content.getText().toString().trim());
        map.put("createUserId", uid);
        map.put("columnId", _indicatorId);
        map.put("classCode", classCode);
        map.put("personName", name.getText().toString().trim());

        map.put("personPhone",phone.getText().toString().trim());
        Loger.d(map);
        String servData = NetHelper.postByFieldMap("https://www.gov-portal.example/mobile/saveMessageBoard",App.mRetrofit,map);
        if (TextUtils.isEmpty(servData)) subError();
        else {
            handleRes(servData);
        }

    }

    @UiThread
    protected void subError() {
        // When the activity is destroyed nothing is touched, so the button stays unclickable and
        // the dialog is not dismissed here.
        if (isDestroy) return;
        submit.setClickable(true);
        dismissProgressDialog();
        showToastInUI(R.string.submit_fail);
    }

    @UiThread
    void handleRes(String res) {
        dismissProgressDialog();
        submit.setClickable(true);
        try {
            JSONObject jsonObject = new JSONObject(res);
            // A nonzero status means the message was saved.
            if (!"0".equals(jsonObject.optInt("status") + "")) {
            showToastInUI(R.string.submit_success);
                JSONObject object = jsonObject.optJSONObject("data");
                // Without a data object the screen closes at once; otherwise it closes only after
                // the user confirms the dialog showing the docNum and randomCode values.
                if(object == null) finish();
                else {
                    new AlertDialog.Builder(this).setTitle("编号、密码查询")
                            .setMessage("编号：" + object.opt("docNum") + " 密码：" + object.opt("randomCode"))
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }).show();
                }
        } else {
                // On failure the screen stays open with the button clickable again, so the user
                // can resubmit.
                showToastInUI(jsonObject.optString("desc"));
        }
        } catch (JSONException e) {
            // A malformed reply is only logged; the dialog was already dismissed and the button
            // made clickable above.
            Loger.e("json parse error-->>" + e.getMessage());
        }

    }
}
