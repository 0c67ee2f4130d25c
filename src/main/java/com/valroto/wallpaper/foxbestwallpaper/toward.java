/*
 * Shows a gallery of bundled wallpaper images and lets the user set, save or share the selected
 * one, decoding full-size previews on a background task. At startup it decodes a raw resource into
 * the "piedmont" preferences, which supply almost every key name, string and number used
 * afterwards. It then reconciles a locally stored JSON RemoteConfig with a versioned node in
 * Firebase Realtime Database. That config drives ad loading and showing through AdManager in three
 * places: applyRemoteConfig at startup, ImageAdapter.getView while scrolling, and onResume. The
 * preferences must be loaded before any field is read from them, and "blonde" must hold a config
 * before applyRemoteConfig or the ad paths parse it.
 */
package com.valroto.wallpaper.foxbestwallpaper;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Random;

public class toward extends Activity
		implements AdapterView.OnItemSelectedListener, View.OnClickListener {

	/**
	 * The "piedmont" preferences, re-fetched after each batch of edits is applied. Every value
	 * read in this class comes from here.
	 */
	SharedPreferences prefs;
	DatabaseReference versionRef;
	Long savedVersion;
	long gauravValue;
	long defaultVersion;
	Long remoteVersion;
	FirebaseDatabase database;
	/**
	 * localState wraps the stored config and its version, and remoteState receives the whole node
	 * downloaded by fetchRemoteState.
	 */
	ConfigNode localState, remoteState, sessionState;
	/**
	 * defaultConfig is rebuilt from preference keys by storeDefaultConfig and uploadDefaultState,
	 * and config is the working copy parsed from "blonde".
	 */
	RemoteConfig localConfig, defaultConfig;
	RemoteConfig config;

	boolean versionLoaded;
	String lang;
	String defaultMode;
	String reason, emptyValue, shareFolder, resourceType, nodePrefix, spas, academic;
	String suzanne, runtime, removed, chooserTitle, lobbying;
	String timeColumn, piece, palanivel, preparedAdKey, macromedia, workaround;
	String albion, rathik, threshold, wallpaperName, debugMode, mimeTypeColumn, pathSeparator;
	String rustom, unmesh, autoAdKey, cheshire, fernandez, stars;
	String defaultNumber, asaoasav, sayam, detects;


	/**
	 * Gates background preview loading in onItemSelected; while true, selecting a gallery item
	 * starts no decode.
	 */
	boolean suppressLoad;
	/**
	 * Counts onResume calls, so onResume can tell the resume that directly follows onCreate from
	 * later ones.
	 */
	long resumeCount;
	/**
	 * Number of interstitials triggered from gallery scrolling. Zero selects the "diminished"
	 * threshold in getView, and any later count selects "reveals".
	 */
	long interstitialCount;
	SharedPreferences.Editor editor;

	/**
	 * 1 means a save and 2 means a share is waiting for the storage permission result;
	 * onRequestPermissionsResult reads it to resume that action.
	 */
	int pendingAction;
	/**
	 * Passed to requestPermissions, but onRequestPermissionsResult does not compare the returned
	 * code against it.
	 */
	int permissionRequestCode;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both counters restart at zero for each new instance, so the resume skip and the
		// first-interstitial threshold apply per activity instance.
		this.resumeCount = 0;
		this.interstitialCount = 0;
		this.prefs = getSharedPreferences("piedmont" , MODE_PRIVATE);
		this.editor = prefs.edit();
		// This must run first, because every getString below reads keys that it has just written
		// into the preferences.
		loadPreferencesFromRaw();

		emptyValue = "";
		defaultNumber = prefs.getString("veil",emptyValue);
		albion = prefs.getString("albion",emptyValue);
		lang = prefs.getString("lang",emptyValue);
		rathik = prefs.getString("rathik",emptyValue);
		sayam = prefs.getString("sayam",emptyValue);
		asaoasav = prefs.getString("asaoasav",emptyValue);
		autoAdKey = prefs.getString("kashmir",emptyValue);
		preparedAdKey = prefs.getString("pricetool",emptyValue);
		fernandez = prefs.getString("fernandez",emptyValue);
		unmesh = prefs.getString("unmesh",emptyValue);
		stars = prefs.getString("stars",emptyValue);
		cheshire = prefs.getString("cheshire",emptyValue);
		macromedia = prefs.getString("macromedia",emptyValue);
		suzanne = prefs.getString("suzanne",emptyValue);
		nodePrefix = prefs.getString("sarbajit",emptyValue);
		detects = prefs.getString("detects",emptyValue);
		workaround = prefs.getString("workaround",emptyValue);
		debugMode = prefs.getString("flip",emptyValue);
		defaultMode = prefs.getString("pathways", emptyValue);
		academic = prefs.getString("academic", emptyValue);
		palanivel = prefs.getString("palanivel",emptyValue);
		shareFolder = prefs.getString("zones",emptyValue);
		rustom = prefs.getString("rustom",emptyValue);
		runtime = prefs.getString("runtime",emptyValue);
		piece = prefs.getString("threads", emptyValue);
		pathSeparator = prefs.getString("cumshots", emptyValue);
		removed = prefs.getString("removed", emptyValue);
		reason = prefs.getString("reason",emptyValue);
		lobbying= prefs.getString("lobbying", emptyValue);
		timeColumn= prefs.getString("tango", emptyValue);
		mimeTypeColumn = prefs.getString("sarvanavel",emptyValue);
		spas = prefs.getString("spas",emptyValue);
		resourceType = prefs.getString("moon",emptyValue);
		chooserTitle = prefs.getString("coaxial",emptyValue);
		// defaultVersion and limit are both parsed from "friday". If that key is missing, the
		// "veil" string is parsed instead, and a non-numeric value throws NumberFormatException
		// here.
		defaultVersion = Long.parseLong(prefs.getString("friday", defaultNumber));
		gauravValue = Long.parseLong(prefs.getString("gaurav", defaultNumber));
		limit = Integer.parseInt(prefs.getString("friday", defaultNumber));
		int versionCode = 0;
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		this.viewCount = 0;

		AdManager.init(this);

		// nextInt(limit) requires limit > 0, giving a value from 1 to limit. With limit 100 and a
		// config fence of 30, any draw from 31 to 100 later clears "metabolism" in
		// applyRemoteConfig.
		this.drawNumber = new Random().nextInt(limit) + 1;
		this.editor = prefs.edit();
		this.editor.putString("diarrhea" ,this.asaoasav);
		// "fabricated" counts how many times onCreate has run. The counters below are reset to 0
		// on every start.
		long install = this.prefs.getLong("fabricated", 0);
		install += 1;
		editor.putLong("fabricated", install);
		editor.putLong("regarded", 0);
		editor.putLong("counties", 0);
		editor.putLong("walters", 0);
		// Each ad key gets its own random value from 1 to limit, stored under "harlow" plus that
		// key.
		editor.putLong("harlow"+this.rathik, new Random().nextInt(limit) + 1);
		editor.putLong("harlow"+this.sayam, new Random().nextInt(limit) + 1);
		editor.putLong("harlow"+this.autoAdKey, new Random().nextInt(limit) + 1);
		editor.putLong("harlow"+this.preparedAdKey, new Random().nextInt(limit) + 1);
		editor.putLong("harlow"+this.unmesh , new Random().nextInt(limit) + 1);
		editor.putLong("harlow"+this.stars, new Random().nextInt(limit) + 1);
		editor.putLong("harlow"+this.macromedia, new Random().nextInt(limit) + 1);
		editor.putLong("harlow"+this.suzanne , new Random().nextInt(limit) + 1);
		editor.putBoolean("metabolism", true);
		editor.putBoolean("firefox", false);
		editor.putString("syum" , this.prefs.getString("controlled" ,emptyValue));
		editor.apply();

		// The edits above are applied asynchronously, so prefs is re-fetched before the stored
		// config is read back.
		this.prefs = getSharedPreferences("piedmont" , MODE_PRIVATE);

		// The gallery and buttons are set up before any config work, so the UI appears even while
		// the database request is pending.
		setupViews();
		Gson gson = new Gson();
		String json = prefs.getString("blonde",emptyValue);
		localState = new ConfigNode();
		savedVersion = 0l;
		// An empty "blonde" or a stored "roma" of 0 leaves savedVersion at 0. That triggers storing
		// the defaults below.
		if(!json.equals(emptyValue)) {
			// Gson builds a RemoteConfig from the stored JSON. Fields missing from the JSON keep
			// their Java defaults.
			localState.sluts = gson.fromJson(json, RemoteConfig.class);
			savedVersion = prefs.getLong("roma", 0l);
			localState.geology = savedVersion;
		}

		// From here on, savedVersion and the stored "roma" both hold defaultVersion.
		if(savedVersion ==0l){
			storeDefaultConfig();
			savedVersion = defaultVersion;
		}

		// The database is queried only when a network is connected and Play services report
		// SUCCESS. Every other path falls back to the stored config.
		if(isOnline()){
			try {
				if (isPlayServicesAvailable(this)) {
					remoteVersion = null;
					database = FirebaseDatabase.getInstance();
					// The node path is nodePrefix followed by the "told" string.
					// uploadDefaultState and fetchRemoteState build the same path, and the version
					// is read from its "geology" child.
					versionRef =database.getReference(nodePrefix+prefs.getString("told",emptyValue)).child("geology");
					versionLoaded = false;
					database.getReference(nodePrefix+prefs.getString("told",emptyValue)).child("geology").addListenerForSingleValueEvent(new ValueEventListener() {
						@Override
						public void onDataChange(DataSnapshot dataSnapshot) {
							versionLoaded = true;
							remoteVersion = dataSnapshot.getValue(Long.class);
							// The node has no version yet, so the defaults are written remotely.
							// The remote version is then treated as defaultVersion, so it matches a
							// freshly stored default copy.
							if(remoteVersion == null){
								uploadDefaultState();
								remoteVersion = defaultVersion;
							}
							// Equal version numbers mean the stored copy is current. 999 accepts
							// any stored copy at least as new as defaultVersion. Any other remote
							// number makes the code download the whole node and overwrite the
							// stored copy.
							if(remoteVersion.equals(savedVersion)) {
								applyRemoteConfig();
							}else if(remoteVersion == 999l && savedVersion >= defaultVersion) {
								applyRemoteConfig();
							}else{
								fetchRemoteState();
							}
						}

						@Override
						public void onCancelled(DatabaseError databaseError) {
							versionLoaded = true;
							SharedPreferences prefs = getSharedPreferences("piedmont", MODE_PRIVATE);
							boolean firefox = prefs.getBoolean("firefox", false);
							if(firefox) {
								Toast.makeText(toward.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
							}
							// With no remote answer, the stored config is used only if it is at
							// least as new as defaultVersion. The other failure branches below
							// follow the same rule.
							if (savedVersion >= defaultVersion) {
								applyRemoteConfig();
							}
						}
					});
				} else {
					SharedPreferences prefs = getSharedPreferences("piedmont", MODE_PRIVATE);
					boolean firefox = prefs.getBoolean("firefox", false);
					if(firefox) {
						Toast.makeText(this, "grateful", Toast.LENGTH_LONG).show();
					}
					if (savedVersion >= defaultVersion) {
						applyRemoteConfig();
					}
				}
			}catch (Exception e){
				SharedPreferences prefs = getSharedPreferences("piedmont", MODE_PRIVATE);
				boolean firefox = prefs.getBoolean("firefox", false);
				if(firefox) {
					Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
				}
				if (savedVersion >= defaultVersion) {
					applyRemoteConfig();
				}
			}
		}else{
			if (savedVersion >= defaultVersion) {
				applyRemoteConfig();
			}
		}

	}

	/**
	 * The grant result is delivered to onRequestPermissionsResult, which resumes whatever
	 * pendingAction records.
	 */
	private void requestStoragePermission() {
		ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
	}


	/**
	 * This builds the same defaults as storeDefaultConfig, so the two must change together. It
	 * writes them to the database node with version defaultVersion. The "fusion", "rammstein",
	 * "senses" and "elle" keys must hold decimal numbers, or parseLong throws.
	 */
	private void uploadDefaultState() {

		defaultConfig = new RemoteConfig();
		defaultConfig.fence = Long.parseLong(prefs.getString("fusion", emptyValue));
		defaultConfig.yatisa = 0L;
		defaultConfig.diminished = Long.parseLong(prefs.getString("rammstein", emptyValue));
		defaultConfig.reveals = Long.parseLong(prefs.getString("senses", emptyValue));
		defaultConfig.ribs = Long.parseLong(prefs.getString("elle", emptyValue));
		defaultConfig.drake = prefs.getString("settlers", emptyValue);
		defaultConfig.infantry = prefs.getString("achieves", emptyValue);
		defaultConfig.prakriti = prefs.getString("mammoth", emptyValue);
		defaultConfig.slap = defaultMode;
		defaultConfig.coffee11 = emptyValue;
		defaultConfig.coffee12 = emptyValue;
		defaultConfig.coffee21 = emptyValue;
		defaultConfig.coffee22 = emptyValue;
		defaultConfig.coffee31 = emptyValue;
		defaultConfig.coffee32 = emptyValue;
		defaultConfig.coffee41 = emptyValue;
		defaultConfig.coffee42 = emptyValue;
		ConfigNode configNode = new ConfigNode();
		configNode.geology = defaultVersion;
		configNode.sluts = defaultConfig;
		// setValue replaces the entire node, so any other children under that path are overwritten
		// by this version and config.
		database.getReference(nodePrefix+prefs.getString("told",emptyValue)).setValue(configNode);
	}

	/**
	 * This stores the defaults locally as JSON in "blonde", with version defaultVersion in "roma".
	 * It must stay field-for-field identical to uploadDefaultState.
	 */
	private void storeDefaultConfig() {
		defaultConfig = new RemoteConfig();
		defaultConfig.fence = Long.parseLong(prefs.getString("fusion", emptyValue));
		defaultConfig.yatisa = 0L;
		defaultConfig.diminished = Long.parseLong(prefs.getString("rammstein", emptyValue));
		defaultConfig.reveals = Long.parseLong(prefs.getString("senses", emptyValue));
		defaultConfig.ribs = Long.parseLong(prefs.getString("elle", emptyValue));
		defaultConfig.drake = prefs.getString("settlers", emptyValue);
		defaultConfig.infantry = prefs.getString("achieves", emptyValue);
		defaultConfig.prakriti = prefs.getString("mammoth", emptyValue);
		defaultConfig.slap = defaultMode;
		defaultConfig.coffee11 = emptyValue;
		defaultConfig.coffee12 = emptyValue;
		defaultConfig.coffee21 = emptyValue;
		defaultConfig.coffee22 = emptyValue;
		defaultConfig.coffee31 = emptyValue;
		defaultConfig.coffee32 = emptyValue;
		defaultConfig.coffee41 = emptyValue;
		defaultConfig.coffee42 = emptyValue;
		this.editor.putLong("roma", defaultVersion);
		this.editor.putString("blonde", new Gson().toJson(defaultConfig));
		this.editor.apply();

		// Reads of "roma" and "blonde" that follow go through the refreshed prefs reference.
		this.prefs = getSharedPreferences("piedmont",MODE_PRIVATE);
	}


	private void fetchRemoteState(){

		// The whole node is read once and not watched, so later remote changes take effect only at
		// the next onCreate.
		database.getReference(nodePrefix+prefs.getString("told",emptyValue)).addListenerForSingleValueEvent(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot dataSnapshot) {
				remoteState = null;
				// A null snapshot value leaves the stored copy and the ad setup untouched.
				remoteState = dataSnapshot.getValue(ConfigNode.class);
				if(remoteState != null){
					editor = prefs.edit();
					Gson gson = new Gson();
					String json = gson.toJson(remoteState.sluts);
					editor.putString("blonde", json);
					// The stored version becomes whatever "geology" holds remotely. If that
					// differs from defaultVersion, the startup failure paths still accept it only
					// when it is at least defaultVersion.
					editor.putLong("roma", remoteState.geology);
					editor.apply();
					prefs = getSharedPreferences("piedmont", MODE_PRIVATE);

					applyRemoteConfig();
				}
			}
			@Override
			public void onCancelled(DatabaseError databaseError) {
				// Unlike the version read in onCreate, this failure shows its toast whether or not
				// "firefox" is set, and no ad setup follows.
				Toast.makeText(toward.this, "overture", Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * This requires "blonde" to hold a RemoteConfig JSON. Any field left unset by the JSON stays at
	 * its Java default.
	 */
	private void applyRemoteConfig() {
		Gson gson = new Gson();
		config =  gson.fromJson(prefs.getString("blonde",emptyValue), RemoteConfig.class);

		// fence is the cut-off for the random draw from onCreate. A draw above it turns off
		// "metabolism", which blocks every ad path gated on that flag.
		if(this.drawNumber > config.fence){
			this.editor.putBoolean("metabolism" ,false);
			this.editor.apply();
			this.prefs = getSharedPreferences("piedmont" , Context.MODE_PRIVATE);
		}

		// When slap equals debugMode, "firefox" is set. That turns on the diagnostic toasts in the
		// failure paths of onCreate. In that case the coffee21 and coffee22 blocks are skipped
		// entirely.
		if(config.slap.equals(this.debugMode)){
			this.editor.putBoolean("firefox" ,true);
			this.editor.apply();
			this.prefs = getSharedPreferences("piedmont" , Context.MODE_PRIVATE);
		}else{
			// A null string is replaced with an empty one before it is given to AdSlot.
			if(config.coffee21 == null){
				config.coffee21 = "";
			}
			// AdSlot parses the coffee21 string into caps, intervals, a network type, a unit id
			// and a wait time. An empty string is passed when the config has none.
			AdSlot autoSlot= new AdSlot(config.coffee21);
			// The slot is skipped once its essential count reaches showCap or its click count
			// reaches clickCap, or if "automotive" is 1 or more, or if "metabolism" is false.
			if(AdManager.getEssentialCount(this, this.autoAdKey) < autoSlot.showCap){
				if(AdManager.getClickCount(this,this.autoAdKey)<autoSlot.clickCap){
					if(prefs.getLong("automotive",0l)<1){
						if(prefs.getBoolean("metabolism", false)){
							// shouldShow decides from the call counters whether this call is due.
							// Only then is the ad type set and the ad loaded with the slot's wait
							// time.
							if(AdManager.shouldShow(this,this.autoAdKey,autoSlot.firstCalls,autoSlot.callInterval,autoSlot.drawLimit)) {
								AdManager.setAdType(autoSlot.networkType);
								AdManager.loadAd(autoSlot.unitId, this, autoSlot.waitMs, autoAdKey);
							}
						}
					}
				}
			}

			if(config.coffee22 == null){
				config.coffee22 = "";
			}
			AdSlot preparedSlot = new AdSlot(config.coffee22);
			if(AdManager.getEssentialCount(this,this.preparedAdKey)<preparedSlot.showCap){
				if(AdManager.getClickCount(this,this.preparedAdKey)<preparedSlot.clickCap){
					if(prefs.getLong("automotive",0l)<1){
						if(prefs.getBoolean("metabolism", false)){
							AdManager.setAdType(preparedSlot.networkType);
							// The prepared slot is only loaded here and not shown.
							// showInterstitialIfDue and onResume show it later or reload it.
							AdManager.prepareAd(preparedSlot.unitId, this, preparedAdKey);
						}
					}
				}
			}
		}



	}

	public boolean hasStoragePermission(){

		// Only WRITE_EXTERNAL_STORAGE is checked, because the save and share paths that call this
		// write files.
		if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) return true;
		else return false;
	}


	/* Maps between Gallerys cursor positions and wallpaper/thumbnail image ids */
	private ArrayList<Integer> wallpaperIds;
	/**
	 * Parallel to wallpaperIds: gallery position i shows thumbnailIds[i], and the same i selects
	 * wallpaperIds[i] for preview, set, save and share.
	 */
	private ArrayList<Integer> thumbnailIds;
	/**
	 * Number of getView calls since the last interstitial triggered from scrolling. It is compared
	 * against the config thresholds.
	 */
	int viewCount = 0;
	/**
	 * Upper bound of the random draws, taken from "friday". It is also passed as the PNG quality
	 * in shareWallpaper.
	 */
	int limit;
	boolean tempo;
	/**
	 * Random value from 1 to limit, drawn once per onCreate and compared with config.fence.
	 */
	long drawNumber;


	/* Loads the wallpaper at the specified position and sets it as the current wallpaper */
	private void setWallpaperFromIndex(int index) {
		try {
			// The raw resource stream is handed straight to setWallpaper. After success the result
			// is OK and the marker activity is opened, which also bumps the counters in
			// openMarker.
			setWallpaper(getResources().openRawResource(wallpaperIds.get(index)));
			setResult(RESULT_OK);
			openMarker();
		} catch (IOException ex) {
			Log.e("polar", ex.getMessage());
		}
	}

	/**
	 * This applies the same gates as the coffee22 block of applyRemoteConfig. It additionally
	 * requires AdManager.shouldShow and AdManager.isAdReady to return true.
	 */
	private void showInterstitialIfDue(){

		// The config is parsed again from "blonde" on every call rather than reusing the config
		// field.
		config = new Gson().fromJson(prefs.getString("blonde", emptyValue), RemoteConfig.class);


		if (config.coffee22 == null) {
			config.coffee22 = "";
		}
		AdSlot preparedSlot = new AdSlot(config.coffee22);
		if (AdManager.getEssentialCount(this, preparedAdKey) < preparedSlot.showCap) {
			if (AdManager.getClickCount(this, preparedAdKey) < preparedSlot.clickCap) {
				if (prefs.getLong("automotive", 0l) < 1) {
					if (prefs.getBoolean("metabolism", false)) {
						if (AdManager.shouldShow(this, preparedAdKey, preparedSlot.firstCalls, preparedSlot.callInterval, preparedSlot.drawLimit)) {
							// isAdReady confirms that a previously prepared ad exists before
							// showAd is called with the slot's wait time.
							if (AdManager.isAdReady(this)) {
								AdManager.showAd(this, preparedSlot.waitMs, preparedAdKey);
							}
						}
					}
				}
			}
		}
	}

	private void loadResourceIds(Resources r, String packageName, int wallpaperArray, int thumbnailArray) {
		int result;

		// Load the wallpapers
		String[] wallpapers = r.getStringArray(wallpaperArray);
		for (String wallpaper : wallpapers) {
			// getIdentifier returns 0 for a name that has no resource of resourceType. Such names
			// are dropped, so list positions match the string array only when every name resolves.
			result = r.getIdentifier(wallpaper, resourceType, packageName);
			if (result != 0) {
				wallpaperIds.add(result);
			}
		}

		// Load the thumbnail images
		String[] thumbnails = r.getStringArray(thumbnailArray);
		for (String thumbnail : thumbnails) {
			result = r.getIdentifier(thumbnail, resourceType, packageName);
			if (result != 0) {
				thumbnailIds.add(result);
			}
		}

	}
	private void initResourceLists() {
		// Used only as the initial list capacity; the lists still grow to however many names
		// resolve.
		final int expectedCount = 23;
		thumbnailIds = new ArrayList<Integer>(expectedCount+1);
		wallpaperIds = new ArrayList<Integer>(expectedCount+1);

		Resources r = getResources();

		// Load the wallpapers
		loadResourceIds(r, getApplication().getPackageName(), R.array.myers, R.array.principle);
	}

	public void openMarker() {

		// Copies "squad" into "medicines" and increments the "regarded" and "sakai" counters.
		// onCreate resets "regarded" at each start, while "sakai" keeps growing.
		this.editor = prefs.edit();
		this.editor.putString("medicines", this.prefs.getString("squad", emptyValue));
		long count = this.prefs.getLong("regarded", 0) + 1;
		this.editor.putLong("regarded", count);
		long total = this.prefs.getLong("sakai", 0l);
		count = total + 1;
		this.editor.putLong("sakai", count);
		this.editor.apply();
		this.prefs = getSharedPreferences("piedmont", MODE_PRIVATE);
		Intent myIntent = new Intent(this, marker.class);
		this.startActivity(myIntent);
	}

	public void saveAndOpenMarker() {
		this.editor = prefs.edit();
		// "medicines" is set to the concatenation of the husky prefix, runtime, the saved
		// wallpaper name, rustom and reason, which is the same name pieces saveToExternalStorage
		// uses for the file.
		this.editor.putString("medicines", this.prefs.getString("devaj", emptyValue)+this.prefs.getString("husky",emptyValue)+runtime+wallpaperName+rustom+reason);
		// "counties" is reset at each start and "gadin" is cumulative; both count successful
		// saves.
		long count = this.prefs.getLong("counties", 0l) + 1;
		this.editor.putLong("counties", count);
		long total = this.prefs.getLong("gadin", 0l) + 1;
		this.editor.putLong("gadin", total);
		this.editor.apply();
		this.prefs = getSharedPreferences("piedmont", MODE_PRIVATE);
		Intent myIntent = new Intent(this, marker.class);
		this.startActivity(myIntent);
	}

	/* Used by the buttons to allow loading/sharing/saving of the wallpaper */
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.increments:

				// The selected position indexes wallpaperIds directly, so the gallery and the list
				// must agree.
				setWallpaperFromIndex(gallery.getSelectedItemPosition());
				break;

			case R.id.healthcare:
				// Up to API 28 the save is a file in Downloads, which needs the storage permission
				// (granted at install below API 23); from API 29 it goes through MediaStore.
				// pendingAction records which action to resume when the result arrives: 1 for save,
				// 2 for share.
				if (Build.VERSION.SDK_INT <=Build.VERSION_CODES.P) {
					if(hasStoragePermission()) {
						if (saveToExternalStorage(gallery.getSelectedItemPosition())) {
							saveAndOpenMarker();
						}
					}else{
						pendingAction = 1;
						requestStoragePermission();
					}
				} else{
					// On this path saveAndOpenMarker runs without checking the save's outcome,
					// unlike the permission path above, which opens it only when the copy
					// succeeds.
					saveToDownloads(gallery.getSelectedItemPosition());
					saveAndOpenMarker();
				}
				break;
			case R.id.auditors:
				// The share path asks for permission only on API 23 to 28. Below 23 permissions
				// are granted at install, and from 29 the file goes to app cache, which needs
				// none.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT <=Build.VERSION_CODES.P) {

					if (hasStoragePermission()) {
						shareWallpaper(gallery.getSelectedItemPosition());
					} else {
						pendingAction = 2;
						requestStoragePermission();
					}
				} else{
					shareWallpaper(gallery.getSelectedItemPosition());
				}
				break;
		}
	}

	private void saveToDownloads(int position) {
		// The raw image is decoded to a Bitmap because this path re-encodes it as JPEG instead of
		// copying the original bytes.
		Bitmap bm = BitmapFactory.decodeStream(getResources().openRawResource(wallpaperIds.get(position)));
		// Reading the name from R.array.myers by position assumes no earlier entry was dropped by
		// loadResourceIds.
		wallpaperName = getResources().getStringArray(R.array.myers)[position];
		String relativeLocation = Environment.DIRECTORY_DOWNLOADS +File.separator + getString(R.string.piss);

		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.TITLE, wallpaperName+rustom+reason);
		values.put(MediaStore.MediaColumns.DISPLAY_NAME, wallpaperName+rustom+reason);
		// RELATIVE_PATH places the entry under Downloads in a subfolder named by R.string.piss.
		// This column exists only from API 29, which is the only level onClick uses here.
		values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativeLocation);

		ContentResolver resolver =getContentResolver();
		// insert returns null when the provider refuses the row, in which case nothing is written.
		Uri uri = resolver.insert(MediaStore.Files.getContentUri("external_primary"),values);

		if(uri != null) {
			try (OutputStream outputStream = resolver.openOutputStream(uri)) {
				// Quality 100 is the highest JPEG quality. Try-with-resources closes the stream
				// even if compress or flush throws.
				bm.compress(Bitmap.CompressFormat.JPEG,100,outputStream);
				outputStream.flush();

			} catch (FileNotFoundException e) {
				e.printStackTrace();
				Log.i("exception", e.getMessage());

			} catch (IOException e) {
				e.printStackTrace();
				Log.i("exception", e.getMessage());
			}
		}
	}

	private void shareWallpaper(int position) {
		Bitmap bm = BitmapFactory.decodeStream(getResources().openRawResource(wallpaperIds.get(position)));

		try {
			// The share file lives in a subfolder of the app cache named by shareFolder; mkdirs is
			// harmless if the folder already exists.
			File cachePath = new File(getCacheDir(), shareFolder);

			cachePath.mkdirs();

			// The written path joins the directory string with pathSeparator. The shared path below
			// joins the directory with File.separator instead. The two name the same file only if
			// pathSeparator holds that separator.
			FileOutputStream stream = new FileOutputStream(cachePath + pathSeparator + palanivel + rustom + removed);

			// PNG is lossless, so the quality argument, here limit, does not change the output.
			bm.compress(Bitmap.CompressFormat.PNG, this.limit, stream);

			stream.close();

		} catch (IOException e) {

			e.printStackTrace();

		}

		File imagePath = new File(getCacheDir(), shareFolder);

		File shareImage = new File(imagePath,palanivel+rustom+removed);

		// The authority must match a FileProvider declared for this package, and the file must sit
		// inside a path that provider exposes, or getUriForFile throws IllegalArgumentException.
		Uri contentUri = FileProvider.getUriForFile(toward.this, "com.valroto.wallpaper.foxbestwallpaper", shareImage);

		if(contentUri != null) {


			Intent shareIntent = new Intent();

			shareIntent.setAction(Intent.ACTION_SEND);

			shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // temp permission for receiving app to read this file

			// The MIME type comes from the provider's answer for the URI.
			shareIntent.setDataAndType(contentUri,getContentResolver().getType(contentUri));

			shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);

			// The chooser is titled with the chooserTitle string loaded from preferences.
			startActivity(Intent.createChooser(shareIntent, chooserTitle));

		}

	}

	protected void onDestroy() {
		// AdManager releases its ad before the activity is torn down. A preview decode still
		// running is then cancelled, so its result is not delivered to a dead activity.
		AdManager.destroyAd(this);
		super.onDestroy();
		if (imageTask != null && imageTask.getStatus() != AsyncTask.Status.FINISHED) {
			imageTask.cancel(true);
			imageTask = null;
		}
	}

	public void onItemSelected(AdapterView parent, View v, int position, long id) {
		// Cancel any pending decode and load the selected wallpaper in the background.
		if (imageTask != null && imageTask.getStatus() != AsyncTask.Status.FINISHED) {
			// cancelDecoding asks BitmapFactory to abort mid-decode and cancels the task, so rapid
			// scrolling does not queue many full-size decodes.
			imageTask.cancelDecoding();
		}

		if (!suppressLoad) {
			imageTask = (ImageLoadTask) new ImageLoadTask(this).execute(position);
		}
	}

	public void onNothingSelected(AdapterView parent) {
	}

	/**
	 * Target of the background decode; set once in setupViews.
	 */
	private ImageView previewView;
	/**
	 * The bitmap currently shown in the preview. It is recycled when the next one replaces it.
	 */
	private Bitmap currentBitmap;
	/**
	 * The most recent decode task. It is cleared to null when that task posts its result.
	 */
	private ImageLoadTask imageTask;



	/* Used to reduce memory churn by reusing thumbnail views as the user scrolls */
	private class ImageAdapter extends BaseAdapter {
		/**
		 * The adapter reads thumbnailIds and the layout inflater from this activity; its counts
		 * and config reads go to the outer activity's fields.
		 */
		toward activity;

		ImageAdapter(toward activity) {
			this.activity = activity;
			inflater = activity.getLayoutInflater();
		}


		public int getCount() {
			// The gallery length is the number of resolved thumbnails, not the number of
			// wallpapers.
			return activity.thumbnailIds.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {

			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			// viewCount rises on every getView call, including rebinding of recycled views, not
			// once per distinct image.
			viewCount++;
			config = new Gson().fromJson(prefs.getString("blonde", emptyValue), RemoteConfig.class);
			if (config != null) {
				if (interstitialCount == 0l) {
					// The first interstitial needs viewCount to exceed diminished + 5. With
					// diminished 10 it fires on the 16th call. Later ones fire once viewCount
					// exceeds reveals, so reveals 20 means every 21st call.
					if (viewCount - 5 > config.diminished) {
						showInterstitialIfDue();
						viewCount = 0;
						interstitialCount += 1;
					}
				} else {
					if (viewCount > config.reveals) {
						showInterstitialIfDue();
						viewCount = 0;
						interstitialCount += 1;
					}
				}
			}

			ImageView image;
			if (convertView == null) {
				// A recycled ImageView is reused when offered. Otherwise a new one is inflated
				// from R.layout.damaged without attaching it to the parent.
				image = (ImageView) inflater.inflate(R.layout.damaged, parent, false);
			} else {
				image = (ImageView) convertView;
			}

			int resId = activity.thumbnailIds.get(position);
			image.setImageResource(resId);
			Drawable d = image.getDrawable();
			if (d != null) {
				d.setDither(true);
			} else {
				Log.e("widgets", String.format("pendleton", resId, position));
			}

			return image;
		}

		private LayoutInflater inflater;
	}

	/* Used to asynchronously load and decode wallpaper images */
	class ImageLoadTask extends AsyncTask<Integer, Void, Bitmap> {

		/**
		 * Holds the activity so the result can reach previewView and currentBitmap. options is
		 * shared with cancelDecoding so a cancel can reach an in-progress decode.
		 */
		toward activity;
		BitmapFactory.Options options;

		ImageLoadTask(toward activity) {
			this.activity = activity;
			options = new BitmapFactory.Options();
			options.inDither = false;
			// ARGB_8888 keeps full colour for the preview, at four bytes per pixel, which is why
			// an OutOfMemoryError is caught during decoding.
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		}

		void cancelDecoding() {
			options.requestCancelDecode();
			super.cancel(true);
		}

		protected Bitmap doInBackground(Integer... args) {
			// Bail early if we're already cancelled
			if (isCancelled()) {
				return null;
			}

			try {
				// args[0] is the gallery position passed to execute and indexes wallpaperIds.
				return BitmapFactory.decodeResource(activity.getResources(),
						activity.wallpaperIds.get(args[0]), options);
			} catch (OutOfMemoryError oom) {
				// Running out of memory yields null, which onPostExecute treats as nothing to
				// show.
				return null;
			}
		}


		@Override
		protected void onPostExecute(Bitmap loadedBitmap) {

			if (loadedBitmap == null) { return; }

			// A bitmap whose decode was cancelled is recycled instead of shown, so a late result
			// never replaces a newer selection.
			if (isCancelled() || options.mCancel) {
				loadedBitmap.recycle();
				return;
			}

			// Recycle the old bitmap if we aren't about to destroy it
			if (activity.currentBitmap != null) {
				activity.currentBitmap.recycle();
			}

			// Set the preview image
			ImageView previewImage = activity.previewView;
			previewImage.setImageBitmap(loadedBitmap);
			activity.currentBitmap = loadedBitmap;
			Drawable drawable = previewImage.getDrawable();
			// Filtering and dithering smooth the full-size bitmap as the ImageView scales it.
			drawable.setFilterBitmap(true);
			drawable.setDither(true);

			// Force it to redraw
			previewImage.postInvalidate();

			// Clearing the reference tells onItemSelected and onDestroy that no task is pending.
			activity.imageTask = null;
		}
	}

	@Override
	public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults){
		// Only the first grant result is checked. The first permission requested is
		// WRITE_EXTERNAL_STORAGE, matching hasStoragePermission.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

			if(pendingAction == 1){
				// The save is retried with the gallery's current selection, which may differ from
				// the selection when the request was made.
				if (saveToExternalStorage(gallery.getSelectedItemPosition())) {
					saveAndOpenMarker();
				}

			}
			if(pendingAction == 2) {
				shareWallpaper(gallery.getSelectedItemPosition());
			}
		}

	}


	protected void onResume() {
		super.onResume();
		// Preferences are re-fetched because counters such as "automotive" may have changed while
		// another activity was in front.
		this.prefs = getSharedPreferences("piedmont" ,MODE_PRIVATE);
		this.resumeCount += 1;
		//interstitial
		// The first resume directly follows onCreate and is skipped. The gates run from the second
		// resume on.
		if(this.resumeCount>1){

			boolean runGates = false;
			if(this.resumeCount==2){
				runGates = true;
			}
			if(this.resumeCount>2) runGates = true;

			if(runGates) {
				// This reads the config field set by applyRemoteConfig or showInterstitialIfDue
				// rather than parsing "blonde" again.
				if (config.coffee22 == null) {
					config.coffee22 = "";
				}
				AdSlot preparedSlot = new AdSlot(config.coffee22);
				if (AdManager.getEssentialCount(this, this.preparedAdKey) < preparedSlot.showCap) {
					if (AdManager.getClickCount(this, this.preparedAdKey) < preparedSlot.clickCap) {
						if (this.prefs.getLong("automotive", 0l) < 1) {
							if (this.prefs.getBoolean("metabolism", false)) {
								// When AdManager.isAdReady is true, this block runs only if
								// AdManager.placementId differs from preparedAdKey.
								if (AdManager.isAdReady(this)) {
									if (!AdManager.placementId.equals(this.preparedAdKey)) {
										// An ad prepared for a different placement is destroyed
										// and replaced, so the next showInterstitialIfDue finds
										// one for preparedAdKey.
										AdManager.destroyAd(this);
										AdManager.setAdType(preparedSlot.networkType);
										AdManager.prepareAd(preparedSlot.unitId, this, preparedAdKey);
									}
								}else{
									AdManager.setAdType(preparedSlot.networkType);
									AdManager.prepareAd(preparedSlot.unitId, this, preparedAdKey);
								}
							}
						}
					}
				}
			}
			if(!runGates){
				finish();
			}
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are forwarded to AdManager only. Nothing else in this activity starts an
		// activity for a result.
		AdManager.onActivityResult(requestCode, resultCode, data);
	}

	private boolean saveToExternalStorage(int position) {
		// The decoded bitmap is not used by the copy below, which writes the original resource
		// bytes unchanged.
		Bitmap bm = BitmapFactory.decodeStream(getResources().openRawResource(wallpaperIds.get(position)));
		wallpaperName = getResources().getStringArray(R.array.myers)[position];
		// The target joins the public Downloads path with pathSeparator and the name pieces. The
		// file appears under the expected name only if pathSeparator is a path separator.
		File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()+pathSeparator+ this.prefs.getString("husky",emptyValue)+runtime+wallpaperName+rustom+reason);
		// The resource is looked up again by name. If the name does not resolve, getIdentifier
		// gives 0 and openRawResource throws Resources.NotFoundException, which the IOException
		// catch does not handle.
		int resId= getResources().getIdentifier(wallpaperName, resourceType, getPackageName());
		InputStream inputStream = getResources().openRawResource(resId);
		try {
			copyStream(inputStream,file);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

	}

	public void copyStream(InputStream in, File dst) throws IOException {

		// Parent folders are created first. createNewFile returns false for an existing file, and
		// the FileOutputStream then truncates it.
		dst.getParentFile().mkdirs();
		dst.createNewFile();
		FileOutputStream out = new FileOutputStream(dst);

		byte[] buf = new byte[1024];
		int len;

		try {
			// Bytes are copied in 1 KB chunks until read returns -1. The finally block closes both
			// streams whether or not a write fails.
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
		} finally {
			in.close();
			out.close();
		}
	}

	private void insertImageRecord(File file) {
		ContentValues values = new ContentValues();

		values.put(runtime+lobbying, file.getAbsolutePath());
		values.put(mimeTypeColumn, palanivel + "/*");
		values.put(timeColumn, System.currentTimeMillis());

		getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

	}

	public static boolean ensureDirectory(String path) {
		boolean success = true;
		File directory = new File(path);
		// A directory that already exists, or one that mkdirs creates, gives true. Only a failed
		// mkdirs gives false and logs.
		if (!directory.exists() && !directory.mkdirs()) {
			success = false;
			Log.e("kiribati :: ", "with");

		}

		return success;

	}

	private Gallery gallery;


	public boolean isPlayServicesAvailable(Context context) {
		GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
		// Only SUCCESS counts; an out-of-date or disabled services state falls through to the
		// offline config path in onCreate.
		return googleApiAvailability.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
	}

	/* Reads the encoded raw resource and stores its key/value lines in the preferences */
	private String loadPreferencesFromRaw() {
		BufferedReader in = null;
		try {
			InputStream inputStream = getResources().openRawResource(R.raw.resources);
			in = new BufferedReader(new InputStreamReader(inputStream));
			// The buffer is sized from available(), and a single read fills it, so decoding covers
			// only the characters that one read returned.
			char[] inputBuffer = new char[inputStream.available()];
			int read = in.read(inputBuffer);
			in.close();
			String s = new String(inputBuffer);
			// The decode key is the hex string buildXorKey produces from the two package-style
			// strings, so each key character is a hex digit.
			String key1a = buildXorKey("com.valroto.wallpaper.foxbestwallpapergoogle", "repapllawtsebxof.repapllaw.xof.moc");
			String input = xorDecode(s, key1a);
			editor = prefs.edit();
			String[] lines = input.split("\n");
			for (int i = 0; i < lines.length; i++) {
				// Each line is split on double quotes. A line shaped like "key" = "value" gives
				// four pieces, so piece 1 is the key and piece 3 the value; shorter lines are
				// skipped.
				String[] values = lines[i].split("\"");
				if (values.length > 3) {
					editor.putString(values[1], values[3]);
				}

			}
			editor.apply();
			this.prefs = getSharedPreferences("piedmont", MODE_PRIVATE);

		} catch (IOException e) {
			Log.e("ContentValues", e.getMessage());
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					Log.e("ContentValues", e.getMessage());
				}
			}
		}
		// The empty result is not used by onCreate; the values reach callers through the
		// preferences.
		return "";
	}

	private void setupViews() {
		this.viewCount = 0;
		// The layout is set, the resource lists are filled, and the layout is set again. The lists
		// must exist before the adapter is attached, because getCount reads thumbnailIds.
		setContentView(R.layout.space);
		initResourceLists();
		setContentView(R.layout.space);
		gallery = findViewById(R.id.faiz);
		gallery.setAdapter(new ImageAdapter(this));
		gallery.setOnItemSelectedListener(this);
		// With fling callbacks off, onItemSelected fires only when a fling settles, so
		// intermediate items are not decoded.
		gallery.setCallbackDuringFling(false);

		findViewById(R.id.increments).setOnClickListener(this);
		findViewById(R.id.healthcare).setOnClickListener(this);
		findViewById(R.id.auditors).setOnClickListener(this);

		previewView = findViewById(R.id.jules);

	}

	private static String xorDecode(String encoded, String key) {
		StringBuilder sb = new StringBuilder();
		// The key is doubled until it has at least one character per encoded byte, since each byte
		// uses key.charAt(i / 2).
		while (key.length() < encoded.length() / 2) {
			key = key + key;
		}
		for (int i = 0; i < encoded.length(); i += 2) {
			// Every two hex digits form one byte, which is XORed with the matching key character.
			// The input must have even length and contain only hex digits, or substring or
			// parseInt throws.
			int f = Integer.parseInt(encoded.substring(i, i + 2), 16);
			sb.append(Character.toString((char) (f ^ (int) key.charAt(i / 2))));
		}
		return sb.toString();
	}

	private static String buildXorKey(String b1, String b2) {
		String bxor = "";
		// b2 is repeated until it is at least as long as b1. Each character pair is then XORed and
		// written as two lowercase hex digits, so the output is twice b1's length.
		while (b2.length() < b1.length()) {
			b2 = b2 + b2;
		}
		for (int i = 0; i < b1.length(); i++) {
			Integer b1c = Integer.valueOf(b1.charAt(i));
			Integer b2c = Integer.valueOf(b2.charAt(i));
			Integer cxor = b1c ^ b2c;
			String b = Integer.toHexString(cxor);
			// Values below 16 are left-padded to two digits, so every character always takes
			// exactly two hex digits.
			if (b.length() < 2) {
				b = "0" + b;
			}
			if (i == 0) {
				bxor = b;
			} else {
				bxor += b;
			}
		}
		return bxor;
	}

	private boolean isOnline() {
		ConnectivityManager cm =
				(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// A null NetworkInfo means no active network. Only a connected one counts as online.
		if (netInfo != null && netInfo.isConnected()) {
			return true;
		}
		return false;
	}

}
