/*
 * Splash screen that starts two independent jobs on create: it schedules navigation for 1.5
 * seconds later and fires a version-check request. The timer task opens the login screen when no
 * user info is stored, otherwise the home screen, and finishes this activity either way. The
 * version reply is parsed with fastjson, flagged by comparing it with the installed version code,
 * and saved to a local database; errors show toasts. Navigation does not wait for the request, so
 * the reply may arrive after this activity has finished.
 */
package com.valvozo.greendriver.module.Welcome;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valvozo.greendriver.GreenDriverApplication;
import com.valvozo.greendriver.R;
import com.valvozo.greendriver.base.ui.BaseActivity;
import com.valvozo.greendriver.base.utils.ConfigInfo;
import com.valvozo.greendriver.base.utils.NetUtils;
import com.valvozo.greendriver.base.utils.ToastUtil;
import com.valvozo.greendriver.module.Welcome.vo.VersionVo;
import com.valvozo.greendriver.module.home.ui.HomeActivity;
import com.valvozo.greendriver.module.user.ui.LoginActivity;
import com.valvozo.greendriver.module.user.vo.ResponseVo;

import java.util.Timer;
import java.util.TimerTask;

public class WelcomeActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mod_welcome);
        ViewUtils.inject(this);
        init();
        getData();
    }



    /**
     * Created in init and cancelled in onDestroy, so leaving before the delay drops the pending
     * navigation.
     */
    private Timer timer;

    private void init() {
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                autoLogin();
            }
        };

        // Passing false makes the timer thread non-daemon. The task runs once on that background
        // thread, not on the UI thread.
        timer = new Timer(false);
        timer.schedule(task, 1500);
    }


    @Override
    protected void onResume() {
        // Reports resume to the push SDK; onPause mirrors this with the matching pause call.
        JPushInterface.onResume(activity);
        super.onResume();
    }

    @Override
    protected void onPause() {
        JPushInterface.onPause(activity);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }

    private void toLogin(){
        Intent it = new Intent(this,LoginActivity.class);
        startActivity(it);
        finish();
    }

    private void toHome() {
        Intent it = new Intent(this,HomeActivity.class);
        startActivity(it);
        finish();
    }

    private void autoLogin(){
        // A null user record is the only test of being logged in here.
        if (GreenDriverApplication.getInstance().getUserInfo()==null){
            toLogin();
        }else{
            toHome();
        }
    }

    private void getData(){
        HttpUtils http = new HttpUtils();
        // A 0 ms cache expiry makes each GET go to the server instead of reusing a cached version
        // reply.
        http.configCurrentHttpCacheExpiry(0*1000);
        http.send(HttpRequest.HttpMethod.GET,
                "http://203.0.113.10/greenbus-webapp/openapi/app!driverVersion.excsec",
                null,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        closeProgressDialog();
                        ResponseVo<VersionVo> result = JSON.parseObject(responseInfo.result,
                                new TypeReference<ResponseVo<VersionVo>>() {
                                });
                        // A failed result shows the server's message. A success with null data
                        // saves nothing.
                        if (result.isSuccess()){
                            VersionVo voVersion = result.getData();
                            if (voVersion !=null){
                                DbUtils db = DbUtils.create(activity, "greendriver.db", 1, null);
                                db.configAllowTransaction(true);
                                try {
                                    // The flag is 2 when the installed code is below the minimum,
                                    // 1 when it is only below the latest, and 0 otherwise.
                                    // Example: with local 5, minimum 6 and latest 8 the flag is 2;
                                    // minimum 4 and latest 8 give 1; minimum 4 and latest 5 give
                                    // 0.
                                    if (voVersion.getMinVersion()>ConfigInfo.getLocalVersion(activity)){
                                        voVersion.setFlag(2);
                                    }else if (voVersion.getVersion()> ConfigInfo.getLocalVersion(activity)){
                                        voVersion.setFlag(1);
                                    }else{
                                        voVersion.setFlag(0);
                                    }
                                    // saveOrUpdate inserts the object or updates the existing row
                                    // with the same id.
                                    db.saveOrUpdate(voVersion);
                                } catch (DbException e) {
                                    e.printStackTrace();
                                } finally {
                                    // Closing in finally releases the database even when saving
                                    // throws.
                                    db.close();
                                }
                            }
                        }else{
                            ToastUtil.showToast(activity, result.getMessage(),
                                    Toast.LENGTH_LONG, Gravity.CENTER, 0, 0);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        closeProgressDialog();
                        // The failure text comes from NetUtils.fail, which chooses it by status
                        // code and cause.
                        NetUtils.fail(activity, error);
                    }
                });
    }


}
