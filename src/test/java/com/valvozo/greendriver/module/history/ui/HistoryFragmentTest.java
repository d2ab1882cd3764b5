/*
 * Drives the home screen's second tab, the driver's history of runs grouped by day. openHistory
 * signs in, answers driverLinetimeRecords with an array of days built by day(), opens HomeActivity
 * and checks the paged request. The tests cover three things: how each day's records are flattened
 * into list rows and styled by their place in the day, the no-data image with pull-to-reload, and
 * signing out from the tab's top bar.
 */
package com.valvozo.greendriver.module.history.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.valvozo.greendriver.AppTest;
import com.valvozo.greendriver.R;
import com.valvozo.greendriver.module.history.vo.LinetimeRecordVo;
import com.valvozo.greendriver.module.home.ui.HomeActivity;
import com.valvozo.greendriver.module.user.ui.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HistoryFragmentTest extends AppTest {
    private HomeActivity home;
    private View tab;

    /**
     * Records get linetimeIds from 101 up, so day(d, 3) holds runs 101, 102 and 103, each with the
     * same times, nums 15 and ticketFee 75.5.
     */
    private static String day(String runDate, int records) {
        StringBuilder json = new StringBuilder("{\"runDate\":\"" + runDate + "\",\"linetimeRecordVOs\":[");
        for (int i = 0; i < records; i++) {
            json.append(i == 0 ? "" : ",").append("{\"linetimeId\":").append(101 + i)
                    .append(",\"startTime\":\"07:30\",\"endTime\":\"08:20\",\"nums\":15,\"ticketFee\":75.5}");
        }
        return json.append("]}").toString();
    }

    private void openHistory(String days) throws Exception {
        login();
        answer("driverLinetimeRecords", days);
        home = Robolectric.setupActivity(HomeActivity.class);
        tab = ((ViewGroup) home.findViewById(R.id.fragment_container)).getChildAt(1);
        // The whole history is asked for as page 1 of up to 100 records.
        assertTrue(take("driverLinetimeRecords").contains("?driverId=7&pageNo=1&pageSize=100 "));
    }

    @Test
    public void flattensEachDaysRecordsByTheirPlaceInTheDay() throws Exception {
        openHistory("[" + day("2026-12-16", 1) + "," + day("2026-12-15", 3) + "," + day("2026-12-14", 2) + "]");
        ListAdapter rows = rows(tab);
        until(() -> rows.getCount() == 6);
        // Days of 1, 3 and 2 records give six rows. A lone record has posType 0, a day's first
        // record 1, middle ones 2 and the last 3, and posType indexes backgrounds.
        int[] posTypes = {0, 1, 2, 3, 1, 3};
        int[] backgrounds = {R.drawable.common_edittext_bg, R.drawable.common_edittext_top_radius_bg,
                R.drawable.common_edittext_bottom_bg, R.drawable.common_edittext_bottom_radius_bg};
        String[] dates = {"2026-12-16", "2026-12-15", "2026-12-15", "2026-12-15", "2026-12-14", "2026-12-14"};
        for (int i = 0; i < 6; i++) {
            assertEquals(posTypes[i], ((LinetimeRecordVo) rows.getItem(i)).getPosType());
            View row = rows.getView(i, null, null);
            assertEquals(backgrounds[posTypes[i]], shadowOf(row.findViewById(R.id.lslayout).getBackground()).getCreatedFromResId());
            // Every row, not only a day's first, carries its day's date.
            assertEquals(dates[i], ((TextView) row.findViewById(R.id.date_tv)).getText().toString());
        }
        View row = rows.getView(2, null, null);
        // Row 2 is the second record of the second day, whose id 102 shows as the line name.
        assertEquals("102号线", ((TextView) row.findViewById(R.id.linename_tv)).getText().toString());
        assertEquals("07:30-08:20", ((TextView) row.findViewById(R.id.time_tv)).getText().toString());
        assertEquals("15", ((TextView) row.findViewById(R.id.nums_tv)).getText().toString());
        assertEquals("75.5", ((TextView) row.findViewById(R.id.ticketFee_tv)).getText().toString());
    }

    @Test
    public void showsNoDataReloadsOnAPullAndSignsOut() throws Exception {
        openHistory("[]");
        View noData = tab.findViewById(R.id.iv_nodata);
        until(() -> noData.getVisibility() == View.VISIBLE);
        answer("driverLinetimeRecords", "[" + day("2026-12-16", 1) + "]");
        pull(tab);
        take("driverLinetimeRecords");
        until(() -> noData.getVisibility() == View.GONE);

        // The exit button clears the signed-in user, starts LoginActivity and finishes home.
        tab.findViewById(R.id.top_bar_exit_btn).performClick();
        assertNull(app.getUserInfo());
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }
}
