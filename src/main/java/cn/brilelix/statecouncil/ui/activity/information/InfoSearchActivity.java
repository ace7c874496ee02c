/*
 * Opens the information search fragment with its filters already set. setViews first works out a
 * ten-year date range that ends today. It then puts the organ name, both dates, the class ids, the
 * catalogue id and the organ id into a Bundle, using a default for each missing extra. Last, it
 * shows the fragment in the container.
 */
package cn.brilelix.statecouncil.ui.activity.information;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.ui.activity.base.BaseThemeActivity;
import cn.brilelix.statecouncil.ui.fragment.information.InfoSearchFragment;
import cn.brilelix.statecouncil.ui.fragment.information.InfoSearchFragment_;
import cn.brilelix.statecouncil.util.Loger;

import com.brilelix.sun.appconfigure.Constants;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_container)
public class InfoSearchActivity extends BaseThemeActivity {
    private String _endDate;
    private String _startDate;
    @ViewById
    Toolbar toolbar;
    @Extra
    String _organName;
    @Extra
    Long _organId;
    @Extra
    String _className;
    @Extra
    String _classIds;
    @Extra
    String _catId;

    /**
     * Bundle keys under which the dates and filter ids are handed to the fragment.
     */
    public static final String START_DATE = "_startDate";
    public static final String END_DATE = "_endDate";
    public static final String CLASSIDS = "_classIds";
    public static final String CATID = "_catId";

    @AfterViews
    void setViews() {
        // Must run before the bundle is filled, or both dates would be passed as null.
        initVariable();
        setToolBar(toolbar, _className != null?_className:getString(R.string.info_search));
        _organName = _organName != null?_organName: getString(R.string.default_organ_name);
        InfoSearchFragment infoSearchFragment = new InfoSearchFragment_();
        Bundle bundle = new Bundle();
        bundle.putString("_organName", _organName);
        bundle.putString(START_DATE, _startDate);
        bundle.putString(END_DATE, _endDate);
        // Missing class or catalogue ids are sent as empty strings, not null.
        bundle.putString(CLASSIDS, _classIds != null ? _classIds:"");
        bundle.putString(CATID, _catId != null ?_catId:"");
        bundle.putLong("_organId", _organId != null ? _organId : Constants.organId);
        Loger.d(bundle);
        infoSearchFragment.setArguments(bundle);
        showFragment(R.id.container, infoSearchFragment, InfoSearchFragment.TAG);
    }

    private void initVariable() {
        Calendar cal = Calendar.getInstance();
        // The M and d fields are not zero-padded, so a single-digit month or day prints as one
        // digit.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d", Locale.CHINA);
        _endDate = sdf.format(cal.getTime());
        // Moving the same calendar back one step of ten years gives the start date; if today is a
        // leap day, the start falls on the last day of February.
        cal.add(Calendar.YEAR, -10);
        _startDate = sdf.format(cal.getTime());
    }


}
