/*
 * Shows leader entries grouped by type, with a segment control for switching groups when there are
 * two or more. setup fills the groups from a Realm cache, and loadData fetches url off the UI
 * thread so parseLeaders can rebuild leaderTypes and leaderss. Each refreshView writes the groups
 * back to Realm and then copies the group at the segment's current index into leaders, the list
 * the adapter shows. Tapping a leader opens LeaderInfoActivity_ with its name and id.
 */
package cn.brilelix.statecouncil.ui.fragment.home;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.application.App;
import cn.brilelix.statecouncil.data.model.Leader;
import cn.brilelix.statecouncil.data.server.LeaderServer;
import cn.brilelix.statecouncil.net.util.NetHelper;
import cn.brilelix.statecouncil.ui.activity.home.LeaderInfoActivity_;
import cn.brilelix.statecouncil.ui.adapter.base.BaseAdapter;
import cn.brilelix.statecouncil.ui.adapter.home.LeaderFragmentAdapter;
import cn.brilelix.statecouncil.ui.fragment.base.BaseRecycleFragment;
import cn.brilelix.statecouncil.ui.view.segment.SegmentControl;
import cn.brilelix.statecouncil.util.Loger;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sunhua.administrator.switchtheme.ThemeHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment(R.layout.fragment_leader)
public class LeaderFragment extends BaseRecycleFragment {

    /**
     * Rows shown by LeaderFragmentAdapter, refilled in place from one group in leaderss.
     */
    List<Leader> leaders = new ArrayList<>();
    /**
     * One list per type, index-aligned with leaderTypes; saveToRealm stores each list's index as
     * its leaders' typeId.
     */
    List<List<Leader>> leaderss = new ArrayList<>();
    List<String> leaderTypes = new ArrayList<>();
    @ViewById
    SegmentControl segmentControl;
    /**
     * Filled from the url argument that HomeFragment puts in each tab's bundle.
     */
    @FragmentArg
    String url;
    private LeaderServer leaderServer;

    @AfterViews
    void setup() {
        setNoMoreFooter();
        leaderServer = new LeaderServer();
        // leaderTypes is still empty here, so the control starts hidden; refreshView sets its
        // labels once types exist.
        initSegmentControl();

        Loger.d(leaderServer.queryLeadersFromRealm());
        List<Leader> results = leaderServer.queryLeadersFromRealm();
        // Records after the first are grouped by typeId, and any record whose typeId is outside
        // 0..len-1 is dropped. Example: names "A,B" with typeIds 1, 0, 1 give group A one leader
        // and group B two.
        if (!results.isEmpty()) {
            // the first stored record holds the comma-joined type names
            leaderTypes.addAll(Arrays.asList(results.get(0).getName().split(",")));
            int len = leaderTypes.size();
            for (int j = 0; j < len; j++) {
                leaderss.add(new ArrayList<>());
            }
            for (int i = 1; i < results.size(); i++) {
                for (int j = 0; j < len; j++) {
                    if (results.get(i).getTypeId() == j) {
                        leaderss.get(j).add(results.get(i));
                    }
                }
            }
            // This refresh writes the same data straight back to Realm.
            refreshView();
        }

    }

    private void initSegmentControl() {
        if (leaderTypes.size() <= 1) {
            segmentControl.setVisibility(View.GONE);
        } else {
            segmentControl.setVisibility(View.VISIBLE);
            segmentControl.setText(leaderTypes.toArray(new String[leaderTypes.size()]));
        }
        // Labels come from leaderTypes, which parseLeaders keeps the same length as leaderss, so
        // the clicked index selects the matching group.
        segmentControl.setOnSegmentControlClickListener(new SegmentControl.OnSegmentControlClickListener() {
            @Override
            public void onSegmentControlClick(int index) {
                leaders.clear();
                leaders.addAll(leaderss.get(index));
                refreshView();
            }
        });
        segmentControl.setSelectedBackgroundColors(ContextCompat.getColor(getContext(), ThemeHelper.getCurrentThemeColor(getContext())));
    }

    @Override
    protected void refreshView() {
        // Saving comes first, so every refresh replaces the Realm copy with the current groups,
        // including the refresh that follows reading the cache.
        saveToRealm();
        if (leaderTypes.size() <= 1) {
            if (segmentControl != null)
                segmentControl.setVisibility(View.GONE);
        } else {
            if (segmentControl != null) {
                segmentControl.setVisibility(View.VISIBLE);
                segmentControl.setText(leaderTypes.toArray(new String[leaderTypes.size()]));
            }
        }

        // leaders changes only when the current index has a non-empty group; otherwise it keeps
        // the rows it already had.
        if (!leaderss.isEmpty() && segmentControl != null) {
            if (segmentControl.getCurrentIndex() < leaderss.size()
                    && !leaderss.get(segmentControl.getCurrentIndex()).isEmpty()) {
                leaders.clear();
                leaders.addAll(leaderss.get(segmentControl.getCurrentIndex()));
            }
        }
        super.refreshView();
    }

    @Override
    protected BaseAdapter setBaAdapter() {
        return new LeaderFragmentAdapter(getActivity(), leaders);
    }

    @Override
    @Background
    protected void loadData() {
        String json = NetHelper.getNoField(url, App.mRetrofit);
        if (TextUtils.isEmpty(json)) {
            // An empty fetch is an error only when there is no cached group to show.
            if (leaderss.size() == 0) {
                loadError();
            }
        } else {
            parseLeaders(json);
            refreshView();
        }
    }

    /**
     * Deletes all stored leaders, then writes a header record with leaderInfoId 0 whose name joins
     * the types with commas, followed by every leader with typeId set to its group index. Types A
     * and B give the header name "A,B". The local leaders list shadows the field, so the clear at
     * the end touches only this copy. leaderss needs at least as many entries as leaderTypes.
     */
    private void saveToRealm() {
        leaderServer.deleLeadersFromRealm();
        List<Leader> leaders = new ArrayList<>();
        Leader leaderType = new Leader();
        StringBuilder name = new StringBuilder();
        for (String s : leaderTypes) {
            name.append(s).append(",");
        }
        // Drops the trailing comma; with no types, the name stays empty.
        if (name.length() > 0) {
            name.deleteCharAt(name.length() - 1);
        }
        leaderType.setLeaderInfoId(0);
        leaderType.setName(name.toString());
        leaders.add(0, leaderType);
        for (int i = 0; i < leaderTypes.size(); i++) {
            for (Leader le : leaderss.get(i)) {
                le.setTypeId(i);
                leaders.add(le);
            }
        }
        leaderServer.addLeadersToRealms(leaders);
        leaders.clear();
        Loger.d("after save to realm");
        Loger.d(leaderServer.queryLeadersFromRealm());
    }

    @UiThread
    void parseLeaders(String json) {
        try {
            JSONObject object = new JSONObject(json);
            // Only a present non-zero status counts as success, because optInt gives 0 when the
            // key is missing.
            if (!"0".equals("" + object.optInt("status"))) {
                // getJSONArray throws on a missing data key before the lists are cleared, so the
                // old groups survive that failure.
                JSONArray array = object.getJSONArray("data");
                leaderTypes.clear();
                leaderss.clear();
                // Each element adds one title and one list together, which keeps leaderTypes and
                // leaderss index-aligned. optString gives an empty label for a missing title, so a
                // label is still added.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject mObject = array.getJSONObject(i);
                    if (mObject != null) {
                        if (mObject.optString("title") != null) {
                            leaderTypes.add(mObject.optString("title"));
                        }
                        leaderss.add(new ArrayList<>());
                        if (mObject.optString("leaderInfos") != null) {
                            String s = mObject.optString("leaderInfos");
                            if (s != null) {
                                Gson gson = new Gson();
                                Type type = new TypeToken<List<Leader>>() {
                                }.getType();
                                // Gson returns null for an empty leaderInfos string, which leaves
                                // that group empty.
                                List<Leader> mLeaders = gson.fromJson(s, type);
                                if (mLeaders != null) {
                                    leaderss.get(i).addAll(mLeaders);
                                }
                            }
                        }
                    }
                }
            } else {
                showToastInUI(getActivity(), object.optString("desc"));
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }
    }


    @Override
    public void onAdapterItemClickListen(Object obj) {
        // Adapter items are Leader objects; the name becomes the screen title, and leaderInfoId is
        // passed as leaderId.
        Leader leader = (Leader) obj;
        Map<String, Object> params = new HashMap<>();
        params.put("title", leader.getName());
        params.put("leaderId", leader.getLeaderInfoId());
        openActivity(LeaderInfoActivity_.class, getActivity(), params);
    }

    @Override
    public void onDestroy() {
        // Closes the Realm handle held by leaderServer before the base teardown runs.
        leaderServer.closeRealm();
        super.onDestroy();
    }
}
