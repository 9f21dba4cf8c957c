/*
 * Checks the launcher's back handling. back() sets the active network before each press and
 * returns the intent that press started, first with a connected Wi-Fi network and then with none.
 * The second test starts the plain close screen from such an intent and taps Exit.
 */
package galsavio.love_wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Back on the launcher opens the close screen that fits the network; Exit there leaves the app. */
@RunWith(RobolectricTestRunner.class)
public class CloseActivityTest {

	private static Intent back(Activity launcher, NetworkInfo network) {
		ConnectivityManager connectivity =
				(ConnectivityManager) launcher.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Set before the press so the launcher's choice sees this network; null means there is no
		// active network.
		shadowOf(connectivity).setActiveNetworkInfo(network);
		launcher.onBackPressed();
		// Pops the oldest started intent, so each call returns the one this press made, or null if
		// the press started nothing.
		return shadowOf(launcher).getNextStartedActivity();
	}

	@Test
	public void backOpensTheCloseScreenThatFitsTheNetwork() throws Exception {
		Activity launcher = AppStart.startLauncher();
		NetworkInfo up = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		assertEquals(CloseActivityWithNetAdds.class.getName(), back(launcher, up).getComponent().getClassName());
		assertEquals(CloseActivity.class.getName(), back(launcher, null).getComponent().getClassName());
	}

	@Test
	public void exitEndsTheCloseScreenAndTheLauncher() throws Exception {
		Activity launcher = AppStart.startLauncher();
		Intent close = back(launcher, null);
		// Built from the intent that back started with no network, as the system would deliver it.
		Activity screen = Robolectric.buildActivity(CloseActivity.class, close).setup().get();
		screen.findViewById(R.id.exit).performClick();
		// finishAffinity ends the launcher under it too; Robolectric keeps no task to show that.
		assertTrue(screen.isFinishing());
	}
}
