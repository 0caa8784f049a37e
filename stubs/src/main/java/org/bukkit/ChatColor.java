// Stand-in for the game server's API: only what the plug-in calls.
package org.bukkit;

/**
 * A colour is written into a message as the section sign followed by its code.
 */
public enum ChatColor {
	RED('c'), GOLD('6');

	private final char code;

	ChatColor(char code){
		this.code = code;
	}

	@Override
	public String toString(){
		return "\u00a7" + code;
	}

	public static String stripColor(String text){
		return text.replaceAll("\u00a7.", "");
	}
}
