/*
 * Drives WelcomeActivity against the mock server's driverVersion answer: the version row it stores
 * with its flag, the next screen it opens (login, or home when a driver is stored), its toasts on
 * a refusal or a failed request, and that a rotation does not open the next screen twice.
 */
package com.valvozo.greendriver.module.Welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.valvozo.greendriver.AppTest;
import com.valvozo.greendriver.GreenDriverApplication;
import com.valvozo.greendriver.R;
import com.valvozo.greendriver.module.Welcome.vo.VersionVo;
import com.valvozo.greendriver.module.home.ui.HomeActivity;
import com.valvozo.greendriver.module.user.ui.LoginActivity;

import okhttp3.mockwebserver.MockResponse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

public class WelcomeActivityTest extends AppTest {

    private int storedFlag() {
        // Opens the same database file the activity writes and reads its first row; -1 means no
        // row yet.
        DbUtils db = DbUtils.create(app, "greendriver.db", 1, null);
        try {
            VersionVo vo = db.findFirst(VersionVo.class);
            return vo == null ? -1 : vo.getFlag();
        } catch (Exception e) {
            throw new AssertionError(e);
        } finally {
            db.close();
        }
    }

    /**
     * take waits until the request has reached the server, so the activity's call is under way
     * before the test goes on.
     */
    private WelcomeActivity splash(int minVersion, int version) throws Exception {
        answer("driverVersion", "{\"version\":" + version + ",\"minVersion\":" + minVersion + ",\"des\":\"新版\",\"downloadUrl\":\"a.apk\"}");
        WelcomeActivity activity = Robolectric.setupActivity(WelcomeActivity.class);
        take("driverVersion");
        return activity;
    }

    private String nextScreen() throws InterruptedException {
        // until runs the main looper between checks, so tasks the activity posted there get to
        // run.
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void savesTheVersionWithItsFlagThenOpensLogin() throws Exception {
        // Installed code 6 lies between minVersion 5 and version 8, so the stored flag is 1.
        WelcomeActivity activity = splash(5, 8);
        until(() -> storedFlag() == 1);
        assertEquals(LoginActivity.class.getName(), nextScreen());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void flagsAnInstalledCodeBelowMinVersionAndAnUpToDateOne() throws Exception {
        // Code 6 below minVersion 7 stores 2; version 6, equal to the installed code, stores 0.
        splash(7, 9);
        until(() -> storedFlag() == 2);
        splash(5, 6);
        until(() -> storedFlag() == 0);
    }

    @Test
    public void opensHomeForAStoredUserKeptAcrossRestarts() throws Exception {
        login();
        // A fresh application bound to the same base context has an empty cache, so getUserInfo
        // must read the driver back from the preferences.
        GreenDriverApplication restarted = new GreenDriverApplication();
        ReflectionHelpers.callInstanceMethod(restarted, "attachBaseContext",
                ClassParameter.from(Context.class, app.getBaseContext()));
        assertEquals(7, restarted.getUserInfo().getId());
        splash(5, 6);
        assertEquals(HomeActivity.class.getName(), nextScreen());
    }

    @Test
    public void toastsARefusalAndAFailedRequest() throws Exception {
        refuse("driverVersion", "暂停服务");
        Robolectric.setupActivity(WelcomeActivity.class);
        until(() -> "暂停服务".equals(ShadowToast.getTextOfLatestToast()));
        answers.put("driverVersion", new MockResponse().setResponseCode(503));
        Robolectric.setupActivity(WelcomeActivity.class);
        until(() -> app.getString(R.string.http_error500).equals(ShadowToast.getTextOfLatestToast()));
        // Even after a failed request the splash still moves on to a next screen.
        nextScreen();
    }

    @Test
    public void opensTheNextScreenOnceAfterARotationAndNotAfterBack() throws Exception {
        ActivityController<WelcomeActivity> left = Robolectric.buildActivity(WelcomeActivity.class).setup();
        Robolectric.buildActivity(WelcomeActivity.class).setup().recreate();
        // Destroying the first activity, as Back does, must cancel its pending move, and the
        // recreated one must open the next screen once in total.
        left.pause().stop().destroy();
        // A real sleep lets the delayed start come due before the looper is run.
        Thread.sleep(2000);
        nextScreen();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
