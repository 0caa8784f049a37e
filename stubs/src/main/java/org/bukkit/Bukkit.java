// Stand-in for the game server's API: only what the plug-in calls.
package org.bukkit;

import java.util.logging.Logger;

/**
 * Gives the plug-in the running server, which sets itself here when it starts.
 */
public final class Bukkit {

	static Server server;

	private Bukkit(){
	}

	public static Server getServer(){
		return server;
	}

	public static Logger getLogger(){
		return server.getLogger();
	}
}
