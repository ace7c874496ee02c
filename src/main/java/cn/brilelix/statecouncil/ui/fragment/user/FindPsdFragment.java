/*
 * First step of password recovery: the user enters an account id, next checks it is not blank and
 * starts a background lookup, getData posts siteId and uid to the member endpoint, and handleData
 * on the UI thread turns a successful reply into a User. FindPsdWayFragment is then shown in the
 * container with back-stack support, carrying the user's question, id, phone and name as
 * arguments. A progress dialog spans the lookup and is dismissed on both the empty-reply and
 * parsed-reply paths.
 */
package cn.brilelix.statecouncil.ui.fragment.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.application.App;
import cn.brilelix.statecouncil.data.model.User;
import cn.brilelix.statecouncil.net.util.NetHelper;
import cn.brilelix.statecouncil.ui.fragment.base.BaseFragment;
import cn.brilelix.statecouncil.util.Loger;

import com.brilelix.sun.appconfigure.Constants;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment(R.layout.fragment_findpsd)
public class FindPsdFragment extends BaseFragment {
    public final static String TAG=FindPsdFragment.class.getName();

    @ViewById
    EditText uid;

    @Click(R.id.next)
    void next(View v){
        // Trimmed so an id made only of spaces counts as empty.
        String _uid=uid.getText().toString().trim();
        if(TextUtils.isEmpty(_uid)){
            showToastInUI(getActivity(),R.string.uid_not_null);
        }else{
            showProgressDialog(getActivity(), R.string.please_wait, R.string.getting_userinfo);
            getData(_uid);
        }
    }

    @Background
    void getData(String uid){
        Map<String,Object> map=new HashMap<String,Object>();
        map.put("siteId", Constants.siteId);
        map.put("uid", uid);
        String servData= NetHelper.getByFieldMap("http://www.chuzhou.gov.cn/mobile/getMemberVO", App.mRetrofit,map);
        // An empty reply is treated as a server error; the dialog is dismissed here because
        // handleData is not reached on this path.
        if(TextUtils.isEmpty(servData)) {
            dismissProgressDialog(getActivity());
            showToastInUI(getActivity(), R.string.server_error);
        }else{
            handleData(servData);
        }

    }

    @UiThread
    void handleData(String servData){
        // Dismissed before the isDestroy check so the dialog closes even if the fragment is
        // already gone.
        dismissProgressDialog(getActivity());
        if(!isDestroy){
            try{
                JSONObject jsonObject = new JSONObject(servData);
                // Status 0, or a missing status, shows the server's desc message instead.
                if(!"0".equals(""+jsonObject.optInt("status"))) {
                    String userInfo=jsonObject.optString("data");
                    if(userInfo!=null){
                        //序列化
                        User user=new Gson().fromJson(userInfo,User.class);
                        FindPsdWayFragment fragment=new FindPsdWayFragment_();
                        Bundle bundle=new Bundle();
                        //数据传递
                        bundle.putString("_question",user.getQuestion());
                        bundle.putInt("_id", user.getId());
                        bundle.putString("_phone",user.getPhone());
                        bundle.putString("_name",user.getName());
                        Loger.d(bundle);
                        fragment.setArguments(bundle);

                        // Added to the back stack so Back returns to this id form.
                        showFragmentCanBackStack(R.id.container, getActivity(), fragment, FindPsdWayFragment.TAG);
                    }
                }else{
                    showToastInUI(getActivity(),jsonObject.optString("desc"));
                }
            }catch (JSONException e){
                Loger.e("json parse error-->>" + e.getMessage());
            }
        }
    }
}
