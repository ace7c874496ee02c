/*
 * Shows leaders in a pull-to-refresh list split into segments, one segment per type title. Setup
 * first fills the groups from records cached in Realm and then fetches fresh data in the
 * background, where each JSON entry gives a type title and a Gson-parsed list of leaders. The
 * lists leaderTypes and leaderss run in parallel and match by index, and leaders is the one list
 * the adapter holds, refilled from whichever group the segment control selects. After each fetch
 * the groups are written back to Realm in place of every cached record, so the next start can show
 * them before the network answers.
 */
package cn.brilelix.statecouncil.ui;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import cn.brilelix.statecouncil.application.App;
import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.model.Leader;
import cn.brilelix.statecouncil.model.LeaderRealmObject;
import cn.brilelix.statecouncil.network.EX8Api;
import cn.brilelix.statecouncil.ui.activity.home.LeaderInfoActivity_;
import cn.brilelix.statecouncil.ui.base.BaseActivity;
import cn.brilelix.statecouncil.ui.base.BaseFragment;
import cn.brilelix.statecouncil.ui.view.segment.SegmentControl;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.sunhua.administrator.switchtheme.ThemeHelper;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.ResponseBody;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Serves as listener for adapter row taps and for the recycler's refresh and load-more callbacks,
 * while the AndroidAnnotations subclass injects the views and the url argument.
 */
@EFragment(R.layout.fragment_leader_list)
public class LeadershipWindowFragment extends BaseFragment implements LeadershipWindowAdapter.OnListFragmentInteractionListener, XRecyclerView.LoadingListener {
    @ViewById(R.id.list)
    XRecyclerView mRecyclerView;

    @ViewById(R.id.segment_control)
    SegmentControl segmentControl;

    /**
     * Endpoint passed to the EX8 API's getNoField call on every load.
     */
    @FragmentArg
    String url;

    LeadershipWindowAdapter mLeadershipWindowAdapter;
    /**
     * The list object the adapter is built on, so it is cleared and refilled in place rather than
     * replaced.
     */
    List<Leader> leaders = new ArrayList<>();
    /**
     * One leader list per type, kept at the same index as that type's title in leaderTypes.
     */
    List<List<Leader>> leaderss = new ArrayList<>();
    List<String> leaderTypes = new ArrayList<>();

    /**
     * Kept in a field so onDetach can cancel a request still in flight.
     */
    Call<ResponseBody> leadersCall;

    @AfterViews
    void setup() {
        // On first setup leaderTypes is still empty here because the cache is read further down,
        // so the control starts hidden and updateList shows it later.
        if (leaderTypes.size() <= 1) {
            segmentControl.setVisibility(View.GONE);
        } else {
            segmentControl.setVisibility(View.VISIBLE);
            segmentControl.setText(leaderTypes.toArray(new String[leaderTypes.size()]));
        }
        segmentControl.setOnSegmentControlClickListener(new SegmentControl.OnSegmentControlClickListener() {
            @Override
            public void onSegmentControlClick(int index) {
                // index is the tapped segment's position, which selects the group at the same
                // index in leaderss.
                leaders.clear();
                leaders.addAll(leaderss.get(index));
                if ( leaders.size() >= 0) {
                    mLeadershipWindowAdapter.notifyDataSetChanged();
                    updateNoDataView(View.GONE);
                } else {
                    updateNoDataView(View.VISIBLE);
                }
            }
        });
         // Tints the selected segment with the current theme color.
         segmentControl.setSelectedBackgroundColors(ContextCompat.getColor(getContext(), ThemeHelper.getCurrentThemeColor(getContext())));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        mLeadershipWindowAdapter = new LeadershipWindowAdapter(getActivity(), leaders, this);
        mRecyclerView.setAdapter(mLeadershipWindowAdapter);
        // Pull-to-refresh calls onRefresh, which fetches again from the network.
        mRecyclerView.setLoadingListener(this);

        // Cached record 0 holds the comma-joined type names, the rest are leaders tagged by type index
        Realm realm = Realm.getDefaultInstance();
        RealmResults<LeaderRealmObject> leaderRealmResults = realm.where(LeaderRealmObject.class).findAll();
        if (leaderRealmResults.size() > 0) {
            // The titles come from splitting record 0's name on commas, so "A,B" gives two types
            // and two empty groups are made below.
            leaderTypes.addAll(Arrays.asList(leaderRealmResults.get(0).getName().split(",")));
            int size = leaderTypes.size();
            for (int j = 0; j < size; j++) {
                leaderss.add(new ArrayList<Leader>());
            }
            // Each later record joins the group whose index equals its typeId, and a typeId
            // outside 0 to size-1 matches no group and is dropped.
            for (int i = 1; i < leaderRealmResults.size(); i++) {
                for (int j = 0; j < size; j++) {
                    if (leaderRealmResults.get(i).getTypeId() == j) {
                        leaderss.get(j).add(leaderRealmResults.get(i).toLeader());
                    }
                }
            }
        }
        realm.close();
        // Shows the cached groups at once while the network request is still pending.
        if (leaderss.size() > 0) {
            updateList();
        }
        loadData();
    }

    @Background
    void loadData(){
        // The call is stored before it runs so that onDetach can cancel it.
        leadersCall = App.retrofitEX8.create(EX8Api.class).getNoField(url);
        try {
            // Blocks on this background thread, and a null body skips parsing but still reaches
            // updateList and saveToRealm at the end.
            ResponseBody response = leadersCall.execute().body();
            if (response != null) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response.string());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Text that is not JSON shows the no-data view, refreshes from the groups already
                // held and returns without saving.
                if (jsonObject == null){
                    updateNoDataView(View.VISIBLE);
                    updateList();
                    return;
                }
                // Only status "1" or "-9" counts as success, and any other status shows the
                // server's desc text.
                if ("1".equals(jsonObject.optString("status")) || "-9".equals(jsonObject.optString("status"))) {
                    // A missing "data" array throws JSONException, which is caught below, so the
                    // list is still refreshed and saved.
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    // Types and groups are built here and replace the shown ones together on the UI
                    // thread, so they stay aligned by index.
                    List<String> types = new ArrayList<>();
                    List<List<Leader>> groups = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json = jsonArray.getJSONObject(i);
                        types.add(json.optString("title"));
                        groups.add(new ArrayList<Leader>());
                        String data = json.optString("leaderInfos");
                        // optString is never null. An empty or missing "leaderInfos" makes Gson
                        // return null, which leaves the group empty.
                        if (data != null) {
                            Gson gson = new Gson();
                            Type listType = new TypeToken<List<Leader>>() {}.getType();
                            List<Leader> leaderList = gson.fromJson(data, listType);
                            if (leaderList != null) groups.get(i).addAll(leaderList);
                        }
                    }
                    // Both lists are replaced in one UI-thread step instead of being filled here
                    // entry by entry.
                    setLeaders(types, groups);
                } else {
                    showToast(jsonObject.optString("desc"));
                }
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        // Reached after success, a non-success status, a null body or a caught exception, and only
        // the non-JSON path returns earlier.
        updateList();
        saveToRealm();
    }

    @UiThread
    void setLeaders(List<String> types, List<List<Leader>> groups) {
        leaderTypes.clear();
        leaderTypes.addAll(types);
        leaderss.clear();
        leaderss.addAll(groups);
    }

    @UiThread
    void saveToRealm() {
        // With no groups the cache is left alone; otherwise every cached record is deleted before
        // the new set is written.
        if (leaderss.size() == 0) return;
        Realm temRealm2 = Realm.getDefaultInstance();
        RealmResults<LeaderRealmObject> leaderRealmResults = temRealm2.where(LeaderRealmObject.class).findAll();
        temRealm2.beginTransaction();
        leaderRealmResults.deleteAllFromRealm();
        temRealm2.commitTransaction();
        temRealm2.close();
        List<LeaderRealmObject> leaderRealmObject = new ArrayList<>();
        // Record 0 holds the joined titles, so titles A and B give "A,B" once the trailing comma
        // is removed.
        LeaderRealmObject leaderOBJ0 = new LeaderRealmObject();
        StringBuilder leaderRealmTypes = new StringBuilder();
        for (String name : leaderTypes) {
            leaderRealmTypes.append(name).append(",");
        }
        // The builder is never null. If leaderTypes were empty, deleteCharAt(-1) would throw, but
        // nothing is saved when leaderss, and so leaderTypes, is empty.
        if (leaderRealmTypes!=null)leaderRealmTypes.deleteCharAt(leaderRealmTypes.length()-1);
        leaderOBJ0.setLeaderInfoId(0);
        leaderOBJ0.setName(leaderRealmTypes.toString());
        leaderRealmObject.add(0, leaderOBJ0);
        for (int i = 0; i < leaderTypes.size(); i++) {
            for (Leader leader : leaderss.get(i)) {
                // Tags each leader with its group index so that setup can rebuild the groups from
                // the cache.
                leader.setTypeId(i);
                leaderRealmObject.add(leader.toLeaderRealmObject());
            }
        }
        Realm temRealm = Realm.getDefaultInstance();
        temRealm.beginTransaction();
        // All records are written in one transaction, with the title record first.
        temRealm.copyToRealmOrUpdate(leaderRealmObject);
        temRealm.commitTransaction();
        temRealm.close();
        leaderRealmObject.clear();
    }

    @UiThread
    public void updateList() {
        // Uses the same threshold as setup, where zero or one type hides the segment control.
        if (leaderTypes.size() <= 1) {
            if (segmentControl != null) {
                segmentControl.setVisibility(View.GONE);
            }
        } else {
            if (segmentControl != null) {
                segmentControl.setVisibility(View.VISIBLE);
                segmentControl.setText(leaderTypes.toArray(new String[leaderTypes.size()]));
            }
        }
        // The selected group is copied in only when it has items, so an empty selected group
        // leaves the previous rows on screen.
        if (leaderss.size() > 0 && segmentControl!=null && leaderss.get(segmentControl.getCurrentIndex()).size()> 0 ) {
            leaders.clear();
            leaders.addAll(leaderss.get(segmentControl.getCurrentIndex()));
        }
        if ( leaders.size() >= 0) {
            mLeadershipWindowAdapter.notifyDataSetChanged();
            updateNoDataView(View.GONE);
        } else {
            updateNoDataView(View.VISIBLE);
        }
        if (mRecyclerView != null) {
            // Ends the pull-to-refresh spinner whether or not new data arrived.
            mRecyclerView.refreshComplete();
        }
    }

    @UiThread
    void showToast(String msg) {
        App.toastor.showSingletonToast(msg);
    }

    @UiThread
    void updateNoDataView(int i) {
        // getView is null once the fragment's view is gone, and then nothing is changed.
        if (getView() != null) {
            View reLoad = getView().findViewById(R.id.no_data);
            if (reLoad != null) reLoad.setVisibility(i);
        }
    }

    /**
     * Opens the detail screen, passing the tapped leader's leaderInfoId as the leaderId extra.
     */
    @Override
    public void onListFragmentInteraction(Leader item) {
        ((BaseActivity) getActivity()).openActivity(LeaderInfoActivity_.class, "leaderId", item.getLeaderInfoId());
    }

    @Override
    public void onRefresh() {
        // Resets the recycler's loading state before fetching again.
        mRecyclerView.reset();
        loadData();
    }

    @Override
    public void onLoadMore() {
        // There is no paging, so load-more ends straight away.
        mRecyclerView.loadMoreComplete();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancels any pending request when the fragment leaves its activity.
        cancelCall(leadersCall);
    }
}
