package com.valvozo.greendriver;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.valvozo.greendriver.module.user.vo.UserInfoVo;

import java.net.URLDecoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A MockWebServer plays the app's server, reached through the proxy setting; it answers each
 * action (the part of the path between "app!" and ".excsec") with the body put in answers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected final MockWebServer server = new MockWebServer();
    protected final Map<String, MockResponse> answers = new ConcurrentHashMap<>();
    protected GreenDriverApplication app;

    @Before
    public void startServer() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String line = request.getRequestLine();
                String action = line.substring(line.indexOf("app!") + 4, line.indexOf(".excsec"));
                return answers.getOrDefault(action, new MockResponse().setResponseCode(404));
            }
        });
        server.start();
        // Left set after the test: a request still under way then reaches a closed local port.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        app = (GreenDriverApplication) RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    protected void answer(String action, String data) {
        answers.put(action, new MockResponse().setBody("{\"success\":true,\"message\":\"ok\",\"data\":" + data + "}"));
    }

    protected void refuse(String action, String message) {
        answers.put(action, new MockResponse().setBody("{\"success\":false,\"message\":\"" + message + "\"}"));
    }

    /** The next request for that action, others passed over: its request line, decoded. */
    protected String take(String action) throws Exception {
        for (RecordedRequest request; (request = server.takeRequest(5, SECONDS)) != null; ) {
            if (request.getRequestLine().contains("app!" + action + ".excsec")) {
                return URLDecoder.decode(request.getRequestLine(), "UTF-8");
            }
        }
        throw new AssertionError("no request for " + action);
    }

    /** Runs the main looper until done holds, for 5 s at most. */
    protected static void until(BooleanSupplier done) throws InterruptedException {
        for (int waited = 0; !done.getAsBoolean(); waited += 10) {
            assertTrue("timed out", waited < 5000);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The rows of a list, less its pull-to-refresh header. */
    protected static ListAdapter rows(View tab) {
        return ((HeaderViewListAdapter) ((ListView) tab.findViewById(R.id.list_view)).getAdapter()).getWrappedAdapter();
    }

    /** Drags the list down by 400 px from its top and lets go. */
    protected static void pull(View tab) {
        View list = tab.findViewById(R.id.list_view);
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 410, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 410, 0));
    }

    protected void login() {
        UserInfoVo user = new UserInfoVo();
        user.setId(7);
        user.setUsername("13800000001");
        app.setUserInfo(user);
    }
}
