/*
 * Plays a full-screen frame animation of colours as a light. onCreate decodes the button icons and
 * loads the animation drawable chosen by durationIndex into the image view's background, then
 * opens the speed dialog at once. A slider from 0 to 5 in that dialog sets durationIndex, and OK
 * reloads the animation and starts it; the settings button stops a running animation and reopens
 * the dialog. The power button uses frameAnimation.isRunning() as its on/off state. Starting and
 * stopping also switch the keep-screen-on flag, full window brightness and the dimming of all
 * three buttons.
 */
package mubi.brightlight;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class RainbowColors extends Activity {

    private ImageButton btnPower, btnViewAll, btnSettings;
    /**
     * LoadAnimation replaces the animation on every load.
     */
    private AnimationDrawable frameAnimation;
    private ImageView imgRainbow;
    private Bitmap bitBackground1, bitBackground2, bitBackground3, bitBackground4, bitBtnViewAll, bitBtnPowerOff, bitBtnPowerOn, bitBtnSettings;
    /**
     * Records whether the slider has moved since the last LoadAnimation, which resets it.
     * LoadAnimation uses it to tell a chosen 0 from an unset one.
     */
    private boolean isDurationChanged = false;
    /**
     * Slider position from 0 to 5, which picks one of six animation drawables in LoadAnimation.
     */
    private int durationIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rainbow_colors);

        try {
            btnViewAll = (ImageButton) findViewById(R.id.btn_view_all);
            btnPower = (ImageButton) findViewById(R.id.btn_power);
            imgRainbow = (ImageView) findViewById(R.id.img_rainbow);
            btnSettings = (ImageButton) findViewById(R.id.btn_settings);

            //Loads AD
            AdView mAdView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);

            // run() is called directly, not start(), so the body executes on this thread, and
            // frameAnimation is set before changeAnimationDuration and the listeners below use it.
            new Thread(new Runnable() {
                public void run() {
                    loadBitmap();
                    LoadAnimation();
                }
            }).run();

            changeAnimationDuration();

            btnViewAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mIntent = new Intent(RainbowColors.this, AllItems.class);
                    startActivity(mIntent);
                }
            });

            btnSettings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stopped before the dialog opens, so OK can load a new drawable and start it
                    // fresh; Cancel leaves it stopped.
                    if (frameAnimation.isRunning()) {
                        frameAnimation.stop();
                    }

                    changeAnimationDuration();
                }
            });

            btnPower.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (!frameAnimation.isRunning()) {
                            btnPower.setImageBitmap(bitBtnPowerOn);
                            startAnimation();
                        } else {
                            btnPower.setImageBitmap(bitBtnPowerOff);
                            stopAnimation();
                        }
                    } catch (Exception ex) {
                        Log.e("FramAnimation", ex.getMessage());
                    }
                }
            });
        } catch (Exception ex) {
            Log.e("onCreateMethod", ex.getMessage());
        }
    }

    private void loadBitmap() {
        bitBtnPowerOff = BitmapFactory.decodeResource(getResources(), R.drawable.btn_power_off_others);
        bitBtnPowerOn = BitmapFactory.decodeResource(getResources(), R.drawable.btn_power_on_others);
        bitBtnViewAll = BitmapFactory.decodeResource(getResources(), R.drawable.more_icon_others);
        bitBtnSettings = BitmapFactory.decodeResource(getResources(), R.drawable.settings_icon);

        btnViewAll.setImageBitmap(bitBtnViewAll);
        btnSettings.setImageBitmap(bitBtnSettings);
        btnPower.setImageBitmap(bitBtnPowerOff);
    }

    public void changeAnimationDuration() {
        AlertDialog.Builder mAlertBuilder = new AlertDialog.Builder(this);
        // A new SeekBar is built for each dialog, so the slider always opens at 3, not at the last
        // choice.
        final SeekBar seekDuration = new SeekBar(this);

        seekDuration.setMax(5);
        // setProgress runs before the listener is attached, so it does not touch durationIndex.
        // Pressing OK without moving the slider therefore reuses the previous durationIndex.
        seekDuration.setProgress(3);

        mAlertBuilder.setTitle(R.string.title);
        mAlertBuilder.setView(seekDuration);

        seekDuration.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Called for each change while the user drags, so the last position reached wins.
                durationIndex = progress;
                isDurationChanged = true;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


        mAlertBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Again run on this thread, so the new drawable is in frameAnimation before
                // startAnimation below starts it.
                new Thread(new Runnable() {
                    public void run() {
                        LoadAnimation();
                    }
                }).run();

                btnPower.setImageBitmap(bitBtnPowerOn);
                startAnimation();
            }

        });

        mAlertBuilder.setNegativeButton(R.string.cancel, null);
        mAlertBuilder.show();
    }

    /**
     * Restores the buttons, hides the colour view and hands the screen timeout and brightness back
     * to the system.
     */
    private void stopAnimation() {
        try {
            btnViewAll.setAlpha(1f);
            btnPower.setAlpha(1f);
            btnSettings.setAlpha(1f);
            frameAnimation.stop();
            imgRainbow.setVisibility(View.INVISIBLE);

            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            WindowManager.LayoutParams layoutParams = RainbowColors.this.getWindow().getAttributes();
            layoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
            RainbowColors.this.getWindow().setAttributes(layoutParams);
        } catch (Exception ex) {
            Log.e("stopAnimation", ex.getMessage());
        }
    }

    private void startAnimation() {
        try {
            btnViewAll.setAlpha(0.2f);
            btnPower.setAlpha(0.2f);
            btnSettings.setAlpha(0.2f);
            imgRainbow.setVisibility(View.VISIBLE);
            frameAnimation.start();

            //Keep Screen on, and increase brightness
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            WindowManager.LayoutParams layoutParams = RainbowColors.this.getWindow().getAttributes();
            layoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
            RainbowColors.this.getWindow().setAttributes(layoutParams);
        } catch (Exception ex) {
            Log.e("startAnimation", ex.getMessage());
        }
    }

    private void LoadAnimation() {
        try {
            // A zero index counts as unset only if the slider has not moved since the last load,
            // and then it falls back to 3. For example, on first launch durationIndex is 0 and the
            // flag false, so index 3 loads animation_rainbow_250. After the user drags to 0 the
            // flag is true, and case 0 loads animation_rainbow_1000.
            if (durationIndex == 0 && isDurationChanged != true)
                durationIndex = 3;
            // Values outside 0 to 5 match no case and keep the previous background; the slider's
            // max of 5 keeps the index in range.
            switch (durationIndex) {
                case 0:
                    imgRainbow.setBackgroundResource(R.drawable.animation_rainbow_1000);
                    break;
                case 1:
                    imgRainbow.setBackgroundResource(R.drawable.animation_rainbow_750);
                    break;
                case 2:
                    imgRainbow.setBackgroundResource(R.drawable.animation_rainbow_500);
                    break;
                case 3:
                    imgRainbow.setBackgroundResource(R.drawable.animation_rainbow_250);
                    break;
                case 4:
                    imgRainbow.setBackgroundResource(R.drawable.animation_rainbow_50);
                    break;
                case 5:
                    imgRainbow.setBackgroundResource(R.drawable.animation_rainbow);
                    break;
            }

            frameAnimation = (AnimationDrawable) imgRainbow.getBackground();
            // Cleared after each load, so a later OK with index 0 and no slider move falls back to
            // 3 again.
            isDurationChanged = false;
        } catch (Exception ex) {
            Log.e("setPositiveButton", ex.getMessage());
        }
    }
}
