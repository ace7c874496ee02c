/*
 * Shows one tab of paged messages in a pull-to-refresh, load-more list. setUp attaches the adapter
 * and this listener, then starts the first load. onRefresh and onLoadMore set isLoadMore and
 * pageIndex before calling loadData. loadData runs off the UI thread, makes a blocking request and
 * branches on the JSON status, then hands results to the UI-thread methods setMessages and
 * updateList. The messages list is shared with the adapter, so it changes only through setMessages
 * and is redrawn by updateList.
 */
package cn.brilelix.statecouncil.anjianju.ui;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import cn.brilelix.statecouncil.anjianju.App;
import cn.brilelix.statecouncil.anjianju.R;
import cn.brilelix.statecouncil.anjianju.model.Message;
import cn.brilelix.statecouncil.anjianju.network.EX8Api;
import cn.brilelix.statecouncil.anjianju.ui.base.BaseFragment;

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

    @ViewById
    XRecyclerView list;
    /**
     * Both fragment arguments, index and userId, are sent with every request.
     */
    @FragmentArg
    int index;
    @FragmentArg
    int userId;

    private MessageListRecyclerViewAdapter.OnListFragmentInteractionListener mListener;
    private MessageListRecyclerViewAdapter msgRecyclerViewAdapter;
    private String url;
    private long siteId;
    /**
     * This is the same list instance handed to the adapter, so changes appear once
     * notifyDataSetChanged runs.
     */
    List<Message> messages = new ArrayList<>();
    /**
     * Decides whether setMessages appends or replaces, and which completion call updateList makes.
     */
    boolean isLoadMore = false;
    private int pageSize = 10;
    /**
     * Zero-based page number: refresh sets it to 0 and each load-more adds 1, so a refresh
     * followed by two load-mores requests page 2.
     */
    private long pageIndex = 0;

    Call<ResponseBody> dataCall;

    @AfterViews
    public void setUp() {

        url = "http://www.newsportal.example//mobile/getMessageBoardPage";
        siteId=4120333;

        // The cast needs the host activity to be MsgListActivity_; any other host fails here with
        // ClassCastException.
        msgRecyclerViewAdapter = new MessageListRecyclerViewAdapter(messages, (MsgListActivity_) getActivity());
        list.setAdapter(msgRecyclerViewAdapter);
        list.setLoadingListener(this);

        // isLoadMore starts false, so the first load behaves as a refresh.
        loadData();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement the listener fails at once rather than
        // later.
        if (context instanceof MessageListRecyclerViewAdapter.OnListFragmentInteractionListener) {
            mListener = (MessageListRecyclerViewAdapter.OnListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnCustomTabsInteractionListener");
        }
    }

    @Background
    void loadData() {

        Response<ResponseBody> response = null;

        try {
            // execute blocks until the server answers, which is allowed because this method runs
            // in the background.
            dataCall = App.retrofitEX8.create(EX8Api.class).getMsg(url, userId, siteId, pageSize, pageIndex, index);
            response = dataCall.execute();
        } catch (IOException e) {
            e.printStackTrace();
            // A failed load-more asks for the same page again next time.
            if (isLoadMore) pageIndex = pageIndex - 1;
        }

        if (response != null && response.body() != null) {
            try {
                JSONObject jsonObject = new JSONObject(response.body().string());
                if (jsonObject == null) {
                    updateNoDataView(View.VISIBLE);
                    return;
                }
                response.body().close();

                // Status "1" carries the list as a JSON string under data.data, "-9" closes the
                // activity, and any other status shows its desc text as a toast.
                if ("1".equals(jsonObject.optString("status"))) {
                    String msgInfo = jsonObject.getJSONObject("data").optString("data");
                  if (msgInfo != null) {
                        Gson gson = new Gson();
                        Type listType = new TypeToken<List<Message>>(){}.getType();
                        List<Message> list = gson.fromJson(msgInfo, listType);
                        // An empty or missing page leaves messages untouched, so a refresh that
                        // returns nothing keeps the old items.
                        if (list != null && list.size() > 0) {
                            setMessages(list);
                        }
                    }
                }else if ("-9".equals(jsonObject.optString("status"))) {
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
        // Reached after network and parse errors too, so the refresh or load-more indicator still
        // stops.
        updateList();
    }

    @UiThread
    void setMessages(List<Message> list) {
        // On refresh the old items are dropped first, and on load-more the new page is appended.
        if (!isLoadMore) {
            messages.clear();
        }
        messages.addAll(list);
    }

    @UiThread
    void showToast(String desc) {
        Toast.makeText(getActivity(), desc, Toast.LENGTH_SHORT).show();
    }

    @UiThread
    void updateNoDataView(int isVisible) {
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
        cancelCall(dataCall);
    }

    @UiThread
    public void updateList() {
        if (messages.size() >= 0)
            msgRecyclerViewAdapter.notifyDataSetChanged();
        // An empty list shows the no_data view, and any items hide it.
        if (messages.size() == 0) {
            updateNoDataView(View.VISIBLE);
        } else {
            updateNoDataView(View.GONE);
        }
        if (list != null) {
            // Ends whichever indicator the current load started.
            if (isLoadMore)
                list.loadMoreComplete();
            else
                list.refreshComplete();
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
        pageIndex = pageIndex + 1;
        loadData();
    }
}
