// Stand-in for the Unity Ads SDK: no ad is fetched. initialize answers on the main thread: an
// empty game id fails through onUnityAdsError; otherwise each placement that the app asked about
// with isReady becomes ready and onUnityAdsReady fires for it. show() of a ready placement logs
// one line, fires start and finish COMPLETED, and uses it up.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class UnityAds {

    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { INVALID_ARGUMENT }

    private static final Set<String> asked = new HashSet<>();
    private static final Set<String> ready = new HashSet<>();
    private static IUnityAdsListener listener;

    public static boolean isReady(String placementId) {
        asked.add(placementId);
        return ready.contains(placementId);
    }

    public static void initialize(Activity activity, final String gameId, final IUnityAdsListener adsListener, boolean testMode) {
        listener = adsListener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (gameId.isEmpty()) {
                    adsListener.onUnityAdsError(UnityAdsError.INVALID_ARGUMENT, "Unity Ads: no game id");
                    return;
                }
                for (String placementId : new ArrayList<>(asked)) {
                    if (ready.add(placementId)) {
                        adsListener.onUnityAdsReady(placementId);
                    }
                }
            }
        });
    }

    public static void show(Activity activity, String placementId) {
        if (ready.remove(placementId)) {
            Log.i("ads", "Unity shown: " + placementId);
            listener.onUnityAdsStart(placementId);
            listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
        }
    }
}
