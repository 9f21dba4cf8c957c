/*
 * Opens the more-apps activity and checks that its list has seven rows, each with text and an
 * icon. It clicks each row and collects the store link it starts; seven distinct links mean no two
 * rows point to the same app.
 */
package galsavio.love_wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

/** The more-apps list: seven rows, each opening its own app's store page. */
@RunWith(RobolectricTestRunner.class)
public class ListViewActivityTest {

	@Test
	public void sevenRowsEachWithTitleAndIconOpenTheirOwnStorePage() {
		ListViewActivity activity = Robolectric.setupActivity(ListViewActivity.class);
		ListView list = activity.findViewById(R.id.listView1);
		assertEquals(7, list.getAdapter().getCount());

		// A null convertView makes the adapter inflate a new row, so no earlier row's content can
		// leak in.
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("2016 New Year Fireworks", ((TextView) first.findViewById(R.id.txt)).getText().toString());
		// Compares the resource the drawable was decoded from, which Robolectric's shadow records.
		assertEquals(R.mipmap.fireworks_live_wall_paper_project_icon,
				shadowOf(((ImageView) first.findViewById(R.id.img)).getDrawable()).getCreatedFromResId());

		Set<String> pages = new HashSet<String>();
		for (int i = 0; i < 7; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertTrue(((TextView) row.findViewById(R.id.txt)).getText().length() > 0);
			assertTrue(((ImageView) row.findViewById(R.id.img)).getDrawable() != null);
			// Clicks with an id equal to the position; the started intent is then popped, so the
			// next pass sees only its own.
			list.performItemClick(row, i, i);
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertTrue(intent.getDataString().startsWith("https://play.google.com/store/apps/details?id=galsavio."));
			pages.add(intent.getDataString());
		}
		assertEquals(7, pages.size());
	}
}
