package galsavio.love_wallpaper;

public class Flake {
	public int posX;
	public int posY;
	
	public boolean visible = true;

	public int alpha = 255;
	
	public int tick;
	
	int speed = 60;
	
	/** initial x position */
	public int startX;

	/** vertical offset, starts at the screen height and shrinks on each fall */
	public int offsetY;

	public Flake(int initX, int initY, boolean visible) {
		this.visible = visible;
		this.posX = initX;
		this.posY = initY;
		this.startX = initX;
		// Read from SunsetClock.screenHeight at construction. fall() subtracts speed (60) per
		// call, so ten calls lower it by 600.
		this.offsetY = SunsetClock.screenHeight;
		tick = 0;
	}
	
	public void fall() {
		this.offsetY = offsetY - speed;
	}
}
