package cn.brilelix.statecouncil.ui.adapter.information;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cn.brilelix.statecouncil.data.model.InfoClassify;

import java.util.List;

/**
 * 主题/目录分类：一级分类和各自的二级分类，显示名称；一级分类总是展开（点一级分类不展开，直接检索）
 */
public class InfoThemesAdapter extends BaseExpandableListAdapter {

    private final Context context;
    private final List<InfoClassify> group;
    private final List<List<InfoClassify>> child;
    private final ExpandableListView listView;

    public InfoThemesAdapter(Context context, List<InfoClassify> group, List<List<InfoClassify>> child, ExpandableListView listView) {
        this.context = context;
        this.group = group;
        this.child = child;
        this.listView = listView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        for (int i = 0; i < group.size(); i++) {
            listView.expandGroup(i);
        }
    }

    @Override
    public int getGroupCount() {
        return group.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return child.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return group.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return child.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return nameView(group.get(groupPosition).getName(), android.R.layout.simple_expandable_list_item_1, convertView, parent);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return nameView(child.get(groupPosition).get(childPosition).getName(), android.R.layout.simple_list_item_1, convertView, parent);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private View nameView(String name, int layout, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView : LayoutInflater.from(context).inflate(layout, parent, false));
        view.setText(name);
        return view;
    }
}
