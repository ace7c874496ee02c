package cn.brilelix.statecouncil.information;

import android.support.v7.widget.Toolbar;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.ui.base.BaseThemeActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 主题分类（flag "theme"）或目录（flag "collocation"）
 */
@EActivity(R.layout.activity_common)
public class InfoThemesActivity extends BaseThemeActivity {

    @ViewById
    Toolbar toolbar;
    @Extra
    String flag;
    @Extra
    Long organId;

    @AfterViews
    void initViews() {
        setTitle("theme".equals(flag) ? R.string.theme : R.string.collocation);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, InfoThemesFragment_.builder().flag(flag).organId(organId).build())
                .commit();
    }
}
