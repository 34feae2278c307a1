/*
 * Tests the app's link to the Wi-Fi module against one stub module shared by the whole class. They
 * cover the start-up path to the licence prompt and settings, flash write and read-back, failures
 * once the module is gone, and the homepage's return to the init screen. Methods run in name order
 * because c_ stops the stub, which a_ and b_ still need. Replies that arrive on other threads go
 * into a blocking queue and are polled with timeouts, while waitFor idles the main looper between
 * checks.
 */
package com.ixvovo.application.devicefound;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.inspectorcam.otgcamera.R;
import com.ixvovo.application.function.FunctionSwitch;
import com.ixvovo.application.homepage.HomepageWiFi3CameraActivity;
import com.ixvovo.application.homepage.handler.baishiwei.BaishiweiSdkHandler;
import com.ixvovo.application.homepage.handler.baishiwei.bwsocket.BWSocket;
import com.ixvovo.application.i4seasonUtil.Constant;
import com.ixvovo.application.licenseburn.LicFindDownloadDialog;
import com.ixvovo.application.mainframe.MainFrameHandleInstance;
import com.ixvovo.application.setting.SettingActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import tv.danmaku.ijk.media.widget.IjkVideoView;
import wifimodule.WifiModuleStub;

@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WifiModuleLinkTest {
    /**
     * Static so that one stub serves every test; stopModule stops it after the last one.
     */
    private static WifiModuleStub module;
    private final BaishiweiSdkHandler handler = BaishiweiSdkHandler.getInstance();
    /**
     * A new queue per test instance; it takes callback results from any thread for polling with a
     * timeout.
     */
    private final BlockingQueue<Object> replies = new LinkedBlockingQueue<>();

    @BeforeClass
    public static void startModule() throws Exception {
        module = new WifiModuleStub("V2.3.4", "CAM-LINK");
        System.setProperty("bwsocket.port", String.valueOf(module.start(0)));
    }

    @AfterClass
    public static void stopModule() throws Exception {
        module.stop();
    }

    @Before
    public void setUp() {
        // Static flags carry over between tests, so each test starts with no burning required and
        // an empty dialog tag.
        FunctionSwitch.Lic_Need_Online_Burning = false;
        FunctionSwitch.dialogTag = "";
    }

    @After
    public void tearDown() {
        // Resets the singleton handler's status so that it doesn't leak into the next test.
        handler.setStatus(false);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of idling and 20 ms sleeps, about 10 s; the assert fails if the
        // condition still isn't met.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static Intent started(Activity from, Class<?> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Takes the next started intent off the record, so each call checks a later one; when none
        // was started, getComponent fails with a NullPointerException.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    // a module holding a licence the verifier refuses leads to the licence prompt; settings show its version and SSID
    @Test
    public void a_startReachesLicencePromptAndSettingsShowModule() throws Exception {
        BWSocket.getInstance().setCallback(new BWSocket.BWSocketCallback() {
            public void didConnectToHost(String host, int port) { }
            public void didDisconnectFromHost() { }
            public void didGetInformation(HashMap<String, String> info) { replies.add(info); }
        });
        // Stores the refused licence in the stub's flash before the init screen reads it; the poll
        // below waits up to 5 s for the reply.
        BWSocket.getInstance().writeFlash("4C".repeat(97));
        assertNotNull(replies.poll(5, TimeUnit.SECONDS));
        DeviceInitActivity init = Robolectric.buildActivity(DeviceInitActivity.class).setup().get();
        // peek leaves the intent in place for started() to take below.
        waitFor(() -> shadowOf(init).peekNextStartedActivity() != null);
        assertTrue(FunctionSwitch.Lic_Need_Online_Burning);
        assertTrue(init.isFinishing());
        HomepageWiFi3CameraActivity home = Robolectric.buildActivity(HomepageWiFi3CameraActivity.class,
                started(init, HomepageWiFi3CameraActivity.class)).setup().get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.lic_find_burn).getVisibility());
        // The homepage opens the licence dialog by itself once burning is needed.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LicFindDownloadDialog && ShadowDialog.getLatestDialog().isShowing());
        MainFrameHandleInstance.getInstance().showSettingActivity(home);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, started(home, SettingActivity.class)).setup().get();
        // The stub's own version and model show up, so the values came from the module.
        assertTrue(((TextView) setting.findViewById(R.id.setting_version)).getText().toString().endsWith(": V2.3.4"));
        assertTrue(((TextView) setting.findViewById(R.id.setting_model)).getText().toString().endsWith(": CAM-LINK"));
    }

    // written flash reads back the same
    @Test
    public void b_writtenFlashReadsBack() throws Exception {
        // The callback's boolean write result goes straight into the queue.
        handler.writeFlash("0102A0FF", replies::add);
        assertEquals(true, replies.poll(5, TimeUnit.SECONDS));
        handler.readFlash((ok, data) -> replies.add(ok + " " + data));
        // The read-back text matches the written hex exactly, case included.
        assertEquals("true 0102A0FF", replies.poll(5, TimeUnit.SECONDS));
    }

    // with no module (and no reply for 1 s) a read gives (false, "") and a write false
    @Test
    public void c_noModuleFailsReadAndWrite() throws Exception {
        module.stop();
        // Waits just past the 1 s reply window so that the requests below get no answer.
        Thread.sleep(1100);
        handler.readFlash((ok, data) -> replies.add(ok + " " + data));
        // A failed read gives an empty string, so the text is "false" followed by a space.
        assertEquals("false ", replies.poll(5, TimeUnit.SECONDS));
        handler.writeFlash("00", replies::add);
        assertEquals(false, replies.poll(5, TimeUnit.SECONDS));
    }

    // Wi-Fi gone (not while connected) or a player error returns the homepage to the init screen
    @Test
    public void d_wifiLossAndPlayerErrorReturnToInitScreen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi starts out reported as connected, so the first state broadcast must leave the
        // homepage in place.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        HomepageWiFi3CameraActivity home = Robolectric.buildActivity(HomepageWiFi3CameraActivity.class).setup().get();
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(home).getNextStartedActivity());
        assertTrue(Constant.DeviceIsOnline);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        // The same broadcast, with Wi-Fi now disconnected, must start the init screen and finish
        // the homepage.
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        started(home, DeviceInitActivity.class);
        assertTrue(home.isFinishing());
        assertFalse(Constant.DeviceIsOnline);
        home = Robolectric.buildActivity(HomepageWiFi3CameraActivity.class).setup().get();
        ((IjkVideoView) home.findViewById(R.id.video_view)).getOnErrorListener().onError(null, 1, 0);
        // A player error alone also sends the homepage back and clears the online flag.
        started(home, DeviceInitActivity.class);
        assertTrue(home.isFinishing());
        assertFalse(Constant.DeviceIsOnline);
    }
}
