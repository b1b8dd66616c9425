/*
 * Serves one first-level category's second-level names as groups. Each group's third-level names
 * are fetched again from the owner's thirdLevel whenever a count, child or row is asked for, so
 * this adapter keeps no copy of the tree. Every row is built by the owner's row method, which also
 * handles taps and the highlight of the picked name.
 */
package com.zalvovel.zalvovel.Adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import com.zalvovel.zalvovel.R;

/**
 * The second and third levels of ThreeLevelListAdapter's tree: groups are one first-level
 * category's second-level names, children their third-level names. Rows and taps are the owner's.
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {
    ThreeLevelListAdapter owner;
    String[] names;

    public ExpandableListAdapter(ThreeLevelListAdapter owner, String[] names) {
        this.owner = owner;
        this.names = names;
    }

    @Override
    public int getGroupCount() {
        return names.length;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A name that is in none of the owner's maps gives an empty array, so the group has zero
        // children and its row is built as one that does not open.
        return owner.thirdLevel(names[groupPosition]).length;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return names[groupPosition];
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return owner.thirdLevel(names[groupPosition])[childPosition];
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
        // The parent here is the nested list itself. It is passed so a tap on this row can expand
        // or collapse group groupPosition there, and hasChildren is false when the group has no
        // third-level names.
        return owner.row(R.layout.list_item_level2, names[groupPosition], (ExpandableListView) parent, groupPosition,
                getChildrenCount(groupPosition) > 0, parent);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Third-level rows never open anything, so no list, group 0 and hasChildren false are
        // passed. A tap still picks the name.
        return owner.row(R.layout.list_item_level3, (String) getChild(groupPosition, childPosition), null, 0, false, parent);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
