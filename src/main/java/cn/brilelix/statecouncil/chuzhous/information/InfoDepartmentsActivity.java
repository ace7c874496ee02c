/*
 * Hosts a department list fragment under a toolbar with an up button, and reopens itself to go
 * down one level. With a departmentId extra it uses departmentName as the title and passes the id
 * on as the fragment's "departmentId" argument. Without that extra it shows a fixed title, and the
 * fragment then loads the top-level list. A tapped department opens OtherDepartmentsActivity_ when
 * it has an organ id, and otherwise launches this activity again for that department.
 */
package cn.brilelix.statecouncil.chuzhous.information;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import cn.brilelix.statecouncil.chuzhous.R;
import cn.brilelix.statecouncil.chuzhous.ui.base.BaseThemeActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 政府信息-部门信息
 */
@EActivity(R.layout.activity_common)
public class InfoDepartmentsActivity extends BaseThemeActivity implements InfoDepartmentsAdapter.OnListFragmentInteractionListener {

    @ViewById
    Toolbar toolbar;
    @Extra
    String departmentName;
    @Extra
    Long departmentId;
    @Extra
    String flag;

    @AfterViews
    void initViews() {
        // A null id marks the top level, which has no department name of its own.
        if (departmentId != null) {
            setTitle(departmentName);
        } else {
            setTitle(getString(R.string.other_department));
        }
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);

        Fragment fragment = new InfoDepartmentsFragment_();
        if (departmentId != null) {
            Bundle bundle = new Bundle();
            // The key matches the fragment's departmentId field name, which AndroidAnnotations
            // uses as the argument key.
            bundle.putLong("departmentId", departmentId);
            fragment.setArguments(bundle);
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
    }

    @Override
    public void onListFragmentInteraction(DepartmentsInfo item) {
        // An organ id of 0 means the entry is a catalog rather than an organ, so it drills down
        // with this activity; openActivity pairs the key and value arrays by index.
        if (item.getOrganId() != 0L) {
            openActivity(
                    OtherDepartmentsActivity_.class,
                    new String[]{"organId", "organName"},
                    new Object[]{item.getOrganId(), item.getName()}
            );
        } else {
            openActivity(
                    InfoDepartmentsActivity_.class,
                    new String[]{"departmentId", "departmentName"},
                    new Object[]{item.getId(), item.getName()}
            );
        }

    }
}
