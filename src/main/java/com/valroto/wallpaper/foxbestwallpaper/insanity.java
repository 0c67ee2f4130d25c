package com.valroto.wallpaper.foxbestwallpaper;

/**
 * One ad slot, parsed from a config string of eight comma-separated parts: the network type, the
 * ad unit id ("game#placement" for Unity), the daily show cap, the daily click cap, N, P and Q for
 * AdManager.shouldShow, and the wait in ms for loadAd and showAd. A string without all eight
 * parts leaves the numbers 0 and the strings empty, so no ad is scheduled.
 */
public class insanity {

	public String pussies = "";
	public String pays = "";
	public long returned, logon, joyce, kaartikeya, fprintf, routers;

	public insanity(String slot) {
		String[] parts = slot.split(",");
		if (parts.length == 8) {
			pussies = parts[0];
			pays = parts[1];
			returned = Long.parseLong(parts[2]);
			logon = Long.parseLong(parts[3]);
			joyce = Long.parseLong(parts[4]);
			kaartikeya = Long.parseLong(parts[5]);
			fprintf = Long.parseLong(parts[6]);
			routers = Long.parseLong(parts[7]);
		}
	}
}
