/*
 * A list preference whose choice dialog shows an icon beside each entry. The constructor turns a
 * string array of image paths into drawable resource ids once, and onPrepareDialogBuilder hands
 * those ids, the entry labels and the index of the stored value to an ImageListAdapter that fills
 * the dialog.
 */
package galsavio.love_wallpaper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.preference.ListPreference;
import android.util.AttributeSet;

public class ImageListPreference extends ListPreference
{
  private int[] iconIds = null;
  
  public ImageListPreference(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ImageListPreference);
    // The array resource id is read at index getIndexCount()-1; if no id is found, -1 is returned
    // and getStringArray below will throw.
    int idImages = a.getResourceId(a.getIndexCount()-1, -1);
    String[] images = context.getResources().getStringArray(idImages);
    iconIds = new int[images.length];
    for (int i=0; i<images.length; i++)
    {
      // Keeps the text after the first '/' and before the last '.', e.g. "res/drawable/heart.png"
      // gives "drawable/heart"; an entry without a '.' makes substring throw.
      String name = images[i].substring(images[i].indexOf('/')+1, images[i].lastIndexOf('.'));
      
      // With a null type the name must carry its own "type/" prefix; a name that resolves to
      // nothing gives id 0.
      iconIds[i] = context.getResources().getIdentifier(name, null, context.getPackageName());
    }
    a.recycle();
  }

  @Override
  protected void onPrepareDialogBuilder(AlertDialog.Builder builder)
  {
    SharedPreferences sp = getSharedPreferences();
    // "1" is used when nothing is stored yet; a value not among the entry values makes
    // findIndexOfValue return -1, which is passed on as the index.
    String value = sp.getString(getKey(), "1");
    int index = findIndexOfValue(value);
    // Passing this preference as the click listener routes a tapped row into ListPreference's own
    // dialog click handling.
    builder.setAdapter(new ImageListAdapter(getContext(), R.layout.listitem, getEntries(), iconIds, index), ImageListPreference.this);
    super.onPrepareDialogBuilder(builder);
  }
}
