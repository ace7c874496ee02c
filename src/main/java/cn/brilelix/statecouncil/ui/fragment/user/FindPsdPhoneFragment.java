/*
 * Second step of password recovery: it shows the phone number passed in as an argument, requests
 * an SMS code for it and checks the code the user types before opening the password step. Tapping
 * getCode disables the button, shows a progress dialog and sends the request on a background
 * thread. handleCode then runs on the UI thread and either re-enables the button or starts the
 * timer with 300. Tapping next validates the code, posts the phone and code in the background, and
 * handleData opens FindPsdPwdFragment when the status is not 0. The timer made in setViews drives
 * onRunningTimer's countdown and is finished in onDestroy.
 */
package cn.brilelix.statecouncil.ui.fragment.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.application.App;
import cn.brilelix.statecouncil.net.util.NetHelper;
import cn.brilelix.statecouncil.ui.fragment.base.BaseFragment;
import cn.brilelix.statecouncil.util.CheckValidity;
import cn.brilelix.statecouncil.util.Loger;
import cn.brilelix.statecouncil.util.TimerHelper;

import com.brilelix.sun.appconfigure.Constants;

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

@EFragment(R.layout.fragment_findpsd_phone)
public class FindPsdPhoneFragment extends BaseFragment implements TimerHelper.TimerListener {
    public final static String TAG=FindPsdPhoneFragment.class.getName();

    /**
     * Arguments supplied by the caller: _phone is displayed and sent with both requests, _name
     * only with the SMS request, and _id with the SMS request and forwarded to the next step.
     */
    @FragmentArg
    String _phone;
    @FragmentArg
    int _id;
    @FragmentArg
    String _name;

    @ViewById
    Button getCode;
    @ViewById
    TextView phone;
    @ViewById
    EditText code;


    private TimerHelper mTimerHelper;

    @AfterViews
    void setViews(){
        mTimerHelper = new TimerHelper();
        mTimerHelper.addTimerListener(this);
        phone.setText(_phone);
    }

    @Click(R.id.next)
    void next(View v){
        checkPhone();
    }

    @Click(R.id.getCode)
    void getCode(View v){
        // Disabled before sending so repeated taps cannot start parallel requests; it becomes
        // clickable again in handleCode on a non-"ok" reply, or when the countdown reaches 0.
        getCode.setClickable(false);
        showProgressDialog(getActivity(),R.string.please_wait,R.string.get_code);
        startSendMsg();
    }



    @Background
    void startSendMsg(){
            Map<String,Object> map=new HashMap<String,Object>();
            map.put("siteId", Constants.siteId);
            map.put("phone", _phone);
            map.put("mname", _name);
            map.put("memberId", _id);
        handleCode(NetHelper.sendMessage(map));
    }

    @UiThread
    void handleCode(String res){
        dismissProgressDialog(getActivity());
        // The dialog is dismissed first either way; views are only touched if the fragment has not
        // been destroyed meanwhile.
        if(!isDestroy){
            // Example: "ok" leaves the button disabled until the timer hits 0, while "error" makes
            // it tappable again at once.
            getCode.setClickable(!"ok".equals(res));
            if ("ok".equals(res)) {
                mTimerHelper.start(300);
                showToastInUI(getActivity(), R.string.send_smg_success);
            } else if ("error".equals(res)||"empty".equals(res)) {
                showToastInUI(getActivity(), R.string.send_smg_wrong);
            } else {
                // Any other reply text is shown to the user as is.
                showToastInUI(getActivity(), res);
            }
        }
    }

    private void checkPhone() {
        // Input that fails CheckValidity.isCode only shows a toast; no request is sent.
        if (!CheckValidity.isCode(code.getText().toString().trim())) {
            showToastInUI(getActivity(), R.string.code_not_null);
        } else {
            showProgressDialog(getActivity(),R.string.please_wait,R.string.checking);
            subData();
        }
    }


    @Background
    void subData(){
        Map<String,Object> map=new HashMap<String,Object>();
        map.put("phone",_phone);
        map.put("smsCode",code.getText().toString().trim());
        String servData=NetHelper.getByFieldMap("https://www.chuzhou.gov.cn/mobile/checkPhoneCode", App.mRetrofit, map);
        // A null or empty reply is handled here on the background thread, so handleData never
        // receives it.
        if(TextUtils.isEmpty(servData)){
            dismissProgressDialog(getActivity());
            showToastInUI(getActivity(),R.string.server_error);
        }else{
            handleData(servData);
        }
    }

    @UiThread
    void handleData(String servData){
        dismissProgressDialog(getActivity());
        if(!isDestroy){
            try{
                JSONObject jsonObject = new JSONObject(servData);
                // The status is compared as text from optInt, so a missing or non-numeric status
                // reads as 0 and shows desc. Example: status 1 opens the password step.
                if(!"0".equals(""+jsonObject.optInt("status"))) {
                    FindPsdPwdFragment fragment=new FindPsdPwdFragment_();
                    Bundle bundle=new Bundle();
                    bundle.putInt("_id", _id);
                    // Only _id is passed on; the phone and code are not.
                    fragment.setArguments(bundle);
                    showFragmentCanBackStack(R.id.container, getActivity(), fragment, FindPsdPwdFragment.TAG);
                }else{
                    showToastInUI(getActivity(),jsonObject.optString("desc"));
                }
            }catch (JSONException e){
                Loger.e("json parse error-->>"+e.getMessage());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 销毁定时器
        mTimerHelper.finish();
    }

    @Override
    public void onRunningTimer(final long count) {
        // The timer callback is posted to the UI thread, and skipped if the fragment is no longer
        // attached.
        if(getActivity()!=null)
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != getCode) {
                    getCode.setText(count + " s");
                    // At 0 the seconds text is replaced and the button is enabled for another
                    // request.
                    if (count == 0) {
                        getCode.setText(getString(R.string.again_get_code));
                        getCode.setClickable(true);
                    }
                }
            }
        });
    }
}
