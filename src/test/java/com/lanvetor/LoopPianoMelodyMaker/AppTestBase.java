/*
 * Before each test, startApp runs in a fixed order: it clears the factory's cached repository,
 * grants permissions, builds MainActivity through its lifecycle, sizes the loop display's surface,
 * and waits until its first-frame thread has ended. Tests then act only through these helpers. The
 * helpers send touches through the window's decor view and drain the main looper after each step,
 * so posted work has run before any assertion. Results are read back from log tags,
 * SoftSynthesizer for sound and Analytic for events. closeApp tears the activity down after each
 * test.
 */
package com.lanvetor.LoopPianoMelodyMaker;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.brimetor.shared_ecosystem.di.EcosystemDependencyFactory;
import com.lanvetor.LoopPianoMelodyMaker.Activity.MainActivity;
import com.obrinex.sadpurchase.PurchaseManager;
import com.obrinex.sadpurchase.structs.PurchaseStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/**
 * Starts the app as Android does (SsdApplication, then MainActivity through onResume) with the
 * device parts that Robolectric lacks, and drives it through its views.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DeviceSurfaceView.class, DeviceMediaRecorder.class})
public abstract class AppTestBase {
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startApp() throws Exception {
        // Each test is a new process: the repository that the factory keeps is not shared.
        Field repository = EcosystemDependencyFactory.class.getDeclaredField("repository");
        repository.setAccessible(true);
        // The field is static, so it is set with a null receiver; otherwise a repository from an
        // earlier test in the same JVM would carry its listeners and flags over.
        repository.set(null, null);
        // The user allowed the microphone and storage when the app first asked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // setup runs create, start, postCreate, resume and visible, so the window is attached and
        // views can be found right after.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // On a device the loop display's surface is sized right after the first layout.
        View surface = view(R.id.surfaceView);
        DeviceSurfaceView shadow = Shadow.extract(surface);
        // Uses the view's own laid-out size, so DeviceSurfaceView makes a bitmap of matching
        // dimensions.
        shadow.getSurface().emitSurfaceChanged(PixelFormat.RGBA_8888, surface.getWidth(), surface.getHeight());
        idle();
        // It starts drawing half a second later, on a thread of its own for the first frame.
        Thread draw = field(field(activity, "graphicalDisplayMidi"), "drawThread");
        await("the loop display's first frame", () -> {
            idle();
            return draw.getState() == Thread.State.TERMINATED;
        });
    }

    @After
    public void closeApp() {
        // Runs pause, stop and destroy in lifecycle order, so the activity's teardown code runs
        // after every test.
        controller.pause().stop().destroy();
    }

    /** Billing reports a purchase, as only a test's own call can, and the app resumes. */
    protected void subscribe() {
        PurchaseManager.getInstance(activity).completePurchase(new PurchaseStatus(PurchaseStatus.State.PURCHASED, false));
        controller.pause().resume();
        idle();
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T view(int id) {
        // The cast is unchecked, so asking for the wrong view type fails only where the result is
        // used, with a ClassCastException.
        return (T) activity.findViewById(id);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long ms) {
        // Advances the looper's clock by ms and runs whatever falls due, so animations and delayed
        // posts can finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A tap on the view's centre, delivered through the window as a finger's would be. */
    protected void tap(View view) {
        touch(view, MotionEvent.ACTION_DOWN, 0.5f, 0.5f);
        touch(view, MotionEvent.ACTION_UP, 0.5f, 0.5f);
    }

    /** One touch event at a point of the view, given as fractions of its size. */
    protected void touch(View view, int action, float fx, float fy) {
        int[] at = new int[2];
        // Window coordinates are needed because the event goes to the decor view, not to the view
        // itself.
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action,
                at[0] + view.getWidth() * fx, at[1] + view.getHeight() * fy, 0);
        // Dispatching at the root routes the event through the parents as a finger's would, so a
        // view lying over this one can take it first.
        activity.getWindow().getDecorView().dispatchTouchEvent(event);
        event.recycle();
        idle();
    }

    /**
     * A finger drag over the view by dx, dy pixels in small steps, held still before it lifts so
     * that nothing flings.
     */
    protected void drag(View view, float dx, float dy) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // About one move per 3 pixels along the longer axis, and at least one. Example: dx 100 and
        // dy 20 give 100 / 3 + 1 = 34 steps.
        int steps = (int) Math.max(Math.abs(dx), Math.abs(dy)) / 3 + 1;
        View window = activity.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Moves come 10 ms apart; the last 10 stay on the end point, so the finger rests for 100
        // ms before lifting.
        for (int i = 1; i <= steps + 10; i++) {
            int step = Math.min(i, steps);
            window.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10L, MotionEvent.ACTION_MOVE,
                    x + dx * step / steps, y + dy * step / steps, 0));
        }
        // Keeps the 10 ms spacing: with 34 steps, the up comes 450 ms after the down.
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + (steps + 11) * 10L, MotionEvent.ACTION_UP,
                x + dx, y + dy, 0));
        idle();
    }

    /** Messages that the synthesizer stand-in got, such as "noteOn channel=6 note=96". */
    protected static List<String> synth() {
        return ShadowLog.getLogsForTag("SoftSynthesizer").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    protected static long count(String message) {
        return synth().stream().filter(message::equals).count();
    }

    protected static List<String> analytics() {
        return ShadowLog.getLogsForTag("Analytic").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    /** Waits on what real-time playing yields, with a generous bound. */
    protected static void await(String what, BooleanSupplier condition) throws InterruptedException {
        // Measured in real time, since the awaited work runs on other threads and does not follow
        // the looper's clock.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            Thread.sleep(5);
        }
    }

    @SuppressWarnings("unchecked")
    protected static <T> T field(Object owner, String name) throws ReflectiveOperationException {
        // getDeclaredField looks only at the object's exact runtime class, so a field declared in
        // a superclass is not found.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }
}
