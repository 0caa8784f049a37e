// Stand-in for the game server's API: only what the plug-in calls.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.yaml.snakeyaml.Yaml;

/**
 * A plug-in's main class, created from the plugin.yml on the class path. Its data folder is
 * plugins/NAME/ under the server's folder.
 */
public abstract class JavaPlugin {

	private Map<String, Map<String, Object>> commands;
	private File dataFolder;
	private FileConfiguration config;

	@SuppressWarnings("unchecked")
	public static JavaPlugin load(File serverFolder) throws IOException, ReflectiveOperationException {
		Map<String, Object> description;
		try(InputStream in = JavaPlugin.class.getClassLoader().getResourceAsStream("plugin.yml")){
			description = new Yaml().load(in);
		}
		JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.commands = (Map<String, Map<String, Object>>) description.get("commands");
		plugin.dataFolder = new File(serverFolder, "plugins/" + description.get("name"));
		return plugin;
	}

	public void onEnable(){
	}

	public void onDisable(){
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args){
		return false;
	}

	/**
	 * Gives the command declared in plugin.yml under this label in any case, else null.
	 */
	public Command getCommand(String label){
		for(Map.Entry<String, Map<String, Object>> entry : commands.entrySet()){
			if(entry.getKey().equalsIgnoreCase(label)){
				return new Command(entry.getKey(), (String) entry.getValue().get("usage"));
			}
		}
		return null;
	}

	public FileConfiguration getConfig(){
		if(config == null){
			try(InputStream defaults = getClass().getClassLoader().getResourceAsStream("config.yml")){
				config = new FileConfiguration(new File(dataFolder, "config.yml"), defaults);
			} catch(IOException e){
				throw new UncheckedIOException(e);
			}
		}
		return config;
	}

	public void saveConfig(){
		try{
			getConfig().save();
		} catch(IOException e){
			throw new UncheckedIOException(e);
		}
	}
}
