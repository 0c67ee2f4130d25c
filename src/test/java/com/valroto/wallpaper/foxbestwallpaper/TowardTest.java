/*
 * Exercises toward's gallery screen through its views and the "piedmont" preferences: the counters
 * bumped per launch and per action, setting the wallpaper, saving to Downloads, sharing a PNG
 * through a chooser, and releasing on close. Saving goes through MediaStore on the default SDK
 * level. With SDK_INT forced to 28 or 22, it becomes a file copy into public Downloads, and on 28
 * only after the storage permission is granted. Wallpaper names come from R.array.myers, and each
 * name is resolved to a resource with the "moon" setting as its type.
 */
package com.valroto.wallpaper.foxbestwallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;

/* The gallery screen: launch, browse, set, save, share, the confirmation screen, close */
@RunWith(RobolectricTestRunner.class)
public class TowardTest {

	/**
	 * Resolves a gallery position to a resource id by name and "moon" type; getIdentifier gives 0
	 * when no such resource exists.
	 */
	static int artId(toward activity, int position) {
		String name = activity.getResources().getStringArray(R.array.myers)[position];
		return activity.getResources().getIdentifier(name, Host.setting("moon"), activity.getPackageName());
	}

	@Test
	public void launchLoadsTheSettingsCountsAndShowsTheGallery() {
		toward activity = Host.launch();
		// limit is the "friday" setting as an int and is the upper bound of every launch draw.
		assertEquals(Integer.parseInt(Host.setting("friday")), activity.limit);
		// "fabricated" counts launches: 1 here, then 2 after the second launch below.
		assertEquals(1, Host.prefs().getLong("fabricated", 0));
		// Each of the eight keys must be non-empty and must have a stored draw from 1 to limit.
		for (String key : new String[] {activity.rathik, activity.sayam, activity.autoAdKey, activity.preparedAdKey,
				activity.unmesh, activity.stars, activity.macromedia, activity.suzanne}) {
			long draw = Host.prefs().getLong("harlow" + key, 0);
			assertTrue(key, !key.isEmpty() && draw >= 1 && draw <= activity.limit);
		}
		Gallery gallery = activity.findViewById(R.id.faiz);
		assertEquals(activity.getResources().getStringArray(R.array.myers).length, gallery.getCount());
		// myers and principle must have the same length, and both must equal the gallery count.
		assertEquals(activity.getResources().getStringArray(R.array.principle).length, gallery.getCount());
		assertNotNull(((ImageView) gallery.getSelectedView()).getDrawable());

		// A relaunch must reuse the stored count rather than restart it.
		Host.launch();
		assertEquals(2, Host.prefs().getLong("fabricated", 0));
	}

	@Test
	public void selectingAWallpaperShowsItInThePreview() {
		// Runs AsyncTasks inline on the calling thread, so the preview's decode completes within
		// the selection and the idle that follows.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		toward activity = Host.launch();
		((Gallery) activity.findViewById(R.id.faiz)).setSelection(2);
		Host.idle();
		Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.jules)).getDrawable()).getBitmap();
		// The preview must match position 2's bitmap and differ from position 0's, which shows
		// that the selection replaced it.
		assertTrue(shown.sameAs(BitmapFactory.decodeResource(activity.getResources(), artId(activity, 2))));
		assertFalse(shown.sameAs(BitmapFactory.decodeResource(activity.getResources(), artId(activity, 0))));
	}

	@Test
	public void setSetsTheWallpaperAndOpensMarker() {
		toward activity = Host.launch();
		activity.findViewById(R.id.increments).performClick();
		// The set writes a system wallpaper, returns RESULT_OK and sets "regarded" and "sakai" to
		// 1 before marker is started.
		assertNotNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(1, Host.prefs().getLong("regarded", 0));
		assertEquals(1, Host.prefs().getLong("sakai", 0));
		assertEquals(marker.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void markerShowsTheStoredMessage() {
		toward activity = Host.launch();
		activity.findViewById(R.id.increments).performClick();
		marker screen = Robolectric.buildActivity(marker.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		TextView text = (TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		// After a set, marker's "medicines" text is expected to equal the "squad" setting.
		assertEquals(Host.setting("squad"), text.getText().toString());
	}

	@Test
	public void saveWritesTheJpegThroughMediaStore() {
		toward activity = Host.launch();
		ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
		ByteArrayOutputStream written = new ByteArrayOutputStream();
		// The first insert into the external_primary Files collection is expected to get id 1, so
		// a stream registered at that URI captures the bytes the save writes.
		resolver.registerOutputStream(ContentUris.withAppendedId(MediaStore.Files.getContentUri("external_primary"), 1), written);

		activity.findViewById(R.id.healthcare).performClick();
		// The display name is the wallpaper's name followed by the "rustom" and "reason" settings.
		String name = activity.getResources().getStringArray(R.array.myers)[0] + Host.setting("rustom") + Host.setting("reason");
		ContentValues values = resolver.getInsertStatements().get(0).getContentValues();
		assertEquals(name, values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
		assertEquals(Environment.DIRECTORY_DOWNLOADS + File.separator + activity.getString(R.string.piss),
				values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
		byte[] jpeg = written.toByteArray();
		// 0xFF 0xD8 opens every JPEG, so the written bytes must be JPEG data.
		assertTrue(jpeg.length > 2 && jpeg[0] == (byte) 0xFF && jpeg[1] == (byte) 0xD8);
		// The confirmation message stored for marker is the "devaj", "husky" and "runtime"
		// settings followed by the file name; "counties" counts saves.
		assertEquals(Host.setting("devaj") + Host.setting("husky") + Host.setting("runtime") + name, Host.setting("medicines"));
		assertEquals(1, Host.prefs().getLong("counties", 0));
		assertEquals(marker.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void saveOnAndroid9AsksForStorageThenCopiesAfreshAfterTheGrant() throws Exception {
		int sdk = Build.VERSION.SDK_INT;
		// SDK_INT is forced to 28 through reflection and restored in finally, so later tests run
		// at the real level.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
		try {
			toward activity = Host.launch();
			activity.findViewById(R.id.healthcare).performClick();
			ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
			assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
			// The permission request appears as a started ACTION_REQUEST_PERMISSIONS activity, and
			// nothing has been saved yet.
			assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
			assertEquals(0, Host.prefs().getLong("counties", 0));

			shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			// Granting the permission and then delivering the request's result by hand is what
			// triggers the copy.
			activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
					new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
			// The file goes straight into public Downloads, named "husky" + "runtime" + wallpaper
			// name + "rustom" + "reason".
			File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
					Host.setting("husky") + Host.setting("runtime") + activity.getResources().getStringArray(R.array.myers)[0]
							+ Host.setting("rustom") + Host.setting("reason"));
			byte[] art;
			try (InputStream in = activity.getResources().openRawResource(artId(activity, 0))) {
				art = in.readAllBytes();
			}
			// The saved file must be a byte-for-byte copy of the raw resource.
			assertArrayEquals(art, Files.readAllBytes(saved.toPath()));
			assertEquals(marker.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

			// A second save with the permission held must leave a file of the same length, so the
			// copy replaces the old bytes rather than adding to them.
			activity.findViewById(R.id.healthcare).performClick();
			assertEquals(art.length, saved.length());
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
	}

	@Test
	public void saveOnAndroid5CopiesIntoDownloadsAsOnAndroid9() {
		int sdk = Build.VERSION.SDK_INT;
		// At SDK 22 no runtime request is made; with the permission granted up front, the copy
		// lands in Downloads.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP_MR1);
		try {
			toward activity = Host.launch();
			shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			activity.findViewById(R.id.healthcare).performClick();
			// No MediaStore insert is made at this level.
			assertTrue(shadowOf(activity.getContentResolver()).getInsertStatements().isEmpty());
			File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
					Host.setting("husky") + Host.setting("runtime") + activity.getResources().getStringArray(R.array.myers)[0]
							+ Host.setting("rustom") + Host.setting("reason"));
			assertTrue(saved.length() > 0);
			assertEquals(marker.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
	}

	@Test
	public void shareWritesAPngAndOffersItThroughAChooser() {
		toward activity = Host.launch();
		activity.findViewById(R.id.auditors).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(Host.setting("coaxial"), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
		// The chooser wraps an ACTION_SEND intent whose type is "image/" plus the "removed"
		// setting, and whose stream URI has the package name as its authority.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/" + Host.setting("removed"), send.getType());
		Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals(activity.getPackageName(), uri.getAuthority());
		// The shared PNG sits in the cache under the "zones" folder and must decode as a bitmap.
		File png = new File(new File(activity.getCacheDir(), Host.setting("zones")),
				Host.setting("palanivel") + Host.setting("rustom") + Host.setting("removed"));
		assertNotNull(BitmapFactory.decodeFile(png.getPath()));
	}

	@Test
	public void closingReleasesTheAdsAndCancelsTheDecode() {
		// AsyncTasks run inline again, so only cancellation can keep a queued decode's result off
		// the preview.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Host.launch();
		RemoteConfig config = Host.openConfig();
		// Only coffee22 is set, with the "hampshire" type, so the ready ad at launch is the
		// prepared one.
		config.coffee22 = Host.slot(Host.setting("hampshire"), "closed-unit", 0);
		Host.publish(Host.newVersion(), config);
		Host.onlineWithPlayServices();
		ActivityController<toward> controller = Host.start();
		toward activity = controller.get();
		assertTrue(AdManager.isAdReady(activity));
		Drawable preview = ((ImageView) activity.findViewById(R.id.jules)).getDrawable();
		assertNotNull(preview);

		// Selecting position 1 starts a decode just before the activity is paused, stopped and
		// destroyed.
		activity.onItemSelected(activity.findViewById(R.id.faiz), null, 1, 1);
		controller.pause().stop().destroy();
		Host.idle();
		// The preview must still be the same drawable object after idling, so closing is expected
		// to cancel the decode; it must also release the prepared ad.
		assertSame(preview, ((ImageView) activity.findViewById(R.id.jules)).getDrawable());
		assertFalse(AdManager.isAdReady(activity));
	}
}
