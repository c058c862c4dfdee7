package mubi.brightlight;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class TimerLight extends Activity {

	// GUI Objects and Variables
	private ImageButton btnViewAll, btnPower, btnSettings;
	private Bitmap bitBtnViewAll, bitBtnPowerOn, bitBtnPowerOff,bitBtnSettings;
	private ImageView imgwhiteLight;
	private boolean isDurationChanged=false;
	/** whether the blinking lights are running **/
	private boolean isLightOn = false;
	private boolean isOn = false;
	private volatile boolean stopLoop = false;
	/** Counts the starts, so a blinking thread that a newer start replaced ends. */
	private volatile int blinkCount = 0;
	private boolean hasCameraAndFlash=false;
	private boolean setFlashOn = false;
	private int durationIndex = 3;
	private int repeatTime = 0;

	// variables for Camera
	private Camera camera = null;
	private Camera.Parameters param;
	
	/**
	 * Created while the activity is constructed on the main thread, so posted ticks run on the UI
	 * thread where the views and camera may be touched.
	 */
	private final Handler timingHandler = new Handler();

	// Toggles either the white screen or the flash on each tick
	final Runnable updateRunnable = new Runnable() {
		public void run() {

			// Each tick flips isOn, so the screen or flash alternates once per repeatTime
			// interval. A tick still queued when the lights stop is dropped.
			if (stopLoop == true) {
				return;
			}
			if (setFlashOn == false) {
				if (isOn == true) {
					imgwhiteLight.setAlpha(0f);
					isOn = false;
				} else {
					imgwhiteLight.setAlpha(1f);
					isOn = true;
				}
			} else {
				if (isOn == true) {
					 flashOn();
					isOn = false;
				} else {
					 flashOff();
					isOn = true;
				}
			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_timer);
		try {
			// Initialize Views
			findViewAndSetCamera();
			loadBitmap();
			// Load ad bottom of the screen
			AdView mAdView = (AdView) findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);
			// The bar's default step, so power blinks the screen light before a mode is chosen.
			SelectTimer();
			// Shows the mode dialog at startup; nothing blinks until a mode is chosen or power is
			// pressed.
			changeDurationNType();
			// App items on click event
			btnViewAll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					stopLights();

					Intent intent = new Intent(TimerLight.this, AllItems.class);
					// Brings an existing AllItems instance to the top and closes the activities
					// above it.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			});

			btnSettings.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Stops the running lights first, since choosing a mode in the dialog starts
					// them again.
					if (isLightOn == true) {
						stopLights();
						
					}
					changeDurationNType();
					}
			});
			
			btnPower.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					if (isLightOn == true) {
						stopLights();
					} else if (setFlashOn && !hasCameraAndFlash) {
						unsupportedMsg();
					} else {
						startLights();
					}
				}
			});

		} catch (Exception e) {
			Log.e("onCreateMethod", e.getMessage());
		}
	}

	/** Leaving the screen stops the blinking and releases the camera. */
	@Override
	protected void onDestroy() {
		stopLights();
		super.onDestroy();
	}

	private void findViewAndSetCamera() {
		btnViewAll = (ImageButton) findViewById(R.id.btn_view_all);
		btnPower = (ImageButton) findViewById(R.id.btn_power);
		imgwhiteLight = (ImageView) findViewById(R.id.img_white_screen);
		btnSettings = (ImageButton) findViewById(R.id.btn_settings);
		if (!getApplicationContext().getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA)) {
			hasCameraAndFlash = false;
		}
		else {
			// If another app holds the camera, flash is treated as unavailable and the screen
			// light still works.
			try {
				camera = Camera.open();
				param = camera.getParameters();
				// Flash is treated as available only when the camera reports a non-null list of flash
				// modes.
				if (param.getSupportedFlashModes() != null) {
					//This device supports flash
					hasCameraAndFlash = true;
				}
				else {
					//This device does not supports flash
					hasCameraAndFlash = false;
				}
			} catch (Exception e) {
				Log.e("findViewAndSetCamera", e.getMessage());
			}
		
		}
	}

	public void changeDurationNType() {
		
		// Make alert Dialog box
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		// Initialize seekBar
		SeekBar seekDuration = new SeekBar(this);
		seekDuration.setMax(5);
		// Matches the default durationIndex of 3; set before the listener is attached, so it does
		// not mark isDurationChanged.
		seekDuration.setProgress(3);
		// Set custom title to Dialog Box
		builder.setTitle(R.string.title);
		builder.setView(seekDuration);

		// Track seekBar
		seekDuration
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						durationIndex = progress;
						isDurationChanged=true;
					}
				});
		// Make screen light button
		builder.setPositiveButton(R.string.screen_light,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Same ordering as the screen button: mode and interval are fixed before
						// the lights start.
						new Thread(new Runnable() {
							public void run() {
								setFlashOn = false;
								SelectTimer();
							}
						}).run();
						startLights();				
					}
				});

		builder.setNegativeButton(R.string.flash_light,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Starts flash light

						new Thread(new Runnable() {
							public void run() {
								setFlashOn = true;
								SelectTimer();
							}
						}).run();
						
						// With no flash support, the dialog still sets flash mode, but only the
						// message is shown and nothing starts.
						if(hasCameraAndFlash)
						startLights();
						else
							unsupportedMsg();
					}
				});

		// Show dialog box
		builder.show();
	}

	private void startLights() {
		// Starts appropriate fuction according to
		// state of lights
		try {

			// image of button change
			btnPower.setImageBitmap(bitBtnPowerOn);
			isLightOn = true;
			stopLoop = false;

			// Only change brightness if Screen Light selected
			if (setFlashOn == false) {
				btnViewAll.setAlpha(.2f);
				btnPower.setAlpha(.2f);
				btnSettings.setAlpha(0.2f);
				// Keep screen on
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

				WindowManager.LayoutParams layout = getWindow()
						.getAttributes();
				// Full brightness for this window only; stopLights() hands it back to the
				// system.
				layout.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
				getWindow().setAttributes(layout);
			}

			start();

		} catch (Exception e) {

			Log.e("startLight", e.getMessage());
		}
	}

	private void stopLights() {

		try {
			// image of button change
			btnPower.setImageBitmap(bitBtnPowerOff);
			isLightOn = false;
			stopLoop = true;

			// Only execute if Screen Light setected
			if (setFlashOn == false) {

				imgwhiteLight.setAlpha(0f);
				btnViewAll.setAlpha(1f);
				btnPower.setAlpha(1f);
				btnSettings.setAlpha(1f);

				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				WindowManager.LayoutParams layout = getWindow()
						.getAttributes();
				layout.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
				getWindow().setAttributes(layout);
			}

			// flashOff() reopens the camera if it is null, so release() has a camera here; nulling
			// it lets flashOn/flashOff reopen it on the next run.
			flashOff();
			camera.release();
			camera = null;

		} catch (Exception e) {
			Log.e("stopLight", e.getMessage());
		}

	}

	/***********************************************
	 * Start function
	 **********************************************/
	public void start() {
		try {
			final int count = ++blinkCount;
			new Thread(new Runnable() {

				public void run() {
					try {

						// Posts one toggle every repeatTime ms until stopLights() sets stopLoop or
						// a newer start replaces this thread; the toggle itself runs on the UI
						// thread.
						while (stopLoop == false && count == blinkCount) {
							timingHandler.post(updateRunnable);
							Thread.sleep(repeatTime);

						}
						// Resets the phase so the next start begins from the same state.
						isOn = false;

					} catch (Exception e) {
						Log.e("blinkThread", e.getMessage());
					}
				}

			}).start();

		} catch (Exception e) {
			Log.e("Start", e.getMessage());
		}
	}

	private void SelectTimer() {
		try{
			//Initated duration timer
			if (durationIndex == 0 && isDurationChanged==false)
				durationIndex=3;
			// Valid indices are 0 to 5, matching the slider maximum of 5; any other value leaves
			// repeatTime unchanged.
			switch (durationIndex) {
			case 0:
				repeatTime = getResources().getInteger(R.integer.timer_Duration_0);		
				break;
			case 1:
				repeatTime = getResources().getInteger(R.integer.timer_Duration_1);
				break;
			case 2:
				repeatTime = getResources().getInteger(R.integer.timer_Duration_2);
				break;
			case 3:
				repeatTime = getResources().getInteger(R.integer.timer_Duration_3);
				break;
			case 4:
				repeatTime = getResources().getInteger(R.integer.timer_Duration_4);
				break;
			case 5:
				repeatTime = getResources().getInteger(R.integer.timer_Duration_5);
				break;
			}
		
			
		}catch(Exception e){
			Log.e("setPositiveButton", e.getMessage());	
		}
		
	}

	private void loadBitmap() {

		bitBtnPowerOff = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.btn_power_off_others);
		bitBtnPowerOn = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.btn_power_on_others);

		bitBtnViewAll = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.more_icon_others);

		bitBtnSettings = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.settings_icon);

		// set up initial Bitmap Image

		btnViewAll.setImageBitmap(bitBtnViewAll);
		btnSettings.setImageBitmap(bitBtnSettings);
		btnPower.setImageBitmap(bitBtnPowerOff);
	}

	private void flashOn() {
		if (camera == null) {
			camera = Camera.open();
			
		}
		param=camera.getParameters();
		param.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
		// Start Camera preview
        camera.setParameters(param);
		camera.startPreview();
	}

	private void flashOff() {
		if (camera == null)
			camera = Camera.open();
			param = camera.getParameters();
			param.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			camera.setParameters(param);
			// Stop camera preview
			camera.stopPreview();
	}
	private void unsupportedMsg(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle("Error");
		builder.setMessage("Sorry! your device doesn't support flash light please try screen light option.");
		builder.setNeutralButton(R.string.ok, null);
		builder.show();
		
	}
}
