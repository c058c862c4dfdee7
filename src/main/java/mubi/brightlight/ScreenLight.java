/*
 * Turns the screen white as a light. The power button toggles a white image view between alpha 0
 * and 1, dims or restores the two buttons, and while lit keeps the screen awake at full window
 * brightness. The view's alpha is the only on/off state and is read on each tap. Exceptions in
 * setup and in the click handler are logged and swallowed.
 */
package mubi.brightlight;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class ScreenLight extends Activity {

    private ImageButton btnPower, btnViewAll;
    private ImageView imgwhiteLight;
    /**
     * Decoded once by loadBitmap, which must run after the findViewById calls because it sets the
     * images on the buttons.
     */
    private Bitmap bitBtnPowerOff, bitBtnPowerOn, bitBtnViewAll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_light);

        try {
            btnViewAll = (ImageButton) findViewById(R.id.btn_view_all);
            btnPower = (ImageButton) findViewById(R.id.btn_power);
            imgwhiteLight = (ImageView) findViewById(R.id.img_white_screen);

            loadBitmap();

            //Loads AD
            AdView mAdView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);

            btnViewAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This screen is not finished, so it stays under the menu; the menu finishes
                    // itself after starting a mode.
                    Intent mIntent = new Intent(ScreenLight.this, AllItems.class);
                    startActivity(mIntent);
                }
            });

            btnPower.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Exact comparison with 0 is enough because this handler writes only 0f or
                        // 1f. The first tap turns the light on only if the view starts at alpha 0.
                        float mAlphaValue = imgwhiteLight.getAlpha();
                        if (mAlphaValue == 0) {
                            imgwhiteLight.setAlpha(1f);
                            btnViewAll.setAlpha(0.2f);
                            btnPower.setAlpha(0.2f);
                            btnPower.setImageBitmap(bitBtnPowerOn);

                            //Keep Screen on, and increase brightness
                            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            WindowManager.LayoutParams layoutParams = ScreenLight.this.getWindow().getAttributes();
                            // Full brightness for this window only. The system setting is
                            // untouched.
                            layoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
                            // The changed attributes are passed back through setAttributes, which
                            // applies the new brightness to the window.
                            ScreenLight.this.getWindow().setAttributes(layoutParams);
                        } else {
                            // Alpha 0 hides the white view without changing its visibility, so the
                            // next tap reads 0 and takes the on branch.
                            imgwhiteLight.setAlpha(0f);
                            btnViewAll.setAlpha(1f);
                            btnPower.setAlpha(1f);
                            btnPower.setImageBitmap(bitBtnPowerOff);

                            //Let the screen time out, and restore the system brightness
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            WindowManager.LayoutParams layoutParams = ScreenLight.this.getWindow().getAttributes();
                            layoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
                            ScreenLight.this.getWindow().setAttributes(layoutParams);
                        }

                    } catch (Exception ex) {
                        Log.e("btnPower.setOnClickListener", ex.getMessage());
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

        btnViewAll.setImageBitmap(bitBtnViewAll);
        btnPower.setImageBitmap(bitBtnPowerOff);
    }
}
