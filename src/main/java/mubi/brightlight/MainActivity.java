/*
 * Drives the camera flash as a torch. onCreate probes once for a camera with flash modes by
 * opening it, reading its parameters and releasing it, and keeps the answer in a static flag. The
 * power button then either shows an unsupported dialog or toggles the torch. Turning it on opens
 * the camera, sets torch mode, starts preview and leaves the camera in the public static camera
 * field. Turning it off reopens the camera with flash off, releases it and clears the field. Both
 * flags are static, so they outlive any one instance of this activity, and AllItems reads camera
 * to tell whether the torch is held.
 */
package mubi.brightlight;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.List;

public class MainActivity extends ActionBarActivity {

    private ImageButton btnPower, btnViewAll;
    private Bitmap bitBtnPowerOn, bitBtnPowerOff, bitBtnViewAll;
    /**
     * Static so the on/off state outlives any one instance of this activity.
     */
    private static boolean isLightOn = false;
    private static boolean hasCameraAndFlash = false;
    /**
     * Apart from onCreate's brief probe, this is non-null only while the torch is on. AllItems
     * reads it to block the timer screen.
     */
    public static Camera camera = null;
    private Camera.Parameters param;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        try {
            btnPower = (ImageButton) findViewById(R.id.btn_power);
            btnViewAll = (ImageButton) findViewById(R.id.btn_view_all);

            //Loads AD
            AdView mAdView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);

            loadBitmap();

            //check if device supports camera and the flash mode
            try {
                // Without the camera feature there can be no flash, so the camera is not opened at
                // all.
                if (!getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                    hasCameraAndFlash = false;
                } else {
                    camera = Camera.open();
                    param = camera.getParameters();
                    List<String> mSupportedFlashModes = param.getSupportedFlashModes();
                    // getSupportedFlashModes returns null when the camera offers no flash mode
                    // setting, and that is the only test used here.
                    if (mSupportedFlashModes != null) {
                        hasCameraAndFlash = true;
                    } else {
                        hasCameraAndFlash = false;
                    }

                    // Released right away so the toggle below can open the camera again;
                    // Camera.open() throws while another holder keeps it.
                    camera.release();
                    camera = null;
                }
            } catch (Exception e) {
                // On failure the static flag keeps its previous value, which is false on first
                // launch, so the power button will show the unsupported dialog.
                Log.e("onCreate", e.getMessage());
            }

            btnPower.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        if (!hasCameraAndFlash) {
                            unsupportedMsg();
                        } else {
                            if (isLightOn == false) {//flash to turn-on
                                btnPower.setImageBitmap(bitBtnPowerOn);

                                // Any camera still held is released first, since Camera.open()
                                // throws when the camera is already in use.
                                if (camera != null) {
                                    camera.release();
                                    camera = null;
                                }

                                camera = Camera.open();

                                param = camera.getParameters();
                                param.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                                camera.setParameters(param);
                                // The camera stays open in the static field, so the torch keeps
                                // burning after this handler returns.
                                camera.startPreview();
                                isLightOn = true;
                            } else {//flash to turn-off
                                btnPower.setImageBitmap(bitBtnPowerOff);

                                if (camera != null) {
                                    camera.release();
                                    camera = null;
                                }

                                // After the release above, the off path opens a fresh camera, sets
                                // flash off, stops preview and releases it, leaving camera null.
                                camera = Camera.open();
                                param = camera.getParameters();
                                param.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                                camera.setParameters(param);
                                camera.stopPreview();
                                camera.release();
                                camera = null;
                                isLightOn = false;
                            }
                        }
                    } catch (Exception ex) {
                        Log.e("Camera Error", "Camera Error Failed to Open. Error:" + ex.getMessage());
                    }
                }
            });

            btnViewAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mIntent = new Intent(MainActivity.this, AllItems.class);
                    startActivity(mIntent);
                }
            });
        } catch (Exception ex) {
            Log.e("onCreateMethod", ex.getMessage());
        }
    }

    private void loadBitmap() {
        bitBtnPowerOff = BitmapFactory.decodeResource(getResources(), R.drawable.btn_power_off);
        bitBtnPowerOn = BitmapFactory.decodeResource(getResources(), R.drawable.btn_power_on);
        bitBtnViewAll = BitmapFactory.decodeResource(getResources(), R.drawable.more_icon);

        btnViewAll.setImageBitmap(bitBtnViewAll);
        btnPower.setImageBitmap(bitBtnPowerOff);
    }


    private void unsupportedMsg() {
        AlertDialog.Builder mAlertBuilder = new AlertDialog.Builder(MainActivity.this);
        mAlertBuilder.setTitle("Error");
        mAlertBuilder.setMessage("Sorry! your device doesn't support flash light please try screen light option from main menu.");
        mAlertBuilder.setNeutralButton(R.string.ok, null);
        mAlertBuilder.show();
    }
}
