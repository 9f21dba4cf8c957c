/*
 * A preference row that is never saved and shows an image and a line of text taken from its public
 * fields. Callers set imageResId and text before the row is bound, and onBindView copies them into
 * the recommend_image and recommend_text views, which the row layout must contain.
 */
package galsavio.love_wallpaper;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class MyImagePreference extends Preference
{
  private ImageView imageView;
  private TextView textView;
  public int imageResId;
  public String text;
  
  public MyImagePreference(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }

  public MyImagePreference(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public MyImagePreference(Context context)
  {
    super(context);
  }
  
  /**
   * Returning false keeps this row from reading or writing SharedPreferences.
   */
  @Override
  public boolean isPersistent()
  {
    return false;
  }

  @Override
  protected void onBindView(View view)
  {
    super.onBindView(view);
    imageView = view.findViewById(R.id.recommend_image);
    textView = view.findViewById(R.id.recommend_text);
    // If imageResId was never set, it stays 0 and text stays null.
    imageView.setImageResource(imageResId);
    textView.setText(text);
  }
}
