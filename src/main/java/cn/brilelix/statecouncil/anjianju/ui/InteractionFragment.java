/*
 * Shows the interaction section: a header grid of message-board categories above a sectioned
 * article list, with pull-to-refresh. setup first renders any JSON cached in preferences, then
 * loadData fetches fresh data on a background thread. handleData parses the interaction array into
 * two lists: mesBoardList feeds the header adapter and interactList feeds the main adapter, and
 * the raw string is cached. updateList then notifies both adapters and toggles the header and the
 * empty view. The request is kept in interactCall so onDetach can cancel it.
 */
package cn.brilelix.statecouncil.anjianju.ui;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.brilelix.statecouncil.anjianju.App;
import cn.brilelix.statecouncil.anjianju.MainActivity;
import cn.brilelix.statecouncil.anjianju.MyPrefs_;
import cn.brilelix.statecouncil.anjianju.R;
import cn.brilelix.statecouncil.anjianju.model.Article;
import cn.brilelix.statecouncil.anjianju.model.MesBoard;
import cn.brilelix.statecouncil.anjianju.network.EX8Api;
import cn.brilelix.statecouncil.anjianju.ui.base.BaseFragment;
import cn.brilelix.statecouncil.anjianju.utils.StringUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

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
public class InteractionFragment extends BaseFragment implements XRecyclerView.LoadingListener{

    /**
     * Inflated once in setHeader and added to the XRecyclerView before the adapter is set.
     */
    View header;
    String msgId;
    @ViewById
    XRecyclerView recycleview;
    ArticleListRecyclerViewAdapter mArticleListRecyclerViewAdapter;
    InteractHeadAdapter interactHeadAdapter;
    Call<ResponseBody> interactCall;
    private boolean isClick;

    /**
     * Loading view; setup shows it only when no cached data produced any rows, and hideFresh hides
     * it once the request finishes or fails.
     */
    @ViewById
    LinearLayout fresh;
    @Pref
    MyPrefs_ myPrefs;
    @AfterViews
    void setup(){
        // The header and interactHeadAdapter must exist before addHeaderView and before any
        // updateList call touches them.
        setHeader();
        recycleview.addHeaderView(header);
        mArticleListRecyclerViewAdapter = new ArticleListRecyclerViewAdapter(
                getActivity(), interactList, (MainActivity) getActivity());
        recycleview.setAdapter(mArticleListRecyclerViewAdapter);
        recycleview.setLoadingListener(this);
        String interactConfigeData = myPrefs.interactConfigeData().get();
        // With cached data the list renders at once from the cache, and a network refresh still
        // follows.
        if(!TextUtils.isEmpty(interactConfigeData)){
            handleData(interactConfigeData);
            loadData();
        }
        // With nothing to show, the header is hidden, the loading view is shown and the data is
        // fetched.
        if(interactList.size()==0){
            header.setVisibility(View.GONE);
            fresh.setVisibility(View.VISIBLE);
            loadData();
        }

    }
    private void setHeader() {
        // Inflated against the activity's content root with attachToRoot false, so layout params
        // resolve without adding the header there.
        header = LayoutInflater.from(getActivity()).inflate(R.layout.interaction_head, (ViewGroup) getActivity().findViewById(android.R.id.content), false);
        RecyclerView recyclerViewMsg = (RecyclerView) header.findViewById(R.id.recyclerViewMsg);
        // Categories are laid out two per row.
        recyclerViewMsg.setLayoutManager(new GridLayoutManager(getActivity(),2));
        interactHeadAdapter = new InteractHeadAdapter(getActivity(), mesBoardList);
        recyclerViewMsg.setAdapter(interactHeadAdapter);

    }

    /**
     * Handed to the adapters when they are created; handleData clears and refills these lists in
     * place rather than replacing them.
     */
    List<Article> interactList = new ArrayList<>();
    List<MesBoard> mesBoardList = new ArrayList<>();
    @Background
    public void loadData(){
        String url = "http://www.safety-portal.example//mobile/getInteractionConfigListCZ?siteId=4120333&orderType=2&isReply=0";
        // Runs synchronously, which is acceptable only because this method is @Background; the
        // call is stored so onDetach can cancel it.
        interactCall = App.retrofitEX8.create(EX8Api.class).getConfigureData(url);
        try {
            ResponseBody body = interactCall.execute().body();
            hideFresh();
            if (body != null) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(body.string());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A body that is not valid JSON shows the failure text and returns before
                // updateList.
                if (null == jsonObject) {
                    updateNoDataView(View.VISIBLE);
                    return;
                }
                // Both status "1" and status "-9" are handled as success; any other status shows
                // the server's desc text as a toast.
                if ("1".equals(jsonObject.optString("status")) || "-9".equals(jsonObject.optString("status"))) {
                    // The interaction field holds the section array as a JSON string, which
                    // handleData parses again.
                    String data = jsonObject.optJSONObject("data").optString("interaction");
                    handleData(data);
                } else {
                    showToastInUI(jsonObject.optString("desc"));
                }
            }
        } catch (IOException e) {
            hideFresh();
            e.printStackTrace();
        }
        // Reached after both success and IOException, so the views reflect whatever the lists
        // hold, whether cached or freshly parsed.
        updateList();
    }

    @UiThread
    void handleData(String data){
        // Only a non-empty payload replaces the cached copy.
        if(!StringUtil.isNull(data)){
            myPrefs.edit().interactConfigeData().put(data).apply();
        }
        JSONArray articleArray = null;
        try {
            articleArray = new JSONArray(data);
            // Both lists are cleared before parsing; if a JSONException stops the loop, the rows
            // added before it remain.
            interactList.clear();
            mesBoardList.clear();
            for (int i = 0; i < articleArray.length(); i++) {
                JSONObject orderObj = articleArray.optJSONObject(i);
                // A messageBoard entry becomes a header category with its name and indicatorId; it
                // still adds list rows if it also carries a data array.
                if("messageBoard".equals(orderObj.optString("code"))){
                    mesBoardList.add(new MesBoard(orderObj.optString("name"),orderObj.optInt("indicatorId")));
                }
                // Entries without a data array add no list rows.
                if(null == orderObj.optJSONArray("data"))
                    continue;
                // Each section expands into a title row, its articles, then a button row; a
                // section with 3 articles adds 5 rows.
                Article article = new Article();
                article.setTitle(orderObj.optString("name"));
                article.setType("articleTitle");
                interactList.add(article);
                String arrayData = orderObj.optJSONArray("data").toString();
                Gson gson = new Gson();
                Type type = new TypeToken<List<Article>>(){}.getType();
                List<Article> articles = gson.fromJson(arrayData, type);
                interactList.addAll(articles);
                article = new Article();
                article.setType("articleBtn");
                article.setName(orderObj.optString("name"));
                article.setUrl(orderObj.optString("url"));
                // The button row carries the section's url, and its indicatorId becomes the column
                // id.
                article.setColumnId(orderObj.optInt("indicatorId"));
                interactList.add(article);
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
    void updateNoDataView(int visible) {
        // getView is null once the fragment's view is destroyed, so a late post is ignored.
        if (getView() != null) {
            TextView view = (TextView) getView().findViewById(R.id.no_data);
            if (view != null) {
                // Whenever the no-data view is shown, it reads as a loading failure.
                view.setText(R.string.loading_fail);
                view.setVisibility(visible);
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
        if (interactList != null && interactList.size()> 0) {
            if(header != null) {
                Log.e("mesBoardList-->> ",""+mesBoardList.size());
                // The header is refreshed and shown only when the list has rows and the header
                // exists.
                interactHeadAdapter.notifyDataSetChanged();
                header.setVisibility(View.VISIBLE);
            }
            updateNoDataView(View.GONE);
        } else {
            updateNoDataView(View.VISIBLE);
        }
        mArticleListRecyclerViewAdapter.notifyDataSetChanged();
        if (recycleview != null) {
            // Ends the pull-to-refresh animation after each update.
            recycleview.refreshComplete();
        }
    }


    @Override
    public void onRefresh() {
        if (recycleview != null) {
            recycleview.reset();
            loadData();
        }
    }

    @Override
    public void onLoadMore() {
        // There is no paging; load-more finishes immediately.
        recycleview.loadMoreComplete();
    }
    @Override
    public void onResume() {
        isClick = false;
        // Each return to this screen starts at the top of the list.
        recycleview.scrollToPosition(0);
        super.onResume();
    }

    /**
     * 首次调用时标记为已点击并返回false，之后返回true
     */
    private boolean setIsClick(){
        if(!isClick){
            isClick = true;
            return false;
        }
        return true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Shows the header again when the page becomes visible, since setup hides it when there is
        // nothing to show.
        if(isVisibleToUser && header != null){
            header.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Passes the possibly in-flight request to cancelCall when the fragment detaches.
        cancelCall(interactCall);
    }
}
