/*
 * Every SurfaceView gets its own Surface holder. AppTestBase reaches that holder through
 * getSurface to raise surfaceChanged with the view's size.
 */
package com.lanvetor.LoopPianoMelodyMaker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The device part that Robolectric lacks: a SurfaceView whose surface has pixels. lockCanvas draws
 * into a bitmap the size of the last surfaceChanged, as a device's surface would.
 */
@Implements(SurfaceView.class)
public class DeviceSurfaceView extends ShadowSurfaceView {
    /**
     * One holder per shadowed view, created along with it, so getHolder returns the same object
     * every time.
     */
    private final Surface holder = new Surface();

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }

    public Surface getSurface() {
        return holder;
    }

    public static class Surface extends FakeSurfaceHolder {
        public Bitmap pixels;

        @Override
        public void emitSurfaceChanged(int format, int width, int height) {
            // The bitmap is made before the callbacks are notified, so a listener that locks the
            // canvas during surfaceChanged already gets pixels.
            pixels = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            super.emitSurfaceChanged(format, width, height);
        }

        @Override
        public Canvas lockCanvas() {
            // Null before the first surfaceChanged; after it, each lock wraps the same bitmap, so
            // drawing persists from frame to frame.
            return pixels == null ? null : new Canvas(pixels);
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            // The dirty rectangle is ignored, and the whole bitmap can be drawn on.
            return lockCanvas();
        }
    }
}
