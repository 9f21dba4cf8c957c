/*
 * Shows the close layout and makes its exit button end this activity and every activity below it
 * in the task that shares its affinity.
 */
package galsavio.love_wallpaper;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * The close screen that back on the launcher opens. Back here returns to the launcher.
 */
public class CloseActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.close);

		findViewById(R.id.exit).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Ends this screen and the launcher under it.
				finishAffinity();
			}
		});
	}
}
