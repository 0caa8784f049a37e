// Stand-in for the game server's API: only what the plug-in calls.
package org.bukkit.event;

/**
 * A class whose @EventHandler methods are handed events.
 */
public interface Listener {
}
