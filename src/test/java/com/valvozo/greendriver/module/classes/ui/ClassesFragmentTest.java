/*
 * Drives the home screen's first tab, the driver's list of today's runs, against canned server
 * answers. The @Before step signs in and answers getSysconfig, so a config request from the home
 * screen finds its answer. Each test answers driverLinetimes, opens HomeActivity through openHome
 * and checks the request the tab sent. Rows are built with rows(tab).getView, and button clicks
 * are checked through the next activity the home screen started.
 */
package com.valvozo.greendriver.module.classes.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.valvozo.greendriver.AppTest;
import com.valvozo.greendriver.R;
import com.valvozo.greendriver.module.home.ui.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ClassesFragmentTest extends AppTest {
    /**
     * Template for one run: the three %d fill linetimeId, status and color, so String.format(RUN,
     * 101, 0, 1) gives run 101 with status 0 and color 1; times and site names stay fixed.
     */
    static final String RUN = "{\"linetimeId\":%d,\"status\":%d,\"color\":%d,\"startTime\":\"07:30\",\"endTime\":\"08:20\","
            + "\"startSiteName\":\"东湖站\",\"endSiteName\":\"科技园\"}";
    private HomeActivity home;
    private View tab;

    @Before
    public void open() throws Exception {
        login();
        answer("getSysconfig", "{\"exceptionTel\":\"4008001234\",\"upInterval\":10}");
    }

    private void openHome(String runs) throws Exception {
        answer("driverLinetimes", runs);
        home = Robolectric.setupActivity(HomeActivity.class);
        // Child 0 of fragment_container is the runs tab; the history tab is child 1.
        tab = ((ViewGroup) home.findViewById(R.id.fragment_container)).getChildAt(0);
        // The trailing space ends the expected query, so a request with a longer driverId or
        // further parameters would not match.
        assertTrue(take("driverLinetimes").contains("?driverId=7 "));
    }

    @Test
    public void listsTodaysRunsWithTheirButtonsByStatus() throws Exception {
        openHome("[" + String.format(RUN, 101, 0, 1) + "," + String.format(RUN, 102, 1, 3) + "," + String.format(RUN, 103, 2, 5) + "]");
        until(() -> rows(tab).getCount() == 3);
        until(() -> app.getSysConfig() != null);
        assertEquals("4008001234", app.getSysConfig().getExceptionTel());
        String[] labels = {"发车", "继续行驶", "已收车"};
        // Status picks the label in order from 0 to 2, and color n picks ticket_colorn; only the
        // first two statuses leave the button clickable.
        int[] colors = {R.drawable.ticket_color1, R.drawable.ticket_color3, R.drawable.ticket_color5};
        View[] row = new View[3];
        for (int i = 0; i < 3; i++) {
            row[i] = rows(tab).getView(i, null, null);
            Button button = (Button) row[i].findViewById(R.id.drawout_btn);
            assertEquals(labels[i], button.getText().toString());
            assertEquals(i < 2, button.isClickable());
            assertEquals(colors[i], shadowOf(row[i].findViewById(R.id.ticket_color_iv).getBackground()).getCreatedFromResId());
        }
        assertEquals("东湖站", ((TextView) row[0].findViewById(R.id.startSiteName_tv)).getText().toString());

        // A finished run's button (status 2) starts nothing, while the unstarted run's button
        // opens DrawOutActivity with its id put in the static linetimeId.
        row[2].findViewById(R.id.drawout_btn).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
        row[0].findViewById(R.id.drawout_btn).performClick();
        Intent drive = shadowOf(home).getNextStartedActivity();
        assertEquals(DrawOutActivity.class.getName(), drive.getComponent().getClassName());
        assertEquals(101L, (long) DrawOutActivity.linetimeId);
        row[1].findViewById(R.id.detail_btn).performClick();
        assertEquals(ClassDetailActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(102L, (long) ClassDetailActivity.linetimeId);

        // The run's screen closes: the list behind reloads.
        shadowOf(home).receiveResult(drive, Activity.RESULT_CANCELED, null);
        // The reload shows up as a second driverLinetimes request, which take consumes.
        take("driverLinetimes");
    }

    @Test
    public void showsNoDataThenReloadsOnAPull() throws Exception {
        openHome("[]");
        View noData = tab.findViewById(R.id.iv_nodata);
        // An empty array shows the no-data image. The new answer is set before the pull so the
        // reload gets one run.
        until(() -> noData.getVisibility() == View.VISIBLE);
        answer("driverLinetimes", "[" + String.format(RUN, 101, 0, 1) + "]");
        pull(tab);
        take("driverLinetimes");
        until(() -> noData.getVisibility() == View.GONE);
        assertEquals(1, rows(tab).getCount());
    }
}
