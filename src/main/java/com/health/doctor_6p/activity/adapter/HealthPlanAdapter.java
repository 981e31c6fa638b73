/*
 * Feeds an expandable list in which each group is one plan and its children are that plan's items.
 * A group row shows the plan name, blue when the plan's click flag is set, plus its state, mode
 * and tip time. A child row joins the item's key/value maps into one text block, one pair per
 * line. The adapter keeps a reference to the caller's list rather than a copy.
 */
package com.health.doctor_6p.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.health.doctor_6p.R;
import com.health.doctor_6p.bean.Ly_Health_Plan_Item;
import com.health.doctor_6p.bean.Ly_Health_Plan_entity;

import java.util.HashMap;
import java.util.List;

/**
 * 健康计划列表：分组为计划，子项为计划详情
 */
public class HealthPlanAdapter extends BaseExpandableListAdapter {

	private Context context;
	private List<Ly_Health_Plan_entity> plans;

	public HealthPlanAdapter(Context context, List<Ly_Health_Plan_entity> plans) {
		this.context = context;
		this.plans = plans;
	}

	public Ly_Health_Plan_entity getPlan(int group) {
		return plans.get(group);
	}

	@Override
	public int getGroupCount() {
		return plans.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List<Ly_Health_Plan_Item> list = plans.get(groupPosition).getList();
		// A plan with a null item list counts as having no children, so its group can still be
		// shown and expanded.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return plans.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Unlike getChildrenCount this has no null guard, so callers must pass a child position
		// counted by getChildrenCount.
		return plans.get(groupPosition).getList().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions and hasStableIds is false, so an id follows the row's place in
		// the list, not the plan itself.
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
		if (convertView == null) {
			// A row is inflated only when no recycled view is offered; every field is set again
			// below, so a reused row shows nothing from its last plan.
			convertView = View.inflate(context, R.layout.ly_health_plan_group, null);
		}
		Ly_Health_Plan_entity plan = plans.get(groupPosition);
		TextView name = (TextView) convertView.findViewById(R.id.tv_plan_name);
		name.setText(plan.getName());
		// The state line that follows replaces each 'T' in the tip time with a space, so a
		// date-time with a T separator reads as date and time.
		name.setTextColor(context.getResources().getColor(plan.isClick() ? R.color.blue : R.color.light_black));
		((TextView) convertView.findViewById(R.id.tv_plan_state)).setText(plan.getTaskStateName() + "  "
				+ plan.getModeName() + "  " + plan.getTipTime().replace("T", " "));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.ly_health_plan_child, null);
		}
		// Each map adds one 'key：value' line, with a newline only before the second and later
		// entries so there is no trailing break. A null value prints as empty text, e.g.
		// {key=步数,value=8000} and {key=时长,value=null} give '步数：8000\n时长：'.
		StringBuilder sb = new StringBuilder();
		for (HashMap<String, String> map : ((Ly_Health_Plan_Item) getChild(groupPosition, childPosition)).getMaps()) {
			if (sb.length() > 0) {
				sb.append("\n");
			}
			sb.append(map.get("key")).append("：").append(map.get("value") == null ? "" : map.get("value"));
		}
		((TextView) convertView).setText(sb.toString());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
