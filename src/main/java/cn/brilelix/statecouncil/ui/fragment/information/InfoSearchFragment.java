package cn.brilelix.statecouncil.ui.fragment.information;

import android.app.DatePickerDialog;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.application.App;
import cn.brilelix.statecouncil.data.model.Information;
import cn.brilelix.statecouncil.net.util.NetHelper;
import cn.brilelix.statecouncil.ui.adapter.base.BaseAdapter;
import cn.brilelix.statecouncil.ui.adapter.information.InfoSearchFragmentAdapter;
import cn.brilelix.statecouncil.ui.fragment.base.BaseRecycleFragment;
import cn.brilelix.statecouncil.util.Loger;
import cn.brilelix.statecouncil.util.MSaveList;

import com.brilelix.sun.appconfigure.Constants;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.OptionsMenuItem;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Information retrieval: the condition form (keyword, document number, organ, date range) and the
 * paged results. With a theme (_classIds) or catalogue (_catId) it searches at once and hides the
 * form; the menu item opens the form again. A result opens its page through the base click.
 */
@OptionsMenu(R.menu.info_theme_menu)
@EFragment(R.layout.fragment_info_search)
public class InfoSearchFragment extends BaseRecycleFragment {
    public static final String TAG = InfoSearchFragment.class.getName();

    @FragmentArg
    String _organName;
    @FragmentArg
    String _startDate;
    @FragmentArg
    String _endDate;
    @FragmentArg
    String _classIds;
    @FragmentArg
    String _catId;
    @FragmentArg
    long _organId;

    @ViewById(R.id.info_search_condition)
    LinearLayout lyCondition;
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
    @OptionsMenuItem(R.id.info_search)
    MenuItem searchItem;

    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-M-d", Locale.CHINA);

    private List<Information> informations = new MSaveList<>();
    // Form values, set when the form is submitted
    private boolean submitted;
    private String keyWord;
    private String organName;
    private String fileNum;
    private String startDate;
    private String endDate;

    @AfterViews
    void setViews() {
        tvStartDate.setText(_startDate);
        tvEndDate.setText(_endDate);
        etOrganName.setText(_organName);
        if (!isSearching()) {
            showView(buffer, View.GONE);
            showView(lyCondition, View.VISIBLE);
        }
    }

    // Results are loaded only for a theme or catalogue, or once the form was submitted.
    private boolean isSearching() {
        return submitted || !TextUtils.isEmpty(_classIds) || !TextUtils.isEmpty(_catId);
    }

    @Override
    protected BaseAdapter setBaAdapter() {
        return new InfoSearchFragmentAdapter(getActivity(), informations);
    }

    @Override
    @Background
    protected void loadData() {
        if (!isSearching()) return;
        Map<String, Object> map = new HashMap<>();
        map.put("siteId", Constants.siteId);
        map.put("pageSize", mPageManager.getPageSize());
        map.put("pageIndex", mPageManager.getPageIndex());
        map.put("keyWord", keyWord);
        map.put("organName", organName);
        map.put("fileNum", fileNum);
        map.put("startDate", submitted ? startDate : _startDate);
        map.put("endDate", submitted ? endDate : _endDate);
        map.put("classIds", _classIds);
        map.put("catId", _catId);
        map.put("organId", _organId);
        String data = NetHelper.getByFieldMap("http://www.city-portal.example/mobile/getRetrievalPublicContent", App.mRetrofit, map);
        if (TextUtils.isEmpty(data)) {
            loadError();
        } else {
            parseInformations(data);
            refreshView();
        }
    }

    @UiThread
    void parseInformations(String data) {
        List<Information> list = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(data);
            if (!"0".equals(json.optInt("status") + "")) {
                json = json.optJSONObject("data");
                if (json != null) {
                    mPageManager.setPageCount(json.optInt("pageCount"));
                    Type listType = new TypeToken<List<Information>>() {
                    }.getType();
                    List<Information> items = new Gson().fromJson(json.optString("data"), listType);
                    if (items != null) {
                        list.addAll(items);
                    }
                }
            } else {
                showToastInUI(getActivity(), json.optString("desc"));
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }
        // The first page replaces the results, later pages are added after them.
        if (mPageManager.getPageIndex() == 0) informations.clear();
        informations.addAll(list);
    }

    @Click(R.id.info_search_ok)
    void ok() {
        String start = tvStartDate.getText().toString().trim();
        String end = tvEndDate.getText().toString().trim();
        // A start date after the end date keeps the form open.
        if (!compareDate(start, end)) {
            showToastInUI(getActivity(), R.string.date_select_fail);
            return;
        }
        keyWord = etKeyword.getText().toString().trim();
        fileNum = etFileNum.getText().toString().trim();
        organName = etOrganName.getText().toString().trim();
        startDate = start;
        endDate = end;
        submitted = true;
        showView(lyCondition, View.GONE);
        if (searchItem != null) searchItem.setVisible(true);
        // A new search starts again from the first page.
        showView(buffer, View.VISIBLE);
        xrecycleview.reset();
        mPageManager.setPageIndex(0);
        loadData();
    }

    @Click(R.id.info_search_startDate)
    void selectStartDate() {
        pickDate(tvStartDate);
    }

    @Click(R.id.info_search_endDate)
    void selectEndDate() {
        pickDate(tvEndDate);
    }

    // A date picker that writes the chosen day into the view as yyyy-M-d.
    private void pickDate(final TextView tv) {
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(DATE_FORMAT.parse(tv.getText().toString().trim()));
        } catch (ParseException e) {
            Loger.e("date parse error-->>" + e.getMessage());
        }
        new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                tv.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
            }
        }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show();
    }

    // True when a date is left empty or the start date is not after the end date.
    private boolean compareDate(String start, String end) {
        if (TextUtils.isEmpty(start) || TextUtils.isEmpty(end)) return true;
        try {
            return !DATE_FORMAT.parse(start).after(DATE_FORMAT.parse(end));
        } catch (ParseException e) {
            return false;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Hidden while the form is open at the start.
        if (searchItem != null) searchItem.setVisible(isSearching());
        super.onCreateOptionsMenu(menu, inflater);
    }

    @OptionsItem(R.id.info_search)
    void infoSearch() {
        searchItem.setVisible(false);
        showView(lyCondition, View.VISIBLE);
    }
}
