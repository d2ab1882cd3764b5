/*
 * Lists the driver's runs, one row per ClassesVo, showing times, stop names, a colour badge and an
 * action button that follows the run's status. Each row's holder keeps its position. Its click
 * handlers use that position to read the item, store its linetimeId in a static field on the
 * target activity, and open that activity for result with request code 1. setData and addData do
 * not call notifyDataSetChanged.
 */
package com.valvozo.greendriver.module.classes.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.valvozo.greendriver.R;
import com.valvozo.greendriver.base.ui.MyBaseAdapter;
import com.valvozo.greendriver.module.classes.ui.ClassDetailActivity;
import com.valvozo.greendriver.module.classes.ui.DrawOutActivity;
import com.valvozo.greendriver.module.classes.vo.ClassesVo;

import java.util.ArrayList;
import java.util.List;

public class ClassesAdapter extends MyBaseAdapter {
	Activity activity;
	private LayoutInflater inflater;
	/**
	 * Shared by getView and both click handlers; each overwrites it with the item it handles last.
	 */
	ClassesVo vo;
	List<ClassesVo> list;
	private Resources mResources;
	private Context mContext;

	public ClassesAdapter(Activity activity) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		list = new ArrayList<ClassesVo>();
		mContext = activity.getBaseContext();
		mResources = mContext.getResources();
	}

	/**
	 * Looks a resource up by name at run time and returns 0 when none matches. getView uses it for
	 * the colour drawables.
	 */
	public int getResId(String variableName, String resourceName) {
		String packageName = mContext.getApplicationInfo().packageName;
		return mResources.getIdentifier(variableName, resourceName,
				packageName);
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
		vo = list.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.mod_classes_listview_item,
					null);
			holder = new ViewHolder();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		holder.startTime_tv.setText(""+vo.getStartTime());
		holder.startSiteName_tv.setText(""+vo.getStartSiteName());
		holder.endSiteName_tv.setText(""+vo.getEndSiteName());
		holder.endTime_tv.setText(""+vo.getEndTime());

		// Example: colour 3 looks up drawable ticket_color3. An unmatched name yields id 0, which
		// clears the background.
		holder.ticket_color_iv
				.setBackgroundResource(getResId("ticket_color" + vo.getColor(),
						"drawable"));
		// Set on every bind, because a recycled holder must point at its new row before a click
		// reads it.
		holder.pos = position;

		int status = vo.getStatus();
		// Status 0 and 1 give a clickable blue button with the draw-out or continue label. Any
		// other value gives a non-clickable green-white button.
		if (status == 0) {
			holder.drawout_btn
					.setText(R.string.mod_classes_draw_out);
			holder.drawout_btn
					.setTextColor(Color.parseColor("#ffffff"));
			holder.drawout_btn.setClickable(true);
			holder.drawout_btn
					.setBackgroundResource(R.drawable.common_btn_blue_selector);
		} else if(status==1){
			holder.drawout_btn
					.setText(R.string.mod_classes_draw_continue);
			holder.drawout_btn
					.setTextColor(Color.parseColor("#ffffff"));
			holder.drawout_btn.setClickable(true);
			holder.drawout_btn
					.setBackgroundResource(R.drawable.common_btn_blue_selector);
		}else {
			holder.drawout_btn
					.setText(R.string.mod_classes_draw_back_out);
			holder.drawout_btn.setTextColor(mResources
					.getColor(R.color.common_tab_bar_indicate_bg));
			holder.drawout_btn.setClickable(false);
			holder.drawout_btn
					.setBackgroundResource(R.drawable.common_btn_green_white_disenable);
		}

		return convertView;
	}

	public void setData(List<ClassesVo> list) {
		if (list != null) {
			// A null list is ignored and the current rows stay. Otherwise the rows are a copy, so
			// later changes to the caller's list do not show.
			this.list = new ArrayList<ClassesVo>(list);
		}
	}
	public void addData(List<ClassesVo> list) {
		// Appends in place to the adapter's current copy.
		this.list.addAll(list);
	}

	private class ViewHolder {
		@ViewInject(R.id.startTime_tv)
		TextView startTime_tv;
		@ViewInject(R.id.startSiteName_tv)
		TextView startSiteName_tv;
		@ViewInject(R.id.endSiteName_tv)
		TextView endSiteName_tv;
		@ViewInject(R.id.linetimeId_tv)
		TextView linetimeId_tv;
		@ViewInject(R.id.endTime_tv)
		TextView endTime_tv;
		@ViewInject(R.id.ticket_color_iv)
		ImageView ticket_color_iv;
		@ViewInject(R.id.drawout_btn)
		Button drawout_btn;
		public int pos = 0;


		@OnClick(R.id.detail_btn)
		public void OnDetailBtnClick(View v){
			vo = list.get(pos);
			// The id travels through a static field rather than the intent, so it has to be set
			// before startActivityForResult.
			ClassDetailActivity.linetimeId = vo.getLinetimeId();
			Intent intent = new Intent(activity, ClassDetailActivity.class);
			activity.startActivityForResult(intent, 1);
		}

		@OnClick(R.id.drawout_btn)
		public void OnDrawoutBtnClick(View v){
			vo = list.get(pos);
			DrawOutActivity.linetimeId = vo.getLinetimeId();
			int status = vo.getStatus();
			// Status is checked again here, so a tap on a row in any other status opens nothing.
			if (status == 0 || status == 1) {
				Intent intent = new Intent(activity, DrawOutActivity.class);
				activity.startActivityForResult(intent, 1);
			}
		}
	}


}
