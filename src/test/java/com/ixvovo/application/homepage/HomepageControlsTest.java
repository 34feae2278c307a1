/*
 * Robolectric tests that drive the homepage camera screen through real touches and clicks: the
 * light bar, the rotation dial, the bars that hide on their own, the first-run guide and the Back
 * exit dialog. Each test starts the screen with launch from HomepageTestSupport, which resets
 * shared static state first. After the main looper has run, each test checks view visibility, the
 * device handle or static fields of Constant.
 */
package com.ixvovo.application.homepage;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.graphics.Matrix;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.inspectorcam.otgcamera.R;
import com.ixvovo.application.homepage.dialog.AppExitDialog;
import com.ixvovo.application.homepage.view.TransformativeImageView;
import com.ixvovo.application.i4seasonUtil.Constant;
import com.jni.AOADeviceHandle;
import com.jni.UStorageDeviceModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomepageControlsTest extends HomepageTestSupport {
    /**
     * This is the same process-wide handle the screen reaches through the singleton, so a level
     * the screen sets can be read back here, and a level set here reaches the screen.
     */
    final AOADeviceHandle device = UStorageDeviceModule.getInstance().gStorageCommandHandle;

    @Before
    public void resetDevice() {
        // lightBarSetsDeviceLevel leaves the level at -1, so every test starts again from 50.
        device.cameraWifiLightSet(50);
    }

    /**
     * A down, move, up sequence going upward on the upglide strip (y goes 180 to 120 to 40, x
     * stays at 150). The idle call then runs the posted work, so the dial's visibility has settled
     * before anything is asserted.
     */
    void swipeUp() {
        View upglide = v(R.id.camera_rotation_upglide);
        touch(upglide, ACTION_DOWN, 150, 180);
        touch(upglide, ACTION_MOVE, 150, 120);
        touch(upglide, ACTION_UP, 150, 40);
        idle();
    }

    /**
     * For a pure rotation by θ, the skew-y entry of the image matrix is sin θ, so a quarter turn
     * reads 1 and no rotation reads 0.
     */
    static float rotation(TransformativeImageView image) {
        float[] m = new float[9];
        image.getmMatrix().getValues(m);
        return m[Matrix.MSKEW_Y];
    }

    // dragging the light bar sets the camera's level; no light button when the camera reports none
    @Test
    public void lightBarSetsDeviceLevel() throws Exception {
        launch(false);
        View bar = v(R.id.show_light_view);
        click(R.id.homepage_light);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // A touch 20% of the way down the bar is expected to set level 80, which is read back from
        // the handle below.
        touch(bar, ACTION_DOWN, 10, bar.getHeight() * 0.2f);
        touch(bar, ACTION_UP, 10, bar.getHeight() * 0.2f);
        // The test polls the handle rather than reading it once, so it does not need the level to
        // be set by the time the touch returns.
        waitFor(() -> device.cameraWifiLightGet() == 80);
        click(R.id.homepage_light);
        assertEquals(View.GONE, bar.getVisibility());
        // With the camera reporting -1, a second launch is expected to hide the light button. The
        // first controller stays open until closeAll.
        device.cameraWifiLightSet(-1);
        launch(false);
        assertEquals(View.GONE, v(R.id.homepage_light).getVisibility());
    }

    // a swipe up shows the dial, turning it rotates the image, a tap hides it and resets the image
    @Test
    public void dialRotatesImageAndTapResets() {
        launch(false);
        TransformativeImageView image = v(R.id.homepage_camera_photoview);
        View dial = v(R.id.camera_rotation_scale);
        swipeUp();
        assertEquals(View.VISIBLE, dial.getVisibility());
        // A drag from the middle of the right edge (w, h/2) to the middle of the bottom edge (w/2,
        // h) is a quarter turn about the centre. It is expected to give 90 degrees in Constant and
        // sin 90° = 1 in the matrix.
        int w = dial.getWidth(), h = dial.getHeight();
        touch(dial, ACTION_DOWN, w, h / 2f);
        touch(dial, ACTION_MOVE, w / 2f, h);
        touch(dial, ACTION_UP, w / 2f, h);
        assertEquals(90, Constant.CURRENT_ROTATE_DEGREE);
        assertEquals(1f, rotation(image), 0.001f);
        View upglide = v(R.id.camera_rotation_upglide);
        // Unlike swipeUp, this is a tap: down and up at the same point with no move. It must hide
        // the dial and undo the rotation.
        touch(upglide, ACTION_DOWN, 150, 40);
        touch(upglide, ACTION_UP, 150, 40);
        idle();
        assertEquals(View.GONE, dial.getVisibility());
        assertEquals(0f, rotation(image), 0.001f);
        assertEquals(0, Constant.CURRENT_ROTATE_DEGREE);
    }

    // the bars hide 6 s after the last touch, a tap on the image brings them back
    @Test
    public void barsHideAfterSixSecondsAndTapShowsThem() throws Exception {
        launch(false);
        // Wall-clock time is measured here. Requiring more than 5000 ms shows the bars did not
        // hide early, and waitFor's limit caps the wait.
        long start = System.currentTimeMillis();
        waitFor(() -> v(R.id.homepage_button_bar).getVisibility() == View.GONE);
        assertTrue(System.currentTimeMillis() - start > 5000);
        assertEquals(View.GONE, v(R.id.camera_top_bar).getVisibility());
        // click runs the looper afterwards, so both bars can be checked at once.
        click(R.id.homepage_camera_photoview);
        assertEquals(View.VISIBLE, v(R.id.homepage_button_bar).getVisibility());
        assertEquals(View.VISIBLE, v(R.id.camera_top_bar).getVisibility());
    }

    // first run shows the guide with its texts and no swipe; Skip hides it, stores that it was seen, enables the swipe
    @Test
    public void firstRunGuideAndSkip() {
        // The first-run flag is stored as true before the activity starts, so the guide is shown.
        launch(true);
        assertEquals(View.VISIBLE, v(R.id.guide_yipc_view).getVisibility());
        assertEquals("Skip", ((TextView) v(R.id.guide_view_click)).getText().toString());
        assertEquals("Tap the image to show or hide the controls", ((TextView) v(R.id.guide_view_content)).getText().toString());
        // While the guide is up, a swipe must not open the dial.
        swipeUp();
        assertEquals(View.GONE, v(R.id.camera_rotation_scale).getVisibility());
        click(R.id.guide_view_click);
        assertEquals(View.GONE, v(R.id.guide_yipc_view).getVisibility());
        // The default given here is true and launch stored true, so this passes only if Skip wrote
        // false.
        assertFalse(prefs().getBoolean(Constant.APP_IS_FIRST_RUN, true));
        swipeUp();
        assertEquals(View.VISIBLE, v(R.id.camera_rotation_scale).getVisibility());
    }

    // Back opens the exit dialog; cancel stays, confirm finishes the screen
    @Test
    public void backOpensExitDialog() {
        launch(false);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // A true return means the Back key was consumed, not passed on to finish the screen.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AppExitDialog && dialog.isShowing());
        // Cancel closes the dialog and leaves the activity running.
        dialog.findViewById(R.id.app_exit_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(a.isFinishing());
        // A second Back shows a new dialog, found again as the latest one. Its confirm button is
        // expected to finish the activity.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        ShadowDialog.getLatestDialog().findViewById(R.id.app_exit_confirm).performClick();
        assertTrue(a.isFinishing());
    }
}
