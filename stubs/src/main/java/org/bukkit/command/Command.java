// Stand-in for the game server's API: only what the plug-in calls.
package org.bukkit.command;

/**
 * A command that the plug-in declares in its plugin.yml.
 */
public class Command {

	private final String name;
	private final String usage;

	public Command(String name, String usage){
		this.name = name;
		this.usage = usage;
	}

	public String getName(){
		return name;
	}

	public String getUsage(){
		return usage;
	}
}
