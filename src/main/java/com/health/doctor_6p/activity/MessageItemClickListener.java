/*
 * Opens the consultation screen for a tapped message. The row's service, rfq, cost and question
 * ids are passed as extras, and startActivityForResult uses the list activity's requestCode.
 */
package com.health.doctor_6p.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.health.doctor_6p.bean.MessageListItemBean;

public class MessageItemClickListener implements AdapterView.OnItemClickListener {
	private final YiHuanMessageListActivity activity;

	public MessageItemClickListener(YiHuanMessageListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The click position is used directly as an index into the same rows list that
		// MessageListAdapter displays.
		MessageListItemBean.Rows row = activity.messageListItem.rows.get(position);
		Intent intent = new Intent(activity, YiHuanZiXunActivity.class);
		intent.putExtra("serviceDictCode", row.serviceDictCode);
		intent.putExtra("serviceId", row.serviceId);
		intent.putExtra("rfqId", row.rfqId);
		intent.putExtra("costId", row.costId);
		intent.putExtra("QId", row.QId);
		activity.startActivityForResult(intent, activity.requestCode);
	}
}
