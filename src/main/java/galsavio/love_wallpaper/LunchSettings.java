/*
 * Start screen of the wallpaper: it starts the StartApp SDK, shows a slider, preloads one ad, and
 * wires buttons to settings, rating, the live wallpaper picker, a more-apps list and four
 * promotional store links. The static fields adRequests, promoEnabled, ad and timer outlive a
 * single instance; onDestroy cancels the timer and resets the flags so the next onCreate preloads
 * again. Pressing back opens one of two closing activities, chosen by network state.
 */
package galsavio.love_wallpaper;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

public class LunchSettings extends Activity {

	Button rateButton;
	Button settingsButton;
	Button setAsButton;
	Button moreButton;

	/**
	 * Guards the preload in onCreate: 0 means no ad has been requested since the last onDestroy.
	 */
	public static int adRequests = 0;
	/**
	 * Set false on every timer tick and back to true when the timer finishes or in onDestroy.
	 */
	public static boolean promoEnabled = true;

	/**
	 * Holds the most recently received ad; being static, it outlives this activity instance.
	 */
	public static Ad ad;

	ImageButton promoButton1;
	ImageButton promoButton2;
	ImageButton promoButton3;
	ImageButton promoButton4;
	Uri promoUri;

	public static CountDownTimer timer;
	/**
	 * Bound to this activity; onResume and onPause forward the lifecycle to it.
	 */
	private StartAppAd startAppAd = new StartAppAd(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Initialisation comes before the slider and the ad load below, which both use the SDK.
		StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID", true);
		setContentView(R.layout.lunchsettings);
		StartAppAd.showSlider(this);

		// The counter is raised before loading, so later onCreate calls skip the request until
		// onDestroy resets it to 0.
		if (adRequests == 0) {
			adRequests++;
			startAppAd.loadAd(new AdEventListener() {

				@Override
				public void onReceiveAd(Ad receivedAd) {
					ad = receivedAd;

				}

				@Override
				public void onFailedToReceiveAd(Ad failedAd) {

					// A failed load is retried once; if the retry also fails, nothing happens and
					// ad keeps its earlier value.
					startAppAd.loadAd(new AdEventListener() {

						@Override
						public void onReceiveAd(Ad receivedAd) {
							ad = receivedAd;

						}

						@Override
						public void onFailedToReceiveAd(Ad failedAd) {
						}

					});

				}
			});

		}

		// Runs for 60000 ms with a tick every 50 ms, about 1200 ticks that each hold promoEnabled
		// false until onFinish sets it true.
		timer = new CountDownTimer(60000, 50) {

			public void onTick(long millisUntilFinished) {
				promoEnabled = false;
			}

			public void onFinish() {
				promoEnabled = true;
			}

		};

		promoButton1 = findViewById(R.id.promo_1);
		promoButton2 = findViewById(R.id.promo_2);
		promoButton3 = findViewById(R.id.promo_3);
		promoButton4 = findViewById(R.id.promo_4);

		promoButton1.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN: {

					// Tints the icon with this ARGB colour in SRC_ATOP mode, so only the drawn
					// pixels change, as feedback while the finger is down.
					promoButton1.getDrawable().setColorFilter(
							1996488704, PorterDuff.Mode.SRC_ATOP);
					break;
				}

				// No break here: after the store page opens, control falls through into
				// ACTION_CANCEL, which clears the tint.
				case MotionEvent.ACTION_UP: {

					promoUri = Uri
							.parse("https://play.google.com/store/apps/details?id=galsavio.photo_album_maker");
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(promoUri);
					startActivity(intent);
					promoButton1.invalidate();
				}

				case MotionEvent.ACTION_CANCEL: {
					promoButton1.getDrawable().clearColorFilter();
					promoButton1.invalidate();
					break;
				}
				}

				// Returning true for every action keeps the view receiving the gesture, so
				// ACTION_UP arrives after ACTION_DOWN.
				return true;
			}
		});

		// Same press-tint, open and clear sequence as the first promo button, with its own store
		// link.
		promoButton2.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN: {

					promoButton2.getDrawable().setColorFilter(
							1996488704, PorterDuff.Mode.SRC_ATOP);
					break;
				}

				case MotionEvent.ACTION_UP: {

					promoUri = Uri
							.parse("https://play.google.com/store/apps/details?id=galsavio.love_photo_frames_hd");
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(promoUri);
					startActivity(intent);
					promoButton2.invalidate();
				}

				case MotionEvent.ACTION_CANCEL: {
					promoButton2.getDrawable().clearColorFilter();
					promoButton2.invalidate();
					break;
				}
				}

				return true;
			}
		});

		// Same touch handling as the other promo buttons, opening a different store page.
		promoButton3.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN: {

					promoButton3.getDrawable().setColorFilter(
							1996488704, PorterDuff.Mode.SRC_ATOP);
					break;
				}

				case MotionEvent.ACTION_UP: {

					promoUri = Uri
							.parse("https://play.google.com/store/apps/details?id=galsavio.background_changer_photos");
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(promoUri);
					startActivity(intent);
					promoButton3.invalidate();
				}

				case MotionEvent.ACTION_CANCEL: {
					promoButton3.getDrawable().clearColorFilter();
					promoButton3.invalidate();
					break;
				}
				}

				return true;
			}
		});

		// Last promo button, again tinting on press and clearing after opening its link.
		promoButton4.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN: {

					promoButton4.getDrawable().setColorFilter(
							1996488704, PorterDuff.Mode.SRC_ATOP);
					break;
				}

				case MotionEvent.ACTION_UP: {

					promoUri = Uri
							.parse("https://play.google.com/store/apps/details?id=galsavio.love_photos_live_wallpaper");
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(promoUri);
					startActivity(intent);
					promoButton4.invalidate();
				}

				case MotionEvent.ACTION_CANCEL: {
					promoButton4.getDrawable().clearColorFilter();
					promoButton4.invalidate();
					break;
				}
				}

				return true;
			}
		});

		// settings button
		settingsButton = findViewById(R.id.settings);
		rateButton = findViewById(R.id.rate);
		// when options are clicked, direct to settings activity
		settingsButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(),
						PhotoSettings.class));
			}

		});

		rateButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openStoreLink();
			}

			// Opens this app's own store page so the user can rate it.
			private void openStoreLink() {
					Uri ratePage = Uri.parse("https://play.google.com/store/apps/details?id=galsavio.love_wallpaper");
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(ratePage);
					startActivity(intent);
			}
			
		});

		// set as button
		setAsButton = findViewById(R.id.setas);
		setAsButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// launch wallpaper chooser
				Intent intent = new Intent();
				// From API 16 onward the picker can open straight on the SunsetClock preview via
				// its ComponentName; older versions fall back to the general live wallpaper
				// chooser.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {

					intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
					String pkg = SunsetClock.class.getPackage().getName();
					String cls = SunsetClock.class.getCanonicalName();
					intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(pkg, cls));

				} else {

					intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
				}

				startActivityForResult(intent, 0);
			}

		});

		moreButton = findViewById(R.id.more);
		moreButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						ListViewActivity.class);
				startActivity(intent);

			}

		});

	}

	
	
	@Override
	public void onBackPressed() {

		// getActiveNetworkInfo returns null when no network is active, which the next check
		// handles.
		NetworkInfo activeNetwork = ((ConnectivityManager) getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();

		// A connected or connecting network leads to CloseActivityWithNetAdds, otherwise to
		// CloseActivity; super.onBackPressed is not called, so this activity stays open beneath
		// it.
		if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {

			Intent intent = new Intent(getApplicationContext(),
					CloseActivityWithNetAdds.class);
			startActivity(intent);

		} else {

			Intent intent = new Intent(getApplicationContext(),
					CloseActivity.class);
			startActivity(intent);

		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// The ad object needs these lifecycle calls to track the activity state.
		startAppAd.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		startAppAd.onPause();
	}

	@Override
	public void onDestroy() {

		// timer is always assigned in onCreate, so it is set here; resetting the statics lets a
		// fresh launch enable promos and request an ad again.
		timer.cancel();
		promoEnabled = true;
		adRequests = 0;
		super.onDestroy();
	}
}
