/*
 * Checks NetUtils and ConfigInfo against a LoginActivity under Robolectric: which toast fail picks
 * for each HTTP status class and cause, how initNetworkConnected carries the active network into
 * app.isNetOk and checkNet's toast, and the installed version code and name.
 */
package com.valvozo.greendriver.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.lidroid.xutils.exception.HttpException;
import com.valvozo.greendriver.AppTest;
import com.valvozo.greendriver.R;
import com.valvozo.greendriver.module.user.ui.LoginActivity;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class NetUtilsTest extends AppTest {

    /**
     * Runs fail and returns the latest toast's text, which is the message fail chose.
     */
    private String fail(Activity activity, HttpException error) {
        NetUtils.fail(activity, error);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void picksTheFailureTextByStatusAndCause() {
        Activity activity = Robolectric.setupActivity(LoginActivity.class);
        // An IOException cause picks http_error_no_request and a TimeoutException
        // http_error_time_out; any other cause falls back to the plain 网络异常 text.
        assertEquals(app.getString(R.string.http_error_no_request), fail(activity, new HttpException(new IOException())));
        assertEquals(app.getString(R.string.http_error_time_out), fail(activity, new HttpException(new TimeoutException())));
        assertEquals("网络异常", fail(activity, new HttpException(new IllegalStateException())));
        // Status codes are grouped by hundreds: 302 gives http_error300, 404 http_error400, 503
        // http_error500, and 600 falls to the fallback.
        assertEquals(app.getString(R.string.http_error300), fail(activity, new HttpException(302, "Found")));
        assertEquals(app.getString(R.string.http_error400), fail(activity, new HttpException(404, "Not Found")));
        assertEquals(app.getString(R.string.http_error500), fail(activity, new HttpException(503, "Unavailable")));
        assertEquals("网络异常", fail(activity, new HttpException(600, "?")));
        // With the network flag down, the plain http_error text wins over the cause's own message.
        app.isNetOk = false;
        assertEquals(app.getString(R.string.http_error), fail(activity, new HttpException(new IOException())));
    }

    @Test
    public void readsTheNetworkAtStartAndToastsWhenOffline() {
        assertTrue(app.isNetOk);
        Activity activity = Robolectric.setupActivity(LoginActivity.class);
        NetUtils.checkNet(activity);
        assertEquals(0, ShadowToast.shownToastCount());
        // Removing the active network and reading it again flips isNetOk to false, after which
        // checkNet toasts http_error instead of staying silent.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        NetUtils.initNetworkConnected();
        assertFalse(app.isNetOk);
        NetUtils.checkNet(activity);
        assertEquals(app.getString(R.string.http_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void readsTheInstalledVersion() {
        // WelcomeActivityTest's version flags rest on this installed code 6.
        assertEquals(6, ConfigInfo.getLocalVersion(app));
        assertEquals("1.0.6", ConfigInfo.getLocalVersionName(app));
    }
}
