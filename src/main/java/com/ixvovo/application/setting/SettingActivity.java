/*
 * Fills two text rows from the SDK handler singleton each time the screen resumes, so values that
 * arrive while it is in the background appear on return.
 */
package com.ixvovo.application.setting;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.inspectorcam.otgcamera.R;
import com.ixvovo.application.homepage.handler.baishiwei.BaishiweiSdkHandler;

/**
 * 设置: the Wi-Fi module's firmware version and model, blank until it has answered.
 */
public class SettingActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
    }

    @Override
    protected void onResume() {
        super.onResume();
        BaishiweiSdkHandler handler = BaishiweiSdkHandler.getInstance();
        showValue(R.id.setting_version, R.string.Setting_Firmware_Version, handler.getmVerSion());
        showValue(R.id.setting_model, R.string.Setting_Model, handler.getmModleName());
    }

    /**
     * A null value leaves only the label followed by ": ".
     */
    private void showValue(int viewId, int labelId, String value) {
        ((TextView) findViewById(viewId)).setText(getString(labelId) + ": " + (value == null ? "" : value));
    }
}
