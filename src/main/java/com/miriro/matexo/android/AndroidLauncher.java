/*
 * Starts the libGDX game on Android: it configures the GL surface, reads device memory and builds
 * the ads, platform, Firebase and notification managers, which it hands with itself to MyGame.
 * Once the game view exists, the managers receive it and are set up. The activity also tracks
 * display-cutout safe insets, which a window-insets listener refreshes and pushes to the game
 * through a resize. It rates device performance from total RAM and forwards intents and activity
 * results to the managers.
 */
package com.miriro.matexo.android;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;

import androidx.core.view.ViewCompat;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidAudio;
import com.badlogic.gdx.backends.android.AsynchronousAndroidAudio;
import com.badlogic.gdx.pay.android.googlebilling.PurchaseManagerGoogleBilling;
import com.miriro.matexo.MyGame;
import com.miriro.matexo.enums.PerformanceLevel;
import com.miriro.matexo.managers.listeners.ApplicationServices;

public class AndroidLauncher extends AndroidApplication implements ApplicationServices {

	private final String TAG = "AndroidLauncherTAG";
	/**
	 * Total RAM in MiB, or -1 when the memory query fails.
	 */
	private long deviceMemory = -1;

	private GoogleAdsManager googleAdsManager;
	private PlatformManager platformManager;
	private FirebaseManager firebaseManager;
	private MyNotificationManager notificationManager;

	private MyGame myGame;
	private View gameView;

	/**
	 * Cutout safe insets in pixels; they stay 0 until a cutout is reported.
	 */
	private int safeInsetLeft;
	private int safeInsetTop;
	private int safeInsetRight;
	private int safeInsetBottom;


	@Override
	protected void onCreate (Bundle savedInstanceState) {
		// Window features have to be requested before any content is set on the window.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();

		config.useAccelerometer = false;
		config.useCompass = false;
		// Two-sample multisampling on an 8-bit-per-channel RGBA surface.
		config.numSamples = 2;
		config.useImmersiveMode = true;
		config.r = 8;
		config.g = 8;
		config.b = 8;
		config.a = 8;

		try {
			ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
			ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			activityManager.getMemoryInfo(mi);
			// Converts bytes to MiB: 3 GiB (3221225472 bytes) gives 3072.
			deviceMemory = mi.totalMem / 1048576L;
		} catch (Exception e) {
			System.out.println("Could not determine memory info. " + e);
		}

		// The managers must exist before MyGame, which receives them, and they get the view only
		// after initializeForView creates it.
		googleAdsManager = new GoogleAdsManager(this);
        platformManager = new PlatformManager(this);
        firebaseManager = new FirebaseManager(this);
        notificationManager = new MyNotificationManager(this);

        myGame = new MyGame(
		        googleAdsManager,
				platformManager,
				firebaseManager,
				notificationManager, this,
				new MyGame.GameSettings()
                .setPurchaseManager(new PurchaseManagerGoogleBilling(this)));

		gameView = initializeForView(myGame, config);
		platformManager.setGameView(gameView);
		googleAdsManager.setGameView(gameView);
		googleAdsManager.updateView();
		platformManager.setup();
		firebaseManager.setup();
		
		initSafeAreaInsetsListener();
	}

	private void initSafeAreaInsetsListener(){
		// Returns the insets unconsumed so the usual inset handling still runs.
		ViewCompat.setOnApplyWindowInsetsListener(getApplicationWindow().getDecorView(), (v, windowInsetsCompat) -> {
			updateSafeAreaInsets();
			return windowInsetsCompat;
		});
	}

	private void updateSafeAreaInsets(){
		// DisplayCutout needs API 28 (Android P); on older versions the insets stay 0.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			try {
				DisplayCutout displayCutout = getApplicationWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
				if (displayCutout != null) {
					// All four are compared before any is stored, so a change on any side triggers
					// one update.
					boolean update = false;
					if(safeInsetLeft != displayCutout.getSafeInsetLeft()) update = true;
					if(safeInsetRight != displayCutout.getSafeInsetRight()) update = true;
					if(safeInsetTop != displayCutout.getSafeInsetTop()) update = true;
					if(safeInsetBottom != displayCutout.getSafeInsetBottom()) update = true;

					this.safeInsetRight = displayCutout.getSafeInsetRight();
					this.safeInsetBottom = displayCutout.getSafeInsetBottom();
					this.safeInsetTop = displayCutout.getSafeInsetTop();
					this.safeInsetLeft = displayCutout.getSafeInsetLeft();

					if(update) {
						// The resize keeps the current size and runs on the render thread, so the
						// game lays out again with the new insets.
						Gdx.app.postRunnable(() -> {
							Gdx.app.log("AndroidGraphics", "Safe area requires update.");
							getApplicationListener().resize(graphics.getWidth(), graphics.getHeight());
						});
					}
				}
			} catch (UnsupportedOperationException unsupportedOperationException) {
				Gdx.app.log("AndroidGraphics", "Unable to get safe area insets");
			}
		}
	}

	@Override
	public PerformanceLevel getDevicePerformanceLevel() {
		// Thresholds are in MiB: 1900 gives WEAK, 3072 gives AVERAGE and 6000 gives STRONG; an
		// unknown size counts as AVERAGE.
		if(deviceMemory == -1) {
			return PerformanceLevel.AVERAGE;
		} else {
			if(deviceMemory < 2000) {
				return PerformanceLevel.WEAK;
			} else if(deviceMemory < 4000) {
				return PerformanceLevel.AVERAGE;
			} else {
				return PerformanceLevel.STRONG;
			}
		}
	}

    @Override
    public int getSafeInsetLeft() {
        return safeInsetLeft;
    }

    @Override
    public int getSafeInsetTop() {
        return safeInsetTop;
    }

    @Override
    public int getSafeInsetRight() {
        return safeInsetRight;
    }

    @Override
    public int getSafeInsetBottom() {
        return safeInsetBottom;
    }

    @Override
	public AndroidAudio createAudio (Context context, AndroidApplicationConfiguration config) {
		// Media players are tagged as music/media, through the legacy stream type on Lollipop and
		// older, so they follow the media volume.
		return new AsynchronousAndroidAudio(context, config) {
			@Override
			protected MediaPlayer createMediaPlayer() {
				MediaPlayer mediaPlayer = new MediaPlayer();
				if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
					mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				} else {
					AudioAttributes.Builder builder = new AudioAttributes.Builder();
					builder.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC);
					builder.setUsage(AudioAttributes.USAGE_MEDIA);
					mediaPlayer.setAudioAttributes(builder.build());
				}
				return mediaPlayer;
			}
		};
	}



	@Override
    protected void onNewIntent (Intent intent) {
        super.onNewIntent(intent);
	    // Passes false for appWasInBackground.
	    firebaseManager.onNewIntent(intent, false);
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are forwarded as is to the platform manager.
		platformManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			// Only the notification permission request code is matched.
			case MyNotificationManager.PERMISSION_REQUEST_CODE: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0) {
					int grantResult = grantResults[0];
				}
			}
		}
	}
}
