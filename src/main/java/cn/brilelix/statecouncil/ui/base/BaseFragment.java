package cn.brilelix.statecouncil.ui.base;

import android.support.v4.app.Fragment;

import retrofit2.Call;

/**
 * 旧版 Fragment 基类
 */
public class BaseFragment extends Fragment {

    // 取消还没结束的请求
    protected void cancelCall(Call<?> call) {
        if (call != null) {
            call.cancel();
        }
    }
}
