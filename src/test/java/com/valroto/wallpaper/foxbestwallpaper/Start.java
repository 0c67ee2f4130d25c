package com.valroto.wallpaper.foxbestwallpaper;

import android.widget.Button;
import android.widget.Gallery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * README's start command: launches toward in its host (Robolectric) on a device that is online
 * and has Play services, runs the main looper and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() {
		Host.onlineWithPlayServices();
		toward activity = Host.launch();

		Gallery gallery = activity.findViewById(R.id.faiz);
		int selected = gallery.getSelectedItemPosition();
		System.out.println("gallery: " + gallery.getCount() + " wallpapers, selected " + selected + " ("
				+ activity.getResources().getStringArray(R.array.myers)[selected] + ")");
		System.out.println("buttons: " + ((Button) activity.findViewById(R.id.increments)).getText() + " | "
				+ ((Button) activity.findViewById(R.id.healthcare)).getText() + " | "
				+ ((Button) activity.findViewById(R.id.auditors)).getText());
	}
}
