/*
 * A dialog that fetches a licence for the connected camera from a server and writes it into the
 * device's flash, showing text for each stage. On start it moves to the find state and calls
 * LicenseServer on a worker thread with the model name and SSID held in FunctionSwitch. It then
 * passes the licence to the SDK handler's writeFlash, with itself as the callback. The callback
 * records success or failure; on success it also clears the online-burning flag and broadcasts
 * ONLINE_BURNING_SUSS. Every text update is posted to the main looper, because the worker and the
 * callback don't run on it.
 */
package com.ixvovo.application.licenseburn;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.inspectorcam.otgcamera.R;
import com.ixvovo.application.Language.Strings;
import com.ixvovo.application.function.FunctionSwitch;
import com.ixvovo.application.homepage.handler.baishiwei.BaishiweiSdkHandler;

import java.io.IOException;

//在线查找并烧录license
public class LicFindDownloadDialog extends Dialog implements BaishiweiSdkHandler.IBaiShiWeiWriteFlashDelegate {
    /**
     * State names stored in mTag and returned by getTag.
     */
    public static final String TAG_FIND_LIC = "TAG_FIND_LIC";
    public static final String TAG_FIND_FAILED = "TAG_FIND_FAILED";
    public static final String TAG_WRITE_LIC = "TAG_WRITE_LIC";
    public static final String TAG_WRITE_FAILED = "TAG_WRITE_FAILED";
    public static final String TAG_UPDATE_SUSS = "TAG_UPDATE_SUSS";

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    // The state the dialog is in; a dialog opened again with it goes on from there.
    private volatile String mTag;
    private TextView mStatusTv;

    public LicFindDownloadDialog(Context context, String tag) {
        super(context, R.style.wdDialog);
        mTag = tag;
    }

    public String getTag() {
        return mTag;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_lic_find);
        mStatusTv = findViewById(R.id.lic_find_status);
        findViewById(R.id.lic_find_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Only a dialog that already succeeded just shows the success text; any other tag,
        // failures included, restarts the whole find-and-write sequence.
        if (TAG_UPDATE_SUSS.equals(mTag)) {
            showStatus(Strings.getString(R.string.Lic_Tip_Message_Write_Success, getContext()));
            return;
        }
        mTag = TAG_FIND_LIC;
        showStatus(Strings.getString(R.string.Lic_Tip_Message_Find, getContext()));
        //向服务器请求license
        new Thread(new Runnable() {
            @Override
            public void run() {
                String licence;
                try {
                    licence = LicenseServer.requestLicense(FunctionSwitch.deviceModleName, FunctionSwitch.deveceWifiSsid);
                } catch (IOException e) {
                    // A failed request stops here, and the message text is appended to the refusal
                    // text.
                    mTag = TAG_FIND_FAILED;
                    showStatus(Strings.getString(R.string.Lic_Tip_Message_Refused, getContext()) + " " + e.getMessage());
                    return;
                }
                mTag = TAG_WRITE_LIC;
                showStatus(Strings.getString(R.string.Lic_Tip_Message_Write, getContext()));
                // The tag stays TAG_WRITE_LIC until writeFlashFinish reports the result.
                BaishiweiSdkHandler.getInstance().writeFlash(licence, LicFindDownloadDialog.this);
            }
        }).start();
    }

    // Called off the main thread.
    @Override
    public void writeFlashFinish(boolean isPutOk) {
        if (isPutOk) {
            mTag = TAG_UPDATE_SUSS;
            FunctionSwitch.Lic_Need_Online_Burning = false;
            showStatus(Strings.getString(R.string.Lic_Tip_Message_Write_Success, getContext()));
            getContext().sendBroadcast(new Intent("ONLINE_BURNING_SUSS"));
        } else {
            mTag = TAG_WRITE_FAILED;
            showStatus(Strings.getString(R.string.Lic_Tip_Message_Write_Failed, getContext()));
        }
    }

    /**
     * Callable from any thread; the posted update needs onCreate to have set mStatusTv first.
     */
    private void showStatus(final String text) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mStatusTv.setText(text);
            }
        });
    }
}
