/*
 * Turns the screen into a lamp. Tapping power swaps the bulb image between off and on and dims the
 * two buttons to 0.2 alpha, and while lit it keeps the screen awake with window brightness forced
 * to full. The ImageView tag holds the drawable ID of the picture shown, and that tag is the only
 * on/off state. loadBitmap must set it before any tap, because the click handler unboxes it. Any
 * exception in onCreate or the click handler is logged and swallowed, so a failure leaves the
 * screen partly set up instead of crashing it.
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

public class Bulb extends Activity {

    private ImageView imgBulb;
    private ImageButton btnPower, btnViewAll;
    /**
     * Decoded once in loadBitmap and reused on every toggle, so switching states never decodes
     * again.
     */
    private Bitmap bitOffBulbImg, bitOnBulbImg, bitBtnViewAll, bitBtnPowerOff, bitBtnPowerOn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bulb);

        try {
            btnViewAll = (ImageButton) findViewById(R.id.btn_view_all);
            btnPower = (ImageButton) findViewById(R.id.btn_power);
            imgBulb = (ImageView) findViewById(R.id.img_bulb);

            loadBitmap();

            //Loads AD
            AdView mAdView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);

            btnViewAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This screen is not finished here, so it stays under the menu; the menu
                    // finishes itself once a mode is picked.
                    Intent mIntent = new Intent(Bulb.this, AllItems.class);
                    startActivity(mIntent);
                }
            });

            btnPower.setOnClickListener(new View.OnClickListener() {
                @Override

                public void onClick(View v) {
                    try {
                        // The tag was stored as an int and comes back as an Integer. Because it
                        // starts as bulb_off, the first tap takes this branch and the next tap the
                        // else branch.
                        if (R.drawable.bulb_off == (Integer) imgBulb.getTag()) {
                            btnPower.setImageBitmap(bitBtnPowerOn);
                            btnViewAll.setAlpha(0.2f);
                            btnPower.setAlpha(0.2f);
                            imgBulb.setImageBitmap(bitOnBulbImg);
                            imgBulb.setTag(R.drawable.bulb_on);

                            //Keep Screen on, and increase brightness
                            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            WindowManager.LayoutParams layoutParams = Bulb.this.getWindow().getAttributes();
                            layoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
                            Bulb.this.getWindow().setAttributes(layoutParams);

                        } else {
                            btnPower.setImageBitmap(bitBtnPowerOff);
                            btnViewAll.setAlpha(1f);
                            btnPower.setAlpha(1f);
                            imgBulb.setImageBitmap(bitOffBulbImg);
                            imgBulb.setTag(R.drawable.bulb_off);

                            //Let the screen time out, and restore the system brightness
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            WindowManager.LayoutParams layoutParams = Bulb.this.getWindow().getAttributes();
                            layoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
                            Bulb.this.getWindow().setAttributes(layoutParams);
                        }
                    } catch (Exception ex) {
                        Log.e("btnPower", ex.getMessage());
                    }
                }
            });
        } catch (Exception ex) {
            Log.e("onCreateMethhod", ex.getMessage());
        }
    }

    private void loadBitmap() {
        //Load bitmaps for the bulb image and the buttons
        bitOffBulbImg = BitmapFactory.decodeResource(getResources(), R.drawable.bulb_off);
        bitOnBulbImg = BitmapFactory.decodeResource(getResources(), R.drawable.bulb_on);
        bitBtnPowerOff = BitmapFactory.decodeResource(getResources(), R.drawable.btn_power_off_others);
        bitBtnPowerOn = BitmapFactory.decodeResource(getResources(), R.drawable.btn_power_on_others);
        bitBtnViewAll = BitmapFactory.decodeResource(getResources(), R.drawable.more_icon_others);

        btnPower.setImageBitmap(bitBtnPowerOff);
        btnViewAll.setImageBitmap(bitBtnViewAll);
        imgBulb.setImageBitmap(bitOffBulbImg);
        // The tag starts as bulb_off to match the image, since the click handler compares against
        // it; without it, unboxing a null tag would throw and every tap would only be logged.
        imgBulb.setTag(R.drawable.bulb_off);
    }
}
