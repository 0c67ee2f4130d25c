package com.valroto.wallpaper.foxbestwallpaper;

/* The database node: the config's version and the config itself */
public class networked {

	public Long geology;
	public juniper sluts;

	public networked() {
	}
}
