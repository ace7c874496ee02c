/*
 * Loads a user's message board entries one page at a time and shows them through MyMsgListAdapter.
 * loadData runs in the background and builds the request from userId and index. It fetches the
 * page using the page manager's size and index. parseMessages then runs on the UI thread, decodes
 * the reply and merges its items into messages. An empty reply calls loadError even when earlier
 * pages are already shown.
 */
package cn.brilelix.statecouncil.ui.fragment;

import android.text.TextUtils;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.application.App;
import cn.brilelix.statecouncil.data.model.Message;
import cn.brilelix.statecouncil.net.util.NetHelper;
import cn.brilelix.statecouncil.ui.adapter.MyMsgListAdapter;
import cn.brilelix.statecouncil.ui.adapter.base.BaseAdapter;
import cn.brilelix.statecouncil.ui.fragment.base.BaseRecycleFragment;
import cn.brilelix.statecouncil.util.Loger;
import cn.brilelix.statecouncil.util.MSaveList;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment(R.layout.xrecycleview)
public class MyMsgListFragment extends BaseRecycleFragment {
    public static final String TAG = MyMsgListFragment.class.getName();

    private List<Message> messages = new MSaveList<>();

    @FragmentArg
    int index;

    @FragmentArg
    int userId;

    @Override
    protected BaseAdapter setBaAdapter() {
        return new MyMsgListAdapter(getActivity(), messages);
    }

    @Override
    @Background
    protected void loadData() {
        // index comes from the tab position, so tab 2 requests isReply=2.
        String url = "http://www.city-portal.example/mobile/getMessageBoardPage?userId=" + userId + "&siteId=2653861&isReply=" + index;
        String data = NetHelper.getNoFieldPages(url, App.mRetrofit, mPageManager.getPageSize(), mPageManager.getPageIndex());
        if (TextUtils.isEmpty(data)) {
            loadError();
        } else {
            //解析数据，并更新界面
            parseMessages(data);
            refreshView();//刷新界面
        }
    }

    @UiThread
    void parseMessages(String data) {
        List<Message> datas = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(data);
            // Any non-zero status is read as success; a missing status reads as 0 and shows desc
            // as a toast.
            if (!"0".equals(json.optInt("status") + "")) {
                json = json.optJSONObject("data");
                if (json != null) {
                    // A missing pageCount becomes 0.
                    mPageManager.setPageCount(json.optInt("pageCount"));
                    String items = json.optString("data");
                    Gson mGson = new Gson();
                    Type mListType = new TypeToken<List<Message>>() {
                    }.getType();
                    List<Message> listInfo = mGson.fromJson(items, mListType);
                    // Gson returns null for an empty items string, which leaves datas empty.
                    if (listInfo != null) datas.addAll(listInfo);
                }
            } else {
                showToastInUI(getActivity(), json.optString("desc"));
            }
        } catch (JSONException e) {
            // Execution continues after a parse error with datas empty, so on page 0 the list is
            // still cleared below.
            Loger.e("json parse error-->>" + e.getMessage());
        }

        // The first page replaces the list; a later page is added after the earlier ones.
        if (mPageManager.getPageIndex() == 0) messages.clear();
        messages.addAll(datas);
    }
}
