/*
 * Checks which config copy each launch applies. "firefox" marks that a config with the debug slap
 * was applied, and "roma" holds the stored version. Each test launches once, arranges the database
 * node, the stored copy and the network through Host, launches again, and then reads the
 * preferences or the node.
 */
package com.valroto.wallpaper.foxbestwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The remote config sync at launch and applyRemoteConfig. A stored or remote config whose slap
 * is the debug value shows which copy was applied: applying it sets "firefox".
 */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {

	static RemoteConfig debugConfig() {
		RemoteConfig config = Host.storedConfig();
		config.slap = Host.setting("flip");
		return config;
	}

	static boolean debug() {
		return Host.prefs().getBoolean("firefox", false);
	}

	@Test
	public void withNoVersionYetTheDefaultsAreUploaded() {
		Host.launch();
		// With the node cleared there is no remote version, and the launch is expected to upload
		// the stored config under the "friday" version.
		Host.node().setValue(null);
		Host.onlineWithPlayServices();
		Host.launch();
		ConfigNode remote = Host.remote();
		// The uploaded config must serialize to exactly the stored "blonde" JSON.
		assertEquals(Long.valueOf(Host.setting("friday")), remote.geology);
		assertEquals(Host.setting("blonde"), new Gson().toJson(remote.sluts));
	}

	@Test
	public void theSameVersionOr999AppliesTheStoredCopy() {
		Host.launch();
		long current = Host.prefs().getLong("roma", 0);
		RemoteConfig stored = debugConfig();
		Host.onlineWithPlayServices();
		// The stored version and 999 both count as matches. The stored copy with the debug slap is
		// applied, the remote copy with the "pathways" slap is ignored, and "roma" stays the same.
		for (long version : new long[] {current, 999}) {
			Host.store(current, stored);
			RemoteConfig remote = Host.storedConfig();
			remote.slap = Host.setting("pathways");
			Host.publish(version, remote);
			Host.launch();
			assertTrue(debug());
			assertEquals(current, Host.prefs().getLong("roma", 0));
		}
	}

	@Test
	public void anotherVersionIsDownloadedStoredAndApplied() {
		Host.launch();
		RemoteConfig remote = debugConfig();
		long version = Host.newVersion();
		Host.publish(version, remote);
		Host.onlineWithPlayServices();
		Host.launch();
		assertEquals(version, Host.prefs().getLong("roma", 0));
		assertEquals(new Gson().toJson(remote), Host.setting("blonde"));
		assertTrue(debug());
	}

	@Test
	public void offlineOrWithoutPlayServicesOnlyACurrentCopyIsApplied() {
		Host.launch();
		long current = Long.parseLong(Host.setting("friday"));
		RemoteConfig stored = debugConfig();
		// The false pass is offline. The true pass is online but without the Play services
		// package, because Host.online alone installs nothing.
		for (boolean online : new boolean[] {false, true}) {
			Host.online(online);
			Host.store(current, stored);
			Host.launch();
			assertTrue(debug());
			// A stored copy one version behind "friday" is not applied in either case.
			Host.store(current - 1, stored);
			Host.launch();
			assertFalse(debug());
		}
	}

	@Test
	public void theLaunchDrawAboveFenceTurnsAdsOffAndDebugSkipsTheSlots() {
		Host.launch();
		Host.onlineWithPlayServices();
		RemoteConfig config = Host.storedConfig();
		config.coffee21 = Host.slot(Host.setting("avalon"), "fenced-unit", 0);
		// fence 0 is below any launch draw, which TowardTest bounds to 1..limit. Ads turn off
		// ("metabolism" false) and nothing is shown.
		config.fence = 0L;
		Host.publish(Host.newVersion(), config);
		Host.launch();
		assertFalse(Host.prefs().getBoolean("metabolism", true));
		assertTrue(Host.shown().isEmpty());

		// A fence equal to "friday", the draw's upper bound, turns ads back on, and the slot is
		// shown once.
		config.fence = Long.parseLong(Host.setting("friday"));
		Host.publish(Host.newVersion(), config);
		Host.launch();
		assertTrue(Host.prefs().getBoolean("metabolism", false));
		assertEquals(1, Host.shown().size());

		// With the debug slap, the shown count stays at 1, so a debug launch skips the slots.
		config.slap = Host.setting("flip");
		Host.publish(Host.newVersion(), config);
		Host.launch();
		assertTrue(debug());
		assertEquals(1, Host.shown().size());
	}
}
