package com.valroto.wallpaper.foxbestwallpaper;

/* The database node: the config's version and the config itself */
public class ConfigNode {

	public Long geology;
	public RemoteConfig sluts;

	public ConfigNode() {
	}
}
