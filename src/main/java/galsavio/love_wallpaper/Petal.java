/*
 * Moves a point in a straight line outward from an origin along a random direction, at a speed set
 * by a random kind. reset fixes the origin and restarts time, and each advance adds 2 to 5 to time
 * and recomputes posX/posY.
 */
package galsavio.love_wallpaper;

import java.util.Random;

public class Petal {

	public int posX;
	public int posY;
	public double alpha = 255;
	
	public int time = 0;
	
	private double angle;
	private double dirX;
	private double dirY;
	
	private int originX;
	private int originY;
	
	boolean visible = true;

	protected int kind;

	public Petal(int initX, int initY) {
		this.reset(initX, initY, 225);
		this.angle = (Math.PI * 2 * new Random().nextInt(360) / 360);
					
		this.dirX = Math.cos(angle);
		this.dirY = Math.sin(angle);
		
		// kind is 0 to 6.
		this.kind = new Random().nextInt(7);
	}
	
	public void reset(int initX, int initY, int initAlpha) {
		this.time = 0;
		this.posX = initX;
		this.originX = initX;
		this.posY = initY;
		this.originY = initY;
	}

	
	/**
	 * For example, kind 3 at angle 0 has time 10 after two calls, so posX = originX + 10 and posY
	 * stays at originY.
	 */
	public void advance() {
	
		// step size depends on the petal kind
		if (this.kind == 6)
			this.time += 4;
		else if (this.kind == 5)
			this.time += 3;
		else if (this.kind == 4)
			this.time += 2;
		else if (this.kind == 3)
			this.time += 5;
		else if (this.kind == 2)
			this.time += 4;
		else if (this.kind == 1)
			this.time += 3;
		else if (this.kind == 0)
			this.time += 2;

		
		this.posX = (int)(this.originX + this.time * this.dirX);
		
		this.posY = (int)(this.originY + this.time * this.dirY);

	}
}
