/*
 * Shows the stops of one run as a vertical timeline. Each row holds one LinetimeSiteVo, with its
 * name and time beside a point icon and line segments above and below it. setData replaces the
 * rows with a copy, addData appends to them, and getView styles the first and last rows as start
 * and end.
 */
package com.valvozo.greendriver.module.classes.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.valvozo.greendriver.R;
import com.valvozo.greendriver.base.ui.MyBaseAdapter;
import com.valvozo.greendriver.module.classes.vo.LinetimeSiteVo;

import java.util.ArrayList;
import java.util.List;

public class ClassesDetailAdapter extends MyBaseAdapter {
	Activity activity;
	private LayoutInflater inflater;
	List<LinetimeSiteVo> list;

	public ClassesDetailAdapter(Activity activity) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		list = new ArrayList<LinetimeSiteVo>();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null entry skips binding and returns convertView as it was given.
		LinetimeSiteVo vo = list.get(position);
		if (vo !=null){
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.mod_classes_detail_listview_item, null);
				holder = new ViewHolder();
				// Fills the holder's annotated fields from the newly inflated row, once per new
				// view.
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name_tv.setText("" + vo.getName());
			holder.siteTime_tv.setText("" + vo.getSitetime());
			// Position 0 gets the start icon and a white line above it. The last position gets the
			// end icon and a white line below it. With one item, only the start branch runs. Every row is
			// first reset to the plain point and grey lines, as a recycled view may carry a marker.
			holder.point_iv.setImageResource(R.drawable.mod_classes_point);
			holder.above_point_iv.setBackgroundColor(activity.getResources().getColor(R.color.common_line));
			holder.below_point_iv.setBackgroundColor(activity.getResources().getColor(R.color.common_line));
			// Example: with 4 items, row 0 is the start, row 3 is the end, and rows 1 and 2 keep
			// the plain point.
			if (position == 0) {
				holder.point_iv.setImageResource(R.drawable.mod_classes_start);
				holder.above_point_iv.setBackgroundColor(activity.getResources().getColor(android.R.color.white));
			} else if (position == list.size() - 1) {
				holder.point_iv.setImageResource(R.drawable.mod_classes_end);
				holder.below_point_iv.setBackgroundColor(activity.getResources().getColor(android.R.color.white));
			}
			return convertView;
		}else{
			return convertView;
			
		}
	}

	/**
	 * A null list leaves the rows as they were. Otherwise later changes to the caller's list are
	 * not seen.
	 */
	public void setData(List<LinetimeSiteVo> list) {
		if (list != null) {
			this.list = new ArrayList<LinetimeSiteVo>(list);
		}
	}

	/**
	 * Appends in place, after whatever setData stored.
	 */
	public void addData(List<LinetimeSiteVo> list) {
		this.list.addAll(list);
	}

	/**
	 * above_point_iv and below_point_iv are TextViews that get only background colours, so they
	 * act as line segments.
	 */
	private class ViewHolder {
		@ViewInject(R.id.above_point_iv)
		TextView above_point_iv;
		@ViewInject(R.id.point_iv)
		ImageView point_iv;
		@ViewInject(R.id.name_tv)
		TextView name_tv;
		@ViewInject(R.id.siteTime_tv)
		TextView siteTime_tv;
		@ViewInject(R.id.below_point_iv)
		TextView below_point_iv;


	}


}
