/*
 * Shows the site list of one schedule for the logged-in driver, plus a button whose label and
 * visibility follow the schedule's status. The caller sets the static linetimeId; onCreate wires
 * the list and runs getData, which sends a GET with the driver and schedule ids, parses the JSON
 * into a ResponseVo, updates the button and hands the site list to the adapter. Pressing the
 * button copies linetimeId to DrawOutActivity and starts it for result, and when it comes back
 * with request code 1, getData runs again.
 */
package com.valvozo.greendriver.module.classes.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.valvozo.greendriver.GreenDriverApplication;
import com.valvozo.greendriver.R;
import com.valvozo.greendriver.base.ui.BaseActivity;
import com.valvozo.greendriver.base.ui.CommonTopBarView;
import com.valvozo.greendriver.base.utils.NetUtils;
import com.valvozo.greendriver.base.xlistview.XListView;
import com.valvozo.greendriver.module.classes.adapter.ClassesDetailAdapter;
import com.valvozo.greendriver.module.classes.vo.ClassesDetailVo;
import com.valvozo.greendriver.module.user.vo.ResponseVo;

/**
 * 描述：班次详情
 */
public class ClassDetailActivity extends BaseActivity {
    /**
     * Holds the last successfully parsed detail and is never cleared before a reload, so if a
     * later response reports failure, the previous detail's sites are shown again.
     */
    ClassesDetailVo classesDetailVo;
    @ViewInject(R.id.common_top_bar_view)
    private CommonTopBarView commonTopBarView;
    @ViewInject(R.id.list_view)
    XListView list_view;
    @ViewInject(R.id.drawout_btn)
    private Button drawout_btn;

    private ClassesDetailAdapter adapter;

    /**
     * Static, so the caller sets it before starting this activity and every instance shares it;
     * DrawOut passes it on the same way. If it is never set, string concatenation puts the text
     * null into the query.
     */
    public static Long linetimeId;
    
    @OnClick(R.id.drawout_btn)
	public void DrawOut(View v){
    	// The id reaches DrawOutActivity through its static field rather than the intent; request
    	// code 1 is what onActivityResult matches to reload.
    	DrawOutActivity.linetimeId = linetimeId;
    	Intent intent=new Intent(activity,DrawOutActivity.class);
    	activity.startActivityForResult(intent, 1);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mod_classes_detail_listview);
        ViewUtils.inject(this);
        init();
    }

    private void init() {
        commonTopBarView.setTitle(R.string.mod_classes_detail);
        commonTopBarView.setBack(true);
        adapter = new ClassesDetailAdapter(activity);
        list_view.setAdapter(adapter);
        // Pull to refresh is off, so getData runs only from init and after DrawOutActivity
        // returns.
        list_view.setPullRefreshEnable(false);
        list_view.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                getData();
            }

            @Override
            public void onLoadMore() {
                getMore();
            }
        });
        getData();
    }

    private void getData() {

        // The driver id comes from the user held by the application, so a user must be set before
        // this screen opens.
        long driverId = GreenDriverApplication.getInstance().getUserInfo().getId();

        String url = "http://203.0.113.10/greenbus-webapp/openapi/app!driverLinetimeDetail.excsec"
                + "?driverId=" + driverId + "&linetimeId=" + linetimeId;
        HttpUtils http = new HttpUtils();
        // Zero cache expiry makes each repeated GET reach the server instead of returning xUtils'
        // cached response, so a reload after DrawOutActivity sees the new status.
        http.configCurrentHttpCacheExpiry(0);
        http.send(HttpRequest.HttpMethod.GET,
                url,
                null,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        showProgressDialog("加载中……");
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        closeProgressDialog();
                        ResponseVo<ClassesDetailVo> result =
                                JSON.parseObject(responseInfo.result,
                                        new TypeReference<ResponseVo<ClassesDetailVo>>() {
                                        });
                        if (result.isSuccess()) {
                            classesDetailVo = result.getData();
                            // Status picks the button: 0 shows the draw-out label and 1 the
                            // continue label, both white, blue and clickable; any other value, for
                            // example 2, applies the disabled style and also hides the button.
                            int status = classesDetailVo.getStatus();
                            if (status == 0) {
                                drawout_btn.setText(R.string.mod_classes_draw_out);
                                drawout_btn.setTextColor(Color.parseColor("#ffffff"));
                                drawout_btn.setClickable(true);
                                drawout_btn.setBackgroundResource(R.drawable.common_btn_blue_selector);
                                drawout_btn.setVisibility(View.VISIBLE);
                            } else if (status == 1) {
                                drawout_btn.setText(R.string.mod_classes_draw_continue);
                                drawout_btn.setTextColor(Color.parseColor("#ffffff"));
                                drawout_btn.setClickable(true);
                                drawout_btn.setBackgroundResource(R.drawable.common_btn_blue_selector);
                                drawout_btn.setVisibility(View.VISIBLE);
                            } else {
                                drawout_btn.setText(R.string.mod_classes_draw_back_out);
                                drawout_btn.setTextColor(getResources().getColor(R.color.common_tab_bar_indicate_bg));
                                drawout_btn.setClickable(false);
                                drawout_btn.setBackgroundResource(R.drawable.common_btn_green_white_disenable);
                                drawout_btn.setVisibility(View.GONE);
                            }
                        } else {

                            // A failed result only toasts the server message; the button keeps
                            // whatever state an earlier load gave it.
                            showToast(activity, result.getMessage(), Toast.LENGTH_LONG, Gravity.CENTER, 0, 0);

                        }
                        if (classesDetailVo != null) {
                            adapter.setData(classesDetailVo.getSiteStr());
                            adapter.notifyDataSetChanged();
                        }

                        // Both the success and failure paths end the refresh and keep load-more
                        // off, since getMore does nothing.
                        list_view.setRefreshTime(getResources().getString(R.string.mod_list_refrash_a_moment_ago));
                        list_view.stopRefresh();
                        list_view.setPullLoadEnable(false);


                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        closeProgressDialog();
                        list_view.stopRefresh();
                        list_view.setPullLoadEnable(false);
                        NetUtils.fail(activity, error);
                    }
                });
    }

    private void getMore() {
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads on any result code, so the button and sites reflect changes made in
		// DrawOutActivity even if it finishes without setting a result.
		if (requestCode == 1) {
			getData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
