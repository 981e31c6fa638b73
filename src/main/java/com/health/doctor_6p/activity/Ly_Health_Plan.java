/*
 * Shows a user's health plans in a pinned-header expandable list and, when a plan is expanded,
 * builds its detail rows. onCreate sends one list request for the user id taken from the intent,
 * and onGroupClick sends a detail request for the plan being expanded; both requests go through
 * ApiClient with the same handler. parseItems turns a JSON array of detail items into root items
 * whose maps hold key/value rows. It stores them on the plan at the given position in entities,
 * which is the same list object passed to the adapter. The fields showDetail, parentItems,
 * childItems, rootItems and currentChild are working state that each parseItems call rebuilds.
 */
package com.health.doctor_6p.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.health.doctor_6p.R;

import com.google.gson.Gson;
import com.health.doctor_6p.activity.adapter.HealthPlanAdapter;
import com.health.doctor_6p.bean.Ly_Health_Plan_Item;
import com.health.doctor_6p.bean.Ly_Health_Plan_entity;
import com.health.doctor_6p.util.NetworkUtils;
import com.health.doctor_6p.util.api.ApiClient;
import com.health.doctor_6p.view.PinnedHeaderExpandableListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbStrUtil;
import com.health.doctor_6p.utils.LoadingUtil;

public class Ly_Health_Plan extends BaseActivity implements View.OnClickListener, ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener {
	/**
	 * 返回按钮
	 */
	private LinearLayout backLayout;
	/**
	 * 缺省页面
	 */
	LinearLayout noDataLayout;
	/**
	 * 计划列表
	 */
	PinnedHeaderExpandableListView listView;
	/**
	 * 页码
	 */
	private int page = 1;
	
	/**
	 * Sent together with page in the single list request made in onCreate; this class changes
	 * neither value.
	 */
	private int pageSize = 40;
	
	List<Ly_Health_Plan_entity> entities = new ArrayList<Ly_Health_Plan_entity>();
	
	Ly_Health_Plan_entity selectedPlan;
	/**
	 * 计划适配器
	 */
	HealthPlanAdapter adapter;
	/**
	 * 计划列表请求参数
	 */
	int listRequestType = 11;
	
	/**
	 * 计划详情请求参数
	 */
	int detailRequestType = 2;
	/**
	 * 用户id
	 */
	private String userId; 
	/**
	 * 处理计划列表和计划详情的请求结果
	 */
	Handler handler = new HealthPlanHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMidContentView(R.layout.ly_health_plan_activity);
		setMidText(getResources()
				.getString(R.string.title_plan));
		setLeftBtnImage(R.drawable.back_icon);
		setLeftButtonVisibility(View.VISIBLE);
		backLayout = (LinearLayout) view.findViewById(R.id.monitoring_details_back);
		noDataLayout = (LinearLayout) view.findViewById(R.id.ll_has_no_data);
		backLayout.setOnClickListener(this);
		listView = (PinnedHeaderExpandableListView) view.findViewById(R.id.lv_list_health_risk_assessme_plan);
		listView.setOnChildClickListener(this);
		listView.setOnGroupClickListener(this);
		// A missing "userid" extra gives null, and that null is then sent with the list request.
		userId = getIntent().getStringExtra("userid");
		AbDialogUtil.showPanel(LoadingUtil.getLoadingView(this));
		ApiClient.getInstance().requestPlanList(page, pageSize, userId, this, handler, listRequestType);
		adapter = new HealthPlanAdapter(this, entities);
		listView.setAdapter(adapter);
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// Without a network, nothing is toggled and nothing is requested; only a toast appears,
		// but the highlight code below still moves to this group.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			Toast.makeText(this, R.string.app_connection_failed,
					Toast.LENGTH_SHORT).show();
		} else {// 请求计划详情
			Ly_Health_Plan_entity entity = adapter.getPlan(groupPosition);
			// The expanded flag is toggled first, and a detail request goes out only when the plan
			// becomes expanded, so collapsing makes no request.
			entity.setIsExpand(!entity.isExpand());
			if (entity.isExpand()) {
				/**
				 * 等待执行不展示详情
				 */
				if(entity.getTaskStateName().equals("等待执行")){
					// parseItems sets it again from the plan whose reply it parses, since a
					// later click may change it before this reply arrives.
					showDetail = false;
				}else {
					showDetail = true;
				}
				AbDialogUtil.showPanel(LoadingUtil.getLoadingView(this));
				// The group position goes out along with the task id; parseItems takes a position
				// in the same index space as entities.
				ApiClient.getInstance().requestPlanDetail(entity.getTaskId(), groupPosition, this, handler, detailRequestType);
			}
		} 
		// Exactly one plan ends up marked isClick, the clicked one, because all the others are
		// cleared first.
		int len = entities.size();
		for (int i = 0; i < len; i++) {
			entities.get(i).setIsClick(false);
		}
		entities.get(groupPosition).setIsClick(true);
		adapter.notifyDataSetChanged();
		// Returning false leaves the click unconsumed, so ExpandableListView still expands or
		// collapses the group itself.
		return false;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// Not consumed, so child clicks get the list's default handling.
		return false;
	}

	/**
	 * 是否显示详情
	 */
	private boolean showDetail = false;
	private List<Ly_Health_Plan_Item> parentItems = null, childItems = null;
	private Ly_Health_Plan_Item currentChild;
	private ArrayList<Ly_Health_Plan_Item> rootItems = null;
	/**
	 * Splits the array into parents (parentDicId 0) and children, and sorts each group by sortId.
	 * It then fills each parent's maps with key/value rows and merges adjacent parents that share
	 * a pDicId. In the waiting state, each parent and each of its children add their own raw row;
	 * otherwise the children are folded into the parent's single row according to the parent's
	 * control type. Any exception, such as a non-numeric controlType, is printed, and the plan's
	 * list stays as it was because setList is the last step.
	 */
	void parseItems(String info, int position) {
		try {
			showDetail = !entities.get(position).getTaskStateName().equals("等待执行");
			Gson gson = new Gson();
			parentItems = new ArrayList<Ly_Health_Plan_Item>();
			childItems = new ArrayList<Ly_Health_Plan_Item>();
			rootItems = new ArrayList<Ly_Health_Plan_Item>();
			JSONArray array = new JSONArray(info);
			Ly_Health_Plan_Item item = null;
			int len = array.length();
			// 将解析的计划详情分类父id和子id
			for (int i = 0; i < len; i++) {
				item = gson.fromJson(array.getJSONObject(i).toString(),
						Ly_Health_Plan_Item.class);
				if (item.getParentDicId() == 0) {
					parentItems.add(item);// 父级元素
				} else {
					childItems.add(item);// 子级元素
				}
			}
			/**
			 * 父级和子级分别排序
			 */
			Collections.sort(parentItems, new Comparator<Ly_Health_Plan_Item>() {
				@Override
				public int compare(Ly_Health_Plan_Item lhs, Ly_Health_Plan_Item rhs) {
					// Ascending by sortId; Collections.sort is stable, so items with equal sortIds
					// keep their JSON order.
					return lhs.getSortId() - rhs.getSortId();
				}
				
			});
			Collections.sort(childItems, new Comparator<Ly_Health_Plan_Item>() {
				@Override
				public int compare(Ly_Health_Plan_Item lhs, Ly_Health_Plan_Item rhs) {
					return lhs.getSortId() - rhs.getSortId();
				}
				
			});
			/**
			 * 填充数据 
			 * 1.判断是否有对应的子数据 2.查看控件类型，不同的显示不同UI
			 */
			int parentLen = parentItems.size();
			int childLen = 0;
			for (int i = 0; i < parentLen; i++) {
				item = parentItems.get(i);// 父级
				HashMap<String, String> pmap = new HashMap<String, String>();
				pmap.put("key", item.getDicName());
				pmap.put("value", item.getValueText());
				// In the waiting state, the parent's row goes in first with its raw value text,
				// ahead of its children's rows.
				if (!showDetail) {
					item.getMaps().add(pmap);
				}
				// Read once before the child loop, because it decides how every matching child
				// changes pmap's value.
				int parentControlType = Integer.parseInt(item.getControlType());
				String tasktitle = item.getValueText();
				StringBuilder sb = new StringBuilder();
				StringBuilder sb1 = new StringBuilder();
				// For control type 1, sb starts as the parent's value text; for types 5, 2 and 3,
				// sb1 starts as name:value+unit. Both stay empty when that text is empty.
				if (!AbStrUtil.isEmpty(tasktitle)) {
					sb.append(tasktitle);
					sb1.append(item.getDicName() + ":" + tasktitle + nullToEmpty(item.getDicUnit()));
				}
				childLen = childItems.size();
				for (int j = 0; j < childLen; j++) {
					currentChild = childItems.get(j);// 子级
					// Children are matched by parentDicId equal to this parent's dicId; each
					// parent scans the whole child list, so a child that matches no parent never
					// appears.
					if (item.getDicId() == currentChild.getParentDicId()) {
						if (!showDetail) {
							HashMap<String, String> smap = new HashMap<String, String>();
							smap.put("key", currentChild.getDicName());
							smap.put("value", currentChild.getValueText());
							item.getMaps().add(smap);
						} else{
							/**
							 * 不同的控件显示不同结果
							 */
							if (parentControlType == 1) {
								if(currentChild.getValueText() != null){
									// Only children with non-null value text count. Those with
									// dicId 173 or 174 are skipped, 10 or 20 add their value text,
									// and all others add their name, one per line. For example,
									// title "A", a dicId-10 child valued "B" and another child
									// named "C" give "A\nB\nC".
									if(currentChild.getDicId() == 173 || currentChild.getDicId() == 174){
										continue;
									}else if(currentChild.getDicId() == 10 || currentChild.getDicId() == 20){
										if (sb.length() == 0){
											sb.append(currentChild.getValueText());
										}else{
											sb.append("\n" + currentChild.getValueText());
										}
									}else{
										if (sb.length() == 0){
											sb.append(currentChild.getDicName());
										}else{
											sb.append("\n" + currentChild.getDicName());
										}
									}
									// Overwritten after each matching child, so the value ends up
									// as the fully joined text.
									pmap.put("value", sb.toString());
								}
								
							} else if (parentControlType == 5 || parentControlType == 2 || parentControlType == 3) {
								// Each child adds name:value+unit, or just "name:" when its value
								// is empty, with a line break before every entry except the first.
								if (sb1.length() == 0){
									if(!AbStrUtil.isEmpty(currentChild.getValueText())){
										sb1.append(currentChild.getDicName() + ":" + nullToEmpty(currentChild.getValueText()) +nullToEmpty(currentChild.getDicUnit()));
									}else{
										sb1.append(currentChild.getDicName() + ":");
									}
								} else {
									if(!AbStrUtil.isEmpty(currentChild.getValueText())){
										sb1.append("\n" + currentChild.getDicName() + ":" + nullToEmpty(currentChild.getValueText()) + nullToEmpty(currentChild.getDicUnit()));
									}else{
										sb1.append("\n" + currentChild.getDicName() + ":");
									}
								}
								pmap.put("value", sb1.toString());
							} else if (parentControlType == 8) {
								// For type 8, the value becomes the name of the last matching
								// child whose value text is non-null.
								if(currentChild.getValueText() != null){
									pmap.put("value", currentChild.getDicName());
								}
							}
						}
					}
				}
				// With details shown, one row per parent is added after all its children are
				// folded in; control types other than 1, 2, 3, 5 and 8 keep the parent's own value
				// text.
				if (showDetail) {
					item.getMaps().add(pmap);
				}
			} 
			// Merges runs of adjacent parents whose pDicId is equal and non-empty: later parents'
			// rows are appended to the first parent of the run, and only that first parent reaches
			// rootItems. For example, pDicIds "a","a","b" give two roots, and the first holds both
			// "a" rows.
			Ly_Health_Plan_Item before = null;
			Ly_Health_Plan_Item after = null;
			for (int i = 0; i < parentItems.size(); i++) {
				if (before == null) {
					before = parentItems.get(i);
					rootItems.add(before);
				} else {
					after = parentItems.get(i);
					if(!AbStrUtil.isEmpty(before.getpDicId()) && !AbStrUtil.isEmpty(after.getpDicId()) && before.getpDicId().equals(after.getpDicId())) {
						before.getMaps().addAll(after.getMaps());
					} else {
						before = parentItems.get(i);
						rootItems.add(before);
					}
				}
			}
			// The plan's list is replaced only after every earlier step has succeeded.
			entities.get(position).setList(rootItems);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps null or empty text to "" so that the concatenations above never print the word null.
	 */
	private  String nullToEmpty(String text){
		if (AbStrUtil.isEmpty(text)) {
			return "";
		}
		return text;
	}
}
