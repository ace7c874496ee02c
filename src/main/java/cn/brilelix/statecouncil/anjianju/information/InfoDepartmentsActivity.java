/*
 * Shows a department list and drills down through it by reopening this same activity for nested
 * departments. Without a departmentId extra it lists other departments under a fixed title and
 * gives the fragment no arguments. With one, the id is passed to the fragment and the given name
 * becomes the title. A tapped entry that carries an organisation id leaves the list for the
 * organisation screen; otherwise it opens one level deeper.
 */
package cn.brilelix.statecouncil.anjianju.information;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import cn.brilelix.statecouncil.anjianju.R;
import cn.brilelix.statecouncil.anjianju.model.DepartmentsInfo;
import cn.brilelix.statecouncil.anjianju.ui.base.BaseThemeActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_common)
public class InfoDepartmentsActivity extends BaseThemeActivity implements InfoDepartmentsAdapter.OnListFragmentInteractionListener {

    @Extra
    Long departmentId;
    @Extra
    String departmentName;
    @Extra
    String flag;
    @ViewById
    Toolbar toolbar;

    @AfterViews
    void initViews() {
        // A null departmentId marks the top level, where the title comes from resources and not
        // from the departmentName extra.
        if (departmentId!=null) {
            setTitle(departmentName);
        }else{
            setTitle(getString(R.string.other_department));
        }
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);
        Fragment fragment = new InfoDepartmentsFragment_();
        // Arguments are attached only when an id is known, so the top-level fragment gets no
        // departmentId at all.
        if (departmentId!=null) {
            Bundle bundle = new Bundle();
            bundle.putLong("departmentId", departmentId);
            fragment.setArguments(bundle);
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
    }

    @Override
    public void onListFragmentInteraction(DepartmentsInfo item) {
        // An organId of 0 marks an entry that groups further departments; any other value
        // identifies an organisation with its own page.
        if (item.getOrganId()!=0L) {
            openActivity(OtherDepartmentsActivity_.class, new String[]{"organId", "organName"}, new Object[]{item.getOrganId(), item.getName()});
        }else{
            // Starts a new copy of this activity for the child department, so each level stacks on
            // the back stack and the Back key returns one level up.
            openActivity(InfoDepartmentsActivity_.class, new String[]{"departmentId", "departmentName"}, new Object[]{item.getId(), item.getName()});
        }
    }
}
