/*
 * Tests for the rainbow activity, which opens a Speed dialog on start and animates an
 * AnimationDrawable set as the rainbow view's background. Each test creates the activity and
 * answers the latest dialog through press. It then reads whether the animation is running and how
 * long its first frame lasts. press is shared with the timer tests, because both screens' dialogs
 * deliver clicks through the main looper.
 */
package mubi.brightlight;

import static mubi.brightlight.FlashlightTest.assertMenuButtonOpensTheMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The rainbow colour cycle and its speed dialog. */
@RunWith(RobolectricTestRunner.class)
public class RainbowColorsTest {

    /**
     * Takes the most recently shown dialog and checks by its title that it is the speed dialog.
     * Call it right after the action that opens that dialog.
     */
    private static AlertDialog speedDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Speed", shadowOf(dialog).getTitle().toString());
        return dialog;
    }

    /** The dialog hands a button's click to its listener through the main looper. */
    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling the paused main looper lets the listener run before the next assertions. Without
        // it they would see the state from before the click.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Casts the view's background, which throws ClassCastException if it is not an
     * AnimationDrawable.
     */
    private static AnimationDrawable animation(View rainbow) {
        return (AnimationDrawable) rainbow.getBackground();
    }

    @Test
    public void okStartsTheAnimationAtTheDefaultSpeed() {
        RainbowColors activity = Robolectric.buildActivity(RainbowColors.class).setup().get();
        View rainbow = activity.findViewById(R.id.img_rainbow);
        press(speedDialog(), DialogInterface.BUTTON_POSITIVE);

        assertEquals(View.VISIBLE, rainbow.getVisibility());
        assertTrue(animation(rainbow).isRunning());
        // With the seek bar left untouched, OK applies the default speed of 250 ms per frame.
        assertEquals(250, animation(rainbow).getDuration(0));
        assertEquals(1f, activity.getWindow().getAttributes().screenBrightness, 0);

        View power = activity.findViewById(R.id.btn_power);
        power.performClick();
        assertFalse(animation(rainbow).isRunning());
        assertEquals(View.INVISIBLE, rainbow.getVisibility());
        // Masking with FLAG_KEEP_SCREEN_ON isolates that one bit, and 0 shows power off cleared
        // it.
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        power.performClick();
        assertTrue(animation(rainbow).isRunning());

        assertMenuButtonOpensTheMenu(activity);
    }

    @Test
    public void settingsStopsTheAnimationAndTheChosenSpeedIsLoaded() {
        RainbowColors activity = Robolectric.buildActivity(RainbowColors.class).setup().get();
        View rainbow = activity.findViewById(R.id.img_rainbow);
        AlertDialog first = speedDialog();
        press(first, DialogInterface.BUTTON_POSITIVE);

        activity.findViewById(R.id.btn_settings).performClick();
        assertFalse(animation(rainbow).isRunning());
        AlertDialog second = speedDialog();
        // assertNotSame shows that settings builds a new dialog instead of reshowing the first
        // one.
        assertNotSame(first, second);
        // Negative leaves the animation stopped, so cancelling settings does not resume the old
        // speed.
        press(second, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(animation(rainbow).isRunning());

        activity.findViewById(R.id.btn_settings).performClick();
        AlertDialog third = speedDialog();
        ((SeekBar) shadowOf(third).getView()).setProgress(0);
        // Seek bar progress 0 followed by OK gives 1000 ms per frame, compared with 250 ms at the
        // default.
        press(third, DialogInterface.BUTTON_POSITIVE);
        assertTrue(animation(rainbow).isRunning());
        assertEquals(1000, animation(rainbow).getDuration(0));
    }
}
