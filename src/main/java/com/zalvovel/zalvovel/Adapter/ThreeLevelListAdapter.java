package com.zalvovel.zalvovel.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.zalvovel.zalvovel.minterface.ExpandableItemClick;
import com.zalvovel.zalvovel.minterface.ExpandableItemRefresh;
import com.zalvovel.zalvovel.R;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * The budget category tree. Groups are the first-level names; a group's one child is a nested
 * list (ExpandableListAdapter) of its second-level names, whose children are the third-level names.
 * A tap on a name at any level picks it: onItemClick(name), then onItemRefresh(name), which
 * redraws the tree with the pick highlighted. A name with children also opens or closes.
 */
public class ThreeLevelListAdapter extends BaseExpandableListAdapter {
    ExpandableItemClick click;
    ExpandableItemRefresh refresh;
    Context context;
    String[] parents;
    List<String[]> secondLevel;
    /**
     * Maps from a second-level name to its third-level names. A name without children is in none.
     */
    List<LinkedHashMap<String, String[]>> data;
    String selected = "";

    public ThreeLevelListAdapter(ExpandableItemClick click, ExpandableItemRefresh refresh, Context context,
                                 String[] parents, List<String[]> secondLevel, List<LinkedHashMap<String, String[]>> data) {
        this.click = click;
        this.refresh = refresh;
        this.context = context;
        this.parents = parents;
        this.secondLevel = secondLevel;
        this.data = data;
    }

    String[] thirdLevel(String name) {
        for (LinkedHashMap<String, String[]> map : data) {
            if (map.containsKey(name)) return map.get(name);
        }
        return new String[0];
    }

    /**
     * One row of any level. list and group are where the row opens its children, when it has them.
     */
    View row(int layout, final String name, final ExpandableListView list, final int group, final boolean hasChildren, ViewGroup parent) {
        TextView tv = (TextView) LayoutInflater.from(context).inflate(layout, parent, false);
        tv.setText(name);
        tv.setBackgroundColor(name.equals(selected) ? 0xFFC5CAE9 : 0);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasChildren) {
                    if (list.isGroupExpanded(group)) list.collapseGroup(group);
                    else list.expandGroup(group);
                }
                selected = name;
                click.onItemClick(name);
                refresh.onItemRefresh(name);
            }
        });
        return tv;
    }

    @Override
    public int getGroupCount() {
        return parents.length;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return secondLevel.get(groupPosition).length > 0 ? 1 : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return parents[groupPosition];
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return secondLevel.get(groupPosition);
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
        return row(R.layout.list_item_level1, parents[groupPosition], (ExpandableListView) parent, groupPosition,
                getChildrenCount(groupPosition) > 0, parent);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Keeping the same group's nested list keeps its open names across the redraw after a pick.
        if (convertView != null && convertView.getTag().equals(groupPosition)) {
            ((BaseExpandableListAdapter) ((ExpandableListView) convertView).getExpandableListAdapter()).notifyDataSetChanged();
            return convertView;
        }
        SecondLevelListView list = new SecondLevelListView(context);
        list.setTag(groupPosition);
        list.setAdapter(new ExpandableListAdapter(this, secondLevel.get(groupPosition)));
        return list;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * A list inside a list row, measured to its full height, since a nested list would otherwise
     * show only its first row.
     */
    static class SecondLevelListView extends ExpandableListView {
        SecondLevelListView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
        }
    }
}
