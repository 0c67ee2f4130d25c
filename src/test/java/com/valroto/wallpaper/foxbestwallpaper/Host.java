package com.valroto.wallpaper.foxbestwallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/* What the start and the tests share: the device, toward's launch, its preferences and database node */
final class Host {

	/* A connected network, or none */
	static void online(boolean online) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	/* Online, with the Play services package installed */
	static void onlineWithPlayServices() {
		online(true);
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo gms = new PackageInfo();
		gms.packageName = "com.google.android.gms";
		shadowOf(app.getPackageManager()).installPackage(gms);
	}

	/* Starts toward as the launcher does and runs what it posted */
	static ActivityController<toward> start() {
		ActivityController<toward> controller = Robolectric.buildActivity(toward.class).setup();
		idle();
		return controller;
	}

	static toward launch() {
		return start().get();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("piedmont", Context.MODE_PRIVATE);
	}

	static String setting(String key) {
		return prefs().getString(key, "");
	}

	static DatabaseReference node() {
		return FirebaseDatabase.getInstance().getReference(setting("sarbajit") + setting("told"));
	}

	static RemoteConfig storedConfig() {
		return new Gson().fromJson(setting("blonde"), RemoteConfig.class);
	}

	/* The stored config with its launch draw gate open; slots are left to the caller */
	static RemoteConfig openConfig() {
		RemoteConfig config = storedConfig();
		config.fence = (long) Integer.MAX_VALUE;
		return config;
	}

	/* Puts config in the database node under version */
	static void publish(long version, RemoteConfig config) {
		ConfigNode state = new ConfigNode();
		state.geology = version;
		state.sluts = config;
		node().setValue(state);
	}

	/* What the database node holds now */
	static ConfigNode remote() {
		final ConfigNode[] state = new ConfigNode[1];
		node().addListenerForSingleValueEvent(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot dataSnapshot) {
				state[0] = dataSnapshot.getValue(ConfigNode.class);
			}

			@Override
			public void onCancelled(DatabaseError databaseError) {
			}
		});
		idle();
		return state[0];
	}

	/* Stores config as the local copy under version */
	static void store(long version, RemoteConfig config) {
		prefs().edit().putString("blonde", new Gson().toJson(config)).putLong("roma", version).apply();
	}

	/* A version that differs from the stored one, so the next online launch downloads the node */
	static long newVersion() {
		return prefs().getLong("roma", 0) + 1;
	}

	/* An ad slot with room under every cap and the launch draw, shown after wait ms */
	static String slot(String type, String unit, long wait) {
		return type + "," + unit + ",100,100,0,1," + Integer.MAX_VALUE + "," + wait;
	}

	/* The lines the ad stand-ins logged for shown ads */
	static List<String> shown() {
		List<String> lines = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ads")) {
			lines.add(item.msg);
		}
		return lines;
	}
}
