/*
 * Shows a list of other apps, each with a title and an icon, and opens the store page of the
 * tapped row. loadItems fills two parallel lists that ImageTextAdapter renders, and the click
 * handler maps the row position to a fixed store link by the same order, so titles, icons and
 * switch cases must stay aligned.
 */
package galsavio.love_wallpaper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

public class ListViewActivity extends Activity{

	private ListView listView;
	private ImageTextAdapter adapter;
	private ArrayList<String> titles;
	private ArrayList<Integer> icons;
	/**
	 * Set only inside the switch, so a position outside 0 to 6 would reuse the previous link, or
	 * null on the first tap.
	 */
	Uri selectedUri;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
		
		// Must run before the adapter is built, because the adapter receives the lists it fills.
		loadItems();
		adapter = new ImageTextAdapter(this, titles, icons);
		listView = findViewById(R.id.listView1);
		listView.setAdapter(adapter);
        listView.setSelector(R.drawable.listselector);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// Positions follow the order in loadItems, e.g. position 4 is "Hungry Monkey Game"
				// and opens its page.
				switch (position) {
				case 0:
					selectedUri = Uri.parse("https://play.google.com/store/apps/details?id=galsavio.new_year_2015_fireworks");
					break;
				case 1:
					selectedUri = Uri.parse("https://play.google.com/store/apps/details?id=galsavio.christmas_fireworks_wallpaper");
					break;
				case 2:
					selectedUri = Uri.parse("https://play.google.com/store/apps/details?id=galsavio.my_photo_clock_wallpaper");
					break;
				case 3:
					selectedUri = Uri.parse("https://play.google.com/store/apps/details?id=galsavio.christmas_magic_touch");
					break;
				case 4:
					selectedUri = Uri.parse("https://play.google.com/store/apps/details?id=galsavio.hungry_monkey_game");
					break;
				case 5:
					selectedUri = Uri.parse("https://play.google.com/store/apps/details?id=galsavio.aquarium_live_wallpaper");
					break;
				case 6:
					selectedUri = Uri.parse("https://play.google.com/store/apps/details?id=galsavio.butterfly_3d_live_wallpaper");
					break;
				}
				
				// ACTION_VIEW on an https link lets the system pick a store app or a browser to
				// handle it.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(selectedUri);
				startActivity(intent);
			}
			
		});
		
	}
	
	/**
	 * Builds both lists anew on each call; the title at index i pairs with the icon at index i,
	 * and seven entries match the seven switch cases.
	 */
	public void loadItems(){
		titles = new ArrayList<String>();
		titles.add("2016 New Year Fireworks");
		titles.add("Christmas Fireworks Wallpaper");
		titles.add("My Photo Clock Wallpaper");
		titles.add("Christmas Magic Touch");
		titles.add("Hungry Monkey Game");
		titles.add("Aquarium Live Wallpaper");
		titles.add("3D Butterfly Live Wallpaper");
		icons = new ArrayList<Integer>();
		icons.add(R.mipmap.fireworks_live_wall_paper_project_icon);
		icons.add(R.mipmap.christmas_fireworks_wallpaper_icon);
		icons.add(R.mipmap.my_photo_clock_live_wallpaper_icon);
		icons.add(R.mipmap.christmas_magic_touch);
		icons.add(R.mipmap.hungry_icon);
		icons.add(R.mipmap.aquarium_icon);
		icons.add(R.mipmap.butterfly_icon_1);
		}

}
