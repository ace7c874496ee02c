/*
 * Checks a security-question answer before the new-password step. The question text and member id
 * arrive as fragment arguments. Tapping next rejects a blank answer; otherwise subData sends
 * memberId and answer on a background thread. handleData reads the reply on the UI thread. A
 * nonzero status pushes FindPsdPwdFragment onto the back stack with the same id; any other status
 * shows desc.
 */
package cn.brilelix.statecouncil.ui.fragment.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.application.App;
import cn.brilelix.statecouncil.net.util.NetHelper;
import cn.brilelix.statecouncil.ui.fragment.base.BaseFragment;
import cn.brilelix.statecouncil.util.Loger;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码方式验证－通过密保问题
 */
@EFragment(R.layout.fragment_findpsd_question)
public class FindPsdQuestionFragment extends BaseFragment {
    public static final String TAG = FindPsdQuestionFragment.class.getName();
    @FragmentArg
    int _id;
    @FragmentArg
    String _question;
    @ViewById
    TextView question;
    @ViewById
    EditText answer;


    /**
     * Runs once views are injected, so the question TextView exists when the argument text is put
     * into it.
     */
    @AfterViews
    void setViews() {
        question.setText(_question);
    }

    @Click(R.id.next)
    void next(View v) {
        checkAnswer();
    }

    private void checkAnswer() {
        // The answer is trimmed before the check, so whitespace-only input counts as blank and no
        // request is sent.
        if (TextUtils.isEmpty(answer.getText().toString().trim())) {
            showToastInUI(getActivity(), R.string.answer_not_null);
        } else {
            showProgressDialog(getActivity(), R.string.please_wait, R.string.checking);
            subData();
        }
    }

    @Background
    void subData() {
        String httpUrl = "https://www.gov-portal.example/mobile/checkQuestion";
        Map<String, Object> map = new HashMap<>();
        map.put("memberId", _id);
        map.put("answer", answer.getText().toString().trim());
        final String servData = NetHelper.getByFieldMap(httpUrl, App.mRetrofit, map);
        // A null or empty reply closes the dialog here and shows a server error, since handleData
        // is never called on that path.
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
        // The dialog is dismissed before this check, so it closes even when isDestroy makes the
        // method return early.
        if (isDestroy) return;
        try {
            JSONObject jsonObject = new JSONObject(servData);
            // A missing status reads as 0 through optInt and shows desc, while a status of 1 moves
            // on to the password step.
            if (jsonObject != null && !"0".equals("" + jsonObject.optInt("status"))) {
                FindPsdPwdFragment fragmentPwd = new FindPsdPwdFragment_();
                Bundle bundle = new Bundle();
                // The key "_id" matches the @FragmentArg field name, which AndroidAnnotations uses
                // as the default key, so the generated FindPsdPwdFragment_ fills its _id from this
                // bundle.
                bundle.putInt("_id", _id);
                fragmentPwd.setArguments(bundle);
                showFragmentCanBackStack(R.id.container, getActivity(), fragmentPwd, FindPsdPwdFragment.TAG);
            } else {
                showToastInUI(getActivity(), jsonObject.optString("desc"));
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }
    }
}
