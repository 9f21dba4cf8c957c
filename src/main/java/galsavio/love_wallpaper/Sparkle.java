/*
 * Animates a star that steps back and forth through six half-size frames while it slowly spins.
 * The constructor picks a frame set from the style string and loads it. Each draw first calls
 * update, which advances the rotation and the frame index, then paints the current frame rotated
 * about its center. The frame index changes only on every second draw, so each frame stays on
 * screen for at least two draws.
 */
package galsavio.love_wallpaper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

public class Sparkle {
	/**
	 * Filled only for style strings "0" or "1"; any other string leaves the entries null.
	 */
	Bitmap[] frames = new Bitmap[6];
	private Bitmap frame;
	private int ticks = 0;
	private Paint paint = new Paint();
	private int frameIndex = 0;
	private int direction = 1;
	/**
	 * Rotation in degrees; it grows by 1 on each draw.
	 */
	private float rotation = 5;

	Matrix matrix = new Matrix();
	
	private int posX;
	private int posY;
	
	/**
	 * An initFrameIndex outside 0 to 5 is clamped on the first update.
	 */
	Sparkle(int initX,int initY, int initFrameIndex, String starIdx) {
		this.posX = initX;
		this.posY = initY;
		this.frameIndex = initFrameIndex;
		
		if(starIdx.equals("0"))
			loadFrames(0);
		else if(starIdx.equals("1"))
			loadFrames(1);
	}

	private void loadFrames(int style) {

		if (style == 0) {
			this.frames[0] = BitmapFactory.decodeResource(SunsetClock.appContext.getResources(),
					R.drawable.sparkle_stars_star_1);
			this.frames[1] = BitmapFactory.decodeResource(SunsetClock.appContext.getResources(),
					R.drawable.sparkle_stars_star_2);
			this.frames[2] = BitmapFactory.decodeResource(SunsetClock.appContext.getResources(),
					R.drawable.sparkle_stars_star_3);
			this.frames[3] = BitmapFactory.decodeResource(SunsetClock.appContext.getResources(),
					R.drawable.sparkle_stars_star_4);
			this.frames[4] = BitmapFactory.decodeResource(SunsetClock.appContext.getResources(),
					R.drawable.sparkle_stars_star_5);
			this.frames[5] = BitmapFactory.decodeResource(SunsetClock.appContext.getResources(),
					R.drawable.sparkle_stars_star_6);
			
		} else if (style == 1) {
			this.frames[0] = BitmapFactory.decodeResource(SunsetClock.appContext.getResources(),
					R.drawable.static_star_2_1);
			this.frames[1] = BitmapFactory.decodeResource(SunsetClock.appContext.getResources(),
					R.drawable.static_star_2_2);
			this.frames[2] = BitmapFactory.decodeResource(SunsetClock.appContext.getResources(),
					R.drawable.static_star_2_3);
			this.frames[3] = BitmapFactory.decodeResource(SunsetClock.appContext.getResources(),
					R.drawable.static_star_2_4);
			this.frames[4] = BitmapFactory.decodeResource(SunsetClock.appContext.getResources(),
					R.drawable.static_star_2_5);
			this.frames[5] = BitmapFactory.decodeResource(SunsetClock.appContext.getResources(),
					R.drawable.static_star_2_6);
		}
		
		
		
		// Halves each frame's width and height using integer division.
		this.frames[0] = Bitmap.createScaledBitmap(this.frames[0],this.frames[0].getWidth()/2,this.frames[0].getHeight()/2, true);
		this.frames[1] = Bitmap.createScaledBitmap(this.frames[1],this.frames[1].getWidth()/2,this.frames[1].getHeight()/2, true);
		this.frames[2] = Bitmap.createScaledBitmap(this.frames[2],this.frames[2].getWidth()/2,this.frames[2].getHeight()/2, true);
		this.frames[3] = Bitmap.createScaledBitmap(this.frames[3],this.frames[3].getWidth()/2,this.frames[3].getHeight()/2, true);
		this.frames[4] = Bitmap.createScaledBitmap(this.frames[4],this.frames[4].getWidth()/2,this.frames[4].getHeight()/2, true);
		this.frames[5] = Bitmap.createScaledBitmap(this.frames[5],this.frames[5].getWidth()/2,this.frames[5].getHeight()/2, true);
		
		

				
	}

	public void draw(Canvas canvas) {
		update();

		canvas.save();

		// The matrix moves the frame's center to the origin, rotates it by the accumulated
		// degrees, then moves it to a pivot near posX/posY. Resetting first clears the previous
		// draw's transform, which would otherwise stack.
		this.matrix.reset();
		this.matrix.postTranslate( -this.frame.getWidth()/2,  -this.frame.getHeight()/2);
		this.matrix.postRotate(rotation);

		float centerX = this.posX + this.frame.getHeight()/2;
		float centerY = this.posY + this.frame.getWidth()/2;
		this.matrix.postTranslate(centerX,centerY);

		// antialias the rotated bitmap
		this.paint.setAntiAlias(true);
		
		canvas.drawBitmap(this.frame, this.matrix, this.paint);

		canvas.restore();

	 }

	private void update() {
		this.ticks++;
		this.rotation += 1;
		// Keeps ticks bounded; only its parity is read.
		if (this.ticks > 10000) {
			this.ticks = 0;
		}
		// The index bounces at the ends. When index 5 moves up to 6, it is set back to 5 and the
		// direction flips to -1, so frame 5 shows for four draws in a row before the index falls
		// to 4.
		if (this.frameIndex > 5) {
			this.direction = -1;
			this.frameIndex = 5;
		}
		if (this.frameIndex < 0) {
			this.direction = 1;
			this.frameIndex = 0;
		}
		// The frame is chosen before the index moves, so this draw shows the frame the index held
		// at the start of update.
		this.frame = this.frames[frameIndex];

		if (this.ticks % 2 == 0) {
			this.frameIndex += direction;
		}
	}

	
}
