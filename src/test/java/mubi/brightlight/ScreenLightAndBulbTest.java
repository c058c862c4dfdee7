/*
 * Tests the screen light and bulb activities by toggling power and checking either the overlay's
 * alpha or the bulb's image. The shared lit state is then checked with assertLit. Both screens
 * follow the same button and window rules, so one helper covers button fading, brightness and
 * keep-screen-on. Each test ends by checking the menu button with the flashlight test's helper.
 */
package mubi.brightlight;

import static mubi.brightlight.FlashlightTest.assertMenuButtonOpensTheMenu;
import static mubi.brightlight.FlashlightTest.shownImage;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The white screen light and the bulb, which both light the screen at full brightness. */
@RunWith(RobolectricTestRunner.class)
public class ScreenLightAndBulbTest {

    /**
     * When lit, the power and menu buttons fade to alpha 0.2, the window is forced to full
     * brightness and the screen is kept on. When off, both buttons are fully opaque. The float
     * comparisons use a delta of 0, so the values must match exactly.
     */
    private static void assertLit(Activity activity, boolean lit) {
        float alpha = lit ? 0.2f : 1f;
        assertEquals(alpha, activity.findViewById(R.id.btn_power).getAlpha(), 0);
        assertEquals(alpha, activity.findViewById(R.id.btn_view_all).getAlpha(), 0);
        WindowManager.LayoutParams window = activity.getWindow().getAttributes();
        // Off hands brightness and screen timeout back to the system.
        assertEquals(lit ? 1f : WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, window.screenBrightness, 0);
        assertEquals(lit, (window.flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void screenLightPowerTurnsTheWhiteOverlayOnAndOff() {
        ScreenLight activity = Robolectric.buildActivity(ScreenLight.class).setup().get();
        View overlay = activity.findViewById(R.id.img_white_screen);
        View power = activity.findViewById(R.id.btn_power);
        // Before any click, the overlay is fully transparent.
        assertEquals(0f, overlay.getAlpha(), 0);

        power.performClick();
        assertEquals(1f, overlay.getAlpha(), 0);
        assertLit(activity, true);

        power.performClick();
        assertEquals(0f, overlay.getAlpha(), 0);
        assertLit(activity, false);

        assertMenuButtonOpensTheMenu(activity);
    }

    @Test
    public void bulbPowerSwapsTheBulbOnAndOff() {
        Bulb activity = Robolectric.buildActivity(Bulb.class).setup().get();
        ImageView bulb = (ImageView) activity.findViewById(R.id.img_bulb);
        View power = activity.findViewById(R.id.btn_power);
        // The bulb's tag records which drawable it shows. The test checks both the tag and the
        // decoded bitmap's resource id, so the two must change together.
        assertEquals(R.drawable.bulb_off, bulb.getTag());

        power.performClick();
        assertEquals(R.drawable.bulb_on, bulb.getTag());
        assertEquals(R.drawable.bulb_on, shownImage(bulb));
        // The bulb uses btn_power_on_others for its power button, not the flashlight's
        // btn_power_on.
        assertEquals(R.drawable.btn_power_on_others, shownImage((ImageButton) power));
        assertLit(activity, true);

        power.performClick();
        assertEquals(R.drawable.bulb_off, bulb.getTag());
        assertEquals(R.drawable.bulb_off, shownImage(bulb));
        assertLit(activity, false);

        assertMenuButtonOpensTheMenu(activity);
    }
}
