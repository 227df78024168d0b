/*
 * Supplies an ExpandableListView with drawer rows from two parallel lists: groupItem gives each
 * group's icon and title, and the childItem entry at the same index holds that group's children.
 * Group and child views are reused when Android passes a convertView and are re-bound on every
 * call. Each child's CheckBox takes its checked state from activity.CheckPreviousCBState, and
 * activity then receives its later toggles, so the adapter itself keeps no checked state.
 */
package com.quarobex.wipeout;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Drawer rows: groups show icon and title, children show an option with a CheckBox whose tag is
 * the option title. childItem holds one ArrayList of DrawerItem for each group.
 */
public class DrawerAdapter extends BaseExpandableListAdapter {

	private final MainActivity activity;
	private final ArrayList<DrawerItem> groupItem;
	/**
	 * Raw Object list: every element must be an ArrayList of DrawerItem, and there must be one for
	 * each group. Otherwise children() fails at run time.
	 */
	private final ArrayList<Object> childItem;

	public DrawerAdapter(MainActivity activity, ArrayList<DrawerItem> groupItem, ArrayList<Object> childItem) {
		this.activity = activity;
		this.groupItem = groupItem;
		this.childItem = childItem;
	}

	/**
	 * The cast is unchecked, so a wrongly typed element only fails here, with a
	 * ClassCastException, when the group is first counted or drawn.
	 */
	@SuppressWarnings("unchecked")
	private ArrayList<DrawerItem> children(int groupPosition) {
		return (ArrayList<DrawerItem>) childItem.get(groupPosition);
	}

	@Override
	public int getGroupCount() { return groupItem.size(); }

	@Override
	public int getChildrenCount(int groupPosition) { return children(groupPosition).size(); }

	@Override
	public Object getGroup(int groupPosition) { return groupItem.get(groupPosition); }

	@Override
	public Object getChild(int groupPosition, int childPosition) { return children(groupPosition).get(childPosition); }

	/**
	 * Positions serve as ids, so a child id is only unique within its group. This matches
	 * hasStableIds returning false.
	 */
	@Override
	public long getGroupId(int groupPosition) { return groupPosition; }

	@Override
	public long getChildId(int groupPosition, int childPosition) { return childPosition; }

	@Override
	public boolean hasStableIds() { return false; }

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) { return true; }

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// A recycled view still shows the previous row's icon, title and tag, so every field below
		// is set again.
		View view = convertView != null ? convertView
				: LayoutInflater.from(activity).inflate(R.layout.drawer_group, parent, false);
		DrawerItem item = groupItem.get(groupPosition);
		((ImageView) view.findViewById(R.id.groupIcon)).setImageResource(item.getIcon());
		TextView title = (TextView) view.findViewById(R.id.groupTitle);
		title.setTypeface(activity.regularT);
		title.setText(item.getTitle());
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(activity).inflate(R.layout.drawer_child, parent, false);
		DrawerItem item = children(groupPosition).get(childPosition);
		TextView title = (TextView) view.findViewById(R.id.childTitle);
		title.setTypeface(activity.regularT);
		title.setText(item.getTitle());
		CheckBox cb = (CheckBox) view.findViewById(R.id.childCB);
		// The listener is set after the stored state, so restoring it stores nothing.
		cb.setOnCheckedChangeListener(null);
		// A recycled CheckBox carries the title of the row it showed before, so the tag is
		// replaced before the stored state is restored for this row.
		cb.setTag(item.getTitle());
		activity.CheckPreviousCBState(cb);
		// From here on, every toggle by the user reaches the activity, keyed by the tag set above.
		cb.setOnCheckedChangeListener(activity);
		return view;
	}
}
