/*
 * Shows leaders grouped by type, with a segment control to switch groups and pull-to-refresh to
 * reload. setup first rebuilds leaderTypes and leaderss from the Realm cache so cached data can
 * show at once, and then starts loadData. loadData fetches the url argument and builds one title
 * and one Leader list for each entry of the JSON array. It passes them to setLeaders and then
 * posts updateList and saveToRealm, which rewrites the cache. leaders is the one list the adapter
 * shows; updateList and a segment click copy the selected group into it. The cache holds one
 * record with id 0 whose name joins the type titles with commas, plus one record per leader whose
 * typeId is its group index.
 */
package cn.brilelix.statecouncil.anjianju.ui;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import cn.brilelix.statecouncil.anjianju.App;
import cn.brilelix.statecouncil.anjianju.R;
import cn.brilelix.statecouncil.anjianju.model.Leader;
import cn.brilelix.statecouncil.anjianju.model.LeaderRealmObject;
import cn.brilelix.statecouncil.anjianju.network.EX8Api;
import cn.brilelix.statecouncil.anjianju.ui.base.BaseActivity;
import cn.brilelix.statecouncil.anjianju.ui.base.BaseFragment;
import cn.brilelix.statecouncil.anjianju.ui.view.segment.SegmentControl;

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
import retrofit2.Response;

/**
 * 领导列表，按类别分段显示
 */
@EFragment(R.layout.fragment_leader_list)
public class LeadershipWindowFragment extends BaseFragment implements
        LeadershipWindowAdapter.OnListFragmentInteractionListener,
        XRecyclerView.LoadingListener {

    /**
     * Full request address given as a fragment argument; loadData passes it to the API unchanged.
     */
    @FragmentArg
    String url;

    @ViewById(R.id.list)
    XRecyclerView mRecyclerView;

    @ViewById(R.id.segment_control)
    SegmentControl segmentControl;

    LeadershipWindowAdapter mLeadershipWindowAdapter;
    /**
     * The one list instance the adapter holds; groups are copied into it, and it is never swapped
     * for another list.
     */
    List<Leader> leaders = new ArrayList<>();

    /**
     * One Leader list per type, at the same index as its title in leaderTypes; the segment index
     * selects from it.
     */
    List<List<Leader>> leaderss = new ArrayList<>();
    List<String> leaderTypes = new ArrayList<>();

    Call<ResponseBody> leadersCall;

    @AfterViews
    void setup() {
        // A single type or none needs no switcher; updateList applies the same rule again once
        // types are known.
        if (leaderTypes.size() <= 1) {
            segmentControl.setVisibility(View.GONE);
        } else {
            segmentControl.setVisibility(View.VISIBLE);
            segmentControl.setText(leaderTypes.toArray(new String[leaderTypes.size()]));
        }

        segmentControl.setOnSegmentControlClickListener(new SegmentControl.OnSegmentControlClickListener() {
            @Override
            public void onSegmentControlClick(int index) {
                // A click copies the group at the clicked segment's index into the shown list,
                // since segments and leaderss share the same order.
                leaders.clear();
                leaders.addAll(leaderss.get(index));
                if (leaders.size() >= 0) {
                    mLeadershipWindowAdapter.notifyDataSetChanged();
                    updateNoDataView(View.GONE);
                } else {
                    updateNoDataView(View.VISIBLE);
                }
            }
        });
        // The selected segment takes the current theme color.
        segmentControl.setSelectedBackgroundColors(ContextCompat.getColor(getContext(), ThemeHelper.getCurrentThemeColor(getContext())));

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mLeadershipWindowAdapter = new LeadershipWindowAdapter(getActivity(), leaders, this);
        mRecyclerView.setAdapter(mLeadershipWindowAdapter);
        mRecyclerView.setLoadingListener(this);


        // The first cached result is read as the type record written by saveToRealm; for example
        // the name "A,B" gives types [A, B] and two empty groups.
        Realm temRealm = Realm.getDefaultInstance();
        RealmResults<LeaderRealmObject> query = temRealm.where(LeaderRealmObject.class).findAll();

        if (query.size() > 0) {
            leaderTypes.addAll(Arrays.asList(query.get(0).getName().split(",")));
            int length = leaderTypes.size();
            // one list per leader type, so every type index exists even when a type has no leaders
            for (int j = 0; j < length; j++) {
                leaderss.add(new ArrayList<Leader>());
            }
            // Starts at 1 to skip the type record. Each leader record goes into the group whose
            // index equals its typeId, so with types [A, B] a record with typeId 1 goes to B. A
            // typeId outside 0 to length-1 matches no group and is dropped.
            for (int i = 1; i < query.size(); i++) {
                for (int j = 0; j < length; j++) {
                    if (query.get(i).getTypeId() == j) {
                        leaderss.get(j).add(query.get(i).toLeader());
                    }
                }
            }
        }

        // Closed once the cached records have been read and converted.
        temRealm.close();

        if (leaderss.size() > 0) {//有数据时直接显示
            updateList();
        }

        // The network load always follows, so cached groups stay on screen until a successful
        // reply replaces them.
        loadData();
    }

    @Background
    void loadData() {
        // execute blocks this background thread until the reply arrives; IOException and
        // JSONException are both caught at the end.
        leadersCall = App.retrofitEX8.create(EX8Api.class).getNoField(url);
        try {
            Response<ResponseBody> resultFrameworkAll = leadersCall.execute();
            ResponseBody responseBody = resultFrameworkAll.body();
            if (responseBody != null) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(responseBody.string());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A body that is not valid JSON shows the no-data view and refreshes the list,
                // then returns before the cache write.
                if (jsonObject == null) {
                    updateNoDataView(View.VISIBLE);
                    updateList();
                    return;
                }
                // Status "1" and "-9" count as success; any other status shows desc and keeps the
                // current groups. A missing data array throws JSONException, which is caught
                // below.
                if ("1".equals(jsonObject.optString("status")) || "-9".equals(jsonObject.optString("status"))) {
                    JSONArray data = jsonObject.getJSONArray("data");
                    // Types and groups are built here and replace the shown ones together on the
                    // UI thread.
                    List<String> types = new ArrayList<>();
                    List<List<Leader>> groups = new ArrayList<>();
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject itemObject = data.getJSONObject(i);
                        // Each array entry yields one segment title and one group at the same
                        // index, even when its leaderInfos are missing.
                        types.add(itemObject.optString("title"));
                        groups.add(new ArrayList<Leader>());
                        String leaderData = itemObject.optString("leaderInfos");
                        // optString never returns null; Gson gives null for "", and such a null
                        // list is skipped below.
                        if (leaderData != null) {
                            Gson gson = new Gson();
                            Type listType = new TypeToken<List<Leader>>() {
                            }.getType();
                            List<Leader> leaderList = gson.fromJson(leaderData, listType);
                            if (leaderList != null) {
                                groups.get(i).addAll(leaderList);
                            }
                        }
                    }
                    // setLeaders, updateList and saveToRealm are all posted to the UI thread in
                    // this order, so the list refresh and the cache write see the new groups.
                    setLeaders(types, groups);
                } else {
                    showToast(jsonObject.optString("desc"));
                }
            }

        } catch (IOException | JSONException e) {
            // After an IO or JSON error the list refresh and cache write below still run with the
            // groups already held.
            e.printStackTrace();
        }
        updateList();
        saveToRealm();
    }

    @UiThread
    void setLeaders(List<String> types, List<List<Leader>> groups) {
        // Titles and groups are replaced together on the UI thread, so updateList never pairs
        // titles from one reply with groups from another.
        leaderTypes.clear();
        leaderTypes.addAll(types);
        leaderss.clear();
        leaderss.addAll(groups);
    }

    @UiThread
    void saveToRealm() {
        // Nothing is written when there are no groups, so a failed or empty load keeps the old
        // cache.
        if (leaderss.size() == 0) return;
        Realm temRealm = Realm.getDefaultInstance();
        RealmResults<LeaderRealmObject> query = temRealm.where(LeaderRealmObject.class).findAll();
        temRealm.beginTransaction();
        // Every cached record is deleted before the new set is written, so leaders that are no
        // longer in the reply are not kept.
        query.deleteAllFromRealm();
        temRealm.commitTransaction();
        temRealm.close();

        List<LeaderRealmObject> leaderRealmObject = new ArrayList<>();
        // The type record uses id 0 and stores all titles joined by commas; for example types [A,
        // B] become "A,B" once the trailing comma is removed.
        LeaderRealmObject leaderRealmObjectType = new LeaderRealmObject();
        StringBuilder stringBuilder = new StringBuilder();
        for (String str : leaderTypes) {
            stringBuilder.append(str).append(",");
        }
        if (stringBuilder != null) {
            // This removes the trailing comma. With no types the length is 0, so deleteCharAt(-1)
            // throws; the size check above prevents that.
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }
        leaderRealmObjectType.setLeaderInfoId(0);

        leaderRealmObjectType.setName(stringBuilder.toString());
        leaderRealmObject.add(0, leaderRealmObjectType);
        for (int i = 0; i < leaderTypes.size(); i++) {
            for (Leader leader : leaderss.get(i)) {
                // Each leader is tagged with its group index before conversion; setup uses this
                // typeId to rebuild the groups. The Leader objects in leaderss are changed in
                // place.
                leader.setTypeId(i);
                leaderRealmObject.add(leader.toLeaderRealmObject());
            }
        }

        temRealm = Realm.getDefaultInstance();
        temRealm.beginTransaction();
        // copyToRealmOrUpdate inserts new records and updates records whose primary key already
        // exists.
        temRealm.copyToRealmOrUpdate(leaderRealmObject);
        temRealm.commitTransaction();
        temRealm.close();

        leaderRealmObject.clear();
    }

    @UiThread
    public void updateList() {
        // Same rule as setup: the switcher shows only for two or more types, and its titles are
        // reset from leaderTypes. segmentControl may be null when no view is bound.
        if (leaderTypes.size() <= 1) {
            if (segmentControl != null) segmentControl.setVisibility(View.GONE);
        } else {
            if (segmentControl != null) {
                segmentControl.setVisibility(View.VISIBLE);
                segmentControl.setText(leaderTypes.toArray(new String[leaderTypes.size()]));
            }
        }

        if (leaderss.size() > 0 && segmentControl != null) {
            // An empty group leaves the previous group's leaders on screen. An index past the end
            // of a shorter reply is skipped.
            if (segmentControl.getCurrentIndex() < leaderss.size()
                    && leaderss.get(segmentControl.getCurrentIndex()).size() > 0) {
                leaders.clear();
                leaders.addAll(leaderss.get(segmentControl.getCurrentIndex()));
            }

        }
        if (leaders.size() >= 0) {
            mLeadershipWindowAdapter.notifyDataSetChanged();
            updateNoDataView(View.GONE);
        } else {
            updateNoDataView(View.VISIBLE);
        }
        // Ends the pull-to-refresh animation after every load that reaches this method, whether it
        // succeeded or failed.
        if (mRecyclerView != null) mRecyclerView.refreshComplete();
    }

    @UiThread
    void showToast(String desc) {
        App.toastor.showSingletonToast(desc);
    }

    @UiThread
    void updateNoDataView(int isVisible) {
        // getView is null when the fragment has no view, for example if it was destroyed before
        // this posted call ran.
        if (getView() != null) {
            View noData = getView().findViewById(R.id.no_data);
            if (noData != null) {
                noData.setVisibility(isVisible);
            }
        }
    }

    /**
     * Opens the leader detail screen with the tapped leader's id as the leaderId extra.
     */
    @Override
    public void onListFragmentInteraction(Leader item) {
        ((BaseActivity) getActivity()).openActivity(LeadershipInfoActivity_.class, "leaderId", item.getLeaderInfoId());
    }

    @Override
    public void onRefresh() {
        // Resets the recycler view's loading state and then reloads all groups; there is no
        // paging.
        mRecyclerView.reset();
        loadData();
    }

    @Override
    public void onLoadMore() {
        // There are no further pages, so load-more completes at once.
        mRecyclerView.loadMoreComplete();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Passes the last request to cancelCall from BaseFragment when the fragment detaches.
        cancelCall(leadersCall);
    }
}
