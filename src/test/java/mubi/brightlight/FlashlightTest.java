/*
 * Robolectric tests that drive the flashlight activity and the menu activity by clicking their
 * buttons, then check the camera, the shown images, the dialogs and the next started activity.
 * Each test builds fresh activities after setting whether the package manager reports a camera.
 * MainActivity.camera is a static field that outlives any one activity, so the After method
 * switches the torch off whenever a test leaves that field set. This keeps each test starting from
 * a null camera. The helpers shownImage and assertMenuButtonOpensTheMenu are reused by the other
 * light tests.
 */
package mubi.brightlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.widget.ImageButton;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The flashlight screen and the menu it opens. */
@RunWith(RobolectricTestRunner.class)
public class FlashlightTest {

    /**
     * Sets the camera feature before the activity is built, so that setup and later clicks see it.
     * setup runs create, start and resume in order.
     */
    private static MainActivity start(boolean hasCamera) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA, hasCamera);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Returns the resource id that the shown bitmap was decoded from, so an image can be compared
     * with an R.drawable id. The drawable must be a BitmapDrawable, or the cast throws
     * ClassCastException.
     */
    static int shownImage(ImageView image) {
        return shadowOf(((BitmapDrawable) image.getDrawable()).getBitmap()).getCreatedFromResId();
    }

    /**
     * Clicking power on a new activity toggles the static camera off. This keeps a torch left on
     * by one test from carrying into the next.
     */
    @After
    public void torchOff() {
        if (MainActivity.camera != null) {
            start(true).findViewById(R.id.btn_power).performClick();
        }
    }

    @Test
    public void powerTurnsTheTorchOnAndOff() {
        MainActivity activity = start(true);
        ImageButton power = (ImageButton) activity.findViewById(R.id.btn_power);
        assertNotNull(activity.getSupportActionBar());
        assertTrue(activity.getSupportActionBar().isShowing());

        // The first click should open the camera, set torch mode, start the preview and swap the
        // button image. The reference is read from the static field, where the activity keeps it.
        power.performClick();
        Camera camera = MainActivity.camera;
        assertNotNull(camera);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        assertTrue(shadowOf(camera).isPreviewing());
        assertEquals(R.drawable.btn_power_on, shownImage(power));

        // The second click releases that same camera object and clears the static field. The local
        // variable still points to the released instance, so its shadow can still be checked.
        power.performClick();
        assertTrue(shadowOf(camera).isReleased());
        assertNull(MainActivity.camera);
        assertEquals(R.drawable.btn_power_off, shownImage(power));
    }

    @Test
    public void powerWithoutCameraShowsTheUnsupportedMessage() {
        // With the camera feature off, power opens no camera. The dialog's message is matched by
        // substring, not in full.
        start(false).findViewById(R.id.btn_power).performClick();
        assertNull(MainActivity.camera);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("doesn't support flash light"));
    }

    static void assertMenuButtonOpensTheMenu(Activity activity) {
        // getNextStartedActivity pops the intent that the click asked to start. The menu activity
        // itself is never created here.
        activity.findViewById(R.id.btn_view_all).performClick();
        assertEquals(AllItems.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void menuButtonOpensTheMenu() {
        assertMenuButtonOpensTheMenu(start(true));
    }

    @Test
    public void menuStartsEachLightAndFinishes() {
        // The two arrays are paired by index: button i must start screen i. Both arrays need the
        // same order and length.
        int[] buttons = {R.id.btn_screen_light, R.id.btn_bulb, R.id.btn_rainbow, R.id.btn_timer};
        Class<?>[] screens = {ScreenLight.class, Bulb.class, RainbowColors.class, TimerLight.class};
        for (int i = 0; i < buttons.length; i++) {
            // A new menu is built for each button, because each click finishes the menu it came
            // from.
            AllItems menu = Robolectric.buildActivity(AllItems.class).setup().get();
            menu.findViewById(buttons[i]).performClick();
            Intent started = shadowOf(menu).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            assertTrue(menu.isFinishing());
        }
    }

    /** The menu may have been opened from another light, so going back would not reach the flashlight. */
    @Test
    public void flashlightButtonReturnsToTheFlashlightScreen() {
        AllItems menu = Robolectric.buildActivity(AllItems.class).setup().get();
        menu.findViewById(R.id.btn_flash_light).performClick();
        assertTrue(menu.isFinishing());
        Intent started = shadowOf(menu).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // The flags are masked with the two wanted bits, so other flags on the intent do not fail
        // the check. For example, both bits plus FLAG_ACTIVITY_NEW_TASK still masks down to flags.
        int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        assertEquals(flags, started.getFlags() & flags);
    }

    @Test
    public void timerIsRefusedWhileTheTorchIsOn() {
        // Turns the torch on through the flashlight screen, so the menu sees the static camera
        // set. The After method turns it off again.
        start(true).findViewById(R.id.btn_power).performClick();
        AllItems menu = Robolectric.buildActivity(AllItems.class).setup().get();
        menu.findViewById(R.id.btn_timer).performClick();
        // Null means the timer click started no activity at all.
        assertNull(shadowOf(menu).getNextStartedActivity());
        assertFalse(menu.isFinishing());
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .contains("Turn-off the Flash Light first"));
    }
}
