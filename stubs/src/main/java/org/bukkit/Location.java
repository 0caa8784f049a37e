// Stand-in for the game server's API: only what the plug-in calls.
package org.bukkit;

/**
 * A point where a player stands.
 */
public class Location {

	private final double x, y, z;

	public Location(double x, double y, double z){
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public double getX(){
		return x;
	}

	public double getY(){
		return y;
	}

	public double getZ(){
		return z;
	}

	@Override
	public String toString(){
		return x + ", " + y + ", " + z;
	}
}
