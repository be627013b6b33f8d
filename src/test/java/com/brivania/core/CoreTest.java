/*
 * Robolectric tests that run the brivania core classes in an app whose Application is
 * FYApplication. Some steps drive the app through Host's text commands and check the reply text;
 * others call the classes directly. They cover current-page tracking, JSON round trips, queue task
 * maps, network error texts, the timer's tick and finish sequence, and the floating view's edge
 * snap.
 */
package com.brivania.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.brivania.core.base.FYApplication;
import com.brivania.core.model.FYResponse;
import com.brivania.core.networkservice.FYNetErrorResponse;
import com.brivania.core.polling.FYCPollingQueueTask;
import com.brivania.core.queue.FYRequestQueueTask;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYTimer;
import com.brivania.debuger.floatdrager.FloatingMagnetView;

import host.Host;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The brivania core parts, on an app whose Application is the SDK's FYApplication. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FYApplication.class)
public class CoreTest {
    /**
     * JUnit makes a new test instance for each test method, so each test gets its own Host.
     */
    private final Host host = new Host();

    @Test
    public void appStartInitialisesCoreAndCurrentPageFollowsActivities() {
        // The "returned:" reply shows that FYAPP holds the FYApplication instance created at app
        // start.
        assertTrue(host.exec("call com.brivania.core.base.FYAPP.getInstance().getApplication").contains("returned: com.brivania.core.base.FYApplication@"));
        host.exec("start FYDebuggerInfoActivity");
        // After the activity starts, CoreManager reports that activity as the current page.
        assertTrue(host.exec("call com.brivania.core.base.CoreManager.getInstance().getCurrentPage").contains("returned: com.brivania.debuger.activity.FYDebuggerInfoActivity@"));
        // Tapping the header text closes the activity; the reply then shows no activity, and the
        // current page goes back to null.
        String closed = host.exec("tap fydebugerHeaderViewText2");
        assertTrue(closed, closed.contains("activity: none"));
        assertTrue(host.exec("call com.brivania.core.base.CoreManager.getInstance().getCurrentPage").contains("returned: null"));
    }

    @Test
    public void responseJsonRoundTripKeepsNestedMapsAndLists() {
        Map item = new HashMap();
        item.put("id", 7);
        item.put("tags", new ArrayList(Arrays.asList("a", "b")));
        Map data = new HashMap();
        data.put("items", new ArrayList(Arrays.asList(item, "plain")));
        data.put("ok", true);
        FYResponse response = new FYResponse(FYResponse.SUCCESS, "done", data);

        // toJSON followed by jsonToMap must give a map equal to toMap, including the map nested
        // inside a list and the inner tags list.
        assertEquals(response.toMap(), FYJSONUtils.jsonToMap(response.toJSON()));
        // Malformed or null JSON text gives null, and a null map serialises to an empty string.
        assertNull(FYJSONUtils.jsonToMap("{not json"));
        assertNull(FYJSONUtils.jsonToMap(null));
        assertEquals("", FYJSONUtils.mapToJSON(null));
    }

    @Test
    public void queueTasksGoToTheirStoredMapAndBack() {
        HashMap params = new HashMap();
        params.put("k", "v");
        // After the map round trip, an empty url string comes back as null.
        FYRequestQueueTask task = FYRequestQueueTask.getTask(new FYRequestQueueTask("t1", "", params).getMap());
        assertEquals("t1", task.getTaskId());
        assertNull(task.getUrl());
        assertEquals(params, task.getParams());
        Map stored = new FYCPollingQueueTask("t2", "http://127.0.0.1/poll", params).getMap();
        assertEquals("http://127.0.0.1/poll", FYCPollingQueueTask.getTask(stored).getUrl());
        // Swapping params for a TreeMap with the same entries makes both getTask methods return
        // null.
        stored.put("params", new java.util.TreeMap(params));
        assertNull(FYCPollingQueueTask.getTask(stored));
        assertNull(FYRequestQueueTask.getTask(stored));
    }

    @Test
    public void netErrorTextsByLanguageAndStatus() {
        Map info = new HashMap();
        info.put("status_code", 404);
        Map withStatus = new HashMap();
        withStatus.put("response_info", info);

        // The second argument true selects the English texts, and the net code is read from
        // response_info.status_code, here 404.
        FYNetErrorResponse english = new FYNetErrorResponse(withStatus, true);
        assertEquals(404, english.getNetCode());
        // The timeout text carries the status code in brackets, while the network error text
        // carries 1001 in both cases here.
        assertEquals("Network request timed out, please try again(404)", english.getDataValue());
        assertEquals("Network error, please check your connection(1001)", english.getNetErrorDataValue());

        // With no response_info, the net code falls back to NET_ERROR_CODE, and false selects the
        // Chinese texts.
        FYNetErrorResponse chinese = new FYNetErrorResponse(new HashMap(), false);
        assertEquals(FYNetErrorResponse.NET_ERROR_CODE, chinese.getNetCode());
        assertEquals("网络请求超时，请重试(-1001)", chinese.getDataValue());
        assertEquals("网络异常，请检查网络连接(1001)", chinese.getNetErrorDataValue());
    }

    @Test
    public void timerTicksEachSecondFinishesOnceAndStartsAgain() {
        List<String> seen = new ArrayList<>();
        FYTimer timer = new FYTimer();
        // With a finish second of 3, the expected events are two ticks and then one finish.
        timer.setFinishSecond(3);
        timer.setListener(new FYTimer.FYTimerListener() {
            @Override public void onFinish() { seen.add("finish"); }
            @Override public void onTick() { seen.add("tick"); }
        });
        timer.start();
        // Polls every 100 ms, for at most about 10 s, until the finish arrives.
        for (int i = 0; i < 100 && !seen.contains("finish"); i++) {
            host.waitFor(100);
        }
        // nothing follows the finish
        host.waitFor(1100);
        assertEquals(Arrays.asList("tick", "tick", "finish"), seen);

        // it starts again after finishing and after a stop
        timer.start();
        // The timer is stopped right after starting and then started again. The loop below ends at
        // the first new event, and the assertion expects that event to be a finish with no tick
        // before it.
        timer.stop();
        timer.start();
        for (int i = 0; i < 100 && seen.size() < 4; i++) {
            host.waitFor(100);
        }
        assertEquals(Arrays.asList("tick", "tick", "finish", "finish"), seen);
    }

    @Test
    public void magnetViewSnapsToTheNearerEdgeAfterADrag() {
        // Creates and resumes a real activity to host the view.
        Activity activity = Robolectric.setupActivity(Activity.class);
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        FloatingMagnetView view = new FloatingMagnetView(activity, null);
        parent.addView(view, new FrameLayout.LayoutParams(100, 100));
        // Running the main looper lays out the views, so the parent width is known.
        shadowOf(Looper.getMainLooper()).idle();
        // The right snap x is the parent width, minus the view's width of 100, minus a 13 px
        // margin; for a 480 px parent that is 367.
        int right = parent.getWidth() - 100 - 13;

        // The drag ends 40 px short of the right snap position, nearer the right edge, so the view
        // snaps right and keeps y at 200.
        drag(view, 0, 0, right - 40, 200);
        assertEquals(right, view.getX(), 0.5f);
        assertEquals(200, view.getY(), 0.5f);
        // Moving by -right+100 from x = right ends at x 100, nearer the left edge, so the view
        // snaps to the 13 px margin.
        drag(view, 300, 300, -right + 100, 0);
        assertEquals(13, view.getX(), 0.5f);
    }

    private static void drag(FloatingMagnetView view, float x, float y, float dx, float dy) {
        long down = SystemClock.uptimeMillis();
        // All three events share one down time, and the up event lands where the move ended.
        view.onTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        view.onTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        view.onTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        // the snap animates for 400 ms of real time, one frame after another
        shadowOf(Looper.getMainLooper()).idle();
    }
}
