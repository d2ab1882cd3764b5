/*
 * Pages through a run's stops in a ViewPager. setViews builds one view per stop up front, and the
 * pager is handed those same views rather than recycled ones. Each page's button label decides
 * what a tap does: either a call to DrawOutActivity.SendDriverToSite, a move to the next page, or
 * driverEnd on the last page. setViews must run before the pager asks for a count, and
 * ChangePagerState relabels a page.
 */
package com.valvozo.greendriver.module.classes.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.valvozo.greendriver.R;
import com.valvozo.greendriver.module.classes.ui.DrawOutActivity;
import com.valvozo.greendriver.module.classes.vo.LinetimeSiteVo;

import java.util.ArrayList;
import java.util.List;

public class SitePagerAdapter extends PagerAdapter {
    Activity activity;
    List<LinetimeSiteVo> list;
    private LayoutInflater inflater;
    private ArrayList<View> views;

    public SitePagerAdapter(Activity activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    /**
     * 准备数据
     *
     * @param list
     * @param lastSiteNum
     */
    public void setViews(List<LinetimeSiteVo> list, int lastSiteNum) {
        views = new ArrayList<View>();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            View convertView = inflater.inflate(R.layout.mod_drawout_listview_item,
                    null);
            ViewHolder holder = new ViewHolder();
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
            holder.name_tv.setText(list.get(i).getName());
            holder.inTime_tv.setText(list.get(i).getSitetime());
            holder.upNum_tv.setText(list.get(i).getUpNums() + "人");
            // Page 0 always gets the start labels. A middle page gets the push-next label when
            // lastSiteNum lies strictly between 0 and the last index and the page is at or before
            // lastSiteNum. The last page gets the end labels only when it equals lastSiteNum.
            // Example: 5 stops with lastSiteNum 2 give pages 1 and 2 the push-next label, while
            // pages 3 and 4 keep the layout's defaults.
            if (i == 0) {
                holder.nextSite_btn.setText(activity.getResources().getString(
                        R.string.mod_draw_next_site));
                holder.goto_tv.setText(activity.getResources().getString(
                        R.string.mod_draw_start_site));
            } else if (i < list.size() - 1 && i > 0) {
                if (lastSiteNum > 0 && lastSiteNum < list.size() - 1
                        && i <= lastSiteNum) {
                    holder.nextSite_btn.setText(activity.getResources()
                            .getString(R.string.mod_draw_push_next_site));
                }
            } else if (i == list.size() - 1 && i == lastSiteNum) {
                holder.nextSite_btn.setText(activity.getResources().getString(
                        R.string.mod_draw_driver_end));
                holder.goto_tv.setText(activity.getResources().getString(
                        R.string.mod_draw_end_site));
            }
            views.add(convertView);

        }

    }

    @Override
    public int getCount() {
        // Equals the number of stops passed to setViews.
        return !views.isEmpty() ? views.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The pages are the key objects themselves, so they are compared by identity.
        return view == object;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(views.get(position));
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(views.get(position));
        return views.get(position);
    }

    /**
     * Delegates to the holder that setViews stored in the page's tag.
     */
    public void ChangePagerState(int curItem) {
        View convertView = views.get(curItem);
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.ChangePagerState(curItem);
    }

    private class ViewHolder {
        @ViewInject(R.id.name_tv)
        TextView name_tv;
        @ViewInject(R.id.upNum_tv)
        TextView upNum_tv;
        @ViewInject(R.id.inTime_tv)
        TextView inTime_tv;
        @ViewInject(R.id.goto_tv)
        TextView goto_tv;
        @ViewInject(R.id.nextSite_btn)
        Button nextSite_btn;


        @OnClick(R.id.nextSite_btn)
        public void OnNextSite(View v) {
            DrawOutActivity ac = (DrawOutActivity) activity;
            int curItem = ac.getViewPager().getCurrentItem();
            // The button's current text, compared with the push-next string, is the only state
            // that decides the action.
            if (nextSite_btn.getText().equals(activity.getResources().getString(
                    R.string.mod_draw_push_next_site))) {
                ac.SendDriverToSite(curItem);
            } else {
                // Example: with 5 pages, a tap on pages 0 to 3 moves forward one page, and a tap
                // on page 4 calls driverEnd.
                if (curItem < getCount() - 1) {
                    ac.getViewPager().setCurrentItem(curItem + 1);
                } else {
                    ac.driverEnd();
                }
            }
        }


        public void ChangePagerState(int curItem) {
            // Relabels in every case, replacing any push-next label. Every page except the last
            // gets the next-site and driving-to texts; the last page gets the end texts.
            if (curItem < getCount() - 1) {
                nextSite_btn.setText(activity.getResources()
                        .getString(R.string.mod_draw_next_site));
                goto_tv.setText(activity.getResources()
                        .getString(R.string.mod_draw_driver_to));
            } else {
                nextSite_btn.setText(activity.getResources().getString(
                        R.string.mod_draw_driver_end));
                goto_tv.setText(activity.getResources().getString(
                        R.string.mod_draw_end_site));
            }
        }


    }
}
