// Stand-in for the game server's API: only what the plug-in calls.
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * A player tries to step from one location to another; the player ends up where getTo() says.
 */
public class PlayerMoveEvent {

	private final Player player;
	private final Location from;
	private Location to;

	public PlayerMoveEvent(Player player, Location from, Location to){
		this.player = player;
		this.from = from;
		this.to = to;
	}

	public Player getPlayer(){
		return player;
	}

	public Location getFrom(){
		return from;
	}

	public Location getTo(){
		return to;
	}

	public void setTo(Location to){
		this.to = to;
	}
}
