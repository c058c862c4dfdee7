/*
 * Tests for the timer light, whose blinking runs on a thread that sleeps in real time and posts
 * ticks to the main looper. The tests therefore wait in wall-clock time and idle the looper until
 * a watched value changes. start opens the activity and returns its seek-bar dialog: positive
 * chooses screen blinking and negative chooses torch blinking. The private fields stopLoop and
 * camera are read and written by reflection. Timing checks accept a wide band, because sleeps and
 * thread scheduling are not exact.
 */
package mubi.brightlight;

import static mubi.brightlight.FlashlightTest.shownImage;
import static mubi.brightlight.RainbowColorsTest.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.SeekBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowPausedMessageQueue;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.Supplier;

/** The blinking timer light. Its ticks come from a thread that sleeps in real time. */
@RunWith(RobolectricTestRunner.class)
public class TimerLightTest {

    /**
     * Kept so a test can drive the lifecycle later, as the torch test does with pause, stop and
     * destroy.
     */
    private ActivityController<TimerLight> controller;
    private TimerLight activity;

    /**
     * Reports the camera feature and runs setup, then checks that the dialog shown on start holds
     * a SeekBar as its view. That dialog's buttons choose the blinking mode.
     */
    private AlertDialog start(boolean hasCamera) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA, hasCamera);
        controller = Robolectric.buildActivity(TimerLight.class).setup();
        activity = controller.get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).getView() instanceof SeekBar);
        return dialog;
    }

    /** Ends a blinking thread that a failed test left running. */
    @After
    public void endBlinking() {
        // Writes the private flag by reflection and returns at once, without waiting for the
        // thread.
        ReflectionHelpers.setField(activity, "stopLoop", true);
    }

    /** Runs the posted ticks until the value is the expected one, and returns how many milliseconds that took. */
    private static long until(Supplier<Object> value, Object expected) throws InterruptedException {
        // Polls every 2 ms, idling the main looper so that posted ticks run. After 3000 ms it
        // fails and reports the current value. For example, a value that changes after 500 ms
        // returns about 500.
        long start = System.currentTimeMillis();
        while (!expected.equals(value.get())) {
            // The value is read again for the message, so the message may show a later value than
            // the one just compared.
            assertTrue("still " + value.get(), System.currentTimeMillis() - start < 3000);
            Thread.sleep(2);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return System.currentTimeMillis() - start;
    }

    @Test
    public void screenLightBlinksAtTheChosenStepUntilPowerOrMenuStopsIt() throws Exception {
        AlertDialog dialog = start(true);
        ((SeekBar) shadowOf(dialog).getView()).setProgress(2);
        // Progress 2 selects the step that is read below from timer_Duration_2, and OK starts
        // screen blinking.
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        View overlay = activity.findViewById(R.id.img_white_screen);
        Supplier<Object> alpha = overlay::getAlpha;
        // Waiting for the first lit tick starts the timing below from a known phase.
        until(alpha, 1f);
        assertEquals(1f, activity.getWindow().getAttributes().screenBrightness, 0);

        // Starting from lit, one flip to dark and one back span about two intervals. The bounds of
        // 1.6 and 2.6 intervals absorb scheduling jitter; for a 500 ms interval, 800 to 1300 ms
        // pass.
        long twoFlips = until(alpha, 0f) + until(alpha, 1f);
        int interval = activity.getResources().getInteger(R.integer.timer_Duration_2);
        assertTrue("two flips took " + twoFlips + " ms", twoFlips > 1.6 * interval && twoFlips < 2.6 * interval);

        ImageButton power = (ImageButton) activity.findViewById(R.id.btn_power);
        power.performClick();
        assertEquals(0f, overlay.getAlpha(), 0);
        assertEquals(1f, power.getAlpha(), 0);
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, activity.getWindow().getAttributes().screenBrightness, 0);
        // Sleeps two intervals and then runs anything queued, to show that no late tick relit the
        // overlay.
        Thread.sleep(2 * interval);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0f, overlay.getAlpha(), 0);

        power.performClick();
        until(alpha, 1f);
        // The menu click must darken the overlay at once and start the menu with
        // FLAG_ACTIVITY_CLEAR_TOP among its flags.
        activity.findViewById(R.id.btn_view_all).performClick();
        assertEquals(0f, overlay.getAlpha(), 0);
        Intent menu = shadowOf(activity).getNextStartedActivity();
        assertEquals(AllItems.class.getName(), menu.getComponent().getClassName());
        assertTrue((menu.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void flashLightBlinksTheTorchUntilSettingsStopsIt() throws Exception {
        AlertDialog first = start(true);
        press(first, DialogInterface.BUTTON_NEGATIVE);
        // Reads the private camera that the activity opened for torch blinking.
        Camera camera = ReflectionHelpers.getField(activity, "camera");
        Supplier<Object> flashMode = () -> camera.getParameters().getFlashMode();
        until(flashMode, Camera.Parameters.FLASH_MODE_TORCH);
        assertTrue(shadowOf(camera).isPreviewing());
        // Seeing torch and then off shows the mode alternates, not just that the torch came on
        // once.
        until(flashMode, Camera.Parameters.FLASH_MODE_OFF);

        // Settings releases the camera and resets the power image, then shows a new dialog.
        activity.findViewById(R.id.btn_settings).performClick();
        assertTrue(shadowOf(camera).isReleased());
        assertEquals(R.drawable.btn_power_off_others, shownImage((ImageButton) activity.findViewById(R.id.btn_power)));
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(first, second);
        assertTrue(second.isShowing());

        // Leaving the screen while the torch blinks releases the camera and ends the blinking.
        press(second, DialogInterface.BUTTON_NEGATIVE);
        // Polls until a camera has been opened again, since the second choice does not open it
        // during the click.
        until(() -> ReflectionHelpers.getField(activity, "camera") != null, true);
        Camera reopened = ReflectionHelpers.getField(activity, "camera");
        // Pausing, stopping and destroying in that order must release the reopened camera.
        controller.pause().stop().destroy();
        assertTrue(shadowOf(reopened).isReleased());
        // Waits 300 ms and idles the looper, so any tick the thread queued runs before the field
        // is checked for null.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ReflectionHelpers.getField(activity, "camera"));
    }

    @Test
    public void powerWithoutAChosenModeBlinksTheScreenAtTheDefaultStep() throws Exception {
        // Cancelling the dialog chooses no mode, so power falls back to the default.
        start(true).cancel();
        View power = activity.findViewById(R.id.btn_power);
        View overlay = activity.findViewById(R.id.img_white_screen);
        power.performClick();
        Thread.sleep(100);
        power.performClick();
        // One tick is posted at once and the next only after the step; a tick still queued at the
        // stop does not light the screen.
        assertTrue(((ShadowPausedMessageQueue) shadowOf(Looper.getMainLooper().getQueue())).internalGetSize() < 5);
        shadowOf(Looper.getMainLooper()).idle();
        // The overlay stays dark after the queue runs, so the tick queued before the stop did not
        // light it.
        assertEquals(0f, overlay.getAlpha(), 0);

        // Restarted while the first thread still sleeps: that thread ends, so the step stays.
        power.performClick();
        Supplier<Object> alpha = overlay::getAlpha;
        // The three waits settle on a lit phase before two flips are timed.
        until(alpha, 1f);
        until(alpha, 0f);
        until(alpha, 1f);
        long twoFlips = until(alpha, 0f) + until(alpha, 1f);
        // Matching timer_Duration_3 shows the default uses that step, and that the restart kept
        // it.
        int interval = activity.getResources().getInteger(R.integer.timer_Duration_3);
        assertTrue("two flips took " + twoFlips + " ms", twoFlips > 1.6 * interval && twoFlips < 2.6 * interval);
    }

    /** Another app holds the camera. */
    @Implements(Camera.class)
    public static class ShadowHeldCamera extends ShadowCamera {
        /**
         * For tests configured with this shadow, every Camera.open throws, as happens when the
         * camera is busy.
         */
        @Implementation
        protected static Camera open() {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    @Test
    @Config(shadows = ShadowHeldCamera.class)
    public void heldCameraStillLeavesTheScreenLight() {
        // The dialog is left open; power must still show the on image even though the camera
        // cannot be opened.
        start(true);
        ImageButton power = (ImageButton) activity.findViewById(R.id.btn_power);
        power.performClick();
        assertEquals(R.drawable.btn_power_on_others, shownImage(power));
    }

    @Test
    public void flashLightWithoutCameraShowsTheMessageAndStartsNothing() throws Exception {
        // Negative with no camera feature shows the unsupported message and starts no torch
        // blinking.
        press(start(false), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .contains("doesn't support flash light"));
        ImageButton power = (ImageButton) activity.findViewById(R.id.btn_power);
        assertEquals(R.drawable.btn_power_off_others, shownImage(power));

        AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
        power.performClick();
        // The power click shows a new dialog with the same message, and the power image stays off.
        assertNotSame(message, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .contains("doesn't support flash light"));
        assertEquals(R.drawable.btn_power_off_others, shownImage(power));
        // After 100 ms and an idle, the camera field is still null, so nothing opened a camera
        // late.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, ReflectionHelpers.getField(activity, "camera"));
    }
}
