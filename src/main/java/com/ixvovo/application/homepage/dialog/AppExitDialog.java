/*
 * Dialog that inflates its layout and wires both buttons to itself in the constructor, so it can
 * be shown right after creation.
 */
package com.ixvovo.application.homepage.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.inspectorcam.otgcamera.R;

//退出应用弹窗: confirm finishes the activity that opened it, cancel closes the dialog
public class AppExitDialog extends Dialog implements View.OnClickListener {
    private final Context mContext;

    public AppExitDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
        setContentView(R.layout.dialog_app_exit);
        findViewById(R.id.app_exit_confirm).setOnClickListener(this);
        findViewById(R.id.app_exit_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Either button closes the dialog first; confirm then finishes the context, but only if
        // that context is an activity.
        dismiss();
        if (v.getId() == R.id.app_exit_confirm && mContext instanceof Activity) {
            ((Activity) mContext).finish();
        }
    }
}
