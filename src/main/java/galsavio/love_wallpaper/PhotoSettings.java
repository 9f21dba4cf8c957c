/*
 * Inflates the preference tree from settings.xml, then gives the recommend row its picture and
 * label before the list first binds it.
 */
package galsavio.love_wallpaper;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings screen of the launcher and of the wallpaper. It stores every value in the default
 * SharedPreferences, which SunsetClock reads.
 */
public class PhotoSettings extends PreferenceActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come first: findPreference searches only the tree this inflates, and finds nothing
		// before it.
		addPreferencesFromResource(R.xml.settings);

		// The recommend row reads its picture and words only when it is bound.
		MyImagePreference recommend = (MyImagePreference) findPreference("recommend");
		recommend.imageResId = R.mipmap.butterfly_icon_1;
		recommend.text = getString(R.string.more_apps);
	}
}
