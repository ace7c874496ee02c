package cn.brilelix.statecouncil.ui.fragment.home;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.widget.TextView;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.data.model.RootCategory;
import cn.brilelix.statecouncil.data.server.RootCategoryServer;
import cn.brilelix.statecouncil.ui.activity.MainActivity;
import cn.brilelix.statecouncil.ui.adapter.helper.SimpleItemTouchHelperCallback;
import cn.brilelix.statecouncil.ui.adapter.home.TabListBottomAdapter;
import cn.brilelix.statecouncil.ui.adapter.home.TabListTopAdapter;
import cn.brilelix.statecouncil.ui.fragment.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * Column editor over the home screen: the shown columns on top (delete mode, drag to reorder; the
 * first stays), the other columns below (tap to add). Changes are stored at once and the home tabs
 * are rebuilt when the editor closes.
 */
@EFragment(R.layout.fragment_taglist)
public class TagListFragment extends BaseFragment {
    public static final String TAG = TagListFragment.class.getName();

    @ViewById
    RecyclerView topRecy, bottomRecy;
    @ViewById
    TextView edit;

    private TabListTopAdapter topAdapter;
    private TabListBottomAdapter bottomAdapter;
    private OnReFreshHomeListener mOnReFreshHomeListener;
    private boolean isShowDelete;
    private boolean isChanged;
    private OnTabsInteractionListener mTabsListener = new OnTabsInteractionListener() {
        @Override
        public void onTabInteraction() {
            topAdapter.notifyDataSetChanged();
            bottomAdapter.notifyDataSetChanged();
            saveOrder();
        }

        @Override
        public void onTabSkip(int position) {
            refreshHome();
            if (mOnReFreshHomeListener != null) mOnReFreshHomeListener.onRefresh(position);
            popBackStack(getActivity());
        }

        @Override
        public void onMoveListtener() {
            saveOrder();
        }
    };

    public void setOnReFreshHomeListener(OnReFreshHomeListener onReFreshHomeListener) {
        mOnReFreshHomeListener = onReFreshHomeListener;
    }

    @AfterViews
    void setViews() {
        topAdapter = new TabListTopAdapter(getActivity(), RootCategory.selectedCategoryList, mTabsListener);
        bottomAdapter = new TabListBottomAdapter(getActivity(), RootCategory.unselectedCategoryList, mTabsListener);
        topRecy.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        bottomRecy.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        topRecy.setAdapter(topAdapter);
        bottomRecy.setAdapter(bottomAdapter);
        new ItemTouchHelper(new SimpleItemTouchHelperCallback(topAdapter)).attachToRecyclerView(topRecy);
    }

    @Click
    void edit() {
        isShowDelete = !isShowDelete;
        edit.setText(isShowDelete ? R.string.tag_done : R.string.tag_edit);
        topAdapter.setShowDelete(isShowDelete);
        topAdapter.notifyDataSetChanged();
    }

    @Click
    void close() {
        popBackStack(getActivity());
    }

    // Stores the columns in their shown order, the other columns after them; the fixed home tab is not stored.
    private void saveOrder() {
        isChanged = true;
        List<RootCategory> categories = new ArrayList<>();
        for (RootCategory it : RootCategory.selectedCategoryList) {
            if (it.getId() != -110) {
                it.setChecked(true);
                categories.add(it);
            }
        }
        for (RootCategory it : RootCategory.unselectedCategoryList) {
            it.setChecked(false);
            categories.add(it);
        }
        RootCategoryServer server = ((MainActivity) getActivity()).getRootCategoryServer();
        server.deleRootCategorysFromRealm(server.queryRootCategorysFromRealm());
        server.addRootCategoryToRealms(categories);
    }

    // Rebuilds the home tabs once after a change.
    private void refreshHome() {
        if (isChanged && mOnReFreshHomeListener != null) {
            isChanged = false;
            mOnReFreshHomeListener.onRefresh(-1);
        }
    }

    @Override
    public void onDestroy() {
        // Only when the editor is closed, not when the whole activity goes.
        if (isRemoving()) refreshHome();
        super.onDestroy();
    }

    public interface OnReFreshHomeListener {
        // -1: the columns changed, rebuild the tabs; otherwise select this tab
        void onRefresh(int position);
    }

    public interface OnTabsInteractionListener {
        void onTabInteraction();

        void onTabSkip(int position);

        void onMoveListtener();
    }
}
