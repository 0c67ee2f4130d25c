package com.valroto.wallpaper.foxbestwallpaper;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/* The confirmation screen: shows the message that toward stored under "medicines" */
public class marker extends Activity {

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText(getSharedPreferences("piedmont", MODE_PRIVATE).getString("medicines", ""));
		setContentView(text);
	}
}
