/*
 * Runs an info search with keyword, document number, organisation and date range filters, and
 * shows the results in a paged pull-to-refresh list. When launched without a class or catalogue
 * id, it opens on the condition panel and waits for the OK button; otherwise it hides the panel
 * and searches at once. loadData sends the request off the UI thread using the current filter
 * fields and pageIndex. It then queues setContents and updateList on the UI thread, which fill
 * InfoContents, the list the adapter shares, and stop the refresh or load-more indicator.
 */
package cn.brilelix.statecouncil.anjianju.information;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.brilelix.statecouncil.anjianju.App;
import cn.brilelix.statecouncil.anjianju.R;
import cn.brilelix.statecouncil.anjianju.model.InfoContent;
import cn.brilelix.statecouncil.anjianju.network.EX8Api;
import cn.brilelix.statecouncil.anjianju.ui.base.BaseFragment;
import cn.brilelix.statecouncil.anjianju.ui.view.ViewDateTimePickDialog;
import cn.brilelix.statecouncil.anjianju.utils.DateUtil;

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

@EFragment(R.layout.fragment_info_search)
@OptionsMenu(R.menu.info_theme_menu)
public class InfoSearchFragment extends BaseFragment implements XRecyclerView.LoadingListener {
    Call<ResponseBody> dataCall;
    List<InfoContent> InfoContents = new ArrayList<>();
    private InfoSearchRecyclerViewAdapter infoRecyclerViewAdapter;
    /**
     * True during a load-more. setContents then appends instead of replacing, and updateList ends
     * the load-more indicator instead of the refresh one.
     */
    boolean isLoadMore = false;
    private int pageSize = 10;
    /**
     * Zero-based page number sent with pageSize. A new search or refresh resets it to 0, and each
     * load-more adds 1.
     */
    private long pageIndex = 0;

    @FragmentArg Long organId;
    @FragmentArg String organName;
    @FragmentArg int classId;
    @FragmentArg int catId;
    @FragmentArg String className;

    @ViewById(R.id.info_search_keyword) EditText etKeyword;
    @ViewById(R.id.info_search_fileNum) EditText etFileNum;
    @ViewById(R.id.info_search_orginName) TextView tvOrganName;
    @ViewById(R.id.info_search_startDate) TextView tvStartDate;
    @ViewById(R.id.info_search_endDate) TextView tvEndDate;
    @ViewById(R.id.info_search_ok) Button btnOk;
    @ViewById(R.id.info_search_condition)LinearLayout lyCondition;
    @ViewById XRecyclerView list;
    private String keyWord,fileNum,startDate,endDate,url;
    private long siteId;
    @AfterViews
    public void setUp() {
        initVariable();
        tvOrganName.setHint(organName);
        tvStartDate.setText(startDate);
        tvEndDate.setText(endDate);
        // The host activity must be InfoSearchActivity_, since it is cast here to serve as the
        // row-tap listener.
        infoRecyclerViewAdapter = new InfoSearchRecyclerViewAdapter(InfoContents, (InfoSearchActivity_) getActivity());
        list.setAdapter(infoRecyclerViewAdapter);
        list.setLoadingListener(this);
        // Both ids being 0 means a free search, so nothing is fetched until the user fills in the
        // panel and presses OK.
        if (classId == 0 && catId == 0)
            lyCondition.setVisibility(View.VISIBLE);
        else{
            lyCondition.setVisibility(View.GONE);
            loadData();
        }
    }

    private void initVariable() {
        url = "http://www.safety-portal.example//mobile/getRetrievalPublicContent";
        siteId = 4120333L;
        Calendar cal = Calendar.getInstance();
        // Dates use year-month-day without zero padding. The default range runs from ten years
        // before today up to today.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d", Locale.CHINA);
        endDate = sdf.format(cal.getTime());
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
            // When DateUtil.compareDate rejects the start and end pair, a toast is shown and
            // nothing is fetched.
            if (!DateUtil.compareDate(startDate, endDate)) {
                Toast.makeText(getContext(), R.string.date_select_fail, Toast.LENGTH_SHORT).show();
            } else {
                lyCondition.setVisibility(View.GONE);
                // A new search starts over at page 0 and replaces the current results.
                isLoadMore = false;
                pageIndex = 0;
                loadData();
            }
    }
    @Background
    void loadData() {
        Response<ResponseBody> response=null;
        try {
            // Zero ids are sent as empty strings and others as decimal text, so classId 12 becomes
            // "12" and classId 0 becomes "".
            dataCall = App.retrofitEX8.create(EX8Api.class)
                    .getInfo(url, siteId, pageSize, pageIndex, keyWord, organName, fileNum, startDate, endDate,
                    classId == 0 ? "" : "" + classId, catId == 0 ? "" : "" + catId, organId);
           response  = dataCall.execute();
        }catch (IOException e) {
            e.printStackTrace();
            // A failed load-more asks for the same page again next time.
            if (isLoadMore) pageIndex--;
        }
        if(response!=null&&response.body()!=null){
            try {
                JSONObject obj = new JSONObject(response.body().string());
                // Status "1" holds the results. "-9" is ignored silently, any other status shows
                // desc, and JSON or read errors are only logged.
                if ("1".equals(obj.optString("status"))) {
                    // Results are nested twice as data.data; if the outer data is not an object,
                    // this line throws a JSONException, which is caught below.
                    String msgInfo = obj.getJSONObject("data").optString("data");
                    if(msgInfo != null) {
                        Gson gson = new Gson();
                        //返回json对象的解析
                        Type listType = new TypeToken<List<InfoContent>>() {}.getType();
                        List<InfoContent> contents = gson.fromJson(msgInfo,listType);
                        if(contents!=null) {
                            setContents(contents);
                        }
                    }
                } else if(!"-9".equals(obj.optString("status"))){
                    showToast(obj.optString("desc"));
                }
            } catch (JSONException e) {e.printStackTrace();} catch (IOException e) {e.printStackTrace();}
        }
        // Runs even when the request failed, so the indicator stops. It is queued after
        // setContents, so the new rows are in the list before the redraw.
        updateList();

    }
    @UiThread
    void setContents(List<InfoContent> contents){
        // Replacing only on a fresh search or refresh keeps earlier pages while paging.
        if(!isLoadMore)InfoContents.clear();
        InfoContents.addAll(contents);
    }
    @UiThread
    void showToast(String desc){
        Toast.makeText(getActivity(),desc,Toast.LENGTH_SHORT).show();
    }
    @UiThread
    void updateNoDataView(int isVisible){
        if(getView()!=null) {
            View EmptyView = getView().findViewById(R.id.no_data);
            if (EmptyView != null)
                EmptyView.setVisibility(isVisible);
        }
    }
    @Override
    public void onDetach() {
        super.onDetach();
        cancelCall(dataCall);
    }
    @UiThread
    public void updateList() {
        if (InfoContents.size() >= 0)
            infoRecyclerViewAdapter.notifyDataSetChanged();
        if(InfoContents.size() == 0)
            updateNoDataView(View.VISIBLE);
        else
            updateNoDataView(View.GONE);
        // Ends whichever indicator matches the load that just finished.
        if(list != null)
            if(isLoadMore)
                list.loadMoreComplete();
            else
                list.refreshComplete();
    }

    @Override
    public void onRefresh() {
        isLoadMore = false;
        pageIndex = 0;
        // A pull-to-refresh reloads page 0 with the filters already entered.
        list.reset();
        loadData();
    }
    @Override
    public void onLoadMore() {
        isLoadMore =true;
        // The page advances before the request and is rolled back if it fails, so the next
        // load-more asks for the same page.
        pageIndex++;
       loadData();
    }
    @Click(R.id.info_search_startDate)
    void startDate(){
        // Passes the field's current text and the field itself to ViewDateTimePickDialog.
        ViewDateTimePickDialog startDialog = new ViewDateTimePickDialog(getActivity(),true,false,tvStartDate.getText().toString().trim());
        startDialog.dateTimePicKDialog(tvStartDate);
    }
    @Click(R.id.info_search_endDate)
    void endDate(){
        ViewDateTimePickDialog endDialog = new ViewDateTimePickDialog(getActivity(),true,false,tvEndDate.getText().toString().trim());
        endDialog.dateTimePicKDialog(tvEndDate);
    }

    private MenuItem searchItem;
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        searchItem = menu.findItem(R.id.info_search);
        // The search item is hidden while the panel is the opening screen, and shown when results
        // are already on display.
        if (classId == 0 && catId == 0)
            searchItem.setVisible(false);
        else
            searchItem.setVisible(true);

        searchItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Tapping the item swaps it for the condition panel. Returning false lets normal
                // menu handling go on.
                searchItem.setVisible(false);
                lyCondition.setVisibility(View.VISIBLE);
                return false;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Returns false when it used the back press to close the panel over existing results and show
     * the menu item again. Otherwise it returns true, letting the activity go back.
     */
    public boolean setBackPressed() {
        if(lyCondition.getVisibility() == View.VISIBLE && (classId != 0 || catId != 0)){
            lyCondition.setVisibility(View.GONE);
            searchItem.setVisible(true);
            return false;
        }
        return true;
    }
}
