/*
 * Runs the SunsetClock engine inside WallpaperHost with preferences written as the settings screen
 * writes them, and checks what it draws and what it keeps. Drawn output is matched by colour:
 * colour takes a drawable's centre pixel as its mark, and frameHas or assertBackground look for
 * that mark in the host's frame. State that is not drawn, such as the heart, spark and petal
 * lists, the sound pool and the frame handler, is read live from the engine's private fields
 * through WallpaperHost.field.
 */
package galsavio.love_wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.List;

/** The wallpaper, with the preferences stored as the settings screen stores them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SunsetClockTest {
	private final SharedPreferences prefs =
			PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	private static int colour(int drawable) {
		Bitmap bitmap = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), drawable);
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	private static boolean frameHas(WallpaperHost host, int colour) {
		for (int y = 0; y < WallpaperHost.HEIGHT; y++) {
			for (int x = 0; x < WallpaperHost.WIDTH; x++) {
				if (host.frame.getPixel(x, y) == colour) {
					return true;
				}
			}
		}
		return false;
	}

	private static void assertBackground(WallpaperHost host, int drawable) {
		// Both opposite corners must match, so the picture covers the whole frame and not just
		// part of it.
		assertEquals(colour(drawable), host.frame.getPixel(0, 0));
		assertEquals(colour(drawable), host.frame.getPixel(WallpaperHost.WIDTH - 1, WallpaperHost.HEIGHT - 1));
	}

	@Test
	public void storedBackgroundFillsTheScreen() throws Exception {
		// Automatic change is off, so the stored index 7 stays; it shows bg_10.
		prefs.edit().putString("back_ground", "7").putBoolean("automatic_bg", false).commit();
		WallpaperHost host = new WallpaperHost();
		host.frames(1);
		assertBackground(host, R.drawable.bg_10);
	}

	@Test
	public void automaticBackgroundMovesOnEachIntervalAndOffKeepsTheOneShown() throws Exception {
		prefs.edit().putString("bg_interval", "1").commit();
		WallpaperHost host = new WallpaperHost();
		// With interval 1 the first background, bg_1, holds for 250 frames and changes on the
		// 251st.
		host.frames(250);
		assertBackground(host, R.drawable.bg_1);
		host.frames(1);
		assertBackground(host, R.drawable.bg_2);

		// Turning automatic off writes the index now shown, 1, back to back_ground, so bg_2 stays
		// for the next 250 frames.
		prefs.edit().putBoolean("automatic_bg", false).commit();
		assertEquals("1", prefs.getString("back_ground", null));
		host.frames(250);
		assertBackground(host, R.drawable.bg_2);
	}

	@Test
	public void heartsDropOnPressAndMoveThenFadeAndGo() throws Exception {
		WallpaperHost host = new WallpaperHost();
		List<Heart> hearts = host.field("trails");
		// A press lays two hearts; dragging 80 pixels to the right adds eight more, ten in all.
		host.touch(MotionEvent.ACTION_DOWN, 100, 300);
		assertEquals(2, hearts.size());
		host.touch(MotionEvent.ACTION_MOVE, 180, 300);
		assertEquals(10, hearts.size());
		host.frames(1);
		assertTrue(frameHas(host, colour(R.drawable.love_2)));

		// Sixty more frames are enough for every heart to fade and be removed from the list.
		host.frames(60);
		assertTrue(hearts.isEmpty());
	}

	@Test
	public void heartColourFollowsStarscolor() throws Exception {
		WallpaperHost host = new WallpaperHost();
		List<Heart> hearts = host.field("trails");
		host.touch(MotionEvent.ACTION_DOWN, 100, 300);
		// The engine reacts during the commit: the old hearts are gone before any frame runs.
		prefs.edit().putString("starscolor", "6").commit();
		assertTrue(hearts.isEmpty());

		host.touch(MotionEvent.ACTION_DOWN, 100, 300);
		host.frames(1);
		assertTrue(frameHas(host, colour(R.drawable.love3)));
		assertFalse(frameHas(host, colour(R.drawable.love_2)));
	}

	@Test
	public void sparkRisesToThePressAndBurstsIntoPetalsWithSound() throws Exception {
		// ray_color 1 picks the blue ray and sparktype 2 the love3_1 petals.
		prefs.edit().putBoolean("sparks", true).putString("ray_color", "1").putString("sparktype", "2").commit();
		WallpaperHost host = new WallpaperHost();
		List<Flake> rays = host.field("sparks");
		List<Petal> petals = host.field("particles");
		host.touch(MotionEvent.ACTION_DOWN, 200, 300);
		assertEquals(1, rays.size());
		host.frames(1);
		// After one frame the ray is drawn 40 pixels above the bottom, at x 202, beside the
		// press's x of 200.
		assertEquals(colour(R.drawable.ray_blue_4), host.frame.getPixel(202, WallpaperHost.HEIGHT - 40));

		// Five frames later the ray has burst into 100 petals and played explosion1.
		host.frames(5);
		assertTrue(rays.isEmpty());
		assertEquals(100, petals.size());
		SoundPool soundPool = host.field("soundPool");
		assertTrue(shadowOf(soundPool).wasResourcePlayed(R.raw.explosion1));
		Bitmap[] petalPictures = host.field("sparkBitmaps");
		assertEquals(colour(R.drawable.love3_1), petalPictures[0].getPixel(12, 12));

		host.frames(80);
		assertTrue(petals.isEmpty());
	}

	@Test
	public void staticStarsTwinkleAtThirtyPlaces() throws Exception {
		prefs.edit().putBoolean("stars", false).putBoolean("static_stars", true)
				.putString("static_star_type", "1").commit();
		WallpaperHost host = new WallpaperHost();
		host.frames(1);
		assertEquals(30, ((List<?>) host.field("staticStars")).size());
		assertTrue(frameHas(host, colour(R.drawable.static_star_2_1)));
	}

	@Test
	public void turningOneModeOnTurnsTheOtherTwoOff() throws Exception {
		WallpaperHost host = new WallpaperHost();
		List<Heart> hearts = host.field("trails");
		host.touch(MotionEvent.ACTION_DOWN, 100, 300);

		// Enabling sparks writes stars false at once; the existing hearts are dropped by the next
		// frame.
		prefs.edit().putBoolean("sparks", true).commit();
		assertFalse(prefs.getBoolean("stars", true));
		host.frames(1);
		assertTrue(hearts.isEmpty());
		host.touch(MotionEvent.ACTION_DOWN, 100, 300);
		assertEquals(1, ((List<?>) host.field("sparks")).size());

		// Enabling static stars turns sparks off and builds the thirty stars at the commit, before
		// any frame.
		prefs.edit().putBoolean("static_stars", true).commit();
		assertFalse(prefs.getBoolean("sparks", true));
		assertEquals(30, ((List<?>) host.field("staticStars")).size());

		// Enabling stars turns static stars off; their list is emptied by the next frame.
		prefs.edit().putBoolean("stars", true).commit();
		assertFalse(prefs.getBoolean("static_stars", true));
		host.frames(1);
		assertTrue(((List<?>) host.field("staticStars")).isEmpty());
	}

	@Test
	public void sparksWinWhenEveryModeIsStoredOnAtStart() throws Exception {
		// All three are stored on before the engine exists, so the engine settles them when it
		// starts and keeps sparks.
		prefs.edit().putBoolean("stars", true).putBoolean("sparks", true).putBoolean("static_stars", true).commit();
		WallpaperHost host = new WallpaperHost();
		assertTrue(prefs.getBoolean("sparks", false));
		assertFalse(prefs.getBoolean("stars", true));
		assertFalse(prefs.getBoolean("static_stars", true));

		host.touch(MotionEvent.ACTION_DOWN, 100, 300);
		assertEquals(1, ((List<?>) host.field("sparks")).size());
		assertTrue(((List<?>) host.field("trails")).isEmpty());
	}

	@Test
	public void hiddenStopsTheFramesAndANewSurfaceReloadsThePictures() throws Exception {
		prefs.edit().putBoolean("sparks", true).commit();
		WallpaperHost host = new WallpaperHost();
		Handler frames = host.field("frameHandler");
		// Hiding leaves no message 0, the frame message, in the handler; showing posts it again.
		host.engine.onVisibilityChanged(false);
		assertFalse(frames.hasMessages(0));
		host.engine.onVisibilityChanged(true);
		assertTrue(frames.hasMessages(0));

		// A destroyed surface drops the background picture, and a new surface reloads it together
		// with the spark pictures, since sparks are on.
		host.engine.onSurfaceDestroyed(host.holder);
		assertNull(host.field("background"));
		host.engine.onSurfaceCreated(host.holder);
		assertNotNull(host.field("background"));
		assertNotNull(((Bitmap[]) host.field("sparkBitmaps"))[0]);

		// Stars on turns sparks off, so this surface cycle runs without sparks; turning sparks on
		// afterwards must load their pictures at the commit.
		prefs.edit().putBoolean("stars", true).commit();
		host.engine.onSurfaceDestroyed(host.holder);
		host.engine.onSurfaceCreated(host.holder);
		prefs.edit().putBoolean("sparks", true).commit();
		assertNotNull(((Bitmap[]) host.field("sparkBitmaps"))[0]);
	}

	@Test
	public void surfaceAndVisibilityStartOneFrameLoop() throws Exception {
		WallpaperHost host = new WallpaperHost();
		// Ten frames in 300 ms of looper time mean one loop; a second loop started by the surface
		// and visibility calls would double the count.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(10, (int) host.field("frameCounter"));
	}
}
