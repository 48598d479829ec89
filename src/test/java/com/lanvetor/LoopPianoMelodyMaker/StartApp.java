/*
 * Starts the main screen under Robolectric and reports the loop display's surface size through its
 * shadow. It then runs the main looper's queued work, prints the view tree through the recursive
 * print and draws the root into a PNG. In that order, the printout and the picture both show the
 * screen after the work that the surface change queued.
 */
package com.lanvetor.LoopPianoMelodyMaker;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvetor.LoopPianoMelodyMaker.Activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;

import java.io.FileOutputStream;

/**
 * The host's part of starting the app (README: "Start"): Android creates SsdApplication and then
 * MainActivity through onCreate and onResume; the surface of the loop display is created after
 * layout, as on a device. It prints what the main screen shows and saves it as
 * target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = DeviceSurfaceView.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        // setup drives the activity through create, start and resume and makes its window visible.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View surface = activity.findViewById(R.id.surfaceView);
        // Shadow.extract returns the DeviceSurfaceView shadow installed by @Config, which is how
        // the test reaches the surface.
        DeviceSurfaceView shadow = Shadow.extract(surface);
        // Passes the view's current width and height as the surface size, in RGBA_8888.
        shadow.getSurface().emitSurfaceChanged(PixelFormat.RGBA_8888, surface.getWidth(), surface.getHeight());
        // Runs everything queued on the main looper, including tasks posted by the surface change,
        // before the tree is read.
        shadowOf(Looper.getMainLooper()).idle();

        View root = activity.findViewById(R.id.parent);
        print(root, "");
        // A root of zero width or height makes createBitmap throw.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        // The path is relative to the working directory, and a missing target folder makes the
        // stream throw.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/main-screen.png");
    }

    private static void print(View view, String indent) {
        // A visible view with alpha 0 prints as transparent; any other alpha, such as 0.5, prints
        // as shown.
        String state = view.getVisibility() == View.VISIBLE ? (view.getAlpha() == 0 ? "transparent" : "shown")
                : view.getVisibility() == View.GONE ? "hidden" : "invisible";
        // A view without an id prints its class name, such as FrameLayout.
        String name = view.getId() == View.NO_ID ? view.getClass().getSimpleName()
                : view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView && ((TextView) view).getText().length() > 0
                ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + name + ": " + state + (view.isEnabled() ? "" : ", disabled") + text);
        // Children of a gone or invisible group are not printed, but children of a transparent
        // group are.
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
