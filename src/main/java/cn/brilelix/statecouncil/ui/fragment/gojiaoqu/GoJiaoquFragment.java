/*
 * Shows a list of GoJiaoqu items fetched from a fixed address. loadData runs on a background
 * thread, fetches the JSON and parses its "data" array when "status" is "1". It then hands the
 * list to setGoJiaoqus on the UI thread, and refreshView notifies the adapter. The adapter shares
 * the goJiaoqus list, so refilling that list in place is what changes the shown items. An empty
 * response goes to loadError instead.
 */
package cn.brilelix.statecouncil.ui.fragment.gojiaoqu;

import android.graphics.Color;
import android.text.TextUtils;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.application.App;
import cn.brilelix.statecouncil.data.model.GoJiaoqu;
import cn.brilelix.statecouncil.net.util.NetHelper;
import cn.brilelix.statecouncil.ui.adapter.base.BaseAdapter;
import cn.brilelix.statecouncil.ui.adapter.gojiaoqu.GoJiaoquAdapter;
import cn.brilelix.statecouncil.ui.fragment.base.BaseRecycleFragment;
import cn.brilelix.statecouncil.ui.view.MyDividerItemDecoration;
import cn.brilelix.statecouncil.util.Loger;
import cn.brilelix.statecouncil.util.MSaveList;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 走进交趣
 */
@EFragment(R.layout.xrecycleview)
public class GoJiaoquFragment extends BaseRecycleFragment {
    public final static String TAG = GoJiaoquFragment.class.getName();

    /**
     * The same instance is handed to the adapter, so it must be cleared and refilled, never
     * replaced.
     */
    private List<GoJiaoqu> goJiaoqus = new MSaveList<>();

    @AfterViews
    void setViews() {
        // The no-more footer is added as soon as the views exist.
        setNoMoreFooter();

        // Turning off clipping lets item content draw past the list's bounds and padding.
        xrecycleview.setClipChildren(false);
        xrecycleview.setClipToPadding(false);

        xrecycleview.setBackgroundResource(R.color.colorEaeaea);  //设置recycle背景颜色
        // A transparent 5-unit divider leaves gaps between items, through which the background
        // colour shows.
        MyDividerItemDecoration myDividerItemDecoration = new MyDividerItemDecoration(getContext(), 1);
        myDividerItemDecoration.setSpace(5);
        myDividerItemDecoration.setDividerColor(Color.TRANSPARENT);
        xrecycleview.addItemDecoration(myDividerItemDecoration);
    }

    @Override
    @Background
    protected void loadData() {
        // The address is fixed, so the page index plays no part in this request.
        String servData=NetHelper.getNoField("http://www.district-portal.example/mobile/getMobileInfoList?siteId=2653861&columnId=3900639",App.mRetrofit);
        // A null or empty response is treated as a load failure.
        if(TextUtils.isEmpty(servData)){
            loadError();
        }else {
            try {
                parseGoJiaoqus(servData);
            } catch (JSONException e) {
                // After a parse error only a log line is written. refreshView still runs, and the
                // list keeps its earlier items.
                Loger.e("json parse error-->>"+e.getMessage());
            }
            refreshView();
        }

    }
    @Override
    protected BaseAdapter setBaAdapter() {
        return new GoJiaoquAdapter(getActivity(), goJiaoqus);
    }
    /**
     * 解析json
     */
    private void parseGoJiaoqus(String servData) throws JSONException {
        List<GoJiaoqu> list = new ArrayList<>();
        String status = new JSONObject(servData).optString("status");
        // Any status other than "1" leaves the list empty, which clears the display. Example:
        // status "0" passes an empty list on, and refreshView then shows the no-data label.
        if ("1".equals(status)) {
            String data = new JSONObject(servData).optString("data");
            Gson gson = new Gson();
            Type listType = new TypeToken<List<GoJiaoqu>>() {
            }.getType();
            // Gson gives null for empty data, and then an empty list is used instead.
            list = gson.fromJson(data, listType);
            if (list == null) {
                list = new ArrayList<>();
            }
        }
        // Posted to the UI thread ahead of refreshView, so the shared list changes before the
        // adapter is notified.
        setGoJiaoqus(list);
    }

    /** Clear and refill run on the UI thread, before the adapter is notified there. */
    @UiThread
    void setGoJiaoqus(List<GoJiaoqu> list) {
        goJiaoqus.clear();
        goJiaoqus.addAll(list);
    }

    //可以扩展其他事件
    @Override
    public void onAdapterItemClickListen(Object o) {
        // Only delegates to the default behaviour, which opens the web page.
        super.onAdapterItemClickListen(o);
    }
}
