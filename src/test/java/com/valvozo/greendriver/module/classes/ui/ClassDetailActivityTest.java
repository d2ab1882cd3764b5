/*
 * Opens ClassDetailActivity for run 101 with the mock server's detail answer and checks the stop
 * rows with their start, middle and end markers, the progress dialog, the detail button for each
 * run status, and the back button.
 */
package com.valvozo.greendriver.module.classes.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valvozo.greendriver.AppTest;
import com.valvozo.greendriver.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ClassDetailActivityTest extends AppTest {
    static final String STOPS = "[{\"id\":1001,\"name\":\"东湖站\",\"sitetime\":\"07:30\",\"upNums\":6},"
            + "{\"id\":1002,\"name\":\"人民广场\",\"sitetime\":\"07:50\",\"upNums\":8},"
            + "{\"id\":1003,\"name\":\"科技园\",\"sitetime\":\"08:20\",\"upNums\":0}]";

    /**
     * The run date and stops are the same for every status, so only the status changes between
     * tests.
     */
    static String detail(int status) {
        return "{\"status\":" + status + ",\"runDate\":\"2026-12-17\",\"siteStr\":" + STOPS + "}";
    }

    private ClassDetailActivity open(int status) throws Exception {
        login();
        // The run to show is passed through a static field, set before the activity starts.
        ClassDetailActivity.linetimeId = 101L;
        answer("driverLinetimeDetail", detail(status));
        ClassDetailActivity activity = Robolectric.setupActivity(ClassDetailActivity.class);
        // The trailing space ends the query where the request line's HTTP version begins, so no
        // other parameter follows linetimeId.
        assertTrue(take("driverLinetimeDetail").contains("?driverId=7&linetimeId=101 "));
        return activity;
    }

    @Test
    public void listsTheStopsWithStartAndEndMarkers() throws Exception {
        ClassDetailActivity activity = open(1);
        ListView list = (ListView) activity.findViewById(R.id.list_view);
        // Three stops plus the pull-to-refresh header make four, so this count means the answer
        // arrived and the adapter was filled.
        until(() -> list.getAdapter().getCount() == 4);
        Dialog progress = ShadowDialog.getLatestDialog();
        // The dialog shown during the request must be dismissed once the rows are in.
        assertTrue(progress instanceof ProgressDialog && !progress.isShowing());
        ListAdapter rows = rows(activity.getWindow().getDecorView());
        int[] markers = {R.drawable.mod_classes_start, R.drawable.mod_classes_point, R.drawable.mod_classes_end};
        View row = null;
        for (int i = 0; i < 3; i++) {
            row = rows.getView(i, row, null); // each row recycles the one before, as scrolling does
            ImageView point = (ImageView) row.findViewById(R.id.point_iv);
            assertEquals(markers[i], shadowOf(point.getDrawable()).getCreatedFromResId());
            // Only the first row paints the strip above its marker white; the later rows use
            // another color.
            int above = ((ColorDrawable) row.findViewById(R.id.above_point_iv).getBackground()).getColor();
            assertEquals(i == 0, above == Color.WHITE);
        }
        assertEquals("人民广场", ((TextView) rows.getView(1, null, null).findViewById(R.id.name_tv)).getText().toString());

        TextView drawOut = (TextView) activity.findViewById(R.id.drawout_btn);
        assertEquals("继续行驶", drawOut.getText().toString());
        assertEquals(View.VISIBLE, drawOut.getVisibility());
        // The button passes the run on through DrawOutActivity's static linetimeId.
        drawOut.performClick();
        assertEquals(DrawOutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(101L, (long) DrawOutActivity.linetimeId);

        activity.findViewById(R.id.top_bar_back_btn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void hidesTheButtonOfAFinishedRun() throws Exception {
        ClassDetailActivity activity = open(2);
        View drawOut = activity.findViewById(R.id.drawout_btn);
        // Status 2, neither not started nor running, reads 已收车 and hides the button.
        until(() -> ((TextView) drawOut).getText().toString().equals("已收车"));
        assertEquals(View.GONE, drawOut.getVisibility());
    }
}
