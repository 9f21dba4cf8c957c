/*
 * Starts a fresh launcher before each test, taps one control and inspects the intent it started
 * through the activity's shadow. Store pages are checked as the shared STORE prefix plus a package
 * name. The promo test sends raw down and up touches to show that the tint and the launch belong
 * to separate events.
 */
package galsavio.love_wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.ImageButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The launcher screen, started as the manifest names it, and each of its buttons. */
@RunWith(RobolectricTestRunner.class)
public class LunchSettingsTest {
	private static final String STORE = "https://play.google.com/store/apps/details?id=";

	private Activity launcher;

	@Before
	public void start() throws Exception {
		launcher = AppStart.startLauncher();
	}

	/**
	 * Returns null if the click started nothing, so the callers' getComponent or getAction calls
	 * would then throw.
	 */
	private Intent click(int button) {
		launcher.findViewById(button).performClick();
		return shadowOf(launcher).getNextStartedActivity();
	}

	@Test
	public void opensWithFourButtonsAndFourPromoImages() {
		assertEquals(LunchSettings.class, launcher.getClass());
		// Matches the default-locale strings, which Robolectric uses unless a qualifier says
		// otherwise.
		assertEquals("Settings", ((Button) launcher.findViewById(R.id.settings)).getText().toString());
		assertEquals("Rate", ((Button) launcher.findViewById(R.id.rate)).getText().toString());
		assertEquals("Set as", ((Button) launcher.findViewById(R.id.setas)).getText().toString());
		assertEquals("More", ((Button) launcher.findViewById(R.id.more)).getText().toString());
		for (int promo : new int[] {R.id.promo_1, R.id.promo_2, R.id.promo_3, R.id.promo_4}) {
			assertNotNull(((ImageButton) launcher.findViewById(promo)).getDrawable());
		}
	}

	@Test
	public void settingsOpensPhotoSettings() {
		assertEquals(PhotoSettings.class.getName(), click(R.id.settings).getComponent().getClassName());
	}

	@Test
	public void rateOpensTheAppsStorePage() {
		Intent intent = click(R.id.rate);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(STORE + "galsavio.love_wallpaper", intent.getDataString());
	}

	@Test
	public void setAsOpensThePickerWithSunsetClock() throws Exception {
		Intent intent = click(R.id.setas);
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
		ComponentName wallpaper = intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
		// Resolving the component through the package manager shows that the manifest declares it
		// as the SunsetClock service; getServiceInfo throws NameNotFoundException otherwise.
		assertEquals(SunsetClock.class.getName(),
				launcher.getPackageManager().getServiceInfo(wallpaper, 0).name);
	}

	@Test
	public void moreOpensTheAppList() {
		assertEquals(ListViewActivity.class.getName(), click(R.id.more).getComponent().getClassName());
	}

	@Test
	public void promoIsTintedWhilePressedAndOpensItsStorePageOnRelease() {
		ImageButton promo = launcher.findViewById(R.id.promo_1);
		// The pointer at 5,5 is inside the button; a press alone must tint the picture and start
		// nothing.
		promo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertNotNull(promo.getDrawable().getColorFilter());
		assertNull(shadowOf(launcher).getNextStartedActivity());

		// Release starts the first promo's store page and clears the tint.
		promo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		assertEquals(STORE + "galsavio.photo_album_maker",
				shadowOf(launcher).getNextStartedActivity().getDataString());
		assertNull(promo.getDrawable().getColorFilter());
	}
}
