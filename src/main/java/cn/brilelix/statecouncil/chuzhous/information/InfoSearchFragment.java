package cn.brilelix.statecouncil.chuzhous.information;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.brilelix.statecouncil.chuzhous.App;
import cn.brilelix.statecouncil.chuzhous.R;
import cn.brilelix.statecouncil.chuzhous.model.InfoContent;
import cn.brilelix.statecouncil.chuzhous.network.EX8Api;
import cn.brilelix.statecouncil.chuzhous.ui.base.BaseFragment;
import cn.brilelix.statecouncil.chuzhous.ui.view.ViewDateTimePickDialog;
import cn.brilelix.statecouncil.chuzhous.utils.DateUtil;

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

/**
 * Runs a paged search over public information and lists the results with pull-to-refresh and
 * load-more. With no class or catalog id it shows the search form first and waits for the OK
 * button. With either id set it hides the form, loads at once and shows a menu item that reopens
 * the form. Each load sends the current form values, page index and page size on a background
 * thread, then replaces or appends to the shared result list depending on isLoadMore. After each
 * load, updateList refreshes the adapter and ends whichever spinner was running. The host is cast
 * to InfoSearchActivity_ to serve as the click listener.
 */
@EFragment(R.layout.fragment_info_search)
@OptionsMenu(R.menu.info_theme_menu)
public class InfoSearchFragment extends BaseFragment implements XRecyclerView.LoadingListener {

    @ViewById
    XRecyclerView list;
    private InfoSearchRecyclerViewAdapter infoRecyclerViewAdapter;

    @ViewById(R.id.info_search_ok)
    Button btnOk;
    @ViewById(R.id.info_search_condition)
    LinearLayout lyCondition;
    @FragmentArg
    String organName;
    @FragmentArg
    Long organId;
    @ViewById(R.id.info_search_keyword)
    EditText etKeyword;
    @ViewById(R.id.info_search_fileNum)
    EditText etFileNum;
    @ViewById(R.id.info_search_orginName)
    TextView tvOrganName;
    @ViewById(R.id.info_search_startDate)
    TextView tvStartDate;
    @ViewById(R.id.info_search_endDate)
    TextView tvEndDate;

    @FragmentArg
    int classId;
    @FragmentArg
    int catId;
    @FragmentArg
    String className;

    Call<ResponseBody> dataCall;

    private MenuItem searchItem;
    private String url;
    private long siteId;

    /**
     * The search values are filled by initVariable and ok, then sent with every load, including
     * refresh and load-more.
     */
    private String keyWord;
    private String fileNum;
    private String startDate;
    private String endDate;

    /**
     * Shared by reference with the adapter and changed only on the UI thread.
     */
    List<InfoContent> InfoContents = new ArrayList<>();

    /**
     * Set by the action that starts a load; it decides whether results are appended or replace the
     * list, and which spinner is ended.
     */
    boolean isLoadMore = false;


    private int pageSize = 10;
    /**
     * The first page is 0, and each load-more adds 1 before its request.
     */
    private long pageIndex = 0;

    @AfterViews // 初始化
    public void setUp() {

        // Must run first because it fills the date fields read on the next lines.
        initVariable();

        // Set as a hint only, so ok reads an empty organName unless the user types one.
        tvOrganName.setHint(organName);
        tvStartDate.setText(startDate);
        tvEndDate.setText(endDate);

        // The cast fails unless the host is InfoSearchActivity_.
        infoRecyclerViewAdapter = new InfoSearchRecyclerViewAdapter(InfoContents, (InfoSearchActivity_) getActivity());
        list.setAdapter(infoRecyclerViewAdapter);
        list.setLoadingListener(this);

        // Both ids at zero mean a blank search, so the form is shown and nothing loads until OK.
        if (classId == 0 && catId == 0) {
            lyCondition.setVisibility(View.VISIBLE);
        } else {
            lyCondition.setVisibility(View.GONE);
            loadData();
        }
    }

    private void initVariable() {
        url = "http://www.city-portal.example/mobile/getRetrievalPublicContent";
        siteId = 2653861l;

        Calendar cal = Calendar.getInstance();
        // The month and day have no leading zero, so the fifth month is written as 5, not 05.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d", Locale.CHINA);
        endDate = sdf.format(cal.getTime());

        // The default range starts ten years before today's end date.
        cal.add(Calendar.YEAR, -10);
        startDate = sdf.format(cal.getTime());
    }

    @Click(R.id.info_search_ok)
    void ok() {
        searchItem.setVisible(true);

        keyWord = etKeyword.getText().toString().trim();
        fileNum = etFileNum.getText().toString().trim();
        organName = tvOrganName.getText().toString().trim();
        startDate = tvStartDate.getText().toString().trim();
        endDate = tvEndDate.getText().toString().trim();

        // If DateUtil.compareDate rejects the pair, a toast is shown and the form stays open.
        if (!DateUtil.compareDate(startDate, endDate)) {
            Toast.makeText(getContext(), R.string.date_select_fail, Toast.LENGTH_SHORT).show();
        } else {
            lyCondition.setVisibility(View.GONE);
            // A new search starts again at page 0 and replaces the list.
            isLoadMore = false;
            pageIndex = 0;
            loadData();
        }
    }

    @Background
    void loadData() {
        Response<ResponseBody> execute = null;
        try {

            dataCall = App.retrofitEX8.create(EX8Api.class).getInfo(
                    url,
                    siteId,
                    pageSize,
                    pageIndex,
                    keyWord,
                    organName,
                    fileNum,
                    startDate,
                    endDate,
                    classId == 0 ? "" : classId + "",
                    catId == 0 ? "" : catId + "",
                    organId
            );

            // A synchronous call, made on the background thread.
            execute = dataCall.execute();

        } catch (IOException e) {
            e.printStackTrace();
            // A failed load-more asks for the same page again next time.
            if (isLoadMore) pageIndex -= 1;
        }
        // An unsuccessful response has a null body, so parsing is skipped but updateList still
        // ends the spinner.
        if (execute != null && execute.body() != null) {
            try {
                JSONObject jsonObject = new JSONObject(execute.body().string());
                // 获取成功返回1
                if ("1".equals(jsonObject.optString("status"))) {
                    // Success data is nested one level deeper here than in the departments
                    // response; a missing outer "data" object throws a JSONException, which is
                    // caught below.
                    String msgInfo = jsonObject.getJSONObject("data").optString("data");
                    // A missing inner key gives "", which Gson parses to null, so the current list
                    // is kept.
                    if (msgInfo != null) {
                        Gson gson = new Gson();
                        Type listType = new TypeToken<List<InfoContent>>() {
                        }.getType();
                        List<InfoContent> list = gson.fromJson(msgInfo, listType);
                        if (list != null) {
                            // Posted to the main thread ahead of updateList, so the list is
                            // updated before it is redrawn.
                            setContents(list);
                        }
                    }
                } else if (!"-9".equals(jsonObject.optString("status"))) {    // -9 时不提示
                    showToast(jsonObject.optString("desc"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        updateList();
    }


    @UiThread
    void setContents(List<InfoContent> list) {
        // With page 0 holding 10 items, a load-more appends up to 10 more for a total of up to 20,
        // while a refresh or new search clears the list first.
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
        // The size is never negative, so the adapter is notified on every call.
        if (InfoContents.size() >= 0) {
            infoRecyclerViewAdapter.notifyDataSetChanged();
        }
        if (InfoContents.size() == 0) {
            updateNoDataView(View.VISIBLE);
        } else {
            updateNoDataView(View.GONE);
        }
        if (list != null) {
            // Ends the spinner that matches the action that started the load.
            if (isLoadMore) {
                list.loadMoreComplete();
            } else {
                list.refreshComplete();
            }
        }
    }

    @Override
    public void onRefresh() {
        // A refresh goes back to page 0 and replaces the list.
        isLoadMore = false;
        pageIndex = 0;
        list.reset();
        loadData();
    }

    @Override
    public void onLoadMore() {
        isLoadMore = true;
        // After page 0, the next request asks for page 1; an IOException on that load subtracts 1
        // again.
        pageIndex += 1;
        loadData();
    }

    @Click(R.id.info_search_startDate)
    void startDate() {
        // The dialog opens at the current text and is handed the same text view for the chosen
        // date.
        ViewDateTimePickDialog startDialog = new ViewDateTimePickDialog(getActivity(), true, false, tvStartDate.getText().toString().trim());
        startDialog.dateTimePicKDialog(tvStartDate);
    }

    @Click(R.id.info_search_endDate)
    void endDate() {
        ViewDateTimePickDialog endDialog = new ViewDateTimePickDialog(getActivity(), true, false, tvEndDate.getText().toString().trim());
        endDialog.dateTimePicKDialog(tvEndDate);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        searchItem = menu.findItem(R.id.info_search);
        // The item is shown only when results loaded directly; in form-first mode the form is
        // already open.
        if (classId == 0 && catId == 0) {
            searchItem.setVisible(false);
        } else {
            searchItem.setVisible(true);
        }
        searchItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Hides the item while the form is open, and ok shows it again; returning false
                // leaves normal menu handling in place.
                searchItem.setVisible(false);
                lyCondition.setVisibility(View.VISIBLE);
                return false;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    public boolean setBackPressed() {
        // Back closes the form only when there is an id-based list behind it, and otherwise
        // returns true so the activity handles back.
        if (lyCondition.getVisibility() == View.VISIBLE && (classId != 0 || catId != 0)) {
            lyCondition.setVisibility(View.GONE);
            searchItem.setVisible(true);
            return false;
        }
        return true;
    }
}
