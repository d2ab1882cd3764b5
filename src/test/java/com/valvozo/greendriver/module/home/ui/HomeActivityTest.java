/*
 * Checks HomeActivity's own behaviour after sign-in: switching its two tabs, offering or forcing
 * an app update, the double back press to exit and showing pushed messages. The update tests store
 * a VersionVo in greendriver.db through DbUtils before the activity opens. They then look for the
 * update dialog by its title among all dialogs shown. Downloads are read from Robolectric's
 * DownloadManager shadow, and pushed messages arrive as broadcasts carrying JPush's action and
 * extra.
 */
package com.valvozo.greendriver.module.home.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.lidroid.xutils.DbUtils;
import com.valvozo.greendriver.AppTest;
import com.valvozo.greendriver.R;
import com.valvozo.greendriver.module.Welcome.vo.VersionVo;
import com.valvozo.greendriver.module.user.ui.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

public class HomeActivityTest extends AppTest {

    @Before
    public void signIn() {
        login();
    }

    /**
     * Flag 1 gives an update the driver may decline, and flag 2 a forced one, as the two update
     * tests show.
     */
    private void storeVersion(int flag) throws Exception {
        VersionVo vo = new VersionVo();
        vo.setDes("修复问题");
        vo.setDownloadUrl("download/v8.apk");
        vo.setFlag(flag);
        DbUtils db = DbUtils.create(app, "greendriver.db", 1, null);
        db.saveOrUpdate(vo);
        db.close();
    }

    private AlertDialog updateDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // String.valueOf turns a missing title into the text "null" instead of failing, so
            // dialogs without a title are skipped.
            if ("更新提示".equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    private ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    @Test
    public void switchesTabsWithTheirButtons() {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        ViewGroup container = (ViewGroup) home.findViewById(R.id.fragment_container);
        // At start the runs tab (child 0) shows, the history tab is hidden and the classes button
        // is selected.
        assertEquals(View.VISIBLE, container.getChildAt(0).getVisibility());
        assertEquals(View.GONE, container.getChildAt(1).getVisibility());
        assertTrue(home.findViewById(R.id.classes_btn).isSelected());

        home.findViewById(R.id.history_btn).performClick();
        // Idling lets work queued by the click run before the views are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, container.getChildAt(0).getVisibility());
        assertEquals(View.VISIBLE, container.getChildAt(1).getVisibility());
        assertTrue(home.findViewById(R.id.history_btn).isSelected());
        assertFalse(home.findViewById(R.id.classes_btn).isSelected());
    }

    @Test
    public void offersAnUpdateThenDownloadsIt() throws Exception {
        storeVersion(1);
        Robolectric.setupActivity(HomeActivity.class);
        AlertDialog dialog = updateDialog();
        assertTrue(dialog.isShowing());
        assertEquals("修复问题", shadowOf(dialog).getMessage().toString());
        // Nothing downloads until the positive button is pressed.
        assertEquals(0, downloads().getRequestCount());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DownloadManager.Request request = downloads().getRequest(0);
        // The stored relative downloadUrl is joined to the app's server base.
        assertEquals("http://203.0.113.10/greenbus-webapp/download/v8.apk", shadowOf(request).getUri().toString());
        assertEquals("绿巴巴士", shadowOf(request).getTitle().toString());
        assertEquals("版本升级", shadowOf(request).getDescription().toString());
    }

    @Test
    public void downloadsAForcedUpdateWithoutAsking() throws Exception {
        storeVersion(2);
        Robolectric.setupActivity(HomeActivity.class);
        // A forced update shows no dialog and queues its download at once.
        assertNull(updateDialog());
        assertEquals(1, downloads().getRequestCount());
    }

    @Test
    public void exitsOnASecondBackWithinTwoSeconds() throws InterruptedException {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        LoginActivity other = Robolectric.setupActivity(LoginActivity.class);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        // The first back press only warns with app_exit.
        home.dispatchKeyEvent(back);
        assertEquals(app.getString(R.string.app_exit), ShadowToast.getTextOfLatestToast());
        Thread.sleep(2100); // ExitUtils reads the wall clock
        // Clearing the toasts makes the next assertion see a new toast rather than the first.
        ShadowToast.reset();
        // Past the two seconds, the next back press counts as a first press again and warns
        // without finishing.
        home.dispatchKeyEvent(back);
        assertEquals(app.getString(R.string.app_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // A third press inside the window finishes home and also the other open activity.
        home.dispatchKeyEvent(back);
        assertTrue(home.isFinishing());
        assertTrue(other.isFinishing());
    }

    @Test
    public void showsAPushedMessageOnTheClassesTab() {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        // setPackage limits delivery to the app's own receivers.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_MESSAGE, "明早改走东线"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("明早改走东线", ((TextView) home.findViewById(R.id.pushMsg_tv)).getText().toString());
    }
}
