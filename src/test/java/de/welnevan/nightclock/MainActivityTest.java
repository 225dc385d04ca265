/*
 * Robolectric tests that run MainActivity through its real lifecycle, click its views and check
 * the window flags, clock text, digit colour, window brightness, toasts and saved preferences.
 * Colour and brightness are both stored in one preferences file. Several tests start a second
 * activity to show that a saved value is read back and applied when the activity starts.
 */
package de.welnevan.nightclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * setup() runs the activity through create, start and resume, so each call gives a fresh
     * activity that reads the saved preferences again.
     */
    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static SharedPreferences prefs() {
        // The file name matches the brightness key, and the colour index is kept in the same file
        // under its own key.
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefBrightness", Context.MODE_PRIVATE);
    }

    private static int digitColor(MainActivity activity) {
        return ((TextClock) activity.findViewById(R.id.textClock)).getCurrentTextColor();
    }

    private static float windowBrightness(MainActivity activity) {
        // This is the window's own override in the range 0 to 1, or BRIGHTNESS_OVERRIDE_NONE when
        // the activity has not set one.
        return activity.getWindow().getAttributes().screenBrightness;
    }

    /**
     * Each click is handled at once on the test thread, so the effects can be checked right after;
     * times of 0 clicks nothing.
     */
    private static void press(MainActivity activity, int id, int times) {
        for (int i = 0; i < times; i++) {
            activity.findViewById(id).performClick();
        }
    }

    @Test
    public void showsClockFullScreenAndAwakeInFirstColour() {
        MainActivity activity = start();
        Window window = activity.getWindow();
        assertTrue(window.hasFeature(Window.FEATURE_NO_TITLE));
        assertNull(activity.getSupportActionBar());
        int flags = window.getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        TextClock clock = activity.findViewById(R.id.textClock);
        // Robolectric's clock does not move on its own, so the clock text matches the same instant
        // formatted with the same pattern.
        assertEquals(DateFormat.format("kk:mm:ss", ShadowSystem.currentTimeMillis()).toString(),
                clock.getText().toString());
        assertEquals(Color.rgb(220, 220, 220), clock.getCurrentTextColor());
        // nothing saved: the window keeps the system brightness
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, windowBrightness(activity), 0f);
    }

    @Test
    public void colourButtonStepsSavesAndShowsAtNextStart() {
        press(start(), R.id.button_color, 1);
        // The default of -1 tells a missing key apart from a saved index 0; one click moves the
        // index from 0 to 1.
        assertEquals(1, prefs().getInt("MyPrefColor", -1));
        assertEquals(Color.rgb(140, 140, 140), digitColor(start()));
    }

    @Test
    public void colourComesBackToFirstAfterSeventh() {
        MainActivity activity = start();
        // Six clicks reach the seventh colour; one more wraps back to the first, so the cycle
        // holds seven colours.
        press(activity, R.id.button_color, 6);
        assertEquals(Color.rgb(0, 80, 140), digitColor(activity));
        press(activity, R.id.button_color, 1);
        assertEquals(Color.rgb(220, 220, 220), digitColor(activity));
    }

    @Test
    public void plusAndMinusStepFromSystemBrightnessAndAreAppliedAtNextStart() {
        // The system value 100, on the 0 to 255 scale, is where the steps start.
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, 100);
        MainActivity activity = start();
        // Each click steps by 5: plus gives 100 to 105, which is shown, applied as 105/255 and
        // saved; two minus clicks then give 100 and 95.
        press(activity, R.id.button_plus, 1);
        assertEquals("brightness: 105", ShadowToast.getTextOfLatestToast());
        assertEquals(105 / 255f, windowBrightness(activity), 1e-6f);
        assertEquals(105, prefs().getInt("MyPrefBrightness", 0));
        press(activity, R.id.button_minus, 2);
        assertEquals("brightness: 95", ShadowToast.getTextOfLatestToast());
        assertEquals(95 / 255f, windowBrightness(activity), 1e-6f);
        assertEquals(95 / 255f, windowBrightness(start()), 1e-6f);
    }

    @Test
    public void brightnessStaysBetweenOneAndFullAndWindowAtLeastOnePercent() {
        // no system setting: the start value is 0, and minus stops at 1, shown as 0.01
        MainActivity activity = start();
        press(activity, R.id.button_minus, 1);
        assertEquals("brightness: 1", ShadowToast.getTextOfLatestToast());
        assertEquals(0.01f, windowBrightness(activity), 1e-6f);

        // A saved value takes the place of the system value; 253 plus 5 would be 258, but it stops
        // at 255, which is applied as exactly 1.
        prefs().edit().putInt("MyPrefBrightness", 253).commit();
        activity = start();
        press(activity, R.id.button_plus, 1);
        assertEquals("brightness: 255", ShadowToast.getTextOfLatestToast());
        assertEquals(1f, windowBrightness(activity), 0f);
    }

    @Test
    public void tapOnDigitsClosesTheClock() {
        MainActivity activity = start();
        press(activity, R.id.textClock, 1);
        assertTrue(activity.isFinishing());
    }
}
