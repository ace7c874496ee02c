package cn.brilelix.statecouncil.information;

import android.support.v7.widget.Toolbar;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.ui.base.BaseThemeActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 另一个机构的信息公开
 */
@EActivity(R.layout.activity_common)
public class OtherDepartmentsActivity extends BaseThemeActivity {

    @ViewById
    Toolbar toolbar;
    @Extra
    Long organId;
    @Extra
    String orginName;

    @AfterViews
    void initViews() {
        setTitle(orginName);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, InformationFragment_.builder().organId(organId).build())
                .commit();
    }
}
