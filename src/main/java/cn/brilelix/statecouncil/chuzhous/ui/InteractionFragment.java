/*
 * Shows the interaction page: a header with four action buttons (consult, complain, report,
 * suggest) above a list flattened from a JSON group configuration. setup first shows the
 * configuration cached in preferences, then fetches a fresh copy; when nothing is shown, it hides
 * the header, shows the fresh placeholder and fetches. loadData runs off the UI thread and hands
 * the JSON to handleData, which caches it and rebuilds interactList, while @UiThread methods
 * update the views. A header tap needs a msgId taken from the "messageBoard" group, passes a
 * one-tap-per-resume guard and a login check, and then opens the message form with a per-button
 * class code.
 */
package cn.brilelix.statecouncil.chuzhous.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.brilelix.statecouncil.chuzhous.App;
import cn.brilelix.statecouncil.chuzhous.LoginActivity_;
import cn.brilelix.statecouncil.chuzhous.MainActivity_;
import cn.brilelix.statecouncil.chuzhous.MyPrefs_;
import cn.brilelix.statecouncil.chuzhous.R;
import cn.brilelix.statecouncil.chuzhous.model.Article;
import cn.brilelix.statecouncil.chuzhous.model.User;
import cn.brilelix.statecouncil.chuzhous.network.EX8Api;
import cn.brilelix.statecouncil.chuzhous.ui.base.BaseActivity;
import cn.brilelix.statecouncil.chuzhous.ui.base.BaseFragment;
import cn.brilelix.statecouncil.chuzhous.utils.StringUtil;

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

@EFragment(R.layout.recycleview_xml)
public class InteractionFragment extends  BaseFragment  implements XRecyclerView.LoadingListener,View.OnClickListener {

    @ViewById
    XRecyclerView recycleview;
    @ViewById
    LinearLayout fresh;
    /**
     * Shared with the adapter and rebuilt by handleData: each group adds an "articleTitle" row,
     * its parsed items and an "articleBtn" row.
     */
    List<Article> interactList = new ArrayList<>();
    ArticleListRecyclerViewAdapter mArticleListRecyclerViewAdapter;
    /**
     * Set from the indicatorId of the group whose code is "messageBoard"; header clicks are
     * refused while it is empty.
     */
    String msgId;
    View header;
    @Pref
    MyPrefs_ myPrefs;
    /**
     * The latest request, kept so onDetach can pass it to cancelCall.
     */
    Call<ResponseBody> interactCall;

    /**
     * header must be inflated before addHeaderView. The adapter takes the host activity cast to
     * MainActivity_, so only that activity can host this fragment.
     */
    @AfterViews
    void setup() {
        setHeader();
        recycleview.addHeaderView(header);
        mArticleListRecyclerViewAdapter = new ArticleListRecyclerViewAdapter(getActivity(), interactList, (MainActivity_) getActivity());
        recycleview.setAdapter(mArticleListRecyclerViewAdapter);
        recycleview.setLoadingListener(this);
        String interactConfigeData = myPrefs.interactConfigeData().get();
        if(!TextUtils.isEmpty(interactConfigeData)){
            handleData(interactConfigeData);
            loadData();
        }
        if(interactList.size() == 0) {
            header.setVisibility(View.GONE);
            fresh.setVisibility(View.VISIBLE);
            loadData();
        }
    }

    private void setHeader(){
        // The content view is given only for layout params; attachToRoot is false so that
        // addHeaderView is the sole place the header is added.
        header = LayoutInflater.from(getActivity()).inflate(R.layout.interaction_head, (ViewGroup) getActivity().findViewById(android.R.id.content),false);
        header.findViewById(R.id.consult).setOnClickListener(this);
        header.findViewById(R.id.complain).setOnClickListener(this);
        header.findViewById(R.id.report).setOnClickListener(this);
        header.findViewById(R.id.suggest).setOnClickListener(this);
    }


    @Background
    public void loadData() {
        String url = "http://www.gov-portal.example/mobile/getInteractionConfigListCZ?siteId=2653861";
        interactCall = App.retrofitEX8.create(EX8Api.class).getConfigureData(url);
        try {
            // A blocking call, allowed here because @Background runs this method off the UI
            // thread; Retrofit's body() is null for an unsuccessful response, which skips parsing.
            ResponseBody body = interactCall.execute().body();
            // The placeholder is hidden before parsing, so it goes away whatever the outcome.
            hideFresh();
            if(body != null) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(body.string());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // An unparsable response shows the no-data view and redraws, keeping whatever rows
                // were already in the list.
                if (jsonObject == null){
                    updateNoDataView(View.VISIBLE);
                    updateList();
                    return;
                }
                // Status "1" or "-9" counts as success, and the groups are read from
                // data.interaction as a JSON array string; any other status shows the server's
                // desc text as a toast.
                if ("1".equals(jsonObject.optString("status"))||"-9".equals(jsonObject.optString("status"))) {
                    JSONObject dataObject = jsonObject.optJSONObject("data");
                    if (dataObject != null) {
                        String data = dataObject.optString("interaction");
                        handleData(data);
                    }
                }else {
                    showToastInUI(jsonObject.optString("desc"));
                }
            }

        }catch (IOException e){
            hideFresh();
            e.printStackTrace();
        }

        updateList();
    }


    @UiThread
    void handleData(String data){
        if(!StringUtil.isNull(data)) {
            myPrefs.edit().interactConfigeData().put(data).apply();
        }
        try {
            JSONArray articleArray = new JSONArray(data);
            interactList.clear();
            for (int i=0;i<articleArray.length();i++){
                JSONObject itemObj = articleArray.optJSONObject(i);
                if ("messageBoard".equals(itemObj.optString("code"))){
                    msgId = itemObj.optString("indicatorId");
                }
                if(itemObj.optJSONArray("data") != null) {

                    Article titleArticle = new Article();
                    titleArticle.setTitle(itemObj.optString("name"));
                    titleArticle.setType("articleTitle");
                    interactList.add(titleArticle);

                    String arrayData = itemObj.optJSONArray("data").toString();
                    Gson gson = new Gson();
                    Type articleType = new TypeToken<List<Article>>(){}.getType();
                    List<Article> articles = gson.fromJson(arrayData, articleType);
                    interactList.addAll(articles);
                    Article btnArticle = new Article();
                    btnArticle.setType("articleBtn");
                    btnArticle.setName(itemObj.optString("name"));
                    btnArticle.setUrl(itemObj.optString("url"));
                    // The same indicatorId key is read as an int here and as a string for msgId.
                    btnArticle.setColumnId(itemObj.optInt("indicatorId"));
                    interactList.add(btnArticle);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @UiThread
    void showToastInUI(String content){
        Toast.makeText(getContext(),content,Toast.LENGTH_SHORT).show();
    }

    /**
     * The no_data text is reset to the loading-failure message whenever its visibility changes.
     */
    @UiThread
    void updateNoDataView(int visibility){
        if (getView() != null){
            TextView view = (TextView) getView().findViewById(R.id.no_data);
            if (view != null) {
                view.setText(getString(R.string.loading_fail));
                view.setVisibility(visibility);
            }
        }
    }

    @UiThread
    void hideFresh() {
        if (fresh != null) {
            fresh.setVisibility(View.GONE);
        }
    }
    /**
     * Shows the header only when rows exist, toggles the no-data view, redraws the adapter and
     * ends the pull-to-refresh state.
     */
    @UiThread
    void updateList(){
        if (interactList != null && interactList.size()>0) {
            if (header != null) {
                header.setVisibility(View.VISIBLE);
            }
            updateNoDataView(View.GONE);
        }else {
            updateNoDataView(View.VISIBLE);
        }

        mArticleListRecyclerViewAdapter.notifyDataSetChanged();
        if (recycleview != null) {
            recycleview.refreshComplete();
        }
    }

    /**
     * Pull-to-refresh resets the view's state and runs a full reload.
     */
    @Override
    public void onRefresh() {
       if(recycleview != null) {
           recycleview.reset();
           loadData();
       }
    }

    /**
     * There is no paging, so load-more finishes at once.
     */
    @Override
    public void onLoadMore() {
        recycleview.loadMoreComplete();
    }

    /**
     * Returns true, after opening the login screen with ComeFlag 101 and the same title, classCode
     * and msgId, when no User row is stored; callers then stop.
     */
    private boolean checkLogin(String title, String classCode){
        boolean result = false;
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        User  res = realm.where(User.class).findFirst();
        realm.commitTransaction();
        if (res == null) {
            String[] keys = new String[]{"ComeFlag","title","classCode", "msgId"};
            Object[] values = new Object[]{101,title,classCode, msgId};
            ((BaseActivity) (getActivity())).openActivity(LoginActivity_.class, keys, values);
            result = true;
        }
        return result;
    }

    /**
     * Set by the first header tap and cleared only in onResume, so one tap is handled per resume,
     * including a tap that went on to the login screen.
     */
    private boolean isClick;

    @Override
    public void onResume() {
        isClick = false;
        recycleview.scrollToPosition(0);
        super.onResume();
    }

    /**
     * Returns false and sets the flag on the first call; returns true on later calls until
     * onResume clears it.
     */
    private  boolean setIsClick(){
        if(!isClick){
            isClick = true;
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        // optString yields the text "null" for a JSON null, so that value is treated as missing as
        // well.
        if (TextUtils.isEmpty(msgId) || "null".equals(msgId)){
            App.toastor.showSingletonToast(getString(R.string.add_leave_message_function));
            return;
        }
        // The title comes from the tapped view's text, so each header button must be a TextView.
        String title = ((TextView) view).getText().toString();
        // Every branch runs the same steps with its own classCode: the tap guard, the login check,
        // then opening MsgSubActivity_.
        switch (view.getId()) {
            case R.id.consult:
                if (setIsClick())
                    return;
                if (checkLogin(title,"do_consult")) return;
                String[] keys = new String[]{"title","classCode", "msgId"};
                Object[] values = new Object[]{title,"do_consult", msgId};
                ((BaseActivity) (getActivity())).openActivity(MsgSubActivity_.class, keys, values);
                break;
            case R.id.complain:
                if (setIsClick())
                    return;
                if (checkLogin(title,"do_complain")) return;
                String[] keys1 = new String[]{"title","classCode", "msgId"};
                Object[] values1 = new Object[]{title,"do_complain", msgId};
                ((BaseActivity) (getActivity())).openActivity(MsgSubActivity_.class, keys1, values1);
                break;
            case R.id.report:
                if (setIsClick())
                    return;
                if (checkLogin(title,"do_report")) return;
                String[] keys2 = new String[]{"title","classCode", "msgId"};
                Object[] values2 = new Object[]{title,"do_report", msgId};
                ((BaseActivity) (getActivity())).openActivity(MsgSubActivity_.class, keys2, values2);
                break;
            case R.id.suggest:
                if (setIsClick())
                    return;
                if (checkLogin(title,"do_suggest")) return;
                String[] keys3 = new String[]{"title","classCode", "msgId"};
                Object[] values3 = new Object[]{title,"do_suggest", msgId};
                ((BaseActivity) (getActivity())).openActivity(MsgSubActivity_.class, keys3, values3);
                break;
        }
    }

    /**
     * header is null before setup runs, hence the check.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && header !=null){
            header.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        cancelCall(interactCall);
    }
}
