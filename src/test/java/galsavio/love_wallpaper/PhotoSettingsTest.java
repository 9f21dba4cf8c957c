/*
 * Opens PhotoSettings under Robolectric and checks three things: the wallpaper's metadata names it
 * as the settings activity, inflating it stores each preference's default, and its image lists
 * show and store the right rows. dialogOf opens a list preference's dialog as a tap does, and
 * imageOf reads back the resource a row's picture came from. All reads go through the same default
 * SharedPreferences that the screen writes.
 */
package galsavio.love_wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperInfo;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The settings screen that the launcher and the wallpaper open, and its own preferences. */
@RunWith(RobolectricTestRunner.class)
public class PhotoSettingsTest {
	/**
	 * Robolectric gives each test a fresh application, so this starts empty and holds only what
	 * the test and the screen write.
	 */
	private final SharedPreferences prefs =
			PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	private static PhotoSettings open() {
		return Robolectric.setupActivity(PhotoSettings.class);
	}

	/** Opens the preference's dialog as a tap on its row does. */
	private static ListView dialogOf(PreferenceActivity settings, String key) {
		ListPreference preference = (ListPreference) settings.findPreference(key);
		preference.performClick(settings.getPreferenceScreen());
		// Runs what the click left queued on the main looper before the dialog is read.
		shadowOf(Looper.getMainLooper()).idle();
		return ((AlertDialog) preference.getDialog()).getListView();
	}

	/** The resource that a dialog row's picture was made from. */
	private static int imageOf(View row) {
		return shadowOf(((ImageView) row.findViewById(R.id.img)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void wallpaperSettingsEntryIsPhotoSettingsAndItStoresEveryKeyWithTheWallpapersDefault()
			throws Exception {
		PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
		List<ResolveInfo> wallpapers = packages.queryIntentServices(
				new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA);
		// get(0) takes the first wallpaper service found; WallpaperInfo parses its meta-data XML
		// and throws if that is missing or malformed.
		WallpaperInfo info = new WallpaperInfo(RuntimeEnvironment.getApplication(), wallpapers.get(0));
		assertEquals(PhotoSettings.class.getName(), info.getSettingsActivity());

		// Attaching the preferences persists each one's default value, so the reads below come
		// from settings.xml and not from this test.
		open();
		String[][] stringDefaults = {{"back_ground", "0"}, {"bg_interval", "0"}, {"starscolor", "1"},
				{"sparktype", "0"}, {"ray_color", "0"}, {"static_star_type", "0"}};
		for (String[] keyAndDefault : stringDefaults) {
			assertEquals(keyAndDefault[0], keyAndDefault[1], prefs.getString(keyAndDefault[0], null));
		}
		String[] onByDefault = {"automatic_bg", "stars", "sparks_sound", "doubletap"};
		for (String key : onByDefault) {
			assertEquals(key, true, prefs.getBoolean(key, false));
		}
		String[] offByDefault = {"sparks", "static_stars"};
		for (String key : offByDefault) {
			assertEquals(key, false, prefs.getBoolean(key, true));
		}
	}

	@Test
	public void imageListsShowEachRowsPictureAndMarkTheStoredOne() {
		// Stored before open, so the adapter is built with selectedIndex 3, the fourth row.
		prefs.edit().putString("back_ground", "3").commit();
		PhotoSettings settings = open();
		ListView backgrounds = dialogOf(settings, "back_ground");
		assertEquals(25, backgrounds.getAdapter().getCount());
		for (int i = 0; i < 25; i++) {
			View row = backgrounds.getAdapter().getView(i, null, backgrounds);
			CheckedTextView text = row.findViewById(R.id.txt);
			assertEquals("Background " + (i + 1), text.getText().toString());
			assertEquals(i == 3, text.isChecked());
			assertNotEquals(0, imageOf(row));
		}
		// The last row, titled Background 25, uses bg_27, so resource numbers do not follow the
		// titles.
		assertEquals(R.drawable.bg_27, imageOf(backgrounds.getAdapter().getView(24, null, backgrounds)));

		ListView hearts = dialogOf(settings, "starscolor");
		assertEquals(R.drawable.love1, imageOf(hearts.getAdapter().getView(4, null, hearts)));
	}

	@Test
	public void choosingARowStoresItsValue() {
		PhotoSettings settings = open();
		ListView backgrounds = dialogOf(settings, "back_ground");
		// Position and id 5 stand for the sixth row; the stored value is the position as a string,
		// just as "3" checked the fourth row above.
		backgrounds.performItemClick(backgrounds.getAdapter().getView(5, null, backgrounds), 5, 5);
		// Lets the dialog's click handling finish before the value is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("5", prefs.getString("back_ground", null));
	}

	@Test
	public void recommendRowShowsItsPictureAndWordsAndOpensTheAppList() {
		PhotoSettings settings = open();
		MyImagePreference recommend = (MyImagePreference) settings.findPreference("recommend");
		// Binding the row reads the imageResId and text that PhotoSettings set in onCreate.
		View row = recommend.getView(null, settings.getListView());
		assertEquals("More apps", ((TextView) row.findViewById(R.id.recommend_text)).getText().toString());
		assertNotNull(((ImageView) row.findViewById(R.id.recommend_image)).getDrawable());

		recommend.performClick(settings.getPreferenceScreen());
		assertEquals(ListViewActivity.class.getName(),
				shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
	}
}
