/*
 * Shared base for the homepage tests. launch resets static flags and the first-run preference,
 * then builds and starts the activity under Robolectric and keeps its controller, and closeAll
 * tears down every controller opened during a test. The helpers run the main looper, poll for a
 * condition, send touches and clicks, and look up views on the most recently launched activity.
 */
package com.ixvovo.application.homepage;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.ixvovo.application.function.FunctionSwitch;
import com.ixvovo.application.i4seasonUtil.Constant;
import com.ixvovo.application.mainframe.MainFrameHandleInstance;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

abstract class HomepageTestSupport {
    /**
     * A test may call launch more than once. Every controller is kept here so all of them are
     * destroyed after the test, while a and ctl point to the latest.
     */
    final List<ActivityController<HomepageWiFi3CameraActivity>> open = new ArrayList<>();
    HomepageWiFi3CameraActivity a;
    ActivityController<HomepageWiFi3CameraActivity> ctl;

    HomepageWiFi3CameraActivity launch(boolean firstRun) {
        // These statics outlive a single test, so each launch sets the values the tests assume: no
        // licence prompt, no recording, no rotation and no camera handler.
        FunctionSwitch.Lic_Need_Online_Burning = false;
        FunctionSwitch.dialogTag = "";
        Constant.IS_RECODER_VIDEO = false;
        Constant.CURRENT_ROTATE_DEGREE = 0;
        MainFrameHandleInstance.getInstance().setmCameraHandler(null);
        // commit writes the value synchronously, so it is stored before setup starts the activity.
        prefs().edit().putBoolean(Constant.APP_IS_FIRST_RUN, firstRun).commit();
        ActivityController<HomepageWiFi3CameraActivity> c = Robolectric.buildActivity(HomepageWiFi3CameraActivity.class).setup();
        open.add(ctl = c);
        idle();
        return a = c.get();
    }

    @After
    public void closeAll() {
        // Each activity is moved through pause, stop and destroy in lifecycle order.
        for (ActivityController<HomepageWiFi3CameraActivity> c : open) c.pause().stop().destroy();
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Prefs", 0);
    }

    static void idle() {
        // Runs the tasks queued on the main looper that are due now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls every 20 ms for up to 9 s of real time, running the looper before each check so
        // that posted work can change the condition. After the deadline the condition is checked
        // once more before the test fails with "timed out".
        for (long end = System.currentTimeMillis() + 9000; ; Thread.sleep(20)) {
            idle();
            if (done.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }

    static void touch(View v, int action, float x, float y) {
        // Down time and event time are 0 and meta state is 0. The coordinates are in the view's
        // own space because the event is dispatched straight to it.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    <T extends View> T v(int id) {
        // The generic return lets callers assign to any View subtype without a cast. If the view
        // has a different type, the assignment throws ClassCastException.
        return a.findViewById(id);
    }

    void click(int id) {
        v(id).performClick();
        idle();
    }
}
