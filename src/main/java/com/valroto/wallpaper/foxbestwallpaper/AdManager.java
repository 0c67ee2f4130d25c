/*
 * Loads and shows interstitial ads from Google AdMob, Facebook Audience Network or Unity Ads. The
 * network is chosen by comparing the lower-cased adType with three type strings that init reads
 * from the "piedmont" SharedPreferences. loadAd builds a pending ad that shows itself as soon as
 * it is ready, while prepareAd builds a second ad that waits for showAd; isAutoShow tells
 * showPendingAd which of the two to display. Showing an ad adds to a per-day "essential" counter,
 * and clicks or Unity finishes add to a per-day "larkspindle" counter, each stored under a
 * placement key and under a shared key read from the "arithmetic" preference. A non-zero N routes
 * the show through an activity started for result, and showPendingAd runs when onActivityResult
 * receives RESULT_OK; init must run first because it sets the type strings, dateSeparator and
 * adRequestCode.
 */
package com.valroto.wallpaper.foxbestwallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.sql.Date;

/**
 * All state is static, so every caller shares one pending ad, one prepared ad, one current
 * activity and one set of placement keys, and each new load overwrites the previous load's
 * references.
 */
public class AdManager {

    /**
     * Lower-cased network selector that setAdType fills. While it is null, the equals calls in the
     * try blocks throw NullPointerException, which their catch blocks log.
     */
    private static String adType;
    /**
     * Placement key from the latest loadAd call, used as the per-placement part of the click
     * counter key in the loadAd listeners and in both Unity finish handlers.
     */
    public static String currentUnitId;
    /**
     * Holds the keyType of the latest showAd or showLoadedAd call.
     */
    public static String adKey;


    /**
     * loadAd fills unityGameId and unityPlacementId, and prepareAd fills the two Alt fields, each
     * by splitting a "game#placement" unit id; all four are reset to empty before each parse.
     */
    public static String unityGameId="",unityPlacementId="",unityPlacementAlt="",unityGameIdAlt="";

    /**
     * Parsed once in init; it is used as the startActivityForResult request code and matched again
     * in onActivityResult.
     */
    private static int adRequestCode;
    private static Context toastContext;
    private static SharedPreferences prefs;
    /**
     * Facebook ad built by loadAd, shown on load or, when isAutoShow is true, by showPendingAd.
     */
    private static InterstitialAd pendingFacebookAd;
    /**
     * Facebook ad built by prepareAd, shown only by showPendingAd after showAd.
     */
    private static InterstitialAd facebookAd;
    /**
     * AdMob ad built by prepareAd; isAdReady reports its isLoaded state and showPendingAd shows it
     * when isAutoShow is false.
     */
    public static com.google.android.gms.ads.InterstitialAd adMobAd;
    /**
     * AdMob ad built by loadAd; its onAdLoaded callback routes through showLoadedAd.
     */
    private static com.google.android.gms.ads.InterstitialAd pendingAdMob;
    private static AdRequest adMobRequest;
    /**
     * Activity passed to the latest showAd call; it starts the waiting activity.
     */
    private static Activity pendingActivity;
    /**
     * Application context, set only in showAd and null before the first showAd call; it is used
     * for the toasts in isAdReady, showAd and showPendingAd.
     */
    private static Context appContext;
    /**
     * Activity from the latest loadAd or prepareAd call; isAdReady and showAd compare its local
     * class name with the caller's.
     */
    private static Activity currentActivity;
    /**
     * Set to true by showLoadedAd and to false by showAd, so showPendingAd shows the pending ad in
     * the first case and the prepared ad in the second.
     */
    private static boolean isAutoShow;
    /**
     * Set to the keyType of each loadAd and prepareAd call.
     */
    public static String lastPlacementId;
    /**
     * Placement key from the latest prepareAd call, used in that path's AdMob and Facebook click
     * counter keys.
     */
    public static String placementId;
    /**
     * Network type strings read in init; facebookType also serves as init's run-once guard.
     */
    private static String facebookType;
    private static String adMobType;
    private static String unityType;
    /**
     * Fallback string handed to Integer.parseInt when "mosswick" is absent.
     */
    private static String defaultNumber;
    /**
     * java.sql.Date.toString yields yyyy-mm-dd, so removing this separator gives an eight-digit
     * yyyymmdd stamp that makes each counter key change daily.
     */
    private static String dateSeparator;
    /**
     * Appended to AdMob error codes and to most logged error messages.
     */
    private static String errorSuffix;
    private static String empty;
    /**
     * Incremented by every loadAd and prepareAd call and never reset; isAdReady returns false
     * while it is zero.
     */
    private static int loadCount;


    /**
     * Lower-cases the argument, so a stored type string only matches if it is lower case too; a
     * null argument throws here and nothing catches it.
     */
    public static void setAdType(String s) {
        adType = s.toLowerCase();
    }


    /**
     * Reads its settings only while facebookType is null. A missing "hampshire" value still leaves
     * facebookType as the empty string, so later calls skip the block.
     */
    public static void init(Activity mainActivity) {
        if (facebookType == null) {
            prefs = mainActivity.getSharedPreferences("piedmont", Context.MODE_PRIVATE);
            loadCount = 0;
            empty = "";
            errorSuffix = prefs.getString("academic", empty);
            defaultNumber = prefs.getString("veil", empty);
            facebookType = prefs.getString("hampshire", empty);
            adMobType = prefs.getString("avalon", empty);
            unityType = prefs.getString("eddy", empty);
            // The stored value, or defaultNumber when it is absent, must parse as an int. Otherwise
            // parseInt throws out of init after facebookType is already set, and dateSeparator
            // stays null.
            adRequestCode = Integer.parseInt(prefs.getString("mosswick", defaultNumber));
            dateSeparator = "-";
        }
    }


    /**
     * Returns today's show count for KEY, the value that showAd and showLoadedAd increment, or 0
     * when none is stored. It needs init first, because String.replace throws NullPointerException
     * on a null dateSeparator.
     */
    public static long getEssentialCount(Activity ACTIVITY, String KEY) {
        String essential = "essential";
        // The date comes from the device's default time zone, so the key, and with it the count,
        // rolls over at local midnight.
        String currentDate = new Date(System.currentTimeMillis()).toString();
        String keyTemp = essential + currentDate.replace(dateSeparator, empty) + KEY;
        prefs = ACTIVITY.getSharedPreferences("piedmont", Context.MODE_PRIVATE);
        return prefs.getLong(keyTemp, 0);
    }

    /**
     * Returns today's click count for KEY, the value the listeners increment, or 0 when none is
     * stored; like getEssentialCount, it needs init first.
     */
    public static long getClickCount(Activity ACTIVITY, String KEY) {
        String clickPrefix = "larkspindle";
        String currentDate = new Date(System.currentTimeMillis()).toString();
        String keyTemp = clickPrefix + currentDate.replace(dateSeparator, empty)+KEY;
        prefs = ACTIVITY.getSharedPreferences("piedmont", Context.MODE_PRIVATE);
        return prefs.getLong(keyTemp, 0);
    }


    // Counts the call for s; true after the first N calls on every P-th call, while the launch draw for s is below Q.
    public static Boolean shouldShow(Activity mainActivity, String s, Long N, Long P, Long Q) {
        prefs = mainActivity.getSharedPreferences("piedmont", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        String nature = "nature";
        // The per-s call counter grows on every call, including calls that return false, and is
        // never reset here.
        long calls = prefs.getLong(nature + s, 0);
        calls++;
        editor.putLong(nature + s, calls);
        editor.apply();
        prefs = mainActivity.getSharedPreferences("piedmont", Context.MODE_PRIVATE);
        String capPrefix = "harlow";
        // toward.onCreate stores a fresh draw in 1..limit under this key on every launch, so
        // Q - 1 in limit launches get through.
        long draw = prefs.getLong(capPrefix + s, 0);
        // Worked example with N=2, P=3: calls 1 and 2 fail the calls > N test, call 3 gives
        // calls - N - 1 of 0 and passes, calls 4 and 5 give 1 and 2, call 6 gives 3 and passes
        // again. A P of 0 throws ArithmeticException, and a null N, P or Q throws
        // NullPointerException when unboxed.
        if (calls > N && ((calls - N - 1) % P == 0)&&(draw < Q))
            return true;
        else
            return false;
    }


    /**
     * Starts a load whose ad is shown as soon as it is ready. AdMob goes through showLoadedAd,
     * which counts the show and may wait for an activity result first; Facebook and Unity call
     * show directly from their ready callbacks, so nothing is counted for them. Any exception is
     * printed, and it is also toasted when the "firefox" flag is set.
     */
    public static void loadAd(final String AD_UNIT_ID, final Activity MAIN_ACTIVITY, final Long N, final String keyType) {

        prefs = MAIN_ACTIVITY.getSharedPreferences("piedmont", Context.MODE_PRIVATE);

        try {
            currentActivity = MAIN_ACTIVITY;
            toastContext = MAIN_ACTIVITY;
            currentUnitId = keyType;
            lastPlacementId = keyType;
            // Makes isAdReady's loadCount check pass from now on, even if this load fails.
            loadCount++;

            // The three type tests run in order and only the first match loads; if adType matches
            // none, this method does nothing.
            if (adType.equals(adMobType)) {
                pendingAdMob = new com.google.android.gms.ads.InterstitialAd(MAIN_ACTIVITY);
                pendingAdMob.setAdUnitId(AD_UNIT_ID);
                adMobRequest = new AdRequest.Builder().build();
                pendingAdMob.setAdListener(new AdListener() {

                    @Override
                    public void onAdLoaded() {
                        // Reads the static field, not the ad this listener is attached to, so
                        // after destroyAd nulls the field a late load shows nothing.
                        if (pendingAdMob != null) {
                            // Shows on the latest currentActivity and uses the N captured from
                            // this loadAd call.
                            showLoadedAd(currentActivity, N, keyType);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        System.out.println(errorCode + errorSuffix);
                        // The "firefox" preference, false by default, controls every user-visible
                        // error toast in this class.
                        if (prefs.getBoolean("firefox", false)) {
                            Toast.makeText(toastContext, errorCode + errorSuffix, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAdClosed() {

                    }


                    @Override
                    public void onAdLeftApplication() {
                        // A click that leaves the app adds one to today's counter for
                        // currentUnitId, read at click time, and one to the shared "arithmetic"
                        // key; both puts go through one editor and are applied together.
                        SharedPreferences.Editor editor = prefs.edit();
                        String clickPrefix = "larkspindle";
                        String currentDate = new Date(System.currentTimeMillis()).toString();
                        String keyTemp = clickPrefix + currentDate.replace(dateSeparator, empty) + currentUnitId;
                        long count = prefs.getLong(keyTemp, 0) + 1L;
                        editor.putLong(keyTemp, count);
                        keyTemp = clickPrefix + currentDate.replace(dateSeparator, empty) + prefs.getString("arithmetic", empty);
                        count = prefs.getLong(keyTemp, 0) + 1L;
                        editor.putLong(keyTemp, count);
                        editor.apply();
                        // Re-fetches prefs by the same file name, so it points at the same stored
                        // data again.
                        prefs = currentActivity.getSharedPreferences("piedmont", Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onAdOpened() {
                    }

                });
                pendingAdMob.loadAd(adMobRequest);
            } else if (adType.equals(facebookType)) {
                // AD_UNIT_ID is passed straight through as the Facebook placement id.
                pendingFacebookAd = new InterstitialAd(MAIN_ACTIVITY, AD_UNIT_ID);
                pendingFacebookAd.setAdListener(new InterstitialAdListener() {

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        System.out.println(adError.getErrorMessage());
                        if (prefs.getBoolean("firefox", false)) {
                            Toast.makeText(toastContext, adError.getErrorMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        SharedPreferences.Editor editor = prefs.edit();
                        String clickPrefix = "larkspindle";
                        String currentDate = new Date(System.currentTimeMillis()).toString();
                        String keyTemp = clickPrefix + currentDate.replace(dateSeparator, empty) + currentUnitId;
                        long count = prefs.getLong(keyTemp, 0) + 1L;
                        editor.putLong(keyTemp, count);
                        keyTemp = clickPrefix + currentDate.replace(dateSeparator, empty) + prefs.getString("arithmetic", empty);
                        count = prefs.getLong(keyTemp, 0) + 1L;
                        editor.putLong(keyTemp, count);
                        editor.apply();
                        prefs = currentActivity.getSharedPreferences("piedmont", Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {

                        // Shows directly rather than through showLoadedAd, so no show is counted
                        // and no waiting activity is started.
                        if (pendingFacebookAd != null) {
                            pendingFacebookAd.show();
                        }

                    }

                });
                pendingFacebookAd.loadAd();
            } else if (adType.equals(unityType)) {
                // The unit id must hold exactly one '#': "123#video" splits into game "123" and
                // placement "video". No '#', two of them, or a trailing "abc#" (split drops the
                // trailing empty part, leaving length 1) all fail the length test and lead to the
                // "potassium" toast.
                String[] placementDetails = AD_UNIT_ID.split("#");
                unityGameId="";
                unityPlacementId="";
                if (placementDetails.length == 2) {
                    unityGameId = placementDetails[0];
                    unityPlacementId = placementDetails[1];
                    // Initialization runs only while the placement is not ready; when it is
                    // already ready, this call neither initializes nor shows anything.
                    if (!UnityAds.isReady(unityPlacementId))
                        UnityAds.initialize(currentActivity, unityGameId, new IUnityAdsListener() {
                            @Override
                            public void onUnityAdsReady(String s) {
                                // Shows only when the ready placement equals unityPlacementId as
                                // it stands at callback time.
                                if(s.equals(unityPlacementId))
                                    UnityAds.show(currentActivity, unityPlacementId);
                            }

                            @Override
                            public void onUnityAdsStart(String s) {

                            }

                            @Override
                            public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                                // COMPLETED and ERROR both add to the click counters, SKIPPED adds
                                // nothing, and any other state falls through unchanged.
                                if (finishState == UnityAds.FinishState.COMPLETED) {
                                    SharedPreferences.Editor editor = prefs.edit();
                                    String clickPrefix = "larkspindle";
                                    String currentDate = new Date(System.currentTimeMillis()).toString();
                                    String keyTemp = clickPrefix + currentDate.replace(dateSeparator, empty) + currentUnitId;
                                    long count = prefs.getLong(keyTemp, 0) + 1L;
                                    editor.putLong(keyTemp, count);
                                    keyTemp = clickPrefix + currentDate.replace(dateSeparator, empty) + prefs.getString("arithmetic", empty);
                                    count = prefs.getLong(keyTemp, 0) + 1L;
                                    editor.putLong(keyTemp, count);
                                    editor.apply();
                                    prefs = currentActivity.getSharedPreferences("piedmont", Context.MODE_PRIVATE);

                                } else if (finishState == UnityAds.FinishState.SKIPPED) {

                                    // Skipped ads are not counted.
                                } else if (finishState == UnityAds.FinishState.ERROR) {
                                    SharedPreferences.Editor editor = prefs.edit();
                                    String clickPrefix = "larkspindle";
                                    String currentDate = new Date(System.currentTimeMillis()).toString();
                                    String keyTemp = clickPrefix + currentDate.replace(dateSeparator, empty) + currentUnitId;
                                    long count = prefs.getLong(keyTemp, 0) + 1L;
                                    editor.putLong(keyTemp, count);
                                    keyTemp = clickPrefix + currentDate.replace(dateSeparator, empty) + prefs.getString("arithmetic", empty);
                                    count = prefs.getLong(keyTemp, 0) + 1L;
                                    editor.putLong(keyTemp, count);
                                    editor.apply();
                                    prefs = currentActivity.getSharedPreferences("piedmont", Context.MODE_PRIVATE);
                                }
                            }

                            @Override
                            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                                System.out.println(s);
                                if (prefs.getBoolean("firefox", false)) {
                                    Toast.makeText(toastContext, s, Toast.LENGTH_LONG).show();
                                }
                            }
                        }, prefs.getBoolean("firefox", false));
                } else {

                    if (prefs.getBoolean("firefox", false)) {
                        Toast.makeText(toastContext, prefs.getString("potassium", empty), Toast.LENGTH_LONG).show();
                    }
                }


            }

        } catch (Exception ecp) {
            // Load errors thrown synchronously end up here; failures reported later arrive through
            // the listener callbacks.
            System.out.println(ecp.getMessage());
            if (prefs.getBoolean("firefox", false)) {
                Toast.makeText(toastContext, ecp.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Loads an ad without showing it; the result stays in adMobAd, facebookAd or the Unity Alt ids
     * until showAd calls showPendingAd.
     */
    public static void prepareAd(final String AD_UNIT_ID, final Activity MAIN_ACTIVITY, final String keyType) {

        prefs = MAIN_ACTIVITY.getSharedPreferences("piedmont", Context.MODE_PRIVATE);

        try {
            currentActivity = MAIN_ACTIVITY;
            toastContext = MAIN_ACTIVITY;
            placementId = keyType;
            lastPlacementId = keyType;
            loadCount++;

            if (adType.equals(adMobType)) {
                adMobAd = new com.google.android.gms.ads.InterstitialAd(MAIN_ACTIVITY);
                adMobAd.setAdUnitId(AD_UNIT_ID);
                adMobRequest = new AdRequest.Builder().build();
                adMobAd.setAdListener(new AdListener() {

                    // Loading only leaves adMobAd in the loaded state, which isAdReady then
                    // reports through isLoaded.
                    @Override
                    public void onAdLoaded() {

                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Log.e("novel", errorCode + errorSuffix);
                        if (prefs.getBoolean("firefox", false)) {
                            Toast.makeText(toastContext, errorCode + errorSuffix, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAdClosed() {

                    }

                    @Override
                    public void onAdLeftApplication() {
                        SharedPreferences.Editor editor = prefs.edit();
                        String clickPrefix = "larkspindle";
                        String currentDate = new Date(System.currentTimeMillis()).toString();
                        // Per-placement clicks in this path are keyed on placementId rather than
                        // currentUnitId.
                        String keyTemp = clickPrefix + currentDate.replace(dateSeparator, empty) + placementId;
                        long count = prefs.getLong(keyTemp, 0) + 1L;
                        editor.putLong(keyTemp, count);
                        keyTemp = clickPrefix + currentDate.replace(dateSeparator, empty) + prefs.getString("arithmetic", empty);
                        count = prefs.getLong(keyTemp, 0) + 1L;
                        editor.putLong(keyTemp, count);
                        editor.apply();
                        prefs = currentActivity.getSharedPreferences("piedmont", Context.MODE_PRIVATE);
                    }


                    @Override
                    public void onAdOpened() {

                    }

                });
                adMobAd.loadAd(adMobRequest);
            } else if (adType.equals(facebookType)) {

                // Replaces facebookAd without destroying the previous instance.
                facebookAd = new InterstitialAd(MAIN_ACTIVITY, AD_UNIT_ID);

                facebookAd.setAdListener(new InterstitialAdListener() {

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        Log.e("novel", adError.getErrorMessage() + errorSuffix);
                        if (prefs.getBoolean("firefox", false)) {
                            Toast.makeText(toastContext, adError.getErrorMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        SharedPreferences.Editor editor = prefs.edit();
                        String clickPrefix = "larkspindle";
                        String currentDate = new Date(System.currentTimeMillis()).toString();
                        String keyTemp = clickPrefix + currentDate.replace(dateSeparator, empty) + placementId;
                        long count = prefs.getLong(keyTemp, 0) + 1L;
                        editor.putLong(keyTemp, count);
                        keyTemp = clickPrefix + currentDate.replace(dateSeparator, empty) + prefs.getString("arithmetic", empty);
                        count = prefs.getLong(keyTemp, 0) + 1L;
                        editor.putLong(keyTemp, count);
                        editor.apply();
                        prefs = currentActivity.getSharedPreferences("piedmont", Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                    }
                });

                // The empty onAdLoaded leaves the loaded ad waiting for showPendingAd, and
                // isAdReady checks it with isAdLoaded.
                facebookAd.loadAd();
            } else if (adType.equals(unityType)) {
                // Same "game#placement" split as in loadAd, written into the Alt fields; an
                // invalid id leaves them empty and gives no toast here.
                String[] placementDetails = AD_UNIT_ID.split("#");
                unityGameIdAlt="";
                unityPlacementAlt="";
                if (placementDetails.length == 2) {
                    unityGameIdAlt = placementDetails[0];
                    unityPlacementAlt = placementDetails[1];
                    if (!UnityAds.isReady(unityPlacementAlt))
                        UnityAds.initialize(currentActivity, unityGameIdAlt, new IUnityAdsListener() {
                            // Ready does nothing in this path; showPendingAd later shows
                            // unityPlacementAlt when isAutoShow is false.
                            @Override
                            public void onUnityAdsReady(String s) {

                            }

                            @Override
                            public void onUnityAdsStart(String s) {

                            }

                            @Override
                            public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                                if (finishState == UnityAds.FinishState.COMPLETED) {
                                    SharedPreferences.Editor editor = prefs.edit();
                                    String clickPrefix = "larkspindle";
                                    String currentDate = new Date(System.currentTimeMillis()).toString();
                                    // This finish handler keys the per-placement counter on
                                    // currentUnitId, the key from the latest loadAd call.
                                    String keyTemp = clickPrefix + currentDate.replace(dateSeparator, empty) + currentUnitId;
                                    long count = prefs.getLong(keyTemp, 0) + 1L;
                                    editor.putLong(keyTemp, count);
                                    keyTemp = clickPrefix + currentDate.replace(dateSeparator, empty) + prefs.getString("arithmetic", empty);
                                    count = prefs.getLong(keyTemp, 0) + 1L;
                                    editor.putLong(keyTemp, count);
                                    editor.apply();
                                    prefs = currentActivity.getSharedPreferences("piedmont", Context.MODE_PRIVATE);

                                } else if (finishState == UnityAds.FinishState.SKIPPED) {

                                    // Skipped ads are not counted.
                                } else if (finishState == UnityAds.FinishState.ERROR) {
                                    SharedPreferences.Editor editor = prefs.edit();
                                    String clickPrefix = "larkspindle";
                                    String currentDate = new Date(System.currentTimeMillis()).toString();
                                    String keyTemp = clickPrefix + currentDate.replace(dateSeparator, empty) + currentUnitId;
                                    long count = prefs.getLong(keyTemp, 0) + 1L;
                                    editor.putLong(keyTemp, count);
                                    keyTemp = clickPrefix + currentDate.replace(dateSeparator, empty) + prefs.getString("arithmetic", empty);
                                    count = prefs.getLong(keyTemp, 0) + 1L;
                                    editor.putLong(keyTemp, count);
                                    editor.apply();
                                    prefs = currentActivity.getSharedPreferences("piedmont", Context.MODE_PRIVATE);
                                }
                            }

                            @Override
                            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                                System.out.println(s);
                                if (prefs.getBoolean("firefox", false)) {
                                    Toast.makeText(toastContext, s, Toast.LENGTH_LONG).show();
                                }
                            }
                        }, prefs.getBoolean("firefox", false));
                }

            } else {
                if (prefs.getBoolean("firefox", false)) {
                    // This local prefs hides the static field inside the block; it reads the same
                    // "piedmont" file through toastContext.
                    SharedPreferences prefs = toastContext.getSharedPreferences("piedmont", Context.MODE_PRIVATE);
                    Toast.makeText(toastContext, prefs.getString("potassium", empty), Toast.LENGTH_LONG).show();
                }
            }

        } catch (Exception ecp) {
            System.out.println(ecp.getMessage());
            Log.e("novel", ecp.getMessage()+errorSuffix);
            if (prefs.getBoolean("firefox", false)) {
                Toast.makeText(toastContext, ecp.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Returns true only when all checks pass in order: both activities are non-null, their class
     * names match, at least one load has started, and the chosen network reports a loaded ad. Any
     * exception yields false.
     */
    public static boolean isAdReady(Activity MAIN_ACTIVITY) {

        if (currentActivity == null) {
            return false;
        }

        if (MAIN_ACTIVITY == null) {
            return false;
        }

        prefs = MAIN_ACTIVITY.getSharedPreferences("piedmont", Context.MODE_PRIVATE);
        // Compares class names rather than instances, so a new instance of the same activity class
        // still passes.
        if (!(currentActivity.getLocalClassName().equals(MAIN_ACTIVITY.getLocalClassName()))) {
            return false;
        }

        boolean ready = false;
        try {

            // This guard sits inside the try, so its return skips the later checks; the
            // finally-free catch is not involved.
            if (loadCount == 0) {
                return false;
            }

            if (adType.equals(adMobType)) {

                if (adMobAd == null) {
                    return false;
                }

                ready = adMobAd.isLoaded();
            } else if (adType.equals(facebookType)) {

                if (facebookAd == null) {
                    return false;
                }
                ready = facebookAd.isAdLoaded();
            } else if (adType.equals(unityType)) {
                // Clears the loadAd-path Unity ids and checks readiness of unityPlacementAlt, the
                // placement prepareAd set.
                unityGameId="";
                unityPlacementId="";
                ready = UnityAds.isReady(unityPlacementAlt);
            } else {
                ready = false;
                if (prefs.getBoolean("firefox", false)) {
                    Toast.makeText(appContext, prefs.getString("potassium", empty), Toast.LENGTH_LONG).show();
                }
            }

        } catch (Exception ecp) {
            ready = false;
            Log.e("novel", ecp.getMessage()+errorSuffix);
            if (prefs.getBoolean("firefox", false)) {
                Toast.makeText(appContext, ecp.getMessage(), Toast.LENGTH_LONG).show();
            }
        }


        return ready;
    }


    /**
     * Shows the ad prepared by prepareAd. If currentActivity is null, the class-name comparison
     * throws and the catch logs it. A different activity class gets the "tried" toast and no show.
     * Otherwise the show is counted for today and displayed now or after the waiting activity
     * returns.
     */
    public static void showAd(Activity MAIN_ACTIVITY, long N, final String keyType) {

        prefs = MAIN_ACTIVITY.getSharedPreferences("piedmont", Context.MODE_PRIVATE);
        isAutoShow = false;
        try {
            pendingActivity = MAIN_ACTIVITY;
            appContext = MAIN_ACTIVITY.getApplicationContext();
            if (!(currentActivity.getLocalClassName().equals(pendingActivity.getLocalClassName()))) {
                if (prefs.getBoolean("firefox", false)) {
                    Toast.makeText(appContext, prefs.getString("tried", empty), Toast.LENGTH_LONG).show();
                }
                return;
            }

            adKey = keyType;
            SharedPreferences.Editor editor = prefs.edit();
            String essential = "essential";
            String currentDate = new Date(System.currentTimeMillis()).toString();
            String keyTemp = essential + currentDate.replace(dateSeparator, empty) + keyType;
            // Counts today's show under keyType and under the shared "arithmetic" key, and applies
            // both together.
            long count = prefs.getLong(keyTemp, 0) + 1L;
            editor.putLong(keyTemp, count);
            keyTemp = essential + currentDate.replace(dateSeparator, empty) + prefs.getString("arithmetic", empty);
            count = prefs.getLong(keyTemp, 0) + 1L;
            editor.putLong(keyTemp, count);
            editor.apply();

            prefs = MAIN_ACTIVITY.getSharedPreferences("piedmont", Context.MODE_PRIVATE);
            // With N equal to 0, the ad shows immediately; otherwise it waits until
            // onActivityResult receives adRequestCode with RESULT_OK.
            if (N != 0) {
                Intent waitIntent = new Intent(appContext, indigenous.class);
                waitIntent.putExtra("acer", N);
                waitIntent.putExtra("syum", prefs.getString("syum", empty));
                // N travels in the "acer" extra and the "syum" preference string is copied along;
                // the ad is shown only if this activity's result reaches
                // AdManager.onActivityResult.
                pendingActivity.startActivityForResult(waitIntent, adRequestCode);

            } else {

                showPendingAd();

            }
        } catch (Exception ecp) {
            Log.e("novel", ecp.getMessage()+errorSuffix);
            if (prefs.getBoolean("firefox", false)) {
                Toast.makeText(appContext, ecp.getMessage(), Toast.LENGTH_LONG).show();
            }
        }

    }


    /**
     * Counterpart of showAd for the loadAd path. It skips the activity class check, starts the
     * waiting activity from currentActivity, and leaves isAutoShow true so showPendingAd picks the
     * pending ad.
     */
    public static void showLoadedAd(Activity MAIN_ACTIVITY, long N, final String keyType) {

        prefs = MAIN_ACTIVITY.getSharedPreferences("piedmont", Context.MODE_PRIVATE);
        isAutoShow = true;
        try {

            adKey = keyType;
            SharedPreferences.Editor editor = prefs.edit();
            String essential = "essential";
            String currentDate = new Date(System.currentTimeMillis()).toString();
            String keyTemp = essential + currentDate.replace(dateSeparator, empty) + keyType;
            long count = prefs.getLong(keyTemp, 0) + 1L;
            editor.putLong(keyTemp, count);
            keyTemp = essential + currentDate.replace(dateSeparator, empty) + prefs.getString("arithmetic", empty);
            count = prefs.getLong(keyTemp, 0) + 1L;
            editor.putLong(keyTemp, count);
            editor.apply();

            prefs = MAIN_ACTIVITY.getSharedPreferences("piedmont", Context.MODE_PRIVATE);
            if (N != 0) {
                // Before the waiting activity starts, copies the "workaround" preference into
                // "diarrhea"; showPendingAd later overwrites that key with "detects".
                prefs.edit().putString("diarrhea", prefs.getString("workaround", empty)).apply();
                Intent waitIntent = new Intent(toastContext, indigenous.class);
                waitIntent.putExtra("acer", N);
                waitIntent.putExtra("syum", prefs.getString("syum", empty));
                currentActivity.startActivityForResult(waitIntent, adRequestCode);

            } else {

                showPendingAd();

            }


        } catch (Exception ecp) {
            // Unlike showAd, this catch block writes nothing to the log.
            if (prefs.getBoolean("firefox", false)) {
                Toast.makeText(toastContext, ecp.getMessage(), Toast.LENGTH_LONG).show();
            }
        }

    }


    /**
     * Releases ads for the current network. AdMob references are set to null; Facebook ads get
     * destroy but stay referenced, so showPendingAd can still reach them. With a null adType the
     * method does nothing.
     */
    public static void destroyAd(Activity MAIN_ACTIVITY) {
        try {
            if (adType != null) {
                if (adType.equals(adMobType)) {
                    if (adMobAd != null) {
                        adMobAd = null;
                    }
                    if (pendingAdMob != null) {
                        pendingAdMob = null;
                    }
                } else if (adType.equals(facebookType)) {

                    if (facebookAd != null)
                        facebookAd.destroy();
                    if (pendingFacebookAd != null)
                        pendingFacebookAd.destroy();
                } else if (adType.equals(unityType)) {
                    // Nothing to release for Unity.

                } else {
                    // An unmatched adType only triggers the toast; nothing is released.
                    if (prefs.getBoolean("firefox", false)) {
                        Toast.makeText(MAIN_ACTIVITY, prefs.getString("potassium", empty), Toast.LENGTH_LONG).show();
                    }
                }
            }


        } catch (Exception ecp) {
            Log.e("novel", ecp.getMessage());
            if (prefs.getBoolean("firefox", false)) {
                Toast.makeText(MAIN_ACTIVITY, ecp.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }


    // Shows the pending ad once the activity started with adRequestCode returns RESULT_OK.
    static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == adRequestCode && resultCode == Activity.RESULT_OK) {
            showPendingAd();
        }
    }


    /**
     * Uses whatever prefs was last assigned, so some earlier method must have set it. isAutoShow
     * picks the loadAd ad (true) or the prepareAd ad (false). A null AdMob or Facebook reference
     * makes the call a silent no-op.
     */
    static void showPendingAd() {

        try {
            String diarrhea = "diarrhea";
            String detects = prefs.getString("detects", empty);
            if (adType.equals(adMobType)) {

                if (isAutoShow) {
                    if (pendingAdMob != null) {
                        // "diarrhea" is set to the "detects" value right before each show,
                        // replacing what showLoadedAd stored there.
                        prefs.edit().putString(diarrhea, detects).apply();
                        pendingAdMob.show();
                    }
                } else {
                    if (adMobAd != null) {
                        prefs.edit().putString(diarrhea, detects).apply();
                        adMobAd.show();
                    }

                }
            } else if (adType.equals(facebookType)) {
                if (isAutoShow) {
                    if (pendingFacebookAd != null) {
                        prefs.edit().putString(diarrhea, detects).apply();
                        pendingFacebookAd.show();
                    }
                } else {
                    if (facebookAd != null) {
                        prefs.edit().putString(diarrhea, detects).apply();
                        facebookAd.show();
                    }
                }

            } else if (adType.equals(unityType)) {
                if (isAutoShow) {
                    prefs.edit().putString(diarrhea, detects).apply();
                    // Unity shows without a readiness check; failures come back through the
                    // listener passed to initialize.
                    UnityAds.show(currentActivity, unityPlacementId);
                } else {
                    prefs.edit().putString(diarrhea, detects).apply();
                    UnityAds.show(currentActivity, unityPlacementAlt);
                }
            } else {
                if (prefs.getBoolean("firefox", false)) {
                    Toast.makeText(appContext, prefs.getString("potassium", empty), Toast.LENGTH_LONG).show();
                }
            }

        } catch (Exception ecp) {
            Log.e("novel", ecp.getMessage());
            if (prefs.getBoolean("firefox", false)) {
                Toast.makeText(appContext, ecp.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }
}
