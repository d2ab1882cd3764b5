/*
 * Drives DrawOutActivity, the screen a driver keeps open through a run: its pager of stops, the
 * server calls each tap makes, position reports from location fixes and the fault-call button.
 * open() signs in, hands the app a config or null, sets the static linetimeId, answers the run
 * detail and every action the screen may call, then builds the activity and waits for the pager's
 * adapter. Each controller it builds is kept in opened so that close() can tear it down. Stops are
 * found by the name shown on their page, and fixes are fed through Robolectric's LocationManager
 * shadow followed by a main-looper idle.
 */
package com.valvozo.greendriver.module.classes.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.valvozo.greendriver.AppTest;
import com.valvozo.greendriver.R;
import com.valvozo.greendriver.module.user.vo.SysconfigVo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class DrawOutActivityTest extends AppTest {
    private final List<ActivityController<DrawOutActivity>> opened = new ArrayList<>();

    /** The server's settings that open() hands the app; a test may set null for none loaded. */
    private SysconfigVo config = new SysconfigVo();
    {
        config.setExceptionTel("4008001234");
        config.setUpInterval(1);
    }

    private DrawOutActivity open(int status) throws Exception {
        login();
        app.setSysConfig(config);
        // The screen finds its run through this static field, which the runs list sets before
        // starting it.
        DrawOutActivity.linetimeId = 101L;
        answer("driverLinetimeDetail", ClassDetailActivityTest.detail(status));
        // Each action the run may send gets a null answer up front, so every request the run makes
        // has an answer.
        for (String action : new String[]{"driverGo", "driverToSite", "driverEnd", "setLineTimePosition"}) {
            answer(action, "null");
        }
        opened.add(Robolectric.buildActivity(DrawOutActivity.class).setup());
        DrawOutActivity activity = opened.get(opened.size() - 1).get();
        ViewPager pager = activity.getViewPager();
        until(() -> pager.getAdapter() != null);
        return activity;
    }

    /** Ends the position reports. */
    @After
    public void close() {
        for (ActivityController<DrawOutActivity> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    private static final String[] STOPS = {"东湖站", "人民广场", "科技园"};

    /** The pager's page for that stop. */
    private static View page(ViewPager pager, int stop) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (STOPS[stop].equals(((TextView) page.findViewById(R.id.name_tv)).getText().toString())) {
                return page;
            }
        }
        throw new AssertionError("no page for " + STOPS[stop]);
    }

    private static String text(ViewPager pager, int stop, int id) {
        return ((TextView) page(pager, stop).findViewById(id)).getText().toString();
    }

    private static void tap(ViewPager pager, int stop) {
        // Selecting the item first makes the stop current and has its page created before its
        // button is clicked.
        pager.setCurrentItem(stop);
        page(pager, stop).findViewById(R.id.nextSite_btn).performClick();
    }

    @Test
    public void drivesARunFromDepartureThroughEachStopToItsEnd() throws Exception {
        DrawOutActivity activity = open(0);
        assertTrue(take("driverGo").contains("?linetimeId=101&driverId=7&runDate=2026-12-17 "));
        ViewPager pager = activity.getViewPager();
        assertEquals("下一站", text(pager, 0, R.id.nextSite_btn));
        assertEquals("起点站", text(pager, 0, R.id.goto_tv));
        assertEquals("6人", text(pager, 0, R.id.upNum_tv));
        // Leaving the starting stop sends no driverToSite; only the later stops report an arrival.
        tap(pager, 0);
        assertEquals(1, pager.getCurrentItem());

        assertEquals("到站", text(pager, 1, R.id.nextSite_btn));
        // Each later stop takes two taps. The first reports arrival and turns 到站 into 下一站 and the
        // label into 已到达; the second moves on.
        tap(pager, 1);
        assertTrue(take("driverToSite").contains("?linetimeId=101&siteId=1002&siteName=人民广场 "));
        until(() -> text(pager, 1, R.id.nextSite_btn).equals("下一站"));
        assertEquals("已到达", text(pager, 1, R.id.goto_tv));
        // The reached stop index is saved under a key joining the run date and the linetime id,
        // which resumesAfterTheSavedStop relies on.
        assertEquals(1, activity.getSharedPreferences("DriverSite", Context.MODE_PRIVATE).getInt("2026-12-17101", 0));
        tap(pager, 1);
        assertEquals(2, pager.getCurrentItem());

        tap(pager, 2);
        assertTrue(take("driverToSite").contains("siteId=1003&siteName=科技园 "));
        // At the last stop, arrival turns the button into 结束行驶, and tapping it sends driverEnd and
        // finishes the screen.
        until(() -> text(pager, 2, R.id.nextSite_btn).equals("结束行驶"));
        assertEquals("终点站", text(pager, 2, R.id.goto_tv));
        tap(pager, 2);
        assertTrue(take("driverEnd").contains("?linetimeId=101&driverId=7&runDate=2026-12-17 "));
        until(activity::isFinishing);
    }

    @Test
    public void resumesAfterTheSavedStop() throws Exception {
        // With status 1 the pager opens on item 2 either way. Saved 1 lands on the last stop still
        // to be reached (到站), and saved 2 on the reached end (结束行驶).
        String[] lastLabel = {"到站", "结束行驶"};
        for (int saved = 1; saved <= 2; saved++) {
            app.getSharedPreferences("DriverSite", Context.MODE_PRIVATE).edit().putInt("2026-12-17101", saved).commit();
            ViewPager pager = open(1).getViewPager();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(2, pager.getCurrentItem());
            assertEquals(lastLabel[saved - 1], text(pager, 2, R.id.nextSite_btn));
        }
    }

    private void fix(double latitude, double longitude) {
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // Idling runs the listener, which the location proxy registers on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void reportsThePositionOfTheLatestFixAlsoAfterAPause() throws Exception {
        DrawOutActivity activity = open(1);
        fix(22.54, 113.95);
        assertEquals(22.54, activity.latitude, 0);
        assertEquals(113.95, activity.longitude, 0);
        assertTrue(take("setLineTimePosition").contains("?linetimeId=101&longitude=113.95&latitude=22.54 "));
        // Pausing and resuming the same controller must not drop the location listener: the second
        // fix still updates latitude.
        opened.get(0).pause().resume();
        fix(22.6, 114.0);
        assertEquals(22.6, activity.latitude, 0);
    }

    @Test
    public void withoutItsConfigToastsTheCallAndReportsNoFasterThanFixes() throws Exception {
        config = null;
        DrawOutActivity activity = open(1);
        activity.findViewById(R.id.btn_draw_out_exception).performClick();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertEquals("未获取到异常电话,请稍后再试", ShadowToast.getTextOfLatestToast());
        fix(22.54, 113.95);
        // Sleeping lets real time pass. At most two requests may have reached the server by then,
        // so reports are not sent faster than the fixes arrive.
        Thread.sleep(1000);
        assertTrue(server.getRequestCount() <= 2);
    }

    @Test
    public void stopsReportingWithoutAFixIn12Seconds() throws Exception {
        DrawOutActivity activity = open(1);
        // Twelve seconds of main-looper time with no fix make the screen give up locating and
        // clear isGetCurPos.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        assertEquals("12秒内还没有定位成功，停止定位,请稍后再试！", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isGetCurPos);
    }

    @Test
    public void callsTheFaultNumber() throws Exception {
        DrawOutActivity activity = open(1);
        // With the config loaded, the button dials exceptionTel directly with ACTION_CALL.
        activity.findViewById(R.id.btn_draw_out_exception).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4008001234", call.getDataString());
    }
}
