/*
 * Binds each dialog row, inflating the given layout only when no recycled row comes in. It fills
 * the text from the entries and the picture from imageIds at the same position, and checks only
 * the chosen row.
 */
package galsavio.love_wallpaper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;

/**
 * Rows of an ImageListPreference dialog: each entry with the image at the same index, and the row
 * at selectedIndex checked.
 */
public class ImageListAdapter extends ArrayAdapter<CharSequence> {

	private int layout;
	/**
	 * Indexed by list position, so it needs at least as many ids as there are entries; a shorter
	 * array makes getView throw ArrayIndexOutOfBoundsException.
	 */
	private int[] imageIds;
	private int selectedIndex;

	public ImageListAdapter(Context context, int layout, CharSequence[] entries, int[] imageIds,
			int selectedIndex) {
		super(context, layout, entries);
		this.layout = layout;
		this.imageIds = imageIds;
		this.selectedIndex = selectedIndex;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = LayoutInflater.from(getContext()).inflate(layout, parent, false);
		}
		CheckedTextView text = row.findViewById(R.id.txt);
		text.setText(getItem(position));
		// Set on every bind, so a recycled row that was checked for another position is cleared
		// here.
		text.setChecked(position == selectedIndex);
		((ImageView) row.findViewById(R.id.img)).setImageResource(imageIds[position]);
		return row;
	}
}
