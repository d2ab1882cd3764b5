package com.valvozo.greendriver.module.Welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lidroid.xutils.DbUtils;
import com.valvozo.greendriver.AppTest;
import com.valvozo.greendriver.module.Welcome.vo.VersionVo;
import com.valvozo.greendriver.module.user.ui.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class WelcomeActivityTest extends AppTest {

    private VersionVo storedVersion() throws Exception {
        DbUtils db = DbUtils.create(app, "greendriver.db", 1, null);
        try {
            return db.findFirst(VersionVo.class);
        } finally {
            db.close();
        }
    }

    @Test
    public void savesTheVersionWithItsFlagThenOpensLogin() throws Exception {
        answer("driverVersion", "{\"version\":8,\"minVersion\":5,\"des\":\"新版\",\"downloadUrl\":\"a.apk\"}");
        WelcomeActivity activity = Robolectric.setupActivity(WelcomeActivity.class);
        take("driverVersion");
        until(() -> {
            try {
                return storedVersion() != null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertEquals(1, storedVersion().getFlag());
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
