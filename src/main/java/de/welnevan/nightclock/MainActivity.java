/*
 * Shows a full-screen, always-on 24-hour clock with seconds whose text color and window brightness
 * the user steps through with three transparent buttons, and tapping the digits closes the
 * activity. Both choices persist in the SharedPreferences file "MyPrefBrightness" under the keys
 * MyPrefColor and MyPrefBrightness, and onCreate restores them. The plus and minus handlers and
 * setBrightness share the brightness field, which changes only this window's brightness, not the
 * system setting.
 */
package de.welnevan.nightclock;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextClock;
import android.widget.Toast;

public class MainActivity extends AppCompatActivity {

    private static final String TAG = MainActivity.class.getSimpleName();
    private int curBrightnessValue;
    /**
     * Level on the 0 to 255 scale. It holds the system brightness read at start unless a stored
     * level exists, and stays 0 if that setting cannot be read.
     */
    private int brightness;
    private int myPrefBrightness;
    /**
     * Static, assigned in onCreate and then used by all three button handlers to save their
     * values.
     */
    static SharedPreferences.Editor editor;
    private int myPrefColor;

    private int colorCounter = 0;
    /**
     * Seven colors indexed by colorCounter, so the wrap at 7 in the color handler must match this
     * length.
     */
    private int[] myColor = new int[]{Color.rgb(220,220,220), Color.rgb(140,140,140), Color.rgb(90,90,90), Color.rgb(170,120,70),
            Color.rgb(170,80,80), Color.rgb(30,140,0), Color.rgb(0,80,140)};
    TextClock textClock;
    Button button_color;
    Button button_plus;
    Button button_minus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // hide title bar and status bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature must run before setContentView below, or the window feature cannot
        // be requested.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // keep screen awake
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_main);

        // set text color
        textClock = findViewById(R.id.textClock);
        textClock.setFormat12Hour(null);
        // Android's DateFormat reads "kk" like "HH", so midnight shows as 00:00:00.
        textClock.setFormat24Hour("kk:mm:ss");
        textClock.setTextColor(Color.rgb(10,10,10));

        // set brightness
        final SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPrefBrightness", MODE_PRIVATE);
        editor = pref.edit();
        myPrefBrightness = (pref.getInt("MyPrefBrightness", 0 )); // 0 is default value
        // A stored 0 means no level was saved, because the minus handler never stores less than 1.
        // In that case setBrightness is not called and the window keeps following the system
        // brightness.
        if (myPrefBrightness == 0) {
            // get current setting value for brightness
            try {
                curBrightnessValue = android.provider.Settings.System.getInt(getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS);
                brightness = curBrightnessValue;
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
        }
        else {
            brightness = myPrefBrightness;
            setBrightness();
        }

        // set text color stored in pref
        myPrefColor = (pref.getInt("MyPrefColor", 0 )); // 0 is default value
        // The stored index is used as is, and the default 0 picks the first color.
        colorCounter = myPrefColor;
        textClock.setTextColor(myColor[colorCounter]);

        // color button
        button_color = findViewById(R.id.button_color);
        button_color.getBackground().setAlpha(0); // set button to invisible
        button_color.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                colorCounter = colorCounter +1;
                // Cycles through the array, for example index 6 becomes 7 and wraps to 0.
                if (colorCounter == 7) {
                    colorCounter = 0;
                }
                textClock.setTextColor(myColor[colorCounter]);
                editor.putInt("MyPrefColor", colorCounter);
                editor.apply();
            }
        });

        // plus button
        button_plus = findViewById(R.id.button_plus);
        button_plus.getBackground().setAlpha(0); // set button to invisible
        button_plus.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                brightness = brightness + 5;
                // Caps at the top of the scale, for example 253 + 5 = 258 becomes 255.
                if (brightness >= 255) {
                    brightness = 255;
                }
                editor.putInt("MyPrefBrightness", brightness);
                editor.apply();

                // show toast messages
                Toast toast = Toast.makeText(getApplicationContext(), "brightness: " + brightness, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER,0,100);
                toast.show();

                // set brightness
                setBrightness();
            }
        });

        // minus button
        button_minus = findViewById(R.id.button_minus);
        button_minus.getBackground().setAlpha(0); // set button to invisible
        button_minus.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                brightness = brightness - 5;
                // Floors at 1 rather than 0, for example 3 - 5 = -2 becomes 1, so a saved level
                // never reads back as "not set".
                if (brightness <= 0) {
                    brightness = 1;
                }
                editor.putInt("MyPrefBrightness", brightness);
                editor.apply();

                // show toast messages
                Toast toast = Toast.makeText(getApplicationContext(), "brightness: " + brightness, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER,0,100);
                toast.show();

                // set brightness
                setBrightness();
            }
        });
        
        // click on digits
        textClock = findViewById(R.id.textClock);
        textClock.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish(); // close app
            }
        });

    }

    private void setBrightness() {
        // set brightness
        try {
            Window w = getWindow();
            WindowManager.LayoutParams lp = w.getAttributes();
            // Converts to a fraction, for example 128 / 255 ≈ 0.502, while 1 / 255 ≈ 0.0039 is
            // raised to 0.01 below.
            lp.screenBrightness = brightness/255f; // screenBrightness range is 0.0 - 1.0
            if (lp.screenBrightness < 0.01f) {
                lp.screenBrightness = 0.01f;
            }
            // The change only takes effect once the modified attributes are set back on the
            // window.
            w.setAttributes(lp);
        }
        catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
