/*
 * A process-wide singleton that starts the screens reached from the homepage, shows or hides one
 * modal progress dialog over the current activity, and holds the Handler of an open compare
 * screen. The dialog and the activity it was shown on are kept as a pair so that a later call can
 * close it. All dialog work runs on the main thread. The camera handler is volatile because
 * screens set it while frame delivery reads it.
 */
package com.ixvovo.application.mainframe;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.ixvovo.application.MainApplication;
import com.ixvovo.application.devicefound.DeviceInitActivity;
import com.ixvovo.application.filemanager.FileShowActivity;
import com.ixvovo.application.filemanager.PhotoPreviewActivity;
import com.ixvovo.application.setting.SettingActivity;

/**
 * 页面跳转: opens the screens behind the homepage, holds the compare screen's frame handler.
 */
public class MainFrameHandleInstance {
    private static final MainFrameHandleInstance instance = new MainFrameHandleInstance();
    private volatile Handler mCameraHandler;
    private ProgressDialog mProgressDialog;
    /**
     * The activity that owns mProgressDialog; it is set and cleared together with the dialog.
     */
    private Activity mDialogActivity;

    public static MainFrameHandleInstance getInstance() {
        return instance;
    }

    // 中间进度框: from any thread, run on the main one
    public void showCenterProgressDialog(final boolean show) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Closed first, so a show lands on the screen in front; a destroyed activity took it along
                if (mProgressDialog != null) {
                    if (!mDialogActivity.isDestroyed()) {
                        mProgressDialog.dismiss();
                    }
                    mProgressDialog = null;
                    mDialogActivity = null;
                }
                if (!show) {
                    return;
                }
                Activity activity = MainApplication.getInstance().getCurrentActivity();
                // With no foreground activity, or one that is closing, no dialog is shown, even
                // when one was asked for.
                if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                mDialogActivity = activity;
                mProgressDialog = new ProgressDialog(activity);
                // It can't be cancelled, so only a call with false removes it.
                mProgressDialog.setCancelable(false);
                mProgressDialog.show();
            }
        };
        // On the main thread the work runs inline, so a show followed by a hide keeps its order;
        // calls from other threads are posted to the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    public void showPhotoPreviewActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, PhotoPreviewActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public void showFileShowActivity(Context context) {
        context.startActivity(new Intent(context, FileShowActivity.class));
    }

    public void showSettingActivity(Context context) {
        context.startActivity(new Intent(context, SettingActivity.class));
    }

    public void showInitActivity(Activity activity) {
        // The caller is finished so that Back doesn't return to it from the init screen.
        activity.startActivity(new Intent(activity, DeviceInitActivity.class));
        activity.finish();
    }

    // Set while a compare screen is open: it gets each frame as message 120
    public Handler getmCameraHandler() {
        return mCameraHandler;
    }

    public void setmCameraHandler(Handler handler) {
        mCameraHandler = handler;
    }
}
