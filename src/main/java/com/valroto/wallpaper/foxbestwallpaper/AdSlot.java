package com.valroto.wallpaper.foxbestwallpaper;

/**
 * One ad slot, parsed from a config string of eight comma-separated parts: the network type, the
 * ad unit id ("game#placement" for Unity), the daily show cap, the daily click cap, N, P and Q for
 * AdManager.shouldShow, and the wait in ms for loadAd and showAd. A string without all eight
 * parts leaves the numbers 0 and the strings empty, so no ad is scheduled.
 */
public class AdSlot {

	public String networkType = "";
	public String unitId = "";
	public long showCap, clickCap, firstCalls, callInterval, drawLimit, waitMs;

	public AdSlot(String slot) {
		String[] parts = slot.split(",");
		if (parts.length == 8) {
			networkType = parts[0];
			unitId = parts[1];
			showCap = Long.parseLong(parts[2]);
			clickCap = Long.parseLong(parts[3]);
			firstCalls = Long.parseLong(parts[4]);
			callInterval = Long.parseLong(parts[5]);
			drawLimit = Long.parseLong(parts[6]);
			waitMs = Long.parseLong(parts[7]);
		}
	}
}
