/*
 * Shows one filtered page of the user's message board, with pull-to-refresh and load-more through
 * XRecyclerView. loadData runs in the background with the tab index, userId, page size and page
 * index, and decodes the "data.data" list into Message objects for setMessages. updateList then
 * refreshes the adapter, the empty view and the loader state. isLoadMore and pageIndex are shared
 * between the listener callbacks and loadData, and they decide whether results replace or extend
 * the list. The host activity must implement the list interaction listener.
 */
package cn.brilelix.statecouncil.ui;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import cn.brilelix.statecouncil.application.App;
import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.model.Message;
import cn.brilelix.statecouncil.network.EX8Api;
import cn.brilelix.statecouncil.ui.base.BaseFragment;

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
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

@EFragment(R.layout.fragment_item_list)
public class MsgListFragmentTab extends BaseFragment implements XRecyclerView.LoadingListener {


    private MessageListRecyclerViewAdapter msgRecyclerViewAdapter;

    List<Message> messages = new ArrayList<>();

    private MessageListRecyclerViewAdapter.OnListFragmentInteractionListener mListener;

    /**
     * True after the last request was a load-more; setMessages appends only in this mode, and
     * updateList ends the matching loader.
     */
    boolean isLoadMore = false;

    private int pageSize = 10;
    /**
     * Pages count from 0 with pageSize messages each; onRefresh resets this index and onLoadMore
     * advances it.
     */
    private long pageIndex = 0;

    private long siteId;
    private String url;

    @ViewById
    XRecyclerView list;

    Call<ResponseBody> dataCall;

    @FragmentArg
    int index;

    @FragmentArg
    int userId;


    /**
     * The adapter receives the host activity cast to MsgListActivity_. The first load acts as a
     * refresh because isLoadMore starts false.
     */
    @AfterViews
    public void setUp() {
        url = "http://news.example/mobile/getMessageBoardPage";
        siteId = 2653861;

        msgRecyclerViewAdapter = new MessageListRecyclerViewAdapter(messages, (MsgListActivity_) getActivity());
        list.setAdapter(msgRecyclerViewAdapter);
        list.setLoadingListener(this);
        loadData();
    }


    /**
     * Attaching to a context that does not implement the list listener throws, so the host must
     * implement it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof MessageListRecyclerViewAdapter.OnListFragmentInteractionListener) {
            mListener = (MessageListRecyclerViewAdapter.OnListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnCustomTabsInteractionListener");
        }
    }

    /**
     * A server status of "1" delivers messages, "-9" closes the host activity, and any other
     * status shows the "desc" text in a toast. updateList also runs after a failed request, so the
     * loader indicators stop then as well.
     */
    @Background()
    void loadData() {

        Response<ResponseBody> response = null;
        try {
            dataCall = App.retrofitEX8.create(EX8Api.class)
                    .getMsg(url, userId, siteId, pageSize, pageIndex, index);
            response = dataCall
                    .execute();
        } catch (IOException e) {

            e.printStackTrace();
            // A failed load-more asks for the same page again next time.
            if (isLoadMore) pageIndex -= 1;
        }
        JSONObject jsonObject;
        if (response != null && response.body() != null) {
            try {
                jsonObject = new JSONObject(response.body().string());
                if (jsonObject == null) {
                    updateNoDataView(View.VISIBLE);
                    return;
                }
                response.body().close();
                if ("1".equals(jsonObject.optString("status"))) {//服务器请求成功
                    String msgInfo = jsonObject.getJSONObject("data").optString("data");
                    if (msgInfo != null) {
                        Gson gson = new Gson();
                        Type listType = new TypeToken<List<Message>>() {
                        }.getType();
                        List<Message> list = gson.fromJson(msgInfo, listType);
                        // An empty page leaves messages untouched, so a refresh that returns
                        // nothing keeps the old list.
                        if (list != null && list.size() > 0) {
                            setMessages(list);
                        }
                    }
                } else if("-9".equals(jsonObject.optString("status"))){
                    // getActivity() is null if the fragment was detached during the request, and
                    // then there is no activity left to close.
                    if (getActivity() != null) getActivity().finish();
                }else {
                    showToast(jsonObject.optString("desc"));
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        updateList();
    }

    /**
     * A refresh replaces the list and a load-more appends to it. loadData posts this method and
     * then updateList to the UI thread, in that order, so the list changes before the adapter is
     * notified.
     */
    @UiThread
    void setMessages(List<Message> list) {
        if (!isLoadMore) {
            messages.clear();
        }
        messages.addAll(list);
    }

    @UiThread
    void showToast(String desc) {
       Toast.makeText(getActivity(),desc,Toast.LENGTH_SHORT).show();
    }

    @UiThread
    void updateNoDataView(int isVisible) {
        // Skipped when the fragment no longer has a view.
        if (getView() != null) {
            View noData = getView().findViewById(R.id.no_data);
            if (noData != null) {
                noData.setVisibility(isVisible);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        // dataCall holds only the most recent request, since each loadData overwrites it.
        cancelCall(dataCall);
    }

    /**
     * Shows no_data while the list is empty and ends the refresh or load-more animation according
     * to isLoadMore.
     */
    @UiThread
    public void updateList() {
        if(messages.size()>=0) {
            msgRecyclerViewAdapter.notifyDataSetChanged();
        }
        if (messages.size() == 0) {
            updateNoDataView(View.VISIBLE);
        } else {
            updateNoDataView(View.GONE);
        }
        if (list != null) {
            if (isLoadMore) {
                list.loadMoreComplete();
            } else {
                list.refreshComplete();
            }
        }
    }

    @Override
    public void onRefresh() {
        isLoadMore = false;
        pageIndex = 0;
        list.reset();
        loadData();
    }

    @Override
    public void onLoadMore() {
        isLoadMore = true;
        // The page index moves forward before the request, and back again if the request fails.
        pageIndex += 1;
        loadData();
    }
}
