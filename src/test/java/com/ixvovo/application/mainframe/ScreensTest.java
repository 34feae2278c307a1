/*
 * Robolectric tests of screens reached from the homepage: compare, the saved-files list and the
 * resolution popup. setUp starts the homepage with no licence prompt and taps Skip on the guide.
 * The tests write files into the app's save path and hand JPEG frames to the video view's
 * original-data listener, as the camera would. Started activities are read from the
 * ShadowApplication and then built by hand. Saved files get explicit modification times, so the
 * list order each test expects follows from those times.
 */
package com.ixvovo.application.mainframe;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;

import com.inspectorcam.otgcamera.R;
import com.ixvovo.application.filemanager.FileShowActivity;
import com.ixvovo.application.filemanager.PhotoPreviewActivity;
import com.ixvovo.application.function.FunctionSwitch;
import com.ixvovo.application.homepage.HomepageWiFi3CameraActivity;
import com.ixvovo.application.i4seasonUtil.AppPathInfo;
import com.ixvovo.application.i4seasonUtil.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import tv.danmaku.ijk.media.widget.IjkVideoView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest {
    private HomepageWiFi3CameraActivity home;
    private ShadowApplication app;

    @Before
    public void setUp() {
        FunctionSwitch.Lic_Need_Online_Burning = false;
        MainFrameHandleInstance.getInstance().setmCameraHandler(null);
        home = Robolectric.buildActivity(HomepageWiFi3CameraActivity.class).setup().get();
        // Skip is tapped at once, so each test starts from the homepage with the guide dismissed.
        home.findViewById(R.id.guide_view_click).performClick();
        app = shadowOf(RuntimeEnvironment.getApplication());
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Checks the condition first, then runs the looper and sleeps 20 ms, for up to 250 rounds
        // (about 5 s). The final assert fails if the condition never held.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private static byte[] jpeg(int w, int h) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Encodes a blank RGB_565 bitmap of the given size as a JPEG at quality 90. Only the size
        // matters, because the tests read back the width of the decoded bitmap.
        Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    private static void save(String name, byte[] data, long time) throws Exception {
        File file = new File(AppPathInfo.getSaveCameraDataPath(), name);
        // mkdirs creates the save folder on first use. The fixed modification time, in
        // milliseconds, sets the file's place in time-ordered lists.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) { out.write(data); }
        file.setLastModified(time);
    }

    private void frame(int w, int h) {
        IjkVideoView player = home.findViewById(R.id.video_view);
        // Calls the listener the activity registered on the video view, with format 0 and video id
        // 0, as the camera would deliver a frame. Idling the looper then runs whatever was posted
        // to the main thread.
        player.getOnReceivedOriginalDataListener().onReceivedOriginalData(player, jpeg(w, h), w, h, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Bitmap shown(Activity activity, int id) {
        // Returns null when the ImageView has no drawable. Otherwise the drawable is cast to
        // BitmapDrawable.
        BitmapDrawable drawable = (BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable();
        return drawable == null ? null : drawable.getBitmap();
    }

    // compare, with no photo and with one; live frames go to the preview while it is open
    @Test
    public void compareShowsSavedPhotoBesideLiveFrames() throws Exception {
        // With nothing saved yet, compare is expected to show the "No data saved" toast.
        home.findViewById(R.id.homepage_compare).performClick();
        waitFor(() -> "No data saved".equals(ShadowToast.getTextOfLatestToast()));
        save("Image_1.jpg", jpeg(40, 30), 1000);
        home.findViewById(R.id.homepage_compare).performClick();
        // The test polls until an activity has been started. peek leaves the intent in place, and
        // get then takes it.
        waitFor(() -> app.peekNextStartedActivity() != null);
        Intent intent = app.getNextStartedActivity();
        assertEquals(PhotoPreviewActivity.class.getName(), intent.getComponent().getClassName());
        // The single saved photo is at position 0, and the compare flag must be set.
        assertEquals(0, intent.getIntExtra(Constant.FILENODE_OPEN_POSITION, -1));
        assertTrue(intent.getBooleanExtra(Constant.PHOTO_VIEW_COMPARE, false));
        var preview = Robolectric.buildActivity(PhotoPreviewActivity.class, intent).setup();
        // The preview is expected to show the 40×30 photo at its full 40 px width.
        assertEquals(40, shown(preview.get(), R.id.photo_preview_image).getWidth());
        // While the preview is open, a 16×8 frame goes to its live view and the homepage image
        // gets nothing.
        frame(16, 8);
        assertEquals(16, shown(preview.get(), R.id.photo_preview_live).getWidth());
        assertNull(shown(home, R.id.homepage_camera_photoview));
        // Once the preview is destroyed, a 24×8 frame lands on the homepage image again.
        preview.pause().stop().destroy();
        frame(24, 8);
        assertEquals(24, shown(home, R.id.homepage_camera_photoview).getWidth());
    }

    // the saved files list, newest first
    @Test
    public void savedFilesListNewestFirst() throws Exception {
        // The video is saved at time 1000 and the image at 2000, so the newer image is expected at
        // position 0.
        save("Video_1.avi", new byte[8], 1000);
        save("Image_2.jpg", jpeg(4, 4), 2000);
        home.findViewById(R.id.homepage_save).performClick();
        // The intent from the Save tap is used to build the file list screen.
        ListView list = Robolectric.buildActivity(FileShowActivity.class, app.getNextStartedActivity()).setup().get().findViewById(R.id.file_show_list);
        assertEquals("Image_2.jpg", list.getAdapter().getItem(0));
        assertEquals("Video_1.avi", list.getAdapter().getItem(1));
    }

    // the progress dialog: a resolution choice shows it, and the handler's answer hides it
    @Test
    public void resolutionChoiceShowsThenHidesProgressDialog() {
        home.findViewById(R.id.camera_take_more_resolution).performClick();
        ListView list = app.getLatestPopupWindow().getContentView().findViewById(R.id.pop_resolution_lv);
        // The item is clicked at position 1 with id 1 and no row view.
        list.performItemClick(null, 1, 1);
        // The progress dialog is showing as soon as the item is clicked. The handler's reply is
        // queued on the main looper, so the dialog only closes once idle runs it.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // Choosing item 1 is expected to set a selected width of 1280.
        assertEquals(1280, Constant.CURRENT_SELECT_WIDTH);
    }
}
