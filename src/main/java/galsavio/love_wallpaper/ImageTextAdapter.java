/*
 * Supplies list rows that each show a white text label from names and an image from imageIds at
 * the same position. getCount follows names, so imageIds must be at least as long. getView
 * inflates a row once, caches its two views in a ViewHolder stored as the row's tag, and refills
 * them whenever the row is recycled.
 */
package galsavio.love_wallpaper;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ImageTextAdapter extends BaseAdapter {

	private ArrayList<String> names; 
	private ArrayList<Integer> imageIds;
	private Activity activity;

	@Override
	public Object getItem(int position) {
	
		// The item for a row is its title string.
		return getTitle(position);
	}

	public ImageTextAdapter(Activity activity,ArrayList<String> names, ArrayList<Integer> imageIds){
		this.names = names;
		this.imageIds = imageIds;
		this.activity = activity;

	}

	public int getCount() {
		return names.size();
	} 

	public String getTitle(int position)
	{
		return names.get(position);
	}

	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		View rowView = convertView;
		LayoutInflater inflater = activity.getLayoutInflater();

		// Only a new row is inflated and tagged; a recycled convertView already carries its
		// holder, which the cast below relies on.
		if (rowView == null) {
			ViewHolder viewHolder = new ViewHolder();
			rowView = inflater.inflate(R.layout.list_single, null);  
			viewHolder.text = rowView.findViewById(R.id.txt);
			viewHolder.image = rowView.findViewById(R.id.img);
			viewHolder.text.setTextColor(Color.WHITE);
			rowView.setTag(viewHolder);
		}  
		ViewHolder holder = (ViewHolder) rowView.getTag();
		holder.text.setText(names.get(position));
		holder.image.setImageResource(imageIds.get(position));

		return rowView;

	}

	public static class ViewHolder {
		public TextView text;
		public ImageView image;
	} 
}
