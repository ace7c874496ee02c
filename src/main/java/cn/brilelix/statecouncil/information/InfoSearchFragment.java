/*
 * Runs a search with keyword, file-number, organ-name and date filters and shows the results in a
 * paged, refreshable list. When neither classId nor catId is set, the filter form opens first and
 * nothing loads until the user confirms it. Otherwise the list loads straight away, and the
 * options-menu search item reopens the form. loadData runs off the UI thread using the shared page
 * and filter fields and passes results through setContents and updateList on the UI thread.
 * isLoadMore decides whether a response replaces the list or is appended to it.
 */
package cn.brilelix.statecouncil.information;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.brilelix.statecouncil.application.App;
import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.model.InfoContent;
import cn.brilelix.statecouncil.network.EX8Api;
import cn.brilelix.statecouncil.ui.base.BaseFragment;
import cn.brilelix.statecouncil.ui.view.ViewDateTimePickDialog;
import cn.brilelix.statecouncil.utils.DateUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

@OptionsMenu(R.menu.info_theme_menu)
@EFragment(R.layout.fragment_info_search)
public class InfoSearchFragment extends BaseFragment implements XRecyclerView.LoadingListener {
    @ViewById
    XRecyclerView list;
    @FragmentArg
    Long organId;
    @FragmentArg
    int classId;
    @FragmentArg
    String className;
    @FragmentArg
    int catId;
    @ViewById(R.id.info_search_condition)
    LinearLayout lyCondition;
    @ViewById(R.id.info_search_ok)
    Button btnOk;
    @ViewById(R.id.info_search_keyword)
    EditText etKeyword;
    @ViewById(R.id.info_search_fileNum)
    EditText etFileNum;
    @ViewById(R.id.info_search_orginName)
    EditText etOrganName;
    @ViewById(R.id.info_search_startDate)
    TextView tvStartDate;
    @ViewById(R.id.info_search_endDate)
    TextView tvEndDate;

    private InfoSearchRecyclerViewAdapter infoRecyclerViewAdapter;
    Call<ResponseBody> dataCall;
    /**
     * True for a load-more request: setContents then appends instead of replacing, and updateList
     * ends the load-more indicator instead of the refresh one.
     */
    boolean isLoadMore = false;
    private int pageSize = 10;
    /**
     * Zero-based page requested, with pageSize rows per page; each load-more adds one, and each
     * refresh or new search resets it to 0.
     */
    private long pageIndex = 0;
    private long siteId;
    List<InfoContent> InfoContents = new ArrayList<>();
    private String url;
    private String startDate;
    private String endDate;
    private String keyWord;
    private String organName;
    private String fileNum;

    private MenuItem searchItem;

    @AfterViews
    public void setUp() {
        initVariable();
        tvStartDate.setText(startDate);
        tvEndDate.setText(endDate);
        infoRecyclerViewAdapter = new InfoSearchRecyclerViewAdapter(InfoContents, (InfoSearchActivity_) getActivity());
        list.setAdapter(infoRecyclerViewAdapter);
        list.setLoadingListener(this);

        // Both ids being 0 means there is no preset category, so the user must fill in the form
        // before the first load.
        if (classId == 0 && catId == 0) {
            lyCondition.setVisibility(View.VISIBLE);
        } else {
            lyCondition.setVisibility(View.GONE);
            loadData();
        }
    }

    private void initVariable() {
        url = "http://gov-portal.example/mobile/getRetrievalPublicContent";
        siteId = 2653861;
        Calendar cal = Calendar.getInstance();
        // The default range runs from five years before today up to today, formatted as
        // year-month-day without zero padding.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d", Locale.CHINA);
        endDate = sdf.format(cal.getTime());
        cal.add(Calendar.YEAR, -5);
        startDate = sdf.format(cal.getTime());
    }

    @Click(R.id.info_search_ok)
    void ok() {
        // searchItem is set in onCreateOptionsMenu, so the menu must exist before the form can be
        // confirmed.
        searchItem.setVisible(true);
        keyWord = etKeyword.getText().toString().trim();
        fileNum = etFileNum.getText().toString().trim();
        organName = etOrganName.getText().toString().trim();
        startDate = tvStartDate.getText().toString().trim();
        endDate = tvEndDate.getText().toString().trim();
        // When compareDate rejects the pair, the form stays open with a toast and nothing loads.
        if (!DateUtil.compareDate(startDate, endDate)) {
            Toast.makeText(getContext(), R.string.date_select_fail, Toast.LENGTH_SHORT).show();
        } else {
            lyCondition.setVisibility(View.GONE);
            isLoadMore = false;
            pageIndex = 0;
            loadData();
        }
    }


    @Background
    void loadData() {
        Response<ResponseBody> response = null;
        try {
            // A classId or catId of 0 is sent as an empty string and any other value as its
            // decimal text, so 12 becomes "12"; organId is passed through as given.
            dataCall = App.retrofitEX8.create(EX8Api.class).getInfo(
                    url, siteId, pageSize, pageIndex, keyWord, organName, fileNum, startDate, endDate, classId == 0 ? "" : ("" + classId), catId == 0 ? "" : ("" + catId), organId);
            response = dataCall.execute();
        } catch (IOException e) {
            e.printStackTrace();
            // A failed load-more asks for the same page again next time.
            if (isLoadMore) pageIndex -= 1;
        }
        if (response != null) {
            if (response.body() != null) {
                JSONObject jsonObject = null;
                try {
                    // body().string() may throw an IOException, which is caught below like a JSON
                    // error; in either case the list is left as it is.
                    jsonObject = new JSONObject(response.body().string());
                    // Status "1" carries results; "-9" is ignored without a message, and any other
                    // status shows "desc" as a toast.
                    if ("1".equals(jsonObject.optString("status"))) {
                        // Results sit in data.data; a missing outer data object throws a
                        // JSONException.
                        String msgInfo = jsonObject.getJSONObject("data").optString("data");
                        if (msgInfo != null) {
                            Gson gson = new Gson();
                            Type listType = new TypeToken<List<InfoContent>>() {
                            }.getType();
                            // An empty "data" string makes Gson return null, which leaves the list
                            // unchanged.
                            List<InfoContent> list = gson
                                    .fromJson(msgInfo, listType);
                            if (list != null) {
                                setContents(list);
                            }

                        }

                    } else if (!"-9".equals(jsonObject.optString("status"))) {
                        showToast(jsonObject.optString("desc"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        // Always runs, so the loading indicator ends even when the request or the parsing failed.
        updateList();
    }


    @UiThread
    void setContents(List<InfoContent> list) {
        // A refresh or new search replaces the rows; a load-more appends the next page after them.
        if (!isLoadMore) {
            InfoContents.clear();
        }
        InfoContents.addAll(list);
    }

    @UiThread
    void showToast(String desc) {
        Toast.makeText(getActivity(), desc, Toast.LENGTH_SHORT).show();
    }

    @UiThread
    void updateNoDataView(int isVisible) {
        // Skipped once the view is gone, so a late response does nothing.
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
        cancelCall(dataCall);
    }

    @UiThread
    public void updateList() {

        if (InfoContents.size() >= 0) {
            infoRecyclerViewAdapter.notifyDataSetChanged();
        }
        if (InfoContents.size() == 0) {
            updateNoDataView(View.VISIBLE);
        } else {
            updateNoDataView(View.GONE);
        }
        // list is null after the view is destroyed, and a late response can reach this point then.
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
        // From page 0 the first load-more asks for page 1 and the next for page 2; if that second
        // request fails, the index drops back to 1, so the following load-more asks for page 2
        // again.
        pageIndex += 1;
        loadData();
    }

    @Click(R.id.info_search_startDate)
    void startDate() {
        ViewDateTimePickDialog startDialog = new ViewDateTimePickDialog(getActivity(), true,
                false, tvStartDate.getText().toString().trim());
        startDialog.dateTimePicKDialog(tvStartDate);
    }

    @Click(R.id.info_search_endDate)
    void endDate() {
        ViewDateTimePickDialog endDialog = new ViewDateTimePickDialog(getActivity(), true, false,
                tvEndDate.getText().toString().trim());
        endDialog.dateTimePicKDialog(tvEndDate);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        searchItem = menu.findItem(R.id.info_search);
        // Hidden in form-first mode because the form is already on screen; ok() shows it once a
        // search starts.
        if (classId == 0 && catId == 0) {
            searchItem.setVisible(false);
        } else {
            searchItem.setVisible(true);
        }
        searchItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                searchItem.setVisible(false);
                lyCondition.setVisibility(View.VISIBLE);
                // Returning false leaves the click unconsumed, so normal menu handling still runs
                // after the form opens.
                return false;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    public boolean setBackPressed() {

        // Returns true, letting the activity go back, unless the form is open over a preset
        // category or class. For example, classId 5 with the form open closes the form and returns
        // false, while classId 0 with catId 0 always returns true.
        if (!((lyCondition.getVisibility() == View.VISIBLE) && (classId != 0 || catId != 0))) {
            return true;
        }
        lyCondition.setVisibility(View.GONE);
        searchItem.setVisible(true);
        return false;
    }
}
