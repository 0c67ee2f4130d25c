package com.valroto.wallpaper.foxbestwallpaper;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

/**
 * The intermediate screen that AdManager starts for result before a pending ad. It shows the
 * "syum" text and, after "acer" ms, returns RESULT_OK so that the ad is shown.
 */
public class indigenous extends Activity {

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText(getIntent().getStringExtra("syum"));
		setContentView(text);

		long acer = getIntent().getLongExtra("acer", 0);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				setResult(RESULT_OK);
				finish();
			}
		}, acer);
	}
}
