package com.valroto.wallpaper.foxbestwallpaper;

/**
 * The remote config. toward keeps it as JSON under "blonde" and reads it from the database node;
 * Gson and the database fill it through the no-argument constructor.
 */
public class RemoteConfig {

	public Long fence, yatisa, diminished, reveals, ribs;
	public String drake, infantry, prakriti, slap;
	public String coffee11, coffee12, coffee21, coffee22, coffee31, coffee32, coffee41, coffee42;

	public RemoteConfig() {
	}
}
