/*
 * Drives LoginActivity's two steps: asking the server for a verification code and signing in with
 * it. Each test starts from a fresh activity set up in @Before, and type fills a field before a
 * click. Phone and code are checked on the device first, so invalid input only toasts, as the
 * server's request counts confirm. A successful login sends the JPush registration id as pushKey,
 * opens HomeActivity and keeps the phone for the next login screen.
 */
package com.valvozo.greendriver.module.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.valvozo.greendriver.AppTest;
import com.valvozo.greendriver.R;
import com.valvozo.greendriver.module.home.ui.HomeActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTest {
    private LoginActivity activity;

    @Before
    public void open() {
        activity = Robolectric.setupActivity(LoginActivity.class);
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void asksForACodeThenCountsDown() throws Exception {
        Button button = (Button) activity.findViewById(R.id.login_check);
        type(R.id.phone_et, "1380000000");
        // Ten digits fail the phone check, and no request is sent.
        button.performClick();
        assertEquals("请输入正确的手机号!", ShadowToast.getTextOfLatestToast());

        answer("sendValidcode", "null");
        type(R.id.phone_et, "13800000001");
        button.performClick();
        assertTrue(take("sendValidcode").contains("?telphone=13800000001 "));
        // There is one request in all, because the earlier invalid number never reached the
        // server.
        assertEquals(1, server.getRequestCount());
        until(() -> !button.isClickable());
        // The countdown shows 59 秒 first. After 60 seconds of main-looper time it shows 重新获取, and
        // the button is clickable again.
        assertEquals("59 秒", button.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("重新获取", button.getText().toString());
        assertTrue(button.isClickable());

        // A refused request's message reaches the driver as a toast.
        refuse("sendValidcode", "不是司机账号");
        button.performClick();
        until(() -> "不是司机账号".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void logsInWithThePushKeyAndPrefillsThePhoneNextTime() throws Exception {
        // The registration broadcast supplies the id that the login later sends as pushKey.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_REGISTRATION_ID).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "reg-1"));
        shadowOf(Looper.getMainLooper()).idle();
        type(R.id.phone_et, "13800000001");
        activity.findViewById(R.id.loginTv).performClick();
        assertEquals("请输入正确的验证码!", ShadowToast.getTextOfLatestToast());

        answer("driverLoginValid", "{\"id\":7,\"username\":\"张师傅\"}");
        type(R.id.login_check_num, "123456");
        activity.findViewById(R.id.loginTv).performClick();
        assertTrue(take("driverLoginValid").contains("?telphone=13800000001&validCode=123456&pushKey=reg-1 "));
        assertEquals(1, server.getRequestCount());
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The returned user is kept with id 7, and a new LoginActivity fills in the phone from the
        // last login.
        assertEquals(7, app.getUserInfo().getId());
        assertTrue(activity.isFinishing());
        LoginActivity next = Robolectric.setupActivity(LoginActivity.class);
        assertEquals("13800000001", ((EditText) next.findViewById(R.id.phone_et)).getText().toString());
    }

    @Test
    public void checksPhoneNumbers() {
        // Eleven digits starting 13 or 18 pass; a 12 prefix, ten digits or an empty string fail.
        assertTrue(LoginActivity.isMobileNO("13812345678"));
        assertTrue(LoginActivity.isMobileNO("18812345678"));
        assertFalse(LoginActivity.isMobileNO("12812345678"));
        assertFalse(LoginActivity.isMobileNO("1381234567"));
        assertFalse(LoginActivity.isMobileNO(""));
    }
}
