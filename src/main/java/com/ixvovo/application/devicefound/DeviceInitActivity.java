/*
 * Startup activity that shows a connecting layout, switches the Wi-Fi module handler's status on
 * and calls getBsishiweiVerision with a delegate. When the handler reports the module online, or a
 * licence-check error, the result is moved onto the UI thread and the homepage is opened and this
 * screen finished. A licence error first sets the global Lic_Need_Online_Burning flag, so later
 * screens can see that the licence has to be burned online.
 */
package com.ixvovo.application.devicefound;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.inspectorcam.otgcamera.R;
import com.ixvovo.application.function.FunctionSwitch;
import com.ixvovo.application.homepage.HomepageWiFi3CameraActivity;
import com.ixvovo.application.homepage.handler.baishiwei.BaishiweiSdkHandler;

/**
 * Start screen: shows that it connects to the camera while the Wi-Fi module is checked, then opens the homepage.
 */
public class DeviceInitActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_init);
        // a failed licence check ends the polling, so it is switched on again for each start
        BaishiweiSdkHandler.getInstance().setStatus(true);
        BaishiweiSdkHandler.getInstance().getBsishiweiVerision(new BaishiweiSdkHandler.IBaiShiWeiDellegate() {
            @Override
            public void deviceCheckError(final int recode) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Other error codes are ignored, so the screen stays open until an online
                        // report arrives.
                        if (recode == AcceptLicenseInstance.LICENSE_CHECK_ERROR) {
                            FunctionSwitch.Lic_Need_Online_Burning = true;
                            showHomepage();
                        }
                    }
                });
            }

            @Override
            public void baiShiWeiOnline() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showHomepage();
                    }
                });
            }
        });
    }

    private void showHomepage() {
        // Stops a second callback, or a repeated one, from starting the homepage again after
        // finish has been called.
        if (isFinishing()) {
            return;
        }
        startActivity(new Intent(this, HomepageWiFi3CameraActivity.class));
        finish();
    }
}
