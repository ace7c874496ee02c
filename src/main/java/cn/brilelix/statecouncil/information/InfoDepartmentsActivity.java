/*
 * Shows a department list under a toolbar. The title is the department name when a departmentId
 * extra is given, and the general other-departments title otherwise. It puts an
 * InfoDepartmentsFragment_ in the content container and passes departmentId as an argument only
 * when it is present. A tap opens OtherDepartmentsActivity_ for an item that has an organ id, or
 * else another copy of this activity for the item's own id, so nested departments can be browsed
 * one level at a time.
 */
package cn.brilelix.statecouncil.information;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.data.model.InfoDirectlyDepartment;
import cn.brilelix.statecouncil.ui.base.BaseThemeActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 地方部门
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
        // The title is chosen by whether departmentId is present, not departmentName, so an id
        // with no name gives an empty title.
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
        // Without an id the fragment gets no arguments bundle at all.
        if (departmentId != null) {
            Bundle bundle = new Bundle();

            bundle.putLong("departmentId", departmentId);
            fragment.setArguments(bundle);
        }

        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment)
            .commit();
    }

    @Override
    public void onListFragmentInteraction(InfoDirectlyDepartment item) {
        // An organ id of 0 marks an item with no organ. Such an item opens a further level of this
        // activity keyed by its own id and name, while any other value opens that organ's page.
        if (item.getOrganId() != 0L) {
            // These key strings must match the extra names that the target activity reads.
            openActivity(OtherDepartmentsActivity_.class, new String[]{"organId", "orginName"}, new Object[]{item.getOrganId(), item.getName()});
        } else {
            openActivity(InfoDepartmentsActivity_.class, new String[]{"departmentId", "departmentName"}, new Object[]{item.getId(), item.getName()});
        }
    }
}
