/*
 * Exercises capture on the homepage through its player's listeners: frames arrive as small JPEGs,
 * and handle packets arrive as RTCP sender-report data. Clicks on the photo, video and resolution
 * controls are checked through views, toasts, stored preferences and files in the camera save
 * folder. Helpers such as launch, v, click, idle, waitFor and prefs come from HomepageTestSupport.
 * Toast counts start at zero in each test because Robolectric resets its toast record between
 * tests.
 */
package com.ixvovo.application.homepage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.inspectorcam.otgcamera.R;
import com.ixvovo.application.homepage.view.TransformativeImageView;
import com.ixvovo.application.i4seasonUtil.AppPathInfo;
import com.ixvovo.application.i4seasonUtil.Constant;
import com.ixvovo.application.mainframe.MainFrameHandleInstance;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.widget.IjkVideoView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomepageCaptureTest extends HomepageTestSupport {
    /**
     * The live-view player of the launched homepage; its listeners are the entry points fed below.
     */
    IjkVideoView player;

    @Before
    public void start() {
        launch(false);
        player = v(R.id.video_view);
    }

    void frame() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank 64×48 image is JPEG-encoded and delivered as original frame data, with its width
        // and height passed alongside.
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        player.getOnReceivedOriginalDataListener().onReceivedOriginalData(player, out.toByteArray(), 64, 48, 0, 0);
        idle();
    }

    void packet(int commandClass, int command) {
        // Seven bytes: a four-byte signature, the command class, a fixed 7, then the command.
        send(new byte[]{0x0F, 0x5A, 0x1E, 0x69, (byte) commandClass, 7, (byte) command});
    }

    void send(byte[] data) {
        player.getOnReceivedRtcpSrDataListener().onReceivedRtcpSrData(player, data);
        idle();
    }

    static File[] saved(String name) {
        File[] files = new File(AppPathInfo.getSaveCameraDataPath()).listFiles((d, n) -> n.matches(name));
        // listFiles returns null when the folder is missing, so that case becomes an empty array
        // and length checks still work.
        return files == null ? new File[0] : files;
    }

    // a frame shows in the live view and hides the loading bar; with a compare screen open it goes there
    @Test
    public void frameShowsInLiveView() {
        ImageView image = v(R.id.homepage_camera_photoview);
        List<Integer> compare = new ArrayList<>();
        // While this handler is registered, frames go to it as message 120 instead of to the live
        // view.
        MainFrameHandleInstance.getInstance().setmCameraHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                compare.add(msg.what);
            }
        });
        frame();
        assertEquals(List.of(120), compare);
        // The diverted frame never reaches the live view, so the loading bar stays visible.
        assertNull(image.getDrawable());
        assertEquals(View.VISIBLE, v(R.id.video_progressBar).getVisibility());
        MainFrameHandleInstance.getInstance().setmCameraHandler(null);
        frame();
        // The frame is shown at its own size, 64 pixels wide.
        assertEquals(64, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        assertEquals(View.GONE, v(R.id.video_progressBar).getVisibility());
    }

    // no frame yet fails; a chosen resolution is stored and the next photo is saved at that size
    @Test
    public void photoSavedAtChosenResolution() throws Exception {
        click(R.id.homepage_photo);
        // No frame has arrived yet, so the photo press fails and nothing is saved.
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("Save failed", ShadowToast.getTextOfLatestToast());
        assertEquals(0, saved(".*").length);
        click(R.id.camera_take_resolution_rl);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(R.id.pop_resolution_lv);
        // The first entry is the current 640×480, marked with a check.
        assertEquals("✓ 640×480", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        idle();
        assertFalse(popup.isShowing());
        assertEquals(1280, Constant.CURRENT_SELECT_WIDTH);
        assertEquals(720, Constant.CURRENT_SELECT_HEIGHT);
        // Choosing a resolution is confirmed with a Saved toast, the second toast of the test.
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        frame();
        click(R.id.homepage_photo);
        // The photo brings the third toast.
        waitFor(() -> ShadowToast.shownToastCount() == 3);
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        File photo = saved("Image_.*\\.jpg")[0];
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        byte[] jpeg = Files.readAllBytes(photo.toPath());
        BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, bounds);
        // The 64×48 frame is saved scaled up to the chosen 1280×720.
        assertEquals(1280, bounds.outWidth);
        assertEquals(720, bounds.outHeight);
        assertEquals(photo.getPath(), prefs().getString(Constant.LAST_SAVE_PATH, null));
    }

    // a failed start reports "failed"; a start hides the controls and counts, the second press stores the video;
    // leaving stops a recording, and closing the screen stops the player
    @Test
    public void recordVideoStartsAndStops() throws Exception {
        File dir = new File(AppPathInfo.getSaveCameraDataPath());
        // A plain file at the save folder's path makes folder creation fail, so recording can't
        // start.
        dir.getParentFile().mkdirs();
        assertTrue(dir.createNewFile());
        click(R.id.homepage_video);
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("Save failed", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, v(R.id.camera_take_recode_dot).getVisibility());
        // Removing the file lets the next attempt create the folder.
        assertTrue(dir.delete());
        click(R.id.homepage_video);
        waitFor(() -> v(R.id.camera_take_recode_dot).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, v(R.id.homepage_photo).getVisibility());
        TextView time = v(R.id.camera_take_recode_time);
        waitFor(() -> "00:01".contentEquals(time.getText()));
        // The video file already exists while recording is still running.
        File video = saved("Video_.*\\.avi")[0];
        click(R.id.homepage_video);
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, v(R.id.homepage_photo).getVisibility());
        assertEquals(View.INVISIBLE, v(R.id.camera_take_recode_dot).getVisibility());
        assertEquals(video.getPath(), prefs().getString(Constant.LAST_SAVE_PATH, null));
        click(R.id.homepage_video);
        waitFor(() -> Constant.IS_RECODER_VIDEO);
        // Leaving the screen ends the recording and brings the photo button back, while the player
        // keeps playing until the screen is destroyed.
        ctl.pause().resume().pause();
        assertFalse(Constant.IS_RECODER_VIDEO);
        assertEquals(View.VISIBLE, v(R.id.homepage_photo).getVisibility());
        assertTrue(player.isPlaying());
        open.remove(ctl.stop().destroy());
        assertFalse(player.isPlaying());
    }

    // handle zoom steps stay within 1x..2x and show the factor; the photo command saves a photo;
    // short packets and SR data without the handle's signature do nothing
    @Test
    public void handlePacketsZoomAndTakePhoto() throws Exception {
        TransformativeImageView image = v(R.id.homepage_camera_photoview);
        TextView scale = v(R.id.show_scale_view);
        // Two bytes are too short and a zero signature doesn't match, so the zoom stays at 1.
        send(new byte[]{0x0F, 0x5A});
        send(new byte[]{0, 0, 0, 0, 1, 7, 3});
        assertEquals(1f, image.getmScaleFactorValue(), 0.001f);
        // Class 1, command 3 zooms in by one 0.1 step and shows the factor.
        packet(1, 3);
        assertEquals(View.VISIBLE, scale.getVisibility());
        assertEquals("x 1.1", scale.getText().toString());
        // Twelve more steps would reach 2.3, but the zoom stops at 2.0.
        for (int i = 0; i < 12; i++) packet(1, 3);
        assertEquals(2f, image.getmScaleFactorValue(), 0.001f);
        assertEquals("x 2.0", scale.getText().toString());
        // Twelve steps out, two more than needed, stop at 1.0.
        for (int i = 0; i < 12; i++) packet(1, 4);
        assertEquals(1f, image.getmScaleFactorValue(), 0.001f);
        assertEquals("x 1.0", scale.getText().toString());
        frame();
        // Class 0, command 1 takes a photo, which needs the frame just sent.
        packet(0, 1);
        waitFor(() -> saved("Image_.*\\.jpg").length == 1);
    }
}
