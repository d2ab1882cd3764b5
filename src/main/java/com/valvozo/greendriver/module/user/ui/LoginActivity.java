/*
 * Phone-number login screen: the user requests a verification code, enters it, and on success is
 * taken to the home screen. The number field is prefilled from the config preferences. The code
 * button sends a GET request and, on a success reply, starts a 60-second countdown that disables
 * the button. The login button sends the number, the code and the stored push registration id. A
 * successful login stores the returned user info on the application instance, saves the number for
 * the next prefill and replaces this screen with HomeActivity. Server replies are parsed from JSON
 * into a generic response wrapper whose success flag decides the path.
 */
package com.valvozo.greendriver.module.user.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.valvozo.greendriver.GreenDriverApplication;
import com.valvozo.greendriver.R;
import com.valvozo.greendriver.base.ui.BaseActivity;
import com.valvozo.greendriver.base.ui.CommonTopBarView;
import com.valvozo.greendriver.module.home.ui.HomeActivity;
import com.valvozo.greendriver.module.user.vo.ResponseVo;
import com.valvozo.greendriver.module.user.vo.UserInfoVo;

/**
 * 登陆界面登陆 获取验证码 验证 跳转到主页
 */
public class LoginActivity extends BaseActivity {

    @ViewInject(R.id.login_check_num)
    private EditText loginCheckNum;

    @ViewInject(R.id.phone_et)
    private EditText phoneEdit;

    @ViewInject(R.id.login_check)
    private Button validBtn;

    @ViewInject(R.id.common_top_bar_view)
    private CommonTopBarView commonTopBarView;

    /**
     * Created in onCreate and cancelled in onDestroy; started only after the server reports that
     * the code was sent.
     */
    private TimeDown timeDown;

    @OnClick(R.id.loginTv)
    private void login(View view) {
        initData();
    }

    @OnClick(R.id.login_check)
    public void getLoginNum(View v) {
        getValidNum();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mod_verification_mobile);
        ViewUtils.inject(this);
        // 60000 ms in total with 1000 ms ticks gives about sixty one-second updates of the button
        // label.
        timeDown = new TimeDown(60000, 1000);
        initUI();
    }

    private void initUI() {
        commonTopBarView.setTitle(R.string.mod_home_my_verification_mobile);
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        String useName = sp.getString("useName", "");
        // The stored value defaults to empty when no login has been saved yet, so the field then
        // starts blank.
        phoneEdit.setText("" + useName);
    }

    private void getValidNum() {
        String telphone = phoneEdit.getText().toString();
        // Only an exact length of 11 is required before sending; for example, a 10-character entry
        // shows a toast and sends nothing.
        if (telphone.length() != 11) {
            Toast.makeText(this, "请输入正确的手机号!", Toast.LENGTH_SHORT).show();
        } else {
            final RequestParams params = new RequestParams();
            HttpUtils http = new HttpUtils();
            // Sets the cache expiry to 0 so an earlier cached reply for the same URL is not reused
            // and each tap reaches the server.
            http.configCurrentHttpCacheExpiry(0);
            // Query values are URL-encoded with Uri.encode and put in the URL itself, so the
            // params object stays empty.
            http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/greenbus-webapp/openapi/app!sendValidcode.excsec" + "?telphone=" + Uri.encode(telphone), params, new RequestCallBack<String>() {
                @Override
                public void onStart() {
                    showProgressDialog("加载中……");
                    super.onStart();
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    closeProgressDialog();
                    // The anonymous TypeReference subclass keeps the generic argument, so the data
                    // field is parsed as the declared type.
                    ResponseVo<String> result = JSON.parseObject(responseInfo.result, new TypeReference<ResponseVo<String>>() {
                    });
                    if (result.isSuccess()) {
                        // The countdown starts only on a success reply; a failure reply shows the
                        // server message and leaves the button clickable.
                        timeDown.start();
                    } else {
                        Toast.makeText(LoginActivity.this, "" + result.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    closeProgressDialog();
                    Toast.makeText(LoginActivity.this, "获取失败,请重新尝试", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void initData() {
        final RequestParams params = new RequestParams();
        String telphone = phoneEdit.getText().toString();
        // Push registration id saved earlier under regId, or an empty string if none; it is sent
        // as the pushKey parameter.
        String pushKey = getSharedPreferences("config", MODE_PRIVATE).getString("regId", "");
        if (telphone.length() != 11) {
            Toast.makeText(this, "请输入正确的手机号!", Toast.LENGTH_SHORT).show();
        } else {
            String validCode = loginCheckNum.getText().toString();
            // The code is only checked for being non-empty; its format is left to the server.
            if (TextUtils.isEmpty(validCode)) {
                Toast.makeText(this, "请输入正确的验证码!", Toast.LENGTH_SHORT).show();
            } else {
                HttpUtils http = new HttpUtils();
                http.configCurrentHttpCacheExpiry(0);
                http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/greenbus-webapp/openapi/app!driverLoginValid.excsec" + "?telphone=" + Uri.encode(telphone) + "&validCode=" + Uri.encode(validCode) + "&pushKey=" + Uri.encode(pushKey), params, new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        showProgressDialog("加载中……");
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        closeProgressDialog();
                        ResponseVo<UserInfoVo> result = JSON.parseObject(responseInfo.result, new TypeReference<ResponseVo<UserInfoVo>>() {
                        });
                        if (result.isSuccess()) {
                            UserInfoVo us = result.getData();
                            // User info is kept on the application instance before navigation, so
                            // it outlives this activity.
                            GreenDriverApplication.getInstance().setUserInfo(us);
                            SharedPreferences sp = activity.getSharedPreferences("config", MODE_PRIVATE);
                            // Saving the number lets initUI prefill it the next time this screen
                            // opens.
                            sp.edit().putString("useName","" + telphone).commit();
                            // toHome finishes this activity, so pressing back on the home screen
                            // does not return here.
                            toHome();
                        } else {
                            Toast.makeText(LoginActivity.this, "" + result.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        closeProgressDialog();
                        Toast.makeText(LoginActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }


    /**
     * 更新验证码获取Button
     */
    class TimeDown extends CountDownTimer {

        public TimeDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Runs once the full countdown ends and restores the button so a new code can be
            // requested.
            validBtn.setText("重新获取");
            validBtn.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The button stays unclickable on every tick; for example, 59500 ms left shows 59
            // because of integer division.
            validBtn.setClickable(false);
            validBtn.setText(millisUntilFinished / 1000 + " 秒");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks that would otherwise keep changing the button after the screen is
        // gone.
        timeDown.cancel();
    }

    private void toHome() {
        Intent it = new Intent(this, HomeActivity.class);
        startActivity(it);
        finish();
    }

    /**
     * 判断是否是手机号
     */
    public static boolean isMobileNO(String mobiles) {

        // matches() requires the whole string to fit the pattern, so 13812345678 passes, while
        // 14812345678 or any 12-digit number fails.
        String telRegex = "[1][358]\\d{9}";// 定义手机匹配规则为  : 以13/15/18开头加9个任意数字，共11位数
        // Null or empty input returns false before any matching is tried.
        if (TextUtils.isEmpty(mobiles)) {
            return false;
        } else {
            return mobiles.matches(telRegex);
        }
    }
}
