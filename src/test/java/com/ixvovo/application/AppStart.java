/*
 * Runs the app without a device under Robolectric, against a local stub Wi-Fi module. It follows
 * the init screen to whatever screen that screen starts next. The stub's port reaches the socket
 * code through the bwsocket.port system property, which is set before the first activity is built.
 * The main looper is idled by hand because Robolectric runs posted main-thread work only when it
 * is idled.
 */
package com.ixvovo.application;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvovo.application.devicefound.DeviceInitActivity;
import com.ixvovo.application.homepage.handler.baishiwei.BaishiweiSdkHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

import wifimodule.WifiModuleStub;

/** The README's start command, not a test: the app from its launcher, its screens saved as PNGs and their texts printed. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w891dp-h411dp-land")
public class AppStart {
    @Test
    public void start() throws Exception {
        WifiModuleStub module = new WifiModuleStub("V1.0.0", "CAM00001");
        // start(0) returns the port the stub listens on, and that port is passed on through the
        // system property.
        System.setProperty("bwsocket.port", String.valueOf(module.start(0)));
        Activity activity = Robolectric.buildActivity(DeviceInitActivity.class).setup().get();
        save(activity, null, "target/start-init.png");
        Intent next = null;
        // Polls up to 500 × 20 ms, about 10 s, for the init screen to start another activity,
        // idling the looper on each round so posted callbacks run.
        for (int i = 0; i < 500 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            next = shadowOf(activity).getNextStartedActivity();
        }
        if (next != null) {
            // The next screen is built from the recorded intent, so its extras reach it.
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        }
        // About 1 s more of idling lets the new screen and any dialog it opens settle before the
        // capture.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        save(activity, ShadowDialog.getLatestDialog(), "target/start-screen.png");
        // Clears the SDK handler's status before the stub stops.
        BaishiweiSdkHandler.getInstance().setStatus(false);
        module.stop();
    }

    private static void save(Activity activity, Dialog dialog, String path) throws Exception {
        int w = activity.getResources().getDisplayMetrics().widthPixels;
        int h = activity.getResources().getDisplayMetrics().heightPixels;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        System.out.println("== " + path + ": " + activity.getClass().getSimpleName());
        // The activity is measured EXACTLY to fill the screen; the dialog uses AT_MOST so it keeps
        // its own size and is centred by draw.
        draw(activity.getWindow().getDecorView(), canvas, w, h, View.MeasureSpec.EXACTLY);
        if (dialog != null && dialog.isShowing()) {
            // A translucent black layer dims the screen behind the dialog.
            canvas.drawColor(0x99000000);
            System.out.println("== dialog: " + dialog.getClass().getSimpleName());
            draw(dialog.getWindow().getDecorView(), canvas, w, h, View.MeasureSpec.AT_MOST);
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void draw(View view, Canvas canvas, int w, int h, int mode) {
        view.measure(View.MeasureSpec.makeMeasureSpec(w, mode), View.MeasureSpec.makeMeasureSpec(h, mode));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        canvas.save();
        // Centres the view; for a view that fills the screen the offset is zero.
        canvas.translate((w - view.getWidth()) / 2f, (h - view.getHeight()) / 2f);
        view.draw(canvas);
        canvas.restore();
        print(view);
    }

    private static void print(View view) {
        // Only non-empty texts are printed, and hidden children and their subtrees are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (((ViewGroup) view).getChildAt(i).getVisibility() == View.VISIBLE) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
