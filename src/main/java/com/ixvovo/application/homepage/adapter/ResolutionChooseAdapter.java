/*
 * List adapter that renders each camera resolution as a centered text row and highlights the row
 * whose width and height equal those of the config passed at construction. The config's fields are
 * read each time a row is bound, not cached.
 */
package com.ixvovo.application.homepage.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvovo.application.i4seasonUtil.AppSrceenInfo;
import com.jni.AOADeviceHandle.AOADeviceCameraConfig;
import com.jni.AOADeviceHandle.AOADeviceCameraResolution;

import java.util.ArrayList;

//分辨率弹窗列表: one row "W×H" per resolution, the current one marked
public class ResolutionChooseAdapter extends BaseAdapter {
    private final Context mContext;
    private final AOADeviceCameraConfig mConfig;
    private final ArrayList<AOADeviceCameraResolution> mResolutionList;
    private boolean mIsChange;

    public ResolutionChooseAdapter(Context context, AOADeviceCameraConfig config, ArrayList<AOADeviceCameraResolution> resolutionList) {
        mContext = context;
        mConfig = config;
        mResolutionList = resolutionList;
    }

    public void setmIsChange(boolean isChange) {
        mIsChange = isChange;
    }

    @Override
    public int getCount() {
        return mResolutionList.size();
    }

    @Override
    public Object getItem(int position) {
        return mResolutionList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it is a TextView, and padding, gravity, text and color
        // are all set again, so no styling carries over from an earlier row.
        TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        int padding = AppSrceenInfo.getInstance().dip2px(mContext, 10);
        textView.setPadding(padding, padding, padding, padding);
        textView.setGravity(Gravity.CENTER);
        AOADeviceCameraResolution resolution = mResolutionList.get(position);
        String text = resolution.wWidth + "×" + resolution.wHeight;
        //当前分辨率标记
        if (resolution.wWidth == mConfig.wWidth && resolution.wHeight == mConfig.wHeight) {
            // Both dimensions must match: a config of 1280×720 marks the 1280×720 row but not
            // 1280×960.
            textView.setText("✓ " + text);
            textView.setTextColor(Color.rgb(0x33, 0xB5, 0xE5));
        } else {
            textView.setText(text);
            textView.setTextColor(Color.WHITE);
        }
        return textView;
    }
}
