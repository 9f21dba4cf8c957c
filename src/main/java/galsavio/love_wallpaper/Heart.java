/*
 * Loads one heart bitmap in the color picked by SunsetClock.starsColor, shrinks it by a random
 * scale, and moves it outward from a start point along a random direction. The constructor records
 * the start through reset, picks the angle, then loadBitmap sets both the bitmap and the variant.
 * advance uses that variant as its step size, and draw paints the bitmap at the current position.
 */
package galsavio.love_wallpaper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

public class Heart {

	public int posX;
	public int posY;
	
	public int age = 0;
	public double alpha = 255;
	
	private double angle;
	public int variant;
	private double dirX;
	private double dirY;
	
	private int startX;
	private int startY;
	private double scale;
	private int scaledWidth;
	private int scaledHeight;

	private Bitmap bitmap;
	
	public Heart(int initX, int initY) {
		this.reset(initX, initY, 225);

		// Picks a random whole-degree angle from 0 to 359 and converts it to radians, so 90 gives
		// PI/2.
		this.angle = (Math.PI * 2 * new Random().nextInt(360) / 360);
		
		// With sparks enabled, dirX and dirY stay 0, so advance leaves the heart at its start
		// point.
		if (!SunsetClock.sparksEnabled) {
			this.dirX = Math.cos(angle);
			this.dirY = Math.sin(angle);
		}
			
		loadBitmap(SunsetClock.starsColor);
	}
	
	// Loads the bitmap for the chosen color and scales it by a random factor
	private void loadBitmap(int colorID) {
		// Only IDs 0 to 7 assign a bitmap, and the scaling below reads it.
		switch (colorID) {
		case 0:
			this.bitmap = BitmapFactory.decodeResource(SunsetClock.appContext.getResources(),
					R.drawable.love_1);
			break;
		case 1:
			this.bitmap = BitmapFactory.decodeResource(SunsetClock.appContext.getResources(),
					R.drawable.love_2);
			break;
		case 2:
			this.bitmap = BitmapFactory.decodeResource(SunsetClock.appContext.getResources(),
					R.drawable.love_3);
			break;
		case 3:
			this.bitmap = BitmapFactory.decodeResource(SunsetClock.appContext.getResources(),
					R.drawable.love_4);
			break;
		case 4:
			this.bitmap = BitmapFactory.decodeResource(SunsetClock.appContext.getResources(),
					R.drawable.love1);
			break;
		case 5:
			this.bitmap = BitmapFactory.decodeResource(SunsetClock.appContext.getResources(),
					R.drawable.love2);
			break;
		case 6:
			this.bitmap = BitmapFactory.decodeResource(SunsetClock.appContext.getResources(),
					R.drawable.love3);
			break;
		case 7:
			this.bitmap = BitmapFactory.decodeResource(SunsetClock.appContext.getResources(),
					R.drawable.love4);
			break;
		}
		
		// advance also reads variant to choose the step size.
		this.variant = new Random().nextInt(4);
	
		// Every variant gets a scale in [0.2, 0.7), because nextFloat returns a value in [0, 1).
		switch (variant) {
		case 0:
			this.scale = new Random().nextFloat()/2 + 0.2;
			break;
		case 1:
			this.scale = new Random().nextFloat()/2 + 0.2;
			break;
		case 2:
			this.scale = new Random().nextFloat()/2 + 0.2;
			break;
		case 3:
			this.scale = new Random().nextFloat()/2 + 0.2;
			break;
		}
		
		this.scaledWidth = (int)(this.bitmap.getWidth() * this.scale);
		this.scaledHeight = (int)(this.bitmap.getHeight() * this.scale);
		
		// Replaces the decoded bitmap with its scaled copy, so getWidth and getHeight report the
		// scaled size.
		this.bitmap = Bitmap.createScaledBitmap(bitmap, this.scaledWidth, this.scaledHeight, true);
		
	}
	
	public int getWidth() {
		return this.bitmap.getWidth();
	}

	public int getHeight() {
		return this.bitmap.getHeight();
	}
	
	/**
	 * Sets age to 0 and makes the given point both the current position and the start that advance
	 * measures from.
	 */
	public void reset(int initX, int initY, int initAlpha) {
		this.age = 0;
		this.posX = initX;
		this.startX = initX;
		this.posY = initY;
		this.startY = initY;
	}
	
	/**
	 * age grows by 4, 6, 8 or 10 per call for variants 0 to 3, and the position is the start plus
	 * age along the direction. For example, variant 1 at 90 degrees has age 30 after 5 calls, so
	 * posY = startY + 30.
	 */
	public void advance() {
		if(this.variant == 3)
			this.age += 10;
		else if(this.variant == 2)
			this.age += 8;
		else if(this.variant == 1)
			this.age += 6;
		else if(this.variant == 0)
			this.age += 4;
			
		this.posX = (int)(this.startX + this.age * this.dirX);
		this.posY = (int)(this.startY + this.age * this.dirY);
	}
	
	void draw(Canvas canvas,Paint paint) {
		
		// Draws the bitmap 10 pixels left of and above posX/posY.
		canvas.drawBitmap(bitmap, posX-10, posY-10, paint);
   }  
	
}
