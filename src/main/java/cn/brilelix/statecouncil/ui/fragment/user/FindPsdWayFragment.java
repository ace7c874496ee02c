/*
 * Lets the user choose how to recover a password: by a phone code or by a security-question
 * answer. The radio group records the choice in _method, 0 for phone and 1 otherwise. The next
 * button then opens either FindPsdPhoneFragment or FindPsdQuestionFragment, passing on the
 * arguments that fragment reads.
 */
package cn.brilelix.statecouncil.ui.fragment.user;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.ui.fragment.base.BaseFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

/**
 * 找回密码方式验证
 * 通过手机or通过密保问题答案
 */
@EFragment(R.layout.fragment_findpsd_way)
public class FindPsdWayFragment extends BaseFragment {

    public static final String TAG = FindPsdWayFragment.class.getName();
    @FragmentArg
    String _name;
    @FragmentArg
    String _phone;
    @FragmentArg
    String _question;
    @FragmentArg
    int _id;
    @ViewById
    RadioButton phone;
    @ViewById
    RadioGroup method;
    /**
     * Starts at 0 so the choice matches the phone button, which setViews checks at startup.
     */
    private int _method = 0;

    @AfterViews
    void setViews() {
        phone.setChecked(_method == 0);
        method.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked ID other than phone, including a second option, selects the question
                // path.
                if (checkedId == R.id.phone) {
                    _method = 0;
                } else {
                    _method = 1;
                }
            }
        });
    }

    @Click(R.id.next)
    void next(View v) {
        if (_method == 0) {
            FindPsdPhoneFragment fragment = new FindPsdPhoneFragment_();
            Bundle bundle = new Bundle();
            // These keys match the argument names FindPsdPhoneFragment_ reads; the question path
            // passes only _id and _question.
            bundle.putString("_phone", _phone);
            bundle.putString("_name", _name);
            bundle.putInt("_id", _id);
            fragment.setArguments(bundle);
            // Added to the back stack, so pressing back returns to this choice.
            showFragmentCanBackStack(R.id.container, getActivity(), fragment, FindPsdPhoneFragment.TAG);
        } else {
            FindPsdQuestionFragment fragment = new FindPsdQuestionFragment_();
            Bundle bundle = new Bundle();
            bundle.putInt("_id", _id);
            bundle.putString("_question", _question);
            fragment.setArguments(bundle);
            showFragmentCanBackStack(R.id.container, getActivity(), fragment, FindPsdQuestionFragment.TAG);
        }
    }
}
