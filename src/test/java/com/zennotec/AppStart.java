/*
 * Launches the app from its splash screen once under Robolectric, at a fixed w360dp-h640dp xhdpi
 * size with native graphics, and reports what the screen shows. The single test starts a
 * BackendServer and puts its URL in the ApplicationClass.SERVER_PROPERTY system property before
 * the activity is built, so the app's requests go to that server. It then drains the main looper
 * so that posted work and any dialog settle. The decor view is drawn into one bitmap, and a dialog
 * that is still showing is drawn centred on top of it. describe prints the visible texts of each
 * view tree in depth-first order.
 */
package com.zennotec;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zennotec.activity.SplashActivity;
import com.zennotec.backend.BackendServer;
import com.zennotec.ws.controllers.ApplicationClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): starts the backend stand-in, launches the app from its launcher
 * under Robolectric, prints the screen it shows and writes a PNG of it to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        BackendServer server = BackendServer.start(0);
        System.setProperty(ApplicationClass.SERVER_PROPERTY, server.url());
        System.out.println("Backend stand-in listening on " + server.url());

        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Idling the main looper runs the work the splash screen posted during setup, so the
        // latest dialog and the laid-out size are read only after that work has run.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's size after layout, so it must be created after the
        // looper has idled; before layout the width and height could still be zero.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        describe(screen);
        if (dialog != null && dialog.isShowing()) {
            View dialogView = dialog.getWindow().getDecorView();
            // Centres the dialog on the bitmap. For example, a 600px-wide dialog on a 720px-wide
            // bitmap is shifted right by (720 - 600) / 2 = 60px. The translation stays on the
            // canvas, but the canvas is not drawn on again after this.
            canvas.translate((bitmap.getWidth() - dialogView.getWidth()) / 2f, (bitmap.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
            System.out.println("Dialog:");
            describe(dialogView);
        }
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the screen: " + png.getAbsolutePath());
        server.stop();
    }

    /**
     * Prints the text of each non-empty TextView, indented, in depth-first order. A view that is
     * not VISIBLE is skipped together with all of its children, so hidden labels inside a hidden
     * layout never appear in the output.
     */
    private static void describe(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
