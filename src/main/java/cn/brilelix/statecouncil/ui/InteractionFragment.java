/*
 * Loads the interaction configuration over HTTP on a background thread, stores the raw interaction
 * array in preferences, and flattens it into one list of Article rows for an XRecyclerView. On
 * setup the cached array is parsed first, and the network is asked only when that gave no rows.
 * Each group with a data array becomes a title row, its articles and a button row. The header
 * holds four buttons: each needs the message board id found while parsing and a logged-in user,
 * and opens either the login screen or the message form with its own classCode. A click flag
 * blocks repeat taps until onResume clears it.
 */
package cn.brilelix.statecouncil.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.brilelix.statecouncil.application.App;
import cn.brilelix.statecouncil.LoginActivity_;
import cn.brilelix.statecouncil.MainActivity_;
import cn.brilelix.statecouncil.MyPrefs_;
import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.data.model.Article;
import cn.brilelix.statecouncil.data.model.User;
import cn.brilelix.statecouncil.network.EX8Api;
import cn.brilelix.statecouncil.ui.base.BaseActivity;
import cn.brilelix.statecouncil.ui.base.BaseFragment;
import cn.brilelix.statecouncil.utils.StringUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import io.realm.Realm;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

@EFragment(R.layout.recycleview_xml)
public class InteractionFragment extends BaseFragment
        implements XRecyclerView.LoadingListener, View.OnClickListener {

    /**
     * Backing list given to the adapter; handleData clears and refills it in place, so the adapter
     * keeps the same reference.
     */
    List<Article> interactList = new ArrayList<>();

    @ViewById
    LinearLayout fresh;

    /**
     * Inflated by setHeader and added to the list as its header; holds the four action buttons.
     */
    View header;

    @ViewById
    XRecyclerView recycleview;

    ArticleListRecyclerViewAdapter mArticleListRecyclerViewAdapter;

    @Pref
    MyPrefs_ myPrefs;

    /**
     * Set by handleData from the group whose code is messageBoard; onClick refuses to go on while
     * it is empty or the text null.
     */
    String msgId;

    @AfterViews
    void setup() {
        setHeader();
        // The header must be added before setAdapter.
        recycleview.addHeaderView(header);
        mArticleListRecyclerViewAdapter = new ArticleListRecyclerViewAdapter(getActivity(), interactList,
                (MainActivity_) getActivity());
        recycleview.setAdapter(mArticleListRecyclerViewAdapter);
        recycleview.setLoadingListener(this);

        // Shows cached data at once, so the screen is filled before or without the network.
        String interactConfigeData = myPrefs.interactConfigeData().get();
        if (!TextUtils.isEmpty(interactConfigeData)) {
            handleData(interactConfigeData);
        }

        // With nothing cached, the header is hidden and the loading view shown until loadData
        // finishes.
        if (interactList.size() == 0) {
            header.setVisibility(View.GONE);
            fresh.setVisibility(View.VISIBLE);
            loadData();
        }
    }

    private void setHeader() {
        // Inflated against the content view for layout parameters but not attached, because
        // addHeaderView attaches it.
        header = LayoutInflater.from(getActivity()).inflate(R.layout.interaction_head, (ViewGroup) getActivity().findViewById(android.R.id.content), false);
        header.findViewById(R.id.consult).setOnClickListener(this);
        header.findViewById(R.id.complain).setOnClickListener(this);
        header.findViewById(R.id.report).setOnClickListener(this);
        header.findViewById(R.id.suggest).setOnClickListener(this);
    }

    /**
     * Kept in a field so onDetach can pass the pending request to cancelCall.
     */
    Call<ResponseBody> interactCall;

    @Background
    public void loadData() {
        String url = "http://api.example/mobile/getInteractionConfigListCZ?siteId=2653861";
        interactCall = App.retrofitEX8.create(EX8Api.class).getConfigureData(url);
        try {
            Response<ResponseBody> res = interactCall.execute();
            ResponseBody body = res.body();
            // The loading view is hidden as soon as any response arrives, whether or not the body
            // parses.
            hideFresh();
            if (body != null) {
                JSONObject root = null;
                try {
                    root = new JSONObject(body.string());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A body that is not a JSON object shows the no-data view and ends here, skipping
                // updateList.
                if (root == null) {
                    updateNoDataView(View.VISIBLE);
                    return;
                }
                // Status "1" and "-9" are both taken as success; any other status shows the
                // server's desc text as a toast.
                if ("1".equals(root.optString("status")) || "-9".equals(root.optString("status"))) {
                    JSONObject dataObj = root.optJSONObject("data");
                    if (dataObj != null) {
                        // optString turns the interaction array back into text, so handleData gets
                        // the same form as the cached copy.
                        String data = dataObj.optString("interaction");
                        handleData(data);
                    }
                } else {
                    showToastInUI(root.optString("desc"));
                }
            }
        } catch (IOException e) {
            hideFresh();
            e.printStackTrace();
        }
        // Also runs after an IOException, so the list, empty view and refresh state are updated
        // either way.
        updateList();
    }

    @UiThread
    void handleData(String data) {
        if (!StringUtil.isNull(data)) {
            // The raw text is cached before parsing, so text that fails to parse is still kept.
            myPrefs.edit().interactConfigeData().put(data).apply();
        }
        try {
            JSONArray _MyOrderArrays = new JSONArray(data);
            // Clearing happens only after the array parses; a bad array leaves the old rows.
            interactList.clear();
            Article titleArticle;
            for (int i = 0; i < _MyOrderArrays.length(); i++) {
                JSONObject _MyOrderObjs = _MyOrderArrays.optJSONObject(i);
                // The id is taken from the messageBoard group even when that group has no data
                // array.
                if ("messageBoard".equals(_MyOrderObjs.optString("code"))) {
                    msgId = _MyOrderObjs.optString("indicatorId");
                }
                // Groups without a data array add no rows. For [{"name":"A","data":[x,y]}] the
                // rows are: title A, x, y, then a button A carrying the group's url and id.
                if (_MyOrderObjs.optJSONArray("data") != null) {
                    titleArticle = new Article();
                    titleArticle.setTitle(_MyOrderObjs.optString("name"));
                    titleArticle.setType("articleTitle");
                    interactList.add(titleArticle);

                    String arrayData = _MyOrderObjs.optJSONArray("data").toString();
                    Gson gson = new Gson();
                    Type articleType = new TypeToken<List<Article>>() {
                    }.getType();
                    List<Article> articles = gson.fromJson(arrayData, articleType);
                    interactList.addAll(articles);

                    Article btnArticle = new Article();
                    btnArticle.setType("articleBtn");
                    btnArticle.setName(_MyOrderObjs.optString("name"));
                    btnArticle.setUrl(_MyOrderObjs.optString("url"));
                    // optInt gives 0 when indicatorId is missing or not a number.
                    btnArticle.setColumnId(_MyOrderObjs.optInt("indicatorId"));

                    interactList.add(btnArticle);
                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @UiThread
    void showToastInUI(String content) {
        Toast.makeText(getContext(), content, Toast.LENGTH_SHORT).show();
    }

    @UiThread
    void updateNoDataView(int isVisible) {
        if (getView() != null) {
            TextView noData = (TextView) getView().findViewById(R.id.no_data);
            if (noData != null) {
                // The text is always set to the loading-failure message, even when the view is
                // being hidden.
                noData.setText(getString(R.string.loading_fail));
                noData.setVisibility(isVisible);
            }
        }
    }

    @UiThread
    void hideFresh() {
        if (fresh != null) {
            fresh.setVisibility(View.GONE);
        }
    }

    @UiThread
    void updateList() {
        if (interactList != null && interactList.size() > 0) {
            if (header != null) {
                header.setVisibility(View.VISIBLE);
            }
            updateNoDataView(View.GONE);
        } else {
            updateNoDataView(View.VISIBLE);
        }
        // refreshComplete follows so the pull-to-refresh indicator stops after each load.
        mArticleListRecyclerViewAdapter.notifyDataSetChanged();

        if (recycleview != null) {
            recycleview.refreshComplete();
        }
    }

    @Override
    public void onRefresh() {
        if (recycleview != null) {
            // Resets the list's loading state before loadData starts the request again.
            recycleview.reset();
            loadData();
        }
    }

    @Override
    public void onLoadMore() {
        // Loading more is not supported; the loading state is ended at once.
        recycleview.loadMoreComplete();
    }

    /**
     * 未登录时跳转登录页
     *
     * @return 是否已跳转登录页
     */
    private boolean checkLogin(String title, String classCode) {
        // A stored User row is the only sign of being logged in; the first row found is used.
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        User res = realm.where(User.class).findFirst();
        realm.commitTransaction();
        if (res == null) {
            //未登录
            String[] keys = {"ComeFlag", "title", "classCode", "msgId"};
            // The title, classCode and msgId go to the login screen with the ComeFlag value 101,
            // so it receives the chosen action along with the login request.
            Object[] values = {101, title, classCode, msgId};
            ((BaseActivity) getActivity()).openActivity(LoginActivity_.class, keys, values);
            return true;
        }

        return false;
    }

    @Override
    public void onResume() {

        //恢复
        isClick = false;
        // Coming back also returns the list to the top.
        recycleview.scrollToPosition(0);
        super.onResume();
    }

    /**
     * 防止多次点击
     */
    private boolean isClick;

    /**
     * Returns false and sets the flag on the first call, true on every later call until onResume
     * resets it, so one tap opens one screen.
     */
    private boolean setIsClick() {
        if (!isClick) {
            isClick = true;
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        if (TextUtils.isEmpty(msgId) || "null".equals(msgId)) {
            App.toastor.showSingletonToast(getString(R.string.add_leave_message_function));
            return;
        }
        // Each header button is cast to TextView; its label becomes the title passed on.
        String title = ((TextView) v).getText().toString();
        int _Id = v.getId();
        switch (_Id) {
            case R.id.consult:
                //咨询
                if (!setIsClick()) {
                    // checkLogin opens the login screen itself when no user is stored, so this
                    // only opens the form for a logged-in user.
                    if (!checkLogin(title, "do_consult")) {
                        String[] keys2 = {"title", "classCode", "msgId"};
                        Object[] values2 = {title, "do_consult", msgId};
                        ((BaseActivity) getActivity()).openActivity(MsgSubActivity_.class, keys2, values2);
                    }
                }
                break;

            case R.id.complain:
                //投诉
                if (!setIsClick()) {
                    if (!checkLogin(title, "do_complain")) {
                        String[] keys2 = {"title", "classCode", "msgId"};
                        Object[] values2 = {title, "do_complain", msgId};
                        ((BaseActivity) getActivity()).openActivity(MsgSubActivity_.class, keys2, values2);
                    }
                }

                break;
            case R.id.report:
                //举报
                if (!setIsClick()) {
                    if (!checkLogin(title, "do_report")) {
                        String[] keys2 = {"title", "classCode", "msgId"};
                        Object[] values2 = {title, "do_report", msgId};
                        ((BaseActivity) getActivity()).openActivity(MsgSubActivity_.class, keys2, values2);
                    }
                }

                break;
            case R.id.suggest:
                //建议
                if (!setIsClick()) {
                    if (!checkLogin(title, "do_suggest")) {
                        String[] keys2 = {"title", "classCode", "msgId"};
                        Object[] values2 = {title, "do_suggest", msgId};
                        ((BaseActivity) getActivity()).openActivity(MsgSubActivity_.class, keys2, values2);
                    }
                }

                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (header != null) {
                header.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Passes the pending request to cancelCall when the fragment leaves its activity.
        cancelCall(interactCall);
    }
}
