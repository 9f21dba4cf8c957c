/*
 * Builds the same close screen as its parent first, so the layout exists, then has StartApp show
 * its slider ad over it.
 */
package galsavio.love_wallpaper;

import android.os.Bundle;

import com.startapp.android.publish.StartAppAd;

/**
 * The close screen used while a network is up: the same screen, with the ad slider.
 */
public class CloseActivityWithNetAdds extends CloseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StartAppAd.showSlider(this);
	}
}
