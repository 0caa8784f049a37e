// Stand-in for the game server's API: only what the plug-in calls.
package org.bukkit.entity;

import java.io.PrintStream;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;

/**
 * An online player, holding exactly the permissions it joined with. What it is sent is printed.
 */
public class Player implements CommandSender {

	private final String name;
	private final Set<String> permissions;
	private final PrintStream out;
	private Location location = new Location(0, 64, 0);

	public Player(String name, Set<String> permissions, PrintStream out){
		this.name = name;
		this.permissions = permissions;
		this.out = out;
	}

	@Override
	public void sendMessage(String message){
		out.println("to " + name + ": " + ChatColor.stripColor(message));
	}

	@Override
	public String getName(){
		return name;
	}

	@Override
	public boolean hasPermission(String permission){
		return permissions.contains(permission);
	}

	public Location getLocation(){
		return location;
	}

	public void teleport(Location location){
		this.location = location;
	}
}
