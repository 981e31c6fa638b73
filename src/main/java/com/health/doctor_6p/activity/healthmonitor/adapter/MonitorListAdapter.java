/*
 * Lists monitor items, each row with an image, a coloured name, the latest reading and a small
 * trend line drawn by the nested TrendView. setData swaps in a new list and refreshes. The latest
 * reading is the last y value, prefixed by the last y2 value when the item has a second series.
 * Each row creates its TrendView once when inflated, then on every getView points it at the
 * current item and asks it to redraw.
 */
package com.health.doctor_6p.activity.healthmonitor.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.health.doctor_6p.R;
import com.health.doctor_6p.activity.healthmonitor.entity.MonitorEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 监测项目列表：图片、名称、最近一次的值和走势
 */
public class MonitorListAdapter extends BaseAdapter {

	private Context context;
	private List<MonitorEntity> items = new ArrayList<MonitorEntity>();

	public MonitorListAdapter(Context context) {
		this.context = context;
	}

	public void setData(List<MonitorEntity> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The trend view is added only on first inflation, so a recycled row keeps the same
			// one, found below as child 0 of the frame.
			convertView = View.inflate(context, R.layout.cl_monitor_list_item, null);
			((FrameLayout) convertView.findViewById(R.id.fl_monitor_trend)).addView(new TrendView(context));
		}
		MonitorEntity entity = items.get(position);
		((ImageView) convertView.findViewById(R.id.iv_monitor_image)).setImageResource(entity.getImageResId());
		TextView name = (TextView) convertView.findViewById(R.id.tv_monitor_name);
		name.setText(entity.getName());
		// Color.parseColor throws on a null or malformed string, so every item needs a valid
		// colour string here and in TrendView.
		name.setTextColor(Color.parseColor(entity.getColor()));
		// The second value is added only when a first one exists, e.g. y values ending 80 and y2
		// ending 120 give '120/80'; with no y value the row shows the no-data string.
		String value = last(entity.getYValues());
		if (value.length() > 0 && entity.getY2Values() != null) {
			value = last(entity.getY2Values()) + "/" + value;
		}
		((TextView) convertView.findViewById(R.id.tv_monitor_value)).setText(value.length() > 0 ? value + entity.getUnit()
				: context.getString(R.string.monitor_details_not_data));
		TrendView trend = (TrendView) ((FrameLayout) convertView.findViewById(R.id.fl_monitor_trend)).getChildAt(0);
		trend.entity = entity;
		trend.invalidate();
		return convertView;
	}

	/**
	 * An empty string stands for no reading: a null array, an empty array or a null last entry.
	 */
	private static String last(String[] values) {
		return values == null || values.length == 0 || values[values.length - 1] == null ? "" : values[values.length - 1];
	}

	/**
	 * Draws an item's series as polylines scaled to this view: x spread evenly across the width, y
	 * measured down from the top as one minus value over maxValue.
	 */
	static class TrendView extends View {
		MonitorEntity entity;
		private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		TrendView(Context context) {
			super(context);
			paint.setStrokeWidth(3);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			paint.setColor(Color.parseColor(entity.getColor()));
			drawLine(canvas, entity.getYValues());
			drawLine(canvas, entity.getY2Values());
		}

		private void drawLine(Canvas canvas, String[] values) {
			// Nothing is drawn without values or with maxValue at zero or below, which also keeps
			// the division below from using zero.
			if (values == null || entity.getMaxValue() <= 0) {
				return;
			}
			// n values have n-1 gaps; one value uses 1 instead. E.g. width 200 and 5 values give
			// step 50; value 60 with maxValue 120 in a 100-high view lands at y 50. lastX -1 means
			// there is no previous point yet.
			float step = getWidth() / (float) Math.max(values.length - 1, 1), lastX = -1, lastY = 0;
			for (int i = 0; i < values.length; i++) {
				try {
					float y = getHeight() * (1 - Float.parseFloat(values[i]) / entity.getMaxValue());
					if (lastX >= 0) {
						canvas.drawLine(lastX, lastY, i * step, y, paint);
					}
					lastX = i * step;
					lastY = y;
				} catch (Exception e) {
					// A value that fails to parse breaks the line: the next good point starts a
					// new segment instead of joining across the gap.
					lastX = -1;
				}
			}
		}
	}
}
