/*
 * Each test publishes a config whose coffee21 and coffee22 hold AdSlot strings under a fresh
 * version, relaunches toward online so the node is downloaded, and then reads the "ads" log lines
 * through Host.shown to see which unit was shown. The assertions expect coffee21's slot to be
 * shown at launch under autoAdKey and coffee22's slot to be loaded under preparedAdKey for a later
 * AdManager.showAd. Most tests launch once before calling Host.setting or Host.openConfig, because
 * those read what a launch leaves in the "piedmont" preferences.
 */
package com.valroto.wallpaper.foxbestwallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/* The ads that the remote config's slots schedule through AdManager, and the rules they rest on */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	/* Puts the slots in the database, in an open config under a new version, and goes online */
	static RemoteConfig publishSlots(String coffee21, String coffee22) {
		// openConfig starts from the stored copy with fence at Integer.MAX_VALUE, so the launch
		// draw cannot turn ads off; every field other than the two slots keeps its stored value.
		RemoteConfig config = Host.openConfig();
		config.coffee21 = coffee21;
		config.coffee22 = coffee22;
		// newVersion is the stored "roma" version plus one, so the next online launch sees a
		// different version and downloads this config instead of applying the stored copy.
		Host.publish(Host.newVersion(), config);
		// The version check runs only at the next launch, which is why every caller launches right
		// after this.
		Host.onlineWithPlayServices();
		return config;
	}

	/**
	 * Returns "" when nothing has been shown, so a following endsWith check fails its assertion
	 * instead of throwing on an empty list.
	 */
	static String lastShown() {
		List<String> shown = Host.shown();
		return shown.isEmpty() ? "" : shown.get(shown.size() - 1);
	}

	@Test
	public void eachNetworkAutoShowsTheFirstSlotAndPreparesTheSecond() {
		Host.launch();
		Host.onlineWithPlayServices();
		// One pass per network type string, each with its own version and launch, so the show and
		// click counts of one type never reach the next.
		for (String type : new String[] {Host.setting("avalon"), Host.setting("hampshire"), Host.setting("eddy")}) {
			RemoteConfig config = Host.openConfig();
			// Host.slot gives caps of 100 shows and 100 clicks, N 0, P 1 and Q Integer.MAX_VALUE,
			// so shouldShow is expected to pass on the first call; a wait of 0 means the slot is
			// shown without the intermediate screen.
			config.coffee21 = Host.slot(type, "game#auto-" + type, 0);
			config.coffee22 = Host.slot(type, "game#kept-" + type, 0);
			Host.publish(Host.newVersion(), config);
			toward activity = Host.launch();
			// coffee21's slot is shown during the launch itself, so its unit is the last logged
			// line.
			assertTrue(lastShown(), lastShown().endsWith("auto-" + type));
			assertTrue(type, AdManager.isAdReady(activity));
			// AdManager.placementId is expected to hold the prepared key, not autoAdKey, once
			// launch has finished.
			assertEquals(activity.preparedAdKey, AdManager.placementId);

			// Showing under preparedAdKey with wait 0 must log coffee22's unit, for each of the
			// three types.
			AdManager.showAd(activity, 0, activity.preparedAdKey);
			assertTrue(lastShown(), lastShown().endsWith("kept-" + type));
		}
	}

	@Test
	public void anUnknownTypeSaysPotassiumOnlyInDebugMode() {
		Host.launch();
		// coffee21 is empty, so only the prepared slot carries the unknown type "none".
		RemoteConfig config = publishSlots("", Host.slot("none", "unit", 0));
		Host.launch();
		// Without the debug slap, the unknown type is passed over with no toast.
		assertNull(ShadowToast.getTextOfLatestToast());

		config.slap = Host.setting("flip");
		Host.publish(Host.newVersion(), config);
		// A debug launch skips the slots (see SyncTest's fence test). The second resume prepares
		// the ad again, so that resume is what meets the unknown type and raises the toast.
		Host.start().pause().resume();
		assertEquals(Host.setting("potassium"), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aLoadWithoutUnitIdReportsItsError() {
		Host.launch();
		// An empty unit id: the load is expected to fail. That leaves no ready ad and a last
		// "novel" log line ending in the "academic" setting.
		publishSlots("", Host.slot(Host.setting("avalon"), "", 0));
		toward activity = Host.launch();
		assertFalse(AdManager.isAdReady(activity));
		List<ShadowLog.LogItem> errors = ShadowLog.getLogsForTag("novel");
		assertTrue(errors.get(errors.size() - 1).msg.endsWith(Host.setting("academic")));
	}

	@Test
	public void browsingPastDiminishedThenRevealsBringsTheInterstitial() {
		Host.launch();
		// diminished 0 and reveals 1 set the browsing thresholds; the slot's own caps and gates
		// are left wide open by Host.slot.
		RemoteConfig config = publishSlots("", Host.slot(Host.setting("avalon"), "browse-unit", 0));
		config.diminished = 0L;
		config.reveals = 1L;
		Host.publish(Host.newVersion(), config);
		toward activity = Host.launch();
		Gallery gallery = activity.findViewById(R.id.faiz);
		// The adapter's getView is called directly, with no layout pass, to raise viewCount to 5
		// one view at a time.
		while (activity.viewCount < 5) {
			gallery.getAdapter().getView(0, null, gallery);
		}
		// At viewCount 5 nothing has been shown yet.
		assertTrue(Host.shown().isEmpty());
		// The next view must bring the interstitial from the prepared slot.
		gallery.getAdapter().getView(0, null, gallery);
		assertTrue(lastShown().endsWith("browse-unit"));
		// That show counts once for today under preparedAdKey.
		assertEquals(1, AdManager.getEssentialCount(activity, activity.preparedAdKey));

		// Each later view is expected to raise interstitialCount by one: 1 after this view, 2
		// after the next.
		gallery.getAdapter().getView(0, null, gallery);
		assertEquals(1, activity.interstitialCount);
		gallery.getAdapter().getView(0, null, gallery);
		assertEquals(2, activity.interstitialCount);
	}

	@Test
	public void fromTheSecondResumeTheAdIsPreparedAgain() {
		Host.launch();
		publishSlots("", Host.slot(Host.setting("avalon"), "resumed-unit", 0));
		// start keeps the controller so that the same activity can be paused and resumed.
		ActivityController<toward> controller = Host.start();
		toward activity = controller.get();
		// Showing the prepared ad uses it up, so it is no longer ready until something loads it
		// again.
		AdManager.showAd(activity, 0, activity.preparedAdKey);
		assertFalse(AdManager.isAdReady(activity));

		controller.pause().resume();
		// Idling runs whatever the resume posted to the main looper, such as a load's answer,
		// before readiness is checked.
		Host.idle();
		assertTrue(AdManager.isAdReady(activity));
	}

	@Test
	public void theIntermediateScreenWaitsAndOnlyItsOkShowsTheAd() {
		Host.launch();
		publishSlots(Host.slot(Host.setting("avalon"), "waited-unit", 1500), "");
		toward activity = Host.launch();
		// With a wait of 1500, the auto slot starts indigenous for result instead of showing at
		// once; the delay is read back from the "acer" extra rather than assumed.
		Intent wait = shadowOf(activity).getNextStartedActivityForResult().intent;
		indigenous screen = Robolectric.buildActivity(indigenous.class, wait).setup().get();
		TextView text = (TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(Host.setting("controlled"), text.getText().toString());
		assertFalse(screen.isFinishing());
		// Advancing the main looper clock by exactly "acer" ms fires indigenous's postDelayed,
		// which sets RESULT_OK and finishes the screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(wait.getLongExtra("acer", 0)));
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

		// A canceled result for that intent must show nothing.
		shadowOf(activity).receiveResult(wait, Activity.RESULT_CANCELED, null);
		assertTrue(Host.shown().isEmpty());
		// Only RESULT_OK shows the waited unit.
		shadowOf(activity).receiveResult(wait, Activity.RESULT_OK, null);
		assertTrue(lastShown().endsWith("waited-unit"));
	}

	@Test
	public void showsAndCompletedViewsAreCountedForTodayAndCapTheSlot() {
		// cap supplies the slot's last four parts: N 0, P 1, Q Integer.MAX_VALUE and wait 0. The
		// first slot puts show cap 1 and click cap 100 before them; the second slot puts show cap
		// 100 and click cap 1.
		String cap = ",0,1," + Integer.MAX_VALUE + ",0";
		Host.launch();
		RemoteConfig config = publishSlots(Host.setting("avalon") + ",shown-unit,1,100" + cap, "");
		toward activity = Host.launch();
		// The launch show is counted under two keys for today, autoAdKey and the "arithmetic"
		// setting, 1 under each.
		assertEquals(1, AdManager.getEssentialCount(activity, activity.autoAdKey));
		assertEquals(1, AdManager.getEssentialCount(activity, Host.setting("arithmetic")));
		// Show cap 1 is already reached, so this launch adds no line.
		Host.launch();
		assertEquals(1, Host.shown().size());

		// With the eddy type, the launch is expected to count a click (a completed view, by the
		// test's name), and click cap 1 then stops the next launch.
		config.coffee21 = Host.setting("eddy") + ",game#viewed-unit,100,1" + cap;
		Host.publish(Host.newVersion(), config);
		activity = Host.launch();
		// The click is counted under the same two keys as the show.
		assertEquals(1, AdManager.getClickCount(activity, activity.autoAdKey));
		assertEquals(1, AdManager.getClickCount(activity, Host.setting("arithmetic")));
		// After one show per slot version, the log holds 2 lines in all.
		Host.launch();
		assertEquals(2, Host.shown().size());
	}

	@Test
	public void shouldShowAfterNEveryPthWhileTheLaunchDrawIsBelowQ() {
		toward activity = Host.launch();
		// "harlow" plus a key holds that key's launch draw. Passing draw + 1 as Q keeps the draw
		// below Q, so only N and P decide.
		long draw = Host.prefs().getLong("harlow" + activity.stars, 0);
		// With N 2 and P 3, calls 1 and 2 are refused, call 3 passes, calls 4 and 5 are refused
		// and call 6 passes.
		for (boolean expected : new boolean[] {false, false, true, false, false, true}) {
			assertEquals(expected, AdManager.shouldShow(activity, activity.stars, 2L, 3L, draw + 1));
		}
		draw = Host.prefs().getLong("harlow" + activity.unmesh, 0);
		// unmesh keeps its own call count, and N 0 with P 1 passes every call, so only Q decides:
		// Q equal to the draw refuses and Q one above it passes. The draw must therefore be
		// strictly below Q.
		assertFalse(AdManager.shouldShow(activity, activity.unmesh, 0L, 1L, draw));
		assertTrue(AdManager.shouldShow(activity, activity.unmesh, 0L, 1L, draw + 1));
	}

	@Test
	public void aFullSlotParsesItsEightPartsAndAnEmptyOneSchedulesNothing() {
		// The eight parts map in order to type, unit and the six numbers 1 to 6.
		AdSlot slot = new AdSlot("type,game#unit,1,2,3,4,5,6");
		assertEquals("type", slot.networkType);
		assertEquals("game#unit", slot.unitId);
		assertArrayEquals(new long[] {1, 2, 3, 4, 5, 6},
				new long[] {slot.showCap, slot.clickCap, slot.firstCalls, slot.callInterval, slot.drawLimit, slot.waitMs});
		// "".split(",") yields one part, not eight, so every field keeps its default of 0 or "".
		slot = new AdSlot("");
		assertEquals("", slot.networkType + slot.unitId);
		assertEquals(0, slot.showCap + slot.clickCap + slot.firstCalls + slot.callInterval + slot.drawLimit + slot.waitMs);
	}
}
