/*
 * Tab fragment listing the logged-in driver's schedules, with an empty-state image and a text line
 * for pushed messages. After the views are injected, init sets up the pull-to-refresh list and
 * sends two independent GET requests: one fetches system configuration and stores it on the
 * application, the other fetches the schedule list, parses it into a ResponseVo and fills the
 * adapter. Pulling the list down reruns only the schedule request. SetPushMsg can be called from
 * outside to replace the message text.
 */
package com.valvozo.greendriver.module.classes.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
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
import com.valvozo.greendriver.GreenDriverApplication;
import com.valvozo.greendriver.R;
import com.valvozo.greendriver.base.ui.BaseFragment;
import com.valvozo.greendriver.base.ui.CommonTopBarView;
import com.valvozo.greendriver.base.utils.NetUtils;
import com.valvozo.greendriver.base.xlistview.XListView;
import com.valvozo.greendriver.module.classes.adapter.ClassesAdapter;
import com.valvozo.greendriver.module.classes.vo.ClassesVo;
import com.valvozo.greendriver.module.user.vo.ResponseVo;
import com.valvozo.greendriver.module.user.vo.SysconfigVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：班次
 */
public class ClassesFragment extends BaseFragment {

    @ViewInject(R.id.common_top_bar_view)
    private CommonTopBarView commonTopBarView;
    @ViewInject(R.id.list_view)
    XListView list_view;
    @ViewInject(R.id.iv_nodata)
    private ImageView iv_nodata;
    private ClassesAdapter adapter;
    @ViewInject(R.id.llPushMsg)
    LinearLayout llPushMsg;
    @ViewInject(R.id.pushMsg_tv)
    TextView pushMsg_tv;
    /**
     * Schedules last shown; it is null if the server reports success with no data, which the check
     * in onSuccess treats like an empty list.
     */
    List<ClassesVo> list;


    //自定义推送信息函数
    public void SetPushMsg(String msg)
    {
        // msg must not be null, because equals is called on it; an empty string leaves the current
        // text. The text view is injected in onCreateView, so this only works after that has run.
        if(!msg.equals("")) {
            pushMsg_tv.setText("" + msg);
            Log.d("", "显示自定义消息！");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mod_tab_classes_home, container, false);
        ViewUtils.inject(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // activity is set before init, because the adapter and both requests use it.
        activity = getActivity();
        init();
    }

    private void init() {
        commonTopBarView.setTitle(R.string.mod_classes_title);
        adapter = new ClassesAdapter(activity);
        list_view.setAdapter(adapter);
        // Pulling down reruns getData; load-more is switched off again after each response.
        list_view.setPullRefreshEnable(true);
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    ClassesVo classesVo =
                            (ClassesVo) parent.getItemAtPosition(position);
                }
            }
        });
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
        // Both requests start together and may finish in either order; each shows the progress
        // dialog on start and closes it when it completes.
        GetSysConfig();
        getData();
    }

    public void getData() {

        // Reset before each request, so a response that reports failure shows the no-data image
        // and clears the adapter instead of keeping stale rows.
        list = new ArrayList();
        GreenDriverApplication app = (GreenDriverApplication) activity.getApplication();
        long driverId = app.getUserInfo().getId();
        // The driver id comes from the application's user info, the same source GetSysConfig uses,
        // so a user must be set first.
        String url = "http://203.0.113.10/greenbus-webapp/openapi/app!driverLinetimes.excsec" + "?driverId=" + driverId;
        HttpUtils http = new HttpUtils();
        // Zero cache expiry makes every refresh reach the server instead of returning xUtils'
        // cached response.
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
                        ResponseVo<List<ClassesVo>> result =
                                JSON.parseObject(responseInfo.result,
                                        new TypeReference<ResponseVo<List<ClassesVo>>>() {
                                        });
                        if (result.isSuccess()) {
                            list = result.getData();
                        } else {
                            showToast(activity, result.getMessage(), Toast.LENGTH_LONG, Gravity.CENTER, 0, 0);
                        }
                        // Example: a success whose data is null or an empty array shows the image;
                        // a success with three schedules hides it and gives all three to the
                        // adapter.
                        if (null == list || list.size() == 0) {
                            iv_nodata.setVisibility(View.VISIBLE);
                        } else {
                            iv_nodata.setVisibility(View.GONE);
                        }
                        adapter.setData(list);
                        adapter.notifyDataSetChanged();

                        list_view.setRefreshTime(getResources().getString(R.string.mod_list_refrash_a_moment_ago));
                        list_view.stopRefresh();
                        // Load-more stays off after every response, since getMore is empty.
                        list_view.setPullLoadEnable(false);


                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        closeProgressDialog();
                        list_view.stopRefresh();
                        list_view.setPullLoadEnable(false);
                        // The network error is shown only while the fragment is visible; a hidden
                        // tab just stops the refresh.
                        if (isVisible()) {
                            NetUtils.fail(activity, error);
                        }
                    }
                });
    }

    private void getMore() {
    }


    private void GetSysConfig() {
        GreenDriverApplication app = (GreenDriverApplication) activity.getApplication();
        long driverId = app.getUserInfo().getId();

        String url = "http://203.0.113.10/greenbus-webapp/openapi/app!getSysconfig.excsec" + "?driverId=" + driverId;
        HttpUtils http = new HttpUtils();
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
                        ResponseVo<SysconfigVo> result =
                                JSON.parseObject(responseInfo.result,
                                        new TypeReference<ResponseVo<SysconfigVo>>() {
                                        });
                        if (result.isSuccess()) {
                            SysconfigVo sfVo = result.getData();
                            GreenDriverApplication app = (GreenDriverApplication) activity.getApplication();
                            // The config is kept on the application object, so it outlives this
                            // fragment; a failed result leaves any config stored earlier
                            // untouched.
                            app.setSysConfig(sfVo);
                        } else {
                            showToast(activity, result.getMessage(), Toast.LENGTH_LONG, Gravity.CENTER, 0, 0);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        closeProgressDialog();
                        // A config failure also ends the list's refresh state and turns off
                        // load-more, even though the list is filled by getData.
                        list_view.stopRefresh();
                        list_view.setPullLoadEnable(false);
                        if (isVisible()) {
                            NetUtils.fail(activity, error);
                        }
                    }
                });
    }
}
