// Stand-in for the game server: it loads the plug-in named by the plugin.yml on its class path,
// enables it, and hands it commands and moves typed on standard input.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Reads one line at a time:
 * <ul>
 * <li>{@code join NAME [PERMISSION ...]}: a player comes online with exactly those permissions;</li>
 * <li>{@code NAME /COMMAND [ARGS ...]}: that player types a command;</li>
 * <li>{@code /COMMAND [ARGS ...]}: the console, which holds every permission, types a command;</li>
 * <li>{@code move NAME}: the player tries to step one block;</li>
 * <li>{@code stop}: the plug-in is disabled and the server ends, as at the end of input.</li>
 * </ul>
 * It prints what each player and the console are sent, where a player stands after a move, and
 * the log.
 */
public class Server {

	private static final String LINES = "join NAME [PERMISSION ...] | [NAME] /COMMAND [ARGS ...] | move NAME | stop";

	private final PrintStream out;
	private final Logger logger = Logger.getAnonymousLogger();
	private final PluginManager pluginManager = new PluginManager();
	private final Map<String, Player> players = new LinkedHashMap<String, Player>();
	private final CommandSender console;
	private JavaPlugin plugin;

	private Server(PrintStream out){
		this.out = out;
		logger.setUseParentHandlers(false);
		logger.addHandler(new Handler(){
			@Override
			public void publish(LogRecord record){
				out.println("[INFO] " + record.getMessage());
			}

			@Override
			public void flush(){
			}

			@Override
			public void close(){
			}
		});
		console = new CommandSender(){
			@Override
			public void sendMessage(String message){
				out.println("to console: " + ChatColor.stripColor(message));
			}

			@Override
			public String getName(){
				return "CONSOLE";
			}

			@Override
			public boolean hasPermission(String permission){
				return true;
			}
		};
		Bukkit.server = this;
	}

	public static void main(String[] args) throws Exception {
		run(new File("."), new BufferedReader(new InputStreamReader(System.in)), System.out);
	}

	/**
	 * Runs a server in the given folder, which holds the plug-in's data folder, until stop or the
	 * end of input.
	 */
	public static void run(File folder, BufferedReader in, PrintStream out) throws Exception {
		Server server = new Server(out);
		server.plugin = JavaPlugin.load(folder);
		server.plugin.onEnable();
		out.println("Ready: " + LINES);
		for(String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()){
			server.handle(line.trim().split("\\s+"));
		}
		server.plugin.onDisable();
	}

	public Logger getLogger(){
		return logger;
	}

	public PluginManager getPluginManager(){
		return pluginManager;
	}

	/**
	 * Gives the online player of that name in any case, else null.
	 */
	public Player getPlayer(String name){
		return players.get(name.toLowerCase());
	}

	private void handle(String[] words) throws ReflectiveOperationException {
		if(words[0].startsWith("/")){
			dispatch(console, words);
		} else if(words[0].equals("join") && words.length > 1){
			players.put(words[1].toLowerCase(), new Player(words[1], Set.copyOf(Arrays.asList(words).subList(2, words.length)), out));
		} else if(words.length == 2 && words[0].equals("move") && getPlayer(words[1]) != null){
			move(getPlayer(words[1]));
		} else if(words.length > 1 && words[1].startsWith("/") && getPlayer(words[0]) != null){
			dispatch(getPlayer(words[0]), Arrays.copyOfRange(words, 1, words.length));
		} else if(!words[0].isEmpty()){
			out.println("Not understood (is the player online?): " + String.join(" ", words) + "; lines: " + LINES);
		}
	}

	/**
	 * Hands a declared command to the plug-in; when it returns false the sender gets the usage.
	 */
	private void dispatch(CommandSender sender, String[] words){
		String label = words[0].substring(1);
		Command command = plugin.getCommand(label);
		if(command == null){
			sender.sendMessage("Unknown command: /" + label);
		} else if(!plugin.onCommand(sender, command, label, Arrays.copyOfRange(words, 1, words.length))){
			sender.sendMessage(command.getUsage().replace("<command>", label));
		}
	}

	private void move(Player player) throws ReflectiveOperationException {
		Location from = player.getLocation();
		PlayerMoveEvent event = new PlayerMoveEvent(player, from, new Location(from.getX() + 1, from.getY(), from.getZ()));
		pluginManager.callEvent(event);
		player.teleport(event.getTo());
		out.println(player.getName() + " stands at " + player.getLocation());
	}
}
