/*
 * Runs the mode menu: onCreate finds five image buttons, gives them icons decoded from drawables,
 * requests a banner ad and wires each button to start one light screen. The timer button alone is
 * guarded. It reads the static MainActivity.camera, which the flashlight screen keeps non-null
 * while its torch is lit, and in that case shows an error dialog instead of leaving the menu. All
 * other state belongs to this activity instance.
 */
package mubi.brightlight;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Menu screen that switches between the light modes. Every target finishes this activity after
 * starting the next one, so the menu does not stay on the back stack.
 */
public class AllItems extends Activity {

    private ImageButton btnFlashlight, btnScreenlight, btnBulb, btnRainbow, btnTimer;
    /**
     * Decoded icons, one per button, held in fields for as long as the activity lives.
     */
    private Bitmap bitBtnFlashLight, bitBtnScreenLight, bitBtnBulb, bitBtnRainbow, bitBtnTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_items);

        btnFlashlight = (ImageButton) findViewById(R.id.btn_flash_light);
        btnScreenlight = (ImageButton) findViewById(R.id.btn_screen_light);
        btnBulb = (ImageButton) findViewById(R.id.btn_bulb);
        btnRainbow = (ImageButton) findViewById(R.id.btn_rainbow);
        btnTimer = (ImageButton) findViewById(R.id.btn_timer);

        // Must follow the findViewById calls above, because loadBitmap sets images on those button
        // fields and would throw on null buttons.
        loadBitmap();

        //Loads AD
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // The flashlight screen is at the bottom of the task, so it is brought back without
        // starting a new instance, and the screens above it are closed.
        btnFlashlight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AllItems.this, MainActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                finish();
            }
        });

        btnScreenlight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(AllItems.this, ScreenLight.class);
                startActivity(mIntent);
                finish();
            }
        });
        btnBulb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(AllItems.this, Bulb.class);
                startActivity(mIntent);
                finish();
            }
        });
        btnRainbow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(AllItems.this, RainbowColors.class);
                startActivity(mIntent);
                finish();
            }
        });
        btnTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flashlight screen's off path releases the camera and sets this field back to
                // null, so a non-null value means the torch is still held and the timer screen is
                // refused.
                if (MainActivity.camera != null) {
                    AlertDialog.Builder mAlertBuilder = new AlertDialog.Builder(AllItems.this);
                    mAlertBuilder.setTitle("Error");
                    mAlertBuilder.setMessage("Please! Turn-off the Flash Light first.");
                    // A null listener lets OK simply dismiss the dialog, and the menu stays open
                    // because finish() is not reached on this branch.
                    mAlertBuilder.setNeutralButton(R.string.ok, null);
                    mAlertBuilder.show();
                } else {
                    Intent mIntent = new Intent(AllItems.this, TimerLight.class);
                    startActivity(mIntent);
                    finish();
                }
            }
        });

    }

    private void loadBitmap() {
        // Load image buttons
        bitBtnFlashLight = BitmapFactory.decodeResource(getResources(), R.drawable.flash_light_icon);
        bitBtnScreenLight = BitmapFactory.decodeResource(getResources(), R.drawable.screen_light_icon);
        bitBtnBulb = BitmapFactory.decodeResource(getResources(), R.drawable.bulb_icon);
        bitBtnRainbow = BitmapFactory.decodeResource(getResources(), R.drawable.rainbow_icon);
        bitBtnTimer = BitmapFactory.decodeResource(getResources(), R.drawable.timing_light_icon);

        btnFlashlight.setImageBitmap(bitBtnFlashLight);
        btnScreenlight.setImageBitmap(bitBtnScreenLight);
        btnBulb.setImageBitmap(bitBtnBulb);
        btnRainbow.setImageBitmap(bitBtnRainbow);
        btnTimer.setImageBitmap(bitBtnTimer);
    }
}
