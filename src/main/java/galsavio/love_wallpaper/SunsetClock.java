package galsavio.love_wallpaper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.Random;

public class SunsetClock extends WallpaperService {
    /**
     * These fields are static and so are shared by every engine of this service. Whichever engine
     * writes last sets the values.
     */
    public static int screenWidth, screenHeight;
    public static Context appContext;
    public static boolean sparksSound = true;
    public static boolean sparksEnabled = false;
    static int starsColor;
    static boolean staticStarsEnabled = false;
    private SunsetEngine engine;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public Engine onCreateEngine() {
        engine = new SunsetEngine();
        return engine;
    }

    @Override
    public void onDestroy() {
        engine = null;
        super.onDestroy();
    }

    /**
     * One engine draws the background, touch effects and static stars. Stars, sparks and static
     * stars are kept mutually exclusive through the preferences.
     */
    class SunsetEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener,
            GestureDetector.OnGestureListener {
        private ArrayList<Flake> sparks = new ArrayList<Flake>();
        private ArrayList<Flake> spentSparks = new ArrayList<Flake>();

        private ArrayList<Petal> particles = new ArrayList<Petal>();
        private ArrayList<Petal> spentParticles = new ArrayList<Petal>();

        private ArrayList<Heart> trails = new ArrayList<Heart>();
        private ArrayList<Heart> spentTrails = new ArrayList<Heart>();
        private ArrayList<Sparkle> staticStars = new ArrayList<Sparkle>();

        private int backgroundIntervalFrames;
        
        private Bitmap[] sparkBitmaps = new Bitmap[8];
        private Bitmap[] rayBitmaps = new Bitmap[6];

        private int frameDelay = 30;
        private boolean automaticBackground;
        private float streamVolume, maxStreamVolume, volumeRatio;
        Point touchPoint = new Point();
        private Paint paint;
        private boolean visible = true;
        private String sparkType;
        private String rayColor;
        private int frameCounter;
        private Paint alphaPaint, rayPaint;
        private String backgroundKey;
        private Bitmap background;
        private SharedPreferences.Editor prefsEditor;
        private SharedPreferences prefs;
        private GestureDetector gestureDetector;
        boolean wasTouched = false;
        private Integer explosionSoundId;
        private boolean starsEnabled;
        private String starsColorKey = "1";
        private String staticStarType;
        protected boolean soundLoaded;
        private AudioManager audioManager;
        private boolean doubleTapEnabled;
        private SoundPool soundPool;

        @SuppressLint("HandlerLeak")
		private Handler frameHandler = new Handler() {

            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                // 0 is the only message. Each drawFrame that gets a canvas posts the next 0 in place
                // of any 0 still pending, so the surface and visibility starts make one loop. The
                // loop stops when lockCanvas returns null or the messages are removed.
                switch (message.what) {
                    case 0:
                        try {
                            drawFrame();
                            advanceIntervalCounter();
                        } catch (NullPointerException npe) {
                            drawFrame();
                        }
                        break;
                }
            }
        };

        private int backgroundIndex = 0;
        private int intervalCounter = 0;

        SunsetEngine() {
            super();
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
            appContext = getApplicationContext();
        }

        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // prefs and prefsEditor are assigned before the listener can fire, because the
            // listener branches use both.
            prefs = PreferenceManager.getDefaultSharedPreferences(SunsetClock.this);
            prefs.registerOnSharedPreferenceChangeListener(this);

            gestureDetector = new GestureDetector(this);

            prefsEditor = prefs.edit();

            paint = new Paint();
            paint.setAntiAlias(true);

            frameCounter = -1;
            automaticBackground = prefs.getBoolean("automatic_bg", true);
            setBackgroundInterval(prefs.getString("bg_interval", "0"));
            backgroundKey  = prefs.getString("back_ground", "0");

            starsColorKey = prefs.getString("starscolor", "1");
            sparkType = prefs.getString("sparktype", "0");
            staticStarType = prefs.getString("static_star_type", "0");
            rayColor = prefs.getString("ray_color", "0");
            sparksSound = prefs.getBoolean("sparks_sound", true);
            doubleTapEnabled = prefs.getBoolean("doubletap", true);

            loadSparkBitmaps(sparkType);
            loadBackground(backgroundKey);
            loadRayBitmaps(rayColor);

            setStarsColor(starsColorKey);
          
            starsEnabled = prefs.getBoolean("stars", true);
            sparksEnabled = prefs.getBoolean("sparks", false);
            staticStarsEnabled = prefs.getBoolean("static_stars", false);

            // Listener registration above means each commit below that changes a value can call
            // back into onSharedPreferenceChanged before onCreate finishes. The three checks run
            // in order, so when more than one mode is stored as on, sparks is handled first and
            // the values it commits decide what the later checks read.
            if (prefs.getBoolean("sparks", false)) {
                prefsEditor.putBoolean("stars", false).commit();
                prefsEditor.putBoolean("static_stars", false).commit();
                starsEnabled = false;
            }
            if (prefs.getBoolean("stars", true)) {
                prefsEditor.putBoolean("sparks", false).commit();
                prefsEditor.putBoolean("static_stars", false).commit();
                sparksEnabled = false;
            }
            if (prefs.getBoolean("static_stars", false)) {
                prefsEditor.putBoolean("sparks", false).commit();
                prefsEditor.putBoolean("stars", false).commit();
                sparksEnabled = false;
            }

            alphaPaint = new Paint();
            alphaPaint.setAntiAlias(true);

            rayPaint = new Paint();
            rayPaint.setAntiAlias(true);

            frameCounter = -1;
            // Drawing uses a 32-bit surface with alpha.
            surfaceHolder.setFormat(PixelFormat.RGBA_8888);
            setTouchEventsEnabled(true);

            audioManager = (AudioManager) SunsetClock.this.getSystemService(Context.AUDIO_SERVICE);
            streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            maxStreamVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Both values are floats, so this is a fraction in 0..1. For example, volume 9 of max
            // 15 gives 0.6.
            volumeRatio = streamVolume / maxStreamVolume;
            // At most 4 sounds play at once on the media stream.
            soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);

            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {

                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId,
                                           int status) {
                    soundLoaded = true;

                }
            });

            explosionSoundId = soundPool.load(SunsetClock.this, R.raw.explosion1, 1);

            if (staticStarsEnabled) {
                createStaticStars();
            }
        }

        /**
         * Maps the preference to a frame count. Any other value leaves the field as it was.
         */
        private void setBackgroundInterval(String pref) {
            if (pref.equals("0")) {
                backgroundIntervalFrames = 125;
            } else if (pref.equals("1")) {
                backgroundIntervalFrames = 250;
            } else if (pref.equals("2")) {
                backgroundIntervalFrames = 375;
            }
        }

        private void loadRayBitmaps(String color) {
            // Only slots 0..3 are filled and drawn. Any other colour value keeps the previously
            // loaded set.
            if (color.equals("0")) {
                rayBitmaps[0] = BitmapFactory.decodeResource(getResources(), R.drawable.ray_red_1);
                rayBitmaps[1] = BitmapFactory.decodeResource(getResources(), R.drawable.ray_red_2);
                rayBitmaps[2] = BitmapFactory.decodeResource(getResources(), R.drawable.ray_red_3);
                rayBitmaps[3] = BitmapFactory.decodeResource(getResources(), R.drawable.ray_red_4);
            } else if (color.equals("1")) {
                rayBitmaps[0] = BitmapFactory.decodeResource(getResources(), R.drawable.ray_blue_1);
                rayBitmaps[1] = BitmapFactory.decodeResource(getResources(), R.drawable.ray_blue_2);
                rayBitmaps[2] = BitmapFactory.decodeResource(getResources(), R.drawable.ray_blue_3);
                rayBitmaps[3] = BitmapFactory.decodeResource(getResources(), R.drawable.ray_blue_4);
            }
        }

        public Bitmap decodeScaledBitmap(Resources res, int id) {

            BitmapFactory.Options options = new BitmapFactory.Options();

            // With inJustDecodeBounds only outWidth and outHeight are filled in. No pixels are
            // decoded by the first call.
            options.inJustDecodeBounds = true;

            BitmapFactory.decodeResource(res, id, options);

            float scale = computeSampleScale(options, options.outWidth, options.outHeight);
            // The cast truncates, so 2.16 becomes 2.
            options.inSampleSize = (int) scale;
         

            BitmapFactory.Options newOptions = new BitmapFactory.Options();
            newOptions.inDither = false;
            newOptions.inPurgeable = true;
            newOptions.inInputShareable = true;

            return BitmapFactory.decodeResource(res, id, newOptions);
        }

        // Scale that fits the screen height, or twice the screen width if that is larger
        private float computeSampleScale(BitmapFactory.Options options,
                                         int inWidth, int inHeight) {
            // Picks the height ratio unless that would leave the bitmap narrower than two screens.
            // In that case it scales to twice the screen width. For a 1080x1920 screen and a
            // 1000x2000 bitmap, the height ratio 0.96 gives a width of 960, which is less than
            // 2160, so 2.16 is returned.
            float screenToBitmapHeightRatio = (float) screenHeight
                    / (float) inHeight;

            int desiredWidth = screenWidth * 2;

            if (inWidth * screenToBitmapHeightRatio < desiredWidth) {
                screenToBitmapHeightRatio = (float) desiredWidth
                        / (float) inWidth;
            }

            return screenToBitmapHeightRatio;
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            this.visible = visible;
            if (this.visible) {
                // Becoming visible starts the frame loop at once. Hiding removes any pending tick,
                // so nothing is drawn while hidden.
                frameHandler.sendEmptyMessage(0);
            } else {
                System.gc();
                frameHandler.removeMessages(0);
            }
        }

        @Override
        public void onDestroy() {
            // Pending frames are removed first so no tick draws after the pool and listener are
            // gone.
            frameHandler.removeMessages(0);
            PreferenceManager.getDefaultSharedPreferences(SunsetClock.this).unregisterOnSharedPreferenceChangeListener(this);

            soundPool.release();
            System.gc();
            super.onDestroy();
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);

            // The smaller side is always stored as width, so a 1920x1080 surface is recorded as
            // 1080 wide and 1920 high.
            if (width < height) {
                screenHeight = height;
                screenWidth = width;
            } else {
                screenHeight = width;
                screenWidth = height;
            }
            System.gc();
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            Canvas c = null;
            try {
                c = holder.lockCanvas();
                // The canvas size overrides the display metrics read in the constructor. The
                // background is reloaded here because onSurfaceDestroyed recycled it.
                screenWidth = c.getWidth();
                screenHeight = c.getHeight();
                loadBackground(backgroundKey);
                // Spark bitmaps were recycled with the old surface. They are decoded again here
                // when sparks are on, or by the "sparks" branch of onSharedPreferenceChanged when
                // sparks are turned on later. Ray bitmaps are never recycled, so they are kept.
                if (sparksEnabled) {
                    loadSparkBitmaps(sparkType);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (c != null) {
                    try {
                        holder.unlockCanvasAndPost(c);
                        frameHandler.sendEmptyMessage(0);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            // Background and spark bitmaps are recycled and nulled, so onSurfaceCreated must
            // reload them before the next draw.
            if (background != null) {
                background.recycle();
                background = null;
            }

            for (int i = 0; i < sparkBitmaps.length; i++) {
                if (sparkBitmaps[i] != null) {
                    sparkBitmaps[i].recycle();
                    sparkBitmaps[i] = null;
                }
            }

            try {
                // Clearing the static stars lets drawStaticStars place a fresh set using the new
                // surface size.
                staticStars.removeAll(staticStars);
            } catch (Exception e) {
            }
            super.onSurfaceDestroyed(holder);
            System.gc();
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset,
                                     float xOffsetStep, float yOffsetStep, int xPixelOffset,
                                     int yPixelOffset) {
            super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep,
                    xPixelOffset, yPixelOffset);
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                              String key) {
            if (key.equals("back_ground")) {
                backgroundKey = sharedPreferences.getString("back_ground", "0");
                loadBackground(backgroundKey);
            } else if (key.equals("stars")) {
                if (prefs.getBoolean("stars", true)) {
                    starsEnabled = true;
                    sparksEnabled = false;
                    staticStarsEnabled = false;
                    // Turning stars on switches the other two modes off. Each commit that changes
                    // a value reaches this listener again under its own key, where the off branch
                    // ends the chain.
                    prefsEditor.putBoolean("sparks", false).commit();
                    prefsEditor.putBoolean("static_stars", false).commit();
                } else {
                    starsEnabled = false;
                }
            } else if (key.equals("starscolor")) {
                starsColorKey = sharedPreferences.getString("starscolor", "1");
                setStarsColor(starsColorKey);
                try {
                    // Existing trails are dropped, so only hearts created after the colour change
                    // remain.
                    trails.removeAll(trails);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (key.equals("sparks")) {
                if (sharedPreferences.getBoolean("sparks", false)) {
                    sparksEnabled = true;
                    starsEnabled = false;
                    staticStarsEnabled = false;
                    // A surface created while sparks were off left the petal pictures recycled.
                    loadSparkBitmaps(sparkType);
                    prefsEditor.putBoolean("stars", false).commit();
                    prefsEditor.putBoolean("static_stars", false).commit();
                } else {
                    sparksEnabled = false;
                }
            } else if (key.equals("sparktype")) {
                // Petals are cleared before the bitmaps they index are replaced. Only slots 0..2
                // depend on the type; slots 3..6 are the same for every type.
                particles.removeAll(particles);
                sparkType = sharedPreferences.getString("sparktype", "0");
                loadSparkBitmaps(sparkType);
            } else if (key.equals("sparks_sound")) {
                sparksSound = sharedPreferences.getBoolean("sparks_sound", true);
            } else if (key.equals("static_stars")) {
                if (sharedPreferences.getBoolean("static_stars", false)) {
                    createStaticStars();
                    sparksEnabled = false;
                    starsEnabled = false;
                    staticStarsEnabled = true;
                    prefsEditor.putBoolean("static_stars", true);
                    prefsEditor.commit();
                    prefsEditor.putBoolean("stars", false);
                    prefsEditor.commit();
                    prefsEditor.putBoolean("sparks", false);
                    prefsEditor.commit();
                } else {
                    staticStarsEnabled = false;
                }
            } else if (key.equals("static_star_type")) {
                // The list is emptied first because createStaticStars only fills an empty list.
                staticStars.removeAll(staticStars);
                staticStarType = sharedPreferences.getString("static_star_type", "0");
                createStaticStars();
            } else if (key.equals("ray_color")) {
                rayColor = sharedPreferences.getString("ray_color", "0");
                loadRayBitmaps(rayColor);
            } else if (key.equals("automatic_bg")) {
                automaticBackground = sharedPreferences.getBoolean("automatic_bg", true);
                if (!automaticBackground) {
                    try {
                        // The background shown is written as the chosen one. That commit calls
                        // back into the back_ground branch, which loads the picture for that key.
                        prefsEditor.putString("back_ground", backgroundKey).commit();
                    } catch (Exception e) {
                    }
                }
            } else if (key.equals("bg_interval")) {
                setBackgroundInterval(prefs.getString("bg_interval", "0"));
            } else if (key.equals("doubletap")) {
                doubleTapEnabled = prefs.getBoolean("doubletap", true);
            }
        }

        private void createStaticStars() {
            // Stars are only created into an empty list, so repeated calls never add more than 30.
            // Random.nextInt needs a positive bound, so screenWidth and screenHeight must be above
            // 0 when this runs.
            if (staticStars.size() < 1) {
                for (int i = 0; i < 30; i++) {
                    staticStars
                            .add(new Sparkle(new Random().nextInt(screenWidth),
                                    new Random().nextInt(screenHeight),
                                    new Random().nextInt(6), staticStarType));
                }
            }
        }

        void drawFrame() {
            final SurfaceHolder holder = getSurfaceHolder();
            Canvas c = null;
            try {
                c = holder.lockCanvas();
                if (c != null) {
                    // Drawing order is back to front: background, heart trails, rays, petals, then
                    // static stars on top.
                    drawBackground(c);
                    drawTrails(c);
                    drawSparks(c);
                    drawParticles(c);
                    drawStaticStars(c);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (c != null) {
                    try {
                        holder.unlockCanvasAndPost(c);
                        // Posting the next frame sits in finally, so a frame whose drawing threw
                        // still schedules the next one, as long as the canvas was locked.
                        frameHandler.removeMessages(0);
                        frameHandler.sendEmptyMessageDelayed(0, frameDelay);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        void drawStaticStars(Canvas c) {
            if (staticStarsEnabled) {
                if (staticStars.size() < 1) {
                    createStaticStars();
                }
                for (int i = 0; i < staticStars.size(); i++) {
                    staticStars.get(i).draw(c);
                }
            } else {
                // Emptying the list while disabled means turning static stars on again places them
                // at new random positions.
                if (staticStars.size() > 0) {
                    staticStars.removeAll(staticStars);
                }
            }
        }

        private void drawParticles(Canvas c) {
            for (int i = 0; i < particles.size(); i++) {
                Petal petal;
                try {
                    petal = particles.get(i);
                    petal.advance();
                    // Fading only happens while time is in 100..225. A step takes 25.5 off alpha,
                    // so a full 255 needs ten steps. Kind 0 steps every 4 ticks and is gone by
                    // about time 140. Kinds 3 and 7 step every 10 ticks, which uses nearly the
                    // whole window. Removal is also only checked inside this window.
                    if (petal.time < 226 && petal.time >= 100) {
                        if (petal.kind == 7) {
                            if (petal.time % 10 == 0)
                                petal.alpha -= 255 * .1;
                        } else if (petal.kind == 6) {
                            if (petal.time % 8 == 0)
                                petal.alpha -= 255 * .1;
                        } else if (petal.kind == 5) {
                            if (petal.time % 6 == 0)
                                petal.alpha -= 255 * .1;
                        } else if (petal.kind == 4) {
                            if (petal.time % 4 == 0)
                                petal.alpha -= 255 * .1;
                        } else if (petal.kind == 3) {
                            if (petal.time % 10 == 0)
                                petal.alpha -= 255 * .1;
                        } else if (petal.kind == 2) {
                            if (petal.time % 8 == 0)
                                petal.alpha -= 255 * .1;
                        } else if (petal.kind == 1) {
                            if (petal.time % 6 == 0)
                                petal.alpha -= 255 * .1;
                        } else if (petal.kind == 0) {
                            if (petal.time % 4 == 0)
                                petal.alpha -= 255 * .1;
                        }
                        if (petal.alpha <= 0) {
                            petal.alpha = 0;
                            try {
                                // i-- keeps the loop on the element that shifted into slot i. The
                                // removed petal is still drawn this frame through the local
                                // reference.
                                particles.remove(i);
                                i--;
                            } catch (Exception e) {
                                i--;
                            }
                        } else if (petal.posX <= -sparkBitmaps[petal.kind].getWidth()
                                || petal.posY <= -sparkBitmaps[petal.kind].getHeight()
                                || petal.posX > c.getWidth()
                                || petal.posY > c.getHeight()) {
                            try {
                                particles.remove(i);
                                i--;
                            } catch (Exception e) {
                                i--;
                            }
                        }
                    }
                    alphaPaint.setAlpha((int) petal.alpha);
                } catch (Exception e) {
                    e.printStackTrace();
                    continue;
                }
                try {
                    c.drawBitmap(sparkBitmaps[petal.kind], petal.posX - 10,
                            petal.posY - 10, alphaPaint);
                } catch (Exception e) {
                }
            }
        }

        private void drawSparks(Canvas c) {
            Flake flake;
            if (sparksEnabled) {
                try {
                    for (int i = 0; i < sparks.size(); i++) {
                        flake = sparks.get(i);
                        if (flake.visible) {
                            flake.fall();
                            rayPaint.setAlpha(flake.alpha);
                            for (int j = 0; j < 4; j++) {
                                c.drawBitmap(rayBitmaps[j], flake.startX, flake.offsetY, rayPaint);
                            }

                            // The ray reached the touch point: burst into particles
                            if (flake.offsetY - flake.speed / 2 < flake.posY) {
                                flake.alpha = 0;
                                flake.visible = false;
                                for (int j = 0; j < 100; j++) {
                                    particles.add(new Petal(flake.posX - 10,
                                            flake.posY - 10));
                                }
                                spentSparks.add(sparks.remove(i));
                                i--;
                                if (sparksSound)
                                    soundPool.play(explosionSoundId, volumeRatio, volumeRatio, 1, 0, 1f);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // With sparks off, leftover petals are dropped instead of finishing their fade.
                if (particles.size() > 0) {
                    particles.removeAll(particles);
                }
            }
        }

        private void drawTrails(Canvas c) {
            Heart heart;
            // frameCounter starts at -1, so the first frame sees 0. It stays in 0..9999.
            frameCounter++;
            if (frameCounter >= 10000) {
                frameCounter = 0;
            }

            if (starsEnabled) {
                try {
                    for (int i = 0; i < trails.size(); i++) {
                        heart = trails.get(i);
                        heart.advance();
                        // Hearts fade only while age is in 151..265. Variant 0 loses 25.5 alpha
                        // every 4 ticks and variant 3 every 10 ticks. Expired or off-screen hearts
                        // move to spentTrails, which the next touch event empties.
                        if (heart.age < 266 && heart.age > 150) {
                            if (heart.variant == 3) {
                                if (heart.age % 10 == 0)
                                    heart.alpha -= 255 * .1;
                            } else if (heart.variant == 2) {
                                if (heart.age % 8 == 0)
                                    heart.alpha -= 255 * .1;
                            } else if (heart.variant == 1) {
                                if (heart.age % 6 == 0)
                                    heart.alpha -= 255 * .1;
                            } else if (heart.variant == 0) {
                                if (heart.age % 4 == 0)
                                    heart.alpha -= 255 * .1;
                            }

                            if (heart.alpha <= 0) {
                                try {
                                    spentTrails.add(trails.remove(i));
                                    i--;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    i--;
                                }

                            } else if (heart.posX <= -heart.getWidth()
                                    || heart.posY <= -heart.getHeight()
                                    || heart.posX > c.getWidth()
                                    || heart.posY > c.getHeight()) {
                                try {
                                    spentTrails.add(trails.remove(i));
                                    i--;
                                } catch (Exception e) {
                                    i--;
                                }
                            }
                        }
                        alphaPaint.setAlpha((int) heart.alpha);
                        heart.draw(c, alphaPaint);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (trails.size() > 0) {
                    trails.removeAll(trails);
                    System.gc();
                }
            }
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);
            
            // Spent lists are emptied on every touch, so expired objects stay referenced until the
            // next touch event.
            if (sparksEnabled) {
                if (spentSparks.size() > 0) {
                    try {
                        spentSparks.removeAll(spentSparks);
                        System.gc();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (spentParticles.size() > 0) {
                    try {
                        spentParticles.removeAll(spentParticles);
                        System.gc();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (sparksEnabled) {
                            touchPoint.x = (int) event.getX();
                            touchPoint.y = (int) event.getY();
                            // Each press starts one ray that falls toward the touch point. Moves
                            // and releases add none.
                            sparks.add(new Flake(touchPoint.x, touchPoint.y, true));
                        }
                        break;
                }
            } else {
                try {
                    if (particles.size() > 0) {
                        particles.removeAll(particles);
                        System.gc();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (starsEnabled) {
                int itemsSpent;

                // itemsSpent is taken before spentTrails is cleared and is capped at 2. Each
                // interpolated point below adds 2 - itemsSpent hearts. With none spent a move adds
                // 8 hearts, with one spent 4, and with two or more none.
                if (spentTrails.size() > 1) {
                    itemsSpent = 2;
                } else {
                    itemsSpent = spentTrails.size();
                }
                if (spentTrails.size() > 0) {
                    try {
                        spentTrails.removeAll(spentTrails);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchPoint.x = (int) event.getX();
                        touchPoint.y = (int) event.getY();
                        // A press drops two hearts at the touch point. Moves then interpolate from
                        // this point.
                        for (int i = 0; i < 2; i++) {
                            trails.add(new Heart(touchPoint.x, touchPoint.y));
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Fill the gap to the new touch position with hearts at 1/4, 1/2, 3/4 and the end
                        int prevX = touchPoint.x;
                        int prevY = touchPoint.y;
                        // Each step moves a share of the gap that is still left, with integer
                        // division. Moving from x 80 to 0 puts hearts at 60, 40, 10 and 0. The
                        // first step's values are reset to prevX/prevY before the half step.
                        if (touchPoint.x >= (int) event.getX()) {
                            touchPoint.x -= (touchPoint.x - (int) event.getX()) * 1
                                    / 4;
                            if (touchPoint.y >= (int) event.getY()) {
                                touchPoint.y -= (touchPoint.y - (int) event.getY()) * 1
                                        / 4;
                            } else {
                                touchPoint.y += ((int) event.getY() - touchPoint.y) * 1
                                        / 4;
                            }
                            for (int i = 0; i < 2 - itemsSpent; i++) {
                                trails.add(new Heart(touchPoint.x, touchPoint.y));
                            }

                            touchPoint.x = prevX;
                            touchPoint.y = prevY;
                            touchPoint.x -= (touchPoint.x - (int) event.getX()) / 2;

                            if (touchPoint.y >= (int) event.getY()) {
                                touchPoint.y -= (touchPoint.y - (int) event.getY()) / 2;
                            } else {
                                touchPoint.y += ((int) event.getY() - touchPoint.y) / 2;
                            }

                            for (int i = 0; i < 2 - itemsSpent; i++) {
                                trails.add(new Heart(touchPoint.x, touchPoint.y));
                            }

                            touchPoint.x -= (touchPoint.x - (int) event.getX()) * 3
                                    / 4;

                            if (touchPoint.y >= (int) event.getY()) {
                                touchPoint.y -= (touchPoint.y - (int) event.getY()) * 3
                                        / 4;
                            } else {
                                touchPoint.y += ((int) event.getY() - touchPoint.y) * 3
                                        / 4;
                            }
                            for (int i = 0; i < 2 - itemsSpent; i++) {
                                trails.add(new Heart(touchPoint.x, touchPoint.y));
                            }

                            touchPoint.x = (int) event.getX();
                            touchPoint.y = (int) event.getY();
                            for (int i = 0; i < 2 - itemsSpent; i++) {
                                trails.add(new Heart(touchPoint.x, touchPoint.y));
                            }
                        } else {
                            // This branch does not reset to prevX/prevY between steps. Moving from
                            // x 0 to 80 puts hearts at 20, 50, 72 and 80, where 30 * 3 / 4
                            // truncates to 22.
                            touchPoint.x += ((int) event.getX() - touchPoint.x) * 1
                                    / 4;
                            if (touchPoint.y >= (int) event.getY()) {
                                touchPoint.y -= (touchPoint.y - (int) event.getY()) * 1
                                        / 4;
                            } else {
                                touchPoint.y += ((int) event.getY() - touchPoint.y) * 1
                                        / 4;
                            }
                            for (int i = 0; i < 2 - itemsSpent; i++) {
                                trails.add(new Heart(touchPoint.x, touchPoint.y));
                            }

                            touchPoint.x += ((int) event.getX() - touchPoint.x) / 2;

                            if (touchPoint.y >= (int) event.getY()) {
                                touchPoint.y -= (touchPoint.y - (int) event.getY()) / 2;
                            } else {
                                touchPoint.y += ((int) event.getY() - touchPoint.y) / 2;
                            }
                            for (int i = 0; i < 2 - itemsSpent; i++) {
                                trails.add(new Heart(touchPoint.x, touchPoint.y));
                            }

                            touchPoint.x += ((int) event.getX() - touchPoint.x) * 3
                                    / 4;

                            if (touchPoint.y >= (int) event.getY()) {
                                touchPoint.y -= (touchPoint.y - (int) event.getY()) * 3
                                        / 4;
                            } else {
                                touchPoint.y += ((int) event.getY() - touchPoint.y) * 3
                                        / 4;
                            }
                            for (int i = 0; i < 2 - itemsSpent; i++) {
                                trails.add(new Heart(touchPoint.x, touchPoint.y));
                            }
                            touchPoint.x = (int) event.getX();
                            touchPoint.y = (int) event.getY();
                            for (int i = 0; i < 2 - itemsSpent; i++) {
                                trails.add(new Heart(touchPoint.x, touchPoint.y));
                            }
                        }
                        break;
                }
            } else {
                try {
                    if (trails.size() > 0) {
                        trails.removeAll(trails);
                        System.gc();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (spentTrails.size() > 0) {
                spentTrails.removeAll(spentTrails);
                System.gc();
            }
            // The detector gets the event last, after the effects have handled it. Its return
            // value is not used.
            gestureDetector.onTouchEvent(event);
        }

        private void drawBackground(Canvas c) {
            if (automaticBackground) {
                // intervalCounter advances once per frame. At 125 and a 30 ms frameDelay the
                // picture changes at most about every 3.75 s, later when drawing is slow. Counter 0
                // also matches, so in automatic mode the first frame reloads the background.
                if (intervalCounter % backgroundIntervalFrames == 0) {
                    // Automatic mode cycles keys 0..24, the same range loadBackground maps.
                    // loadBackground sets backgroundIndex to the loaded key, and the increment
                    // below then points it at the next one.
                    if (backgroundIndex > 24)
                        backgroundIndex = 0;
                    try {
                        background.recycle();
                        background = null;
                    } catch (Exception e) {
                    }
                    backgroundKey = Integer.toString(backgroundIndex);
                    loadBackground(backgroundKey);
                    backgroundIndex++;
                }
            }
            if (visible) {
                c.drawBitmap(background, new Rect(0, 0, background.getWidth(),
                        background.getHeight()), new Rect(0, 0, c.getWidth(),
                        c.getHeight()), null);
            }
        }

        private void advanceIntervalCounter() {
            intervalCounter++;
            // The counter runs 0..20000 and then restarts at 0, which also triggers a change. With
            // 375 the last regular change is at 19875, so the next one comes 126 frames later
            // instead of 375.
            if (intervalCounter > 20000) {
                intervalCounter = 0;
            }
        }

        /**
         * Any key other than "0".."7" leaves starsColor unchanged.
         */
        private void setStarsColor(String starColor) {
            if (starColor.equals("0")) {
                starsColor = 0;
            } else if (starColor.equals("1")) {
                starsColor = 1;
            } else if (starColor.equals("2")) {
                starsColor = 2;
            } else if (starColor.equals("3")) {
                starsColor = 3;
            } else if (starColor.equals("4")) {
                starsColor = 4;
            } else if (starColor.equals("5")) {
                starsColor = 5;
            } else if (starColor.equals("6")) {
                starsColor = 6;
            } else if (starColor.equals("7")) {
                starsColor = 7;
            }

        }

        @SuppressLint("NewApi")
		private void loadBackground(String backgroundKey) {
            // Keys are consecutive but drawable numbers skip some values, so a key is not the
            // drawable's number minus one beyond key 4.
            if (backgroundKey.equals("0")) {
                background = decodeScaledBitmap(getResources(), R.drawable.bg_1);
            } else if (backgroundKey.equals("1")) {
                background = decodeScaledBitmap(getResources(), R.drawable.bg_2);
            } else if (backgroundKey.equals("2")) {
                background = decodeScaledBitmap(getResources(), R.drawable.bg_3);
            } else if (backgroundKey.equals("3")) {
                background = decodeScaledBitmap(getResources(), R.drawable.bg_4);
            } else if (backgroundKey.equals("4")) {
                background = decodeScaledBitmap(getResources(), R.drawable.bg_5);
            } else if (backgroundKey.equals("5")) {
                background = decodeScaledBitmap(getResources(), R.drawable.bg_7);
            } else if (backgroundKey.equals("6")) {
                background = decodeScaledBitmap(getResources(), R.drawable.bg_8);
            } else if (backgroundKey.equals("7")) {
                background = decodeScaledBitmap(getResources(), R.drawable.bg_10);
            } else if (backgroundKey.equals("8")) {
                background = decodeScaledBitmap(getResources(), R.drawable.bg_11);
            } else if (backgroundKey.equals("9")) {
                background = decodeScaledBitmap(getResources(), R.drawable.bg_12);
            } 

            if (backgroundKey.equals("10")) {
                background = decodeScaledBitmap(getResources(), R.drawable.bg_13);
            } else if (backgroundKey.equals("11")) {
                background = decodeScaledBitmap(getResources(), R.drawable.bg_14);
            } else if (backgroundKey.equals("12")) {
                background = decodeScaledBitmap(getResources(), R.drawable.bg_15);
            } else if (backgroundKey.equals("13")) {
                background = decodeScaledBitmap(getResources(), R.drawable.bg_16);
            } else if (backgroundKey.equals("14")) {
                background = decodeScaledBitmap(getResources(), R.drawable.bg_17);
            } else if (backgroundKey.equals("15")) {
                background = decodeScaledBitmap(getResources(), R.drawable.bg_18);
            } else if (backgroundKey.equals("16")) {
                background = decodeScaledBitmap(getResources(), R.drawable.bg_19);
            } else if (backgroundKey.equals("17")) {
                background = decodeScaledBitmap(getResources(), R.drawable.bg_20);
            } else if (backgroundKey.equals("18")) {
                background = decodeScaledBitmap(getResources(), R.drawable.bg_21);
            } else if (backgroundKey.equals("19")) {
                background = decodeScaledBitmap(getResources(), R.drawable.bg_22);
            }

            if (backgroundKey.equals("20")) {
                background = decodeScaledBitmap(getResources(), R.drawable.bg_23);
            } else if (backgroundKey.equals("21")) {
                background = decodeScaledBitmap(getResources(), R.drawable.bg_24);
            } else if (backgroundKey.equals("22")) {
                background = decodeScaledBitmap(getResources(), R.drawable.bg_25);
            } else if (backgroundKey.equals("23")) {
                background = decodeScaledBitmap(getResources(), R.drawable.bg_26);
            } else if (backgroundKey.equals("24")) {
            	background = decodeScaledBitmap(getResources(), R.drawable.bg_27);
            }
            
         
            // backgroundKey must parse as an int, or this throws NumberFormatException. A number
            // outside 0..24 loads nothing and leaves background as it was, which is null if
            // drawBackground recycled it just before.
            backgroundIndex = Integer.parseInt(backgroundKey);       
            System.gc();
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        public void loadSparkBitmaps(String sparkType) {
            if (sparkType.equals("0")) {
                sparkBitmaps[0] = BitmapFactory.decodeResource(getResources(),
                        R.drawable.love1_1);
                sparkBitmaps[1] = BitmapFactory.decodeResource(getResources(),
                        R.drawable.love1_2);
                sparkBitmaps[2] = BitmapFactory.decodeResource(getResources(),
                        R.drawable.love1_3);
            } else if (sparkType.equals("1")) {
                sparkBitmaps[0] = BitmapFactory.decodeResource(getResources(),
                        R.drawable.love2_1);
                sparkBitmaps[1] = BitmapFactory.decodeResource(getResources(),
                        R.drawable.love2_2);
                sparkBitmaps[2] = BitmapFactory.decodeResource(getResources(),
                        R.drawable.love2_3);
            } else if (sparkType.equals("2")) {
                sparkBitmaps[0] = BitmapFactory.decodeResource(getResources(),
                        R.drawable.love3_1);
                sparkBitmaps[1] = BitmapFactory.decodeResource(getResources(),
                        R.drawable.love3_2);
                sparkBitmaps[2] = BitmapFactory.decodeResource(getResources(),
                        R.drawable.love3_3);
            }

            sparkBitmaps[3] = BitmapFactory.decodeResource(getResources(),
                    R.drawable.sparkle_stars_blue_2);
            sparkBitmaps[4] = BitmapFactory.decodeResource(getResources(),
                    R.drawable.sparkle_stars_green_2);
            sparkBitmaps[5] = BitmapFactory.decodeResource(getResources(),
                    R.drawable.sparkle_stars_red_2);
            sparkBitmaps[6] = BitmapFactory.decodeResource(getResources(),
                    R.drawable.sparkle_stars_white_2);

        }
    }
}
