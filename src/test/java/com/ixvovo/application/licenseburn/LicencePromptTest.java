/*
 * Robolectric test of the licence prompt the homepage shows while
 * FunctionSwitch.Lic_Need_Online_Burning is true. setUp starts the activity with the flag set, and
 * the test expects the find-and-download dialog to end in its refused state. It then checks which
 * homepage views are hidden, that tapping the burn text opens a fresh refused dialog, and that the
 * success broadcast brings the controls back.
 */
package com.ixvovo.application.licenseburn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.inspectorcam.otgcamera.R;
import com.ixvovo.application.function.FunctionSwitch;
import com.ixvovo.application.homepage.HomepageWiFi3CameraActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LicencePromptTest {
    private HomepageWiFi3CameraActivity home;

    @Before
    public void setUp() {
        // dialogTag is static, so it is cleared here to keep a value from an earlier test from
        // carrying over.
        FunctionSwitch.dialogTag = "";
        FunctionSwitch.Lic_Need_Online_Burning = true;
        home = Robolectric.buildActivity(HomepageWiFi3CameraActivity.class).setup().get();
    }

    private void assertShown(int visibility, int... ids) {
        for (int id : ids) assertEquals(visibility, home.findViewById(id).getVisibility());
    }

    private LicFindDownloadDialog refused() throws InterruptedException {
        LicFindDownloadDialog dialog = (LicFindDownloadDialog) ShadowDialog.getLatestDialog();
        TextView status = dialog.findViewById(R.id.lic_find_status);
        String refusal = home.getString(R.string.Lic_Tip_Message_Refused);
        // Polls up to 250 times at 20 ms intervals (about 5 s) until the status text starts with
        // the refusal message. The asserts that follow run either way, so a timeout fails there.
        for (int i = 0; i < 250 && !status.getText().toString().startsWith(refusal); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(dialog.isShowing());
        assertTrue(status.getText().toString().startsWith(refusal));
        // The dialog's tag is expected to mark the failed-find state.
        assertEquals(LicFindDownloadDialog.TAG_FIND_FAILED, dialog.getTag());
        return dialog;
    }

    // prompt while a licence is needed, reopened by a tap, gone after a successful burn
    @Test
    public void promptUntilBurningSucceeds() throws Exception {
        // While a licence is needed, the control bars, the rotation strip and the guide are hidden
        // and only the burn view is shown.
        assertShown(View.GONE, R.id.homepage_button_bar, R.id.camera_top_bar, R.id.camera_rotation_upglide, R.id.guide_yipc_view);
        assertShown(View.VISIBLE, R.id.lic_find_burn);
        LicFindDownloadDialog first = refused();
        home.findViewById(R.id.lic_find_burn_tv).performClick();
        // The tap must build a new dialog, not show the first one again.
        assertNotSame(first, refused());

        // The flag is cleared first, as a successful burn would leave it, and then the success
        // broadcast is sent. Idling the looper delivers that broadcast.
        FunctionSwitch.Lic_Need_Online_Burning = false;
        home.sendBroadcast(new Intent("ONLINE_BURNING_SUSS"));
        shadowOf(Looper.getMainLooper()).idle();
        assertShown(View.VISIBLE, R.id.homepage_button_bar, R.id.camera_top_bar, R.id.camera_rotation_upglide, R.id.guide_yipc_view);
        assertShown(View.GONE, R.id.lic_find_burn);

        // A later device-status broadcast is expected to leave the shared dialog tag at the
        // failed-find value.
        home.sendBroadcast(new Intent("DeviceStatusChangeNotifyReflash"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LicFindDownloadDialog.TAG_FIND_FAILED, FunctionSwitch.dialogTag);
    }
}
