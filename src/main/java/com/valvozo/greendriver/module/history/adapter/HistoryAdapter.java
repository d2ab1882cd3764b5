/*
 * Binds driver line-time records to list rows showing run date, line label, time range, count and
 * ticket fee. Each row caches its TextViews in a ViewHolder stored as the view's tag, and the
 * holder's type records which layout and background the row was built with. A recycled view is
 * reused only when that type matches the record's posType, so one record's styling never leaks
 * into another. setData replaces the rows and addData appends to them; the caller must call
 * notifyDataSetChanged afterwards.
 */
package com.valvozo.greendriver.module.history.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.valvozo.greendriver.R;
import com.valvozo.greendriver.base.ui.MyBaseAdapter;
import com.valvozo.greendriver.module.history.vo.LinetimeRecordVo;

import java.util.ArrayList;
import java.util.List;

public class HistoryAdapter extends MyBaseAdapter {
    Activity activity;
    private LayoutInflater inflater;
    List<LinetimeRecordVo> list;
    /**
     * Overwritten at the start of every getView, so it holds only the record currently being
     * bound.
     */
    LinetimeRecordVo vo;

    public HistoryAdapter(Activity aty) {
        this.activity = aty;
        inflater = LayoutInflater.from(activity);
        list = new ArrayList<LinetimeRecordVo>();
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
        // Every row reports id 0, so a row's identity has to come from getItem(position).
        return 0;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // posType must be 0 to 3: for any other value the default branch leaves holder null and
        // the first setText below throws NullPointerException.
        ViewHolder holder = null;
        vo = list.get(position);
        // posType picks the row layout and background: single, first, middle or last row of a day
        switch (vo.getPosType()) {
        case 0:
            // Every view built here gets a ViewHolder tag, so the cast holds; the type check stops
            // a row with another layout or background from being reused.
            if (convertView != null && ((ViewHolder) convertView.getTag()).type == 0)
                holder = (ViewHolder) convertView.getTag();
            else {
                convertView = inflater.inflate(R.layout.mod_history_listview_item, null);
                LinearLayout lslayout = (LinearLayout) convertView.findViewById(R.id.lslayout);
                lslayout.setBackgroundResource(R.drawable.common_edittext_bg);
                holder = new ViewHolder();
                // Fills the holder's @ViewInject TextViews by looking up their ids in the new row.
                ViewUtils.inject(holder, convertView);
                holder.type = 0;
                convertView.setTag(holder);
            }
            break;
        case 1:
            if (convertView != null && ((ViewHolder) convertView.getTag()).type == 1)
                holder = (ViewHolder) convertView.getTag();
            else {
                convertView = inflater.inflate(R.layout.mod_history_listview_item, null);
                LinearLayout lslayout = (LinearLayout) convertView.findViewById(R.id.lslayout);
                lslayout.setBackgroundResource(R.drawable.common_edittext_top_radius_bg);
                holder = new ViewHolder();
                ViewUtils.inject(holder, convertView);
                holder.type = 1;
                convertView.setTag(holder);
            }
            break;
        case 2:
            if (convertView != null && ((ViewHolder) convertView.getTag()).type == 2)
                holder = (ViewHolder) convertView.getTag();
            else {
                // Types 2 and 3 use the subitem layout, while types 0 and 1 use the item layout.
                convertView = inflater.inflate(R.layout.mod_history_listview_subitem, null);
                LinearLayout lslayout = (LinearLayout) convertView.findViewById(R.id.lslayout);
                lslayout.setBackgroundResource(R.drawable.common_edittext_bottom_bg);
                holder = new ViewHolder();
                ViewUtils.inject(holder, convertView);
                holder.type = 2;
                convertView.setTag(holder);
            }
            break;
        case 3:
            if (convertView != null && ((ViewHolder) convertView.getTag()).type == 3)
                holder = (ViewHolder) convertView.getTag();
            else {
                convertView = inflater.inflate(R.layout.mod_history_listview_subitem, null);
                LinearLayout lslayout = (LinearLayout) convertView.findViewById(R.id.lslayout);
                lslayout.setBackgroundResource(R.drawable.common_edittext_bottom_radius_bg);
                holder = new ViewHolder();
                ViewUtils.inject(holder, convertView);
                holder.type = 3;
                convertView.setTag(holder);
            }
            break;
        default:
            break;
        }

        // Concatenating with "" turns the value into text, and a null run date shows as "null".
        holder.date_tv.setText(vo.getRunDate() + "");
        // The label is the id followed by a fixed suffix, so id 12 shows as "12号线".
        holder.linename_tv.setText(vo.getLinetimeId() + "号线");
        // Start and end times are joined with a hyphen exactly as stored.
        holder.time_tv.setText(vo.getStartTime() + "-" + vo.getEndTime());
        holder.nums_tv.setText(vo.getNums() + "");
        // toString is called directly, so every record needs a non-null ticket fee.
        holder.ticketFee_tv.setText(vo.getTicketFee().toString() + "");

        return convertView;
    }

    private class ViewHolder {
        @ViewInject(R.id.time_tv)
        TextView time_tv;

        @ViewInject(R.id.linename_tv)
        TextView linename_tv;

        @ViewInject(R.id.date_tv)
        TextView date_tv;

        @ViewInject(R.id.nums_tv)
        TextView nums_tv;

        @ViewInject(R.id.ticketFee_tv)
        TextView ticketFee_tv;

        /**
         * Set when the row is inflated and compared against posType on reuse; a fresh holder
         * defaults to 0.
         */
        public int type = 0;
    }

    public void setData(List<LinetimeRecordVo> list) {
        // Copies into a new ArrayList, so later changes to the caller's list don't alter the rows;
        // a null argument is ignored and the current rows stay.
        if (list != null) this.list = new ArrayList<LinetimeRecordVo>(list);
    }

    public void addData(List<LinetimeRecordVo> list) {
        // Appends to the current list in place; passing null makes addAll throw
        // NullPointerException.
        this.list.addAll(list);
    }
}
