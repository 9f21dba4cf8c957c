/*
 * Drives the app through Robolectric as a phone would and saves pictures of what it shows.
 * startLauncher resolves the launch intent from the package manager and builds that activity
 * through its full start. The test draws the launcher's window into a bitmap, runs the wallpaper
 * engine in WallpaperHost for a few frames around a press and drag, and saves both images through
 * write.
 */
package galsavio.love_wallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start in Robolectric, its host, as on a phone: the launcher activity that the
 * manifest's MAIN/LAUNCHER filter names, then the wallpaper set going as the picker does. It writes
 * target/launcher.png and target/wallpaper.png. Run it with: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	/** Starts the activity that the launcher of a phone would start for this app. */
	static Activity startLauncher() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher =
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() runs create, start and resume and makes the window visible, so the decor view is
		// laid out before it is drawn.
		return Robolectric.buildActivity(launcher, launch).setup().get();
	}

	private static void write(Bitmap bitmap, String path) throws Exception {
		// The path is relative to the working directory; the target folder must already exist, or
		// FileOutputStream throws.
		try (FileOutputStream out = new FileOutputStream(path)) {
			// PNG is lossless, so the quality argument 100 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("wrote " + path);
	}

	@Test
	public void start() throws Exception {
		View screen = startLauncher().getWindow().getDecorView();
		// Sized from the laid-out decor view; a width or height of zero would make createBitmap
		// throw.
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		write(shot, "target/launcher.png");

		WallpaperHost wallpaper = new WallpaperHost();
		wallpaper.frames(10);
		wallpaper.touch(MotionEvent.ACTION_DOWN, 100, 300);
		wallpaper.touch(MotionEvent.ACTION_MOVE, 260, 360);
		wallpaper.frames(2);
		write(wallpaper.frame, "target/wallpaper.png");
	}
}
