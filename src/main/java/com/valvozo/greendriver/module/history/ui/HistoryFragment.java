/*
 * Shows the logged-in driver's line-time history in a pull-to-refresh list. After the layout is
 * inflated and its annotated fields injected, init sets up the top bar, adapter and list listeners
 * and then makes the first request. getData fetches one page over HTTP GET and parses the JSON
 * into per-day HistoryVo groups. It tags each day's records with a position type and the day's run
 * date, then flattens copies into listRecord for HistoryAdapter. Every response updates the
 * no-data image, the list's refresh state and its load-more switch, while failures are handed to
 * NetUtils.
 */
package com.valvozo.greendriver.module.history.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import com.valvozo.greendriver.module.history.adapter.HistoryAdapter;
import com.valvozo.greendriver.module.history.vo.HistoryVo;
import com.valvozo.greendriver.module.history.vo.LinetimeRecordVo;
import com.valvozo.greendriver.module.user.vo.ResponseVo;

import java.util.ArrayList;
import java.util.List;

public class HistoryFragment extends BaseFragment {

    @ViewInject(R.id.common_top_bar_view)
    private CommonTopBarView commonTopBarView;// 顶部操作按钮区域

    @ViewInject(R.id.list_view)
    XListView list_view;

    private HistoryAdapter adapter;

    /**
     * Starts at 1 and is set back to 1 on each pull-to-refresh before getData sends it as the page
     * number.
     */
    private int pageNo = 1;

    /**
     * list holds the per-day groups of the latest response and listRecord their flattened copies;
     * getData recreates both at the start of every call.
     */
    List<HistoryVo> list;
    List<LinetimeRecordVo> listRecord;

    @ViewInject(R.id.iv_nodata)
    private ImageView iv_nodata;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.mod_tab_history_home, container, false);
        // Injection has to finish here, because init reads the injected views as soon as the view
        // is created.
        ViewUtils.inject(this, mainView);
        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The activity is stored before init, which needs it for the adapter and the request.
        activity = getActivity();

        init();
    }

    private void init() {
        commonTopBarView.setTitle(R.string.mod_history_title);
        commonTopBarView.setExit(true);
        adapter = new HistoryAdapter(activity);
        list_view.setAdapter(adapter);
        list_view.setPullRefreshEnable(true);
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the list header
                if (0 == position) {

                } else {
                    LinetimeRecordVo vo = (LinetimeRecordVo) parent.getItemAtPosition(position);
                }

            }
        });
        list_view.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Resetting first makes a refresh always reload the first page.
                pageNo = 1;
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
        // Fresh lists mean a failed or empty response never shows rows from an earlier call.
        list = new ArrayList<HistoryVo>();
        listRecord = new ArrayList<LinetimeRecordVo>();

        GreenDriverApplication app = (GreenDriverApplication) activity.getApplication();
        // Requires user info to be present, since its id is read without a null check.
        long driverId = app.getUserInfo().getId();
        int pageSize = 100;
        HttpUtils http = new HttpUtils();
        // An expiry of 0 keeps this GET from being answered with a cached xUtils result.
        http.configCurrentHttpCacheExpiry(0);
        // With driverId 42 and pageNo 1 the query string is ?driverId=42&pageNo=1&pageSize=100.
        http.send(HttpRequest.HttpMethod.GET,
                "http://203.0.113.10/greenbus-webapp/openapi/app!driverLinetimeRecords.excsec" + "?driverId="
                + driverId + "&pageNo=" + pageNo + "&pageSize=" + pageSize, null, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                // The dialog opened here is closed in both onSuccess and onFailure.
                showProgressDialog("加载中……");
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                // The TypeReference keeps the generic type, so data parses as a list of HistoryVo
                // rather than raw JSON objects.
                ResponseVo<List<HistoryVo>> vo = JSON.parseObject(responseInfo.result,
                        new TypeReference<ResponseVo<List<HistoryVo>>>() {
                        });
                if (vo.isSuccess()) {

                    list = vo.getData();

                    // flatten each day's records into one list, marking each record's position within its day
                    int rcdListSize = list.size();
                    // For example, a day with four records gets types 1, 2, 2, 3, a day with two
                    // gets 1, 3, and a day with one gets 0. Each day must contain at least one
                    // record, because get(0) is called when the size is not 1.
                    for (int i = 0; i < rcdListSize; i++) {
                        int ltSize = list.get(i).getLinetimeRecordVOs().size();

                        if (ltSize == 1)
                            list.get(i).getLinetimeRecordVOs().get(0).setPosType(0);
                        else {
                            list.get(i).getLinetimeRecordVOs().get(0).setPosType(1);
                            for (int j = 1; j < ltSize; j++) {
                                if (j > 0 && j < ltSize - 1)
                                    list.get(i).getLinetimeRecordVOs().get(j).setPosType(2);
                                else if (j == ltSize - 1)
                                    list.get(i).getLinetimeRecordVOs().get(j).setPosType(3);
                            }
                        }

                        for (int j = 0; j < ltSize; j++) {
                            // Each record takes its day's run date so the adapter can show the
                            // date on every row.
                            list.get(i).getLinetimeRecordVOs().get(j).setRunDate(list.get(i).getRunDate());
                            // posType and runDate are set before copy() is called, and listRecord
                            // receives the copies rather than the original records.
                            listRecord.add(list.get(i).getLinetimeRecordVOs().get(j).copy());
                        }
                    }

                } else {
                    // On a failed response list is still the empty list from the start of getData,
                    // so the no-data image shows and the adapter is given an empty listRecord.
                    showToast(activity, vo.getMessage(), Toast.LENGTH_LONG, Gravity.CENTER, 0, 0);
                }

                // Visibility depends on the number of day groups, not the number of records.
                if (list != null && list.size() != 0)
                    iv_nodata.setVisibility(View.GONE);
                else
                    iv_nodata.setVisibility(View.VISIBLE);

                // setData copies listRecord, so the adapter shows exactly this response's rows.
                adapter.setData(listRecord);
                adapter.notifyDataSetChanged();
                list_view.setRefreshTime(getResources().getString(R.string.mod_list_refrash_a_moment_ago));
                list_view.stopRefresh();
                // Load-more is switched off after every response, success or failure.
                list_view.setPullLoadEnable(false);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                closeProgressDialog();
                // setData is not called here, so the rows from the last successful response stay
                // on screen.
                list_view.stopRefresh();
                list_view.setPullLoadEnable(false);
                NetUtils.fail(activity, error);
            }
        });

    }

    /**
     * Called from onLoadMore in the list listener set up in init.
     */
    private void getMore() {
    }

}
