/*
 * Feeds an ExpandableListView with groups of tasks, one inner list per group. A group row takes
 * its label from the first task in the group, choosing week or month wording from that task's
 * getShow value, and swaps the arrow icon by expanded state. Child rows show only each task's
 * name. Update swaps in a new nested list and redraws.
 */
package com.brivobex.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralderex.invitations.R;
import com.brivobex.entity.TaskEntity;

import java.util.List;

public class TaskAdapter extends BaseExpandableListAdapter {
	/**
	 * The outer index is the group and the inner index the child; each inner list needs at least
	 * one task because getGroup and getGroupView read get(0).
	 */
	private List<List<TaskEntity>> TaskList;
	private Context context;
	
	/**
	 * Replaces the reference rather than copying it, then notifies so the list rebuilds from the
	 * new groups.
	 */
	public void Update(List<List<TaskEntity>> TaskList){
		this.TaskList = TaskList;
		notifyDataSetChanged();
		
	}
	
	public TaskAdapter(Context context, List<List<TaskEntity>> TaskList) {
		this.context = context;
		this.TaskList = TaskList;
	}

	@Override
	public int getGroupCount() {
		return TaskList.size();
	}

	@Override
	public int getChildrenCount(final int groupPosition) {
		
		return TaskList.get(groupPosition).size();
	}

	@Override
	public Object getGroup(final int groupPosition) {
		return TaskList.get(groupPosition).get(0).getName();
	}

	@Override
	public Object getChild(final int groupPosition, final int childPosition) {
		return TaskList.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(final int groupPosition) {
		// Ids are only positions, which matches hasStableIds returning false.
		return groupPosition;
	}

	@Override
	public long getChildId(final int groupPosition, final int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;

	}

	class GroupViewHolder {
		TextView name_tv;
		ImageView expend_iv;
	}

	class childViewHolder {
		TextView name_tv;
		ImageView expend_iv;
	}

	@Override
	public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView,
			final ViewGroup parent) {
		GroupViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.expend_group_item, null);
			holder = new GroupViewHolder();
			holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
			holder.expend_iv = (ImageView) convertView.findViewById(R.id.expend_iv);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		if (isExpanded) {
			holder.expend_iv.setImageResource(R.drawable.expend_yes);
		} else {
			holder.expend_iv.setImageResource(R.drawable.expend_no);
		}
		// A getShow of "0" gives week wording and anything else month wording, both built around
		// getMonuth; e.g. getMonuth 2 with "0" yields "倒数第2周任务".
		if(TaskList.get(groupPosition).get(0).getShow().equals("0")){
			holder.name_tv.setText("倒数第" + (TaskList.get(groupPosition).get(0).getMonuth()) + "周任务");
		}else{
			holder.name_tv.setText("倒数第" + (TaskList.get(groupPosition).get(0).getMonuth()) + "月任务");
		}
		
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild,
			View convertView, final ViewGroup parent) {
		childViewHolder childViewHolder = null;
		// Child rows inflate expend_child_item and set just the task name, reusing the tagged
		// holder on recycled views.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.expend_child_item, null);
			childViewHolder = new childViewHolder();
			childViewHolder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
			convertView.setTag(childViewHolder);
		} else {
			childViewHolder = (childViewHolder) convertView.getTag();
		}
		childViewHolder.name_tv.setText(TaskList.get(groupPosition).get(childPosition).getName());
		return convertView;
	}
	@Override
	public boolean isChildSelectable(final int groupPosition, final int childPosition) {

		return true;
	}
}
