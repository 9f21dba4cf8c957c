/*
 * Plays the system's part for a live wallpaper so tests can drive SunsetClock's engine directly.
 * The constructor wires a fake surface and two private Engine fields, then makes the four
 * lifecycle calls the system makes, after which the engine's own frame loop runs on the main
 * looper. Tests then call touch and frames and read results from frame and, through field, from
 * the engine.
 */
package galsavio.love_wallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.Surface;

import com.android.internal.os.HandlerCaller;
import com.android.internal.view.BaseSurfaceHolder;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;

/**
 * Test host: does for SunsetClock what the wallpaper picker does on a phone. It creates the
 * service and its engine, gives the engine a surface whose canvas draws into {@link #frame},
 * calls the engine's lifecycle as the system does and hands it touches. Needs NATIVE graphics.
 */
class WallpaperHost {
	static final int WIDTH = 360;
	static final int HEIGHT = 640;

	/**
	 * Every frame is drawn into this one bitmap, so it always holds the latest frame.
	 */
	final Bitmap frame = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
	final SunsetClock.SunsetEngine engine;
	final BaseSurfaceHolder holder;
	/** How often the engine has locked the canvas: once for each frame it draws. */
	private int framesDrawn;

	WallpaperHost() throws Exception {
		SunsetClock service = Robolectric.setupService(SunsetClock.class);
		engine = (SunsetClock.SunsetEngine) service.onCreateEngine();
		holder = (BaseSurfaceHolder) engine.getSurfaceHolder();
		holder.mSurface = new Surface() {
			@Override
			public Canvas lockCanvas(Rect dirty) {
				framesDrawn++;
				// A new Canvas on the same bitmap each time; the count kept here is what frames
				// waits on.
				return new Canvas(frame);
			}

			@Override
			public void unlockCanvasAndPost(Canvas canvas) {
			}

			@Override
			public boolean isValid() {
				// Reports valid whatever lifecycle call came last, including after
				// onSurfaceDestroyed.
				return true;
			}
		};
		holder.setSurfaceFrameSize(WIDTH, HEIGHT);
		// What attach() would give: a caller for the engine's surface updates, which this host
		// ignores, and leave to draw.
		setEngineField("mCaller", new HandlerCaller(service, Looper.getMainLooper(), message -> { }, true));
		setEngineField("mDrawingAllowed", true);

		// In the order the system uses: create, surface created, surface sized, then visible,
		// which starts the frame loop.
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, WIDTH, HEIGHT);
		engine.onVisibilityChanged(true);
	}

	private void setEngineField(String name, Object value) throws Exception {
		Field field = WallpaperService.Engine.class.getDeclaredField(name);
		field.setAccessible(true);
		field.set(engine, value);
	}

	void touch(int action, int x, int y) {
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		engine.onTouchEvent(event);
		// Recycled once the engine returns, so the engine must not keep the event.
		event.recycle();
	}

	/** Runs the main looper, its clock going on, until the engine has drawn n more frames. */
	void frames(int n) {
		int target = framesDrawn + n;
		// The cap of 4n tasks ends the loop when the engine stops drawing: for n = 10 at most 40
		// tasks run, and fewer than 10 frames may then be drawn.
		for (int tasks = 0; framesDrawn < target && tasks < 4 * n; tasks++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
	}

	/** A private field of the engine, such as its list of hearts. */
	@SuppressWarnings("unchecked")
	<T> T field(String name) throws Exception {
		Field field = SunsetClock.SunsetEngine.class.getDeclaredField(name);
		field.setAccessible(true);
		// Unchecked: a wrong T shows up as a ClassCastException where the caller assigns the
		// result, and a renamed field throws NoSuchFieldException.
		return (T) field.get(engine);
	}
}
