/*
 * Freezes players in place on a Bukkit server, either one at a time by name or all at once through
 * a global flag. Commands fill or empty the `frozen` name list and set or clear `massiveFreeze`.
 * The move listener reads both on every movement event and snaps a frozen player back to where
 * they started. All player-facing text comes from the plugin config, and a message set to "none"
 * is never sent, though the matching log line is still written.
 */
package me.lucas.easyfreeze;

import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Acts as both the plugin entry point and its own event listener, so `onEnable` registers this
 * same instance for events.
 */
public class Main extends JavaPlugin implements Listener {

	/**
	 * Holds the names of players frozen one by one, matched case-sensitively against
	 * `Player.getName()`. The freeze paths skip adding a name already present, so each name
	 * appears at most once.
	 */
	ArrayList<String> frozen = new ArrayList<String>();
	ArrayList<String> allFrozen = new ArrayList<String>();
	/**
	 * Global freeze switch: "true" freezes every non-exempt player, and the empty string means
	 * off. Being static, it is shared by every instance of the class.
	 */
	static String massiveFreeze = "";
	
	/**
	 * Runs once when the plugin is enabled and prepares listener registration, config and the
	 * global flag before any command or move event is handled.
	 */
	public void onEnable() 
	{
		Bukkit.getLogger().info("[EasyFreeze] EasyFreeze is now enabled!");
		Bukkit.getServer().getPluginManager().registerEvents(this, this);
		// Copying defaults and then saving writes any missing default config keys to the config
		// file on disk.
		getConfig().options().copyDefaults(true);
		saveConfig();
		// Clears the global freeze so each enable starts with nobody frozen by `/freezeall`.
		massiveFreeze = "";
	}
	
	//Handles frozen player movement
	@EventHandler
	public void onPlayerMove(PlayerMoveEvent e)
	{
		Player p = e.getPlayer();
		// Read on every move event, so a config change takes effect on the next movement without
		// restarting.
		String frozenMoves = getConfig().getString("Frozen-player-moves");
		
		// Individual freezes are checked first and return early, so a player who is frozen both
		// ways gets one message per move, not two. This branch has no exempt check, so a player
		// frozen individually stays frozen even with `efreeze.exempt`.
		if(frozen.contains(p.getName()))
		{
			// Setting the destination to the starting location cancels the step, so the player is
			// pushed back each time they try to move.
			e.setTo(e.getFrom());
			
			if(!frozenMoves.equalsIgnoreCase("none"))
			{
				p.sendMessage(ChatColor.RED + frozenMoves);
			}
			return;
		}
		// The global freeze applies to anyone without `efreeze.exempt`, whether or not their name
		// is in `frozen`.
		if(massiveFreeze == "true")
		{
			if(!p.hasPermission("efreeze.exempt"))
			{
				e.setTo(e.getFrom());
				
				if(!frozenMoves.equalsIgnoreCase("none"))
				{
					p.sendMessage(ChatColor.RED + frozenMoves);
				}
			}
			// Exempt players fall through to this return and move normally.
			return;
		}
		
	}
	
	public void onDisable()
	{
		Bukkit.getLogger().info("[EasyFreeze] EasyFreeze is now disabled!");
	}
	
	/**
	 * Handles five commands by name, each as a chain of early-returning checks. Every failure
	 * branch logs and returns, and the success path changes state only after all checks pass. All
	 * messages are read from config on each call, so edits to the config apply to the next
	 * command.
	 */
	@SuppressWarnings("deprecation")
	public boolean onCommand(CommandSender sender, Command cmd, String commandlabel, String[] args)
	{
		//Permissions
		String notAllowed = getConfig().getString("Not-enough-permissions");
		
		//Exceptions
		String notPlayer = getConfig().getString("Not-a-console-command");
		String notFound = getConfig().getString("Player-not-found");
		String fError = getConfig().getString("Already-frozen");
		String uError = getConfig().getString("Not-frozen");
		String isExempt = getConfig().getString("Target-is-exempt");
		String good = getConfig().getString("Success");
		String tooMany = getConfig().getString("Too-many-args");
		
		// With no arguments, `/freeze` targets the sender. With one or more arguments, only
		// `args[0]` is used and the rest are ignored.
		if(cmd.getName().equalsIgnoreCase("freeze"))
		{

			if(args.length == 0)
			{
				//freeze self from console error
				if(!(sender instanceof Player))
				{
					// Each message block has the same shape: send the configured text unless it is
					// "none", then log either way and return true so Bukkit shows no usage text.
					if(!notPlayer.equalsIgnoreCase("none"))
					{
						sender.sendMessage(ChatColor.RED + notPlayer);
						Bukkit.getLogger().info("Console tried to freeze itself!");
						return true;
					}
					Bukkit.getLogger().info("Console tried to freeze itself!");
					return true;
				}
				//freeze self permission bypass
				if(!(sender.hasPermission("efreeze.freeze.self")))
				{
					if(!notAllowed.equalsIgnoreCase("none"))
					{
						sender.sendMessage(ChatColor.RED + notAllowed);
						Bukkit.getLogger().info("Player " + sender.getName() + " attempted to freeze " + sender.getName()
								 + " but hadn't the required permission");
						return true;
					}
					Bukkit.getLogger().info("Player " + sender.getName() + " attempted to freeze " + sender.getName()
							 + " but hadn't the required permission");
					return true;
				}
				
				//freeze self frozen error
				if(frozen.contains(sender.getName()))
				{
					// The self-freeze path checks no exempt permission, so a player with
					// `efreeze.exempt` can still freeze themselves. They are then held by the
					// individual-freeze branch of the move handler.
					if(!fError.equalsIgnoreCase("none"))
					{
						sender.sendMessage(ChatColor.RED + fError);
						Bukkit.getLogger().info("Player " + sender.getName() + " attempted to freeze " + sender.getName()
								 + " but that player was already frozen");
						return true;
					}
					Bukkit.getLogger().info("Player " + sender.getName() + " attempted to freeze " + sender.getName()
							 + " but that player was already frozen");
					return true;
				}
				//freeze self
				frozen.add(sender.getName());
				
				//freeze self success
				if(!good.equalsIgnoreCase("none"))
				{
					// Example: player Steve runs `/freeze` with no arguments. His name is added,
					// so `frozen` becomes ["Steve"], and his next move snaps him back.
					sender.sendMessage(ChatColor.GOLD + good);
					Bukkit.getLogger().info("Player " + sender.getName() + " was frozen by " + sender.getName());
					return true;
				}
				Bukkit.getLogger().info("Player " + sender.getName() + " was frozen by " + sender.getName());
				return true;
			}
			
			// The lookup happens before the permission check, but its result is only used after
			// that check passes. This means the console or any other sender with
			// `efreeze.freeze.other` can freeze others.
			Player target = Bukkit.getServer().getPlayer(args[0]);
			
			//freeze other permission bypass
			if(!(sender.hasPermission("efreeze.freeze.other")))
			{
				// Permission is checked before the null check, so a sender without permission
				// never learns whether the named player is online. The log uses the raw `args[0]`
				// because the target may be null here.
				if(!notAllowed.equalsIgnoreCase("none"))
				{
					sender.sendMessage(ChatColor.RED + notAllowed);
					Bukkit.getLogger().info("Player " + sender.getName() + " attempted to freeze " + args[0]
							 + " but hadn't the required permission");
					return true;
				}
				Bukkit.getLogger().info("Player " + sender.getName() + " attempted to freeze " + args[0]
						 + " but hadn't the required permission");
				return true;
			}
			
			//freeze other target is null error
			if(target == null)
			{
				if(!notFound.equalsIgnoreCase("none"))
				{
					sender.sendMessage(ChatColor.RED + notFound);
					Bukkit.getLogger().info("Player " + sender.getName() + " attempted to freeze " + args[0]
							 + " but that player wasn't available");
					return true;
				}
				Bukkit.getLogger().info("Player " + sender.getName() + " attempted to freeze " + args[0]
						 + " but that player wasn't available");
				return true;
			}
			
			//freeze other target exempt error
			if(target.hasPermission("efreeze.exempt"))
			{
				// Players holding `efreeze.exempt` can't be frozen by others. The exempt check
				// comes before the already-frozen check.
				if(!isExempt.equalsIgnoreCase("none"))
				{
					sender.sendMessage(ChatColor.RED + isExempt);
					Bukkit.getLogger().info("Player " + sender.getName() + " attempted to freeze " + target.getName()
							 + " but that player cannot be frozen");
					return true;
				}
				Bukkit.getLogger().info("Player " + sender.getName() + " attempted to freeze " + target.getName()
						 + " but that player cannot be frozen");
				return true;
			}
			
			//freeze other target frozen error
			if(frozen.contains(target.getName()))
			{
				if(!fError.equalsIgnoreCase("none"))
				{
					sender.sendMessage(ChatColor.RED + fError);
					Bukkit.getLogger().info("Player " + sender.getName() + " attempted to freeze " + target.getName()
							 + " but that player was already frozen");
					return true;
				}
				Bukkit.getLogger().info("Player " + sender.getName() + " attempted to freeze " + target.getName()
						 + " but that player was already frozen");
				return true;
			}
			
			//freeze other
			frozen.add(target.getName());
		
			//freeze other sender success
			if(!good.equalsIgnoreCase("none"))
			{
				// The name stored is `target.getName()` and not the typed argument, so later
				// `contains` checks in the move handler match the player's own name.
				sender.sendMessage(ChatColor.GOLD + good);
				Bukkit.getLogger().info("Player " + target.getName() + " was frozen by " + sender.getName());
				return true;
			}
			Bukkit.getLogger().info("Player " + target.getName() + " was frozen by " + sender.getName());
			return true;
		}
		
		
		// Mirrors `/freeze` with the `efreeze.unfreeze.*` permissions. It only edits the `frozen`
		// list and leaves the global flag alone, so a player stays held during `/freezeall` unless
		// they are exempt.
		if(cmd.getName().equalsIgnoreCase("unfreeze"))
		{
			//UNFREEZE
			
			if(args.length == 0)
			{
				//unfreeze self from console error
				if(!(sender instanceof Player))
				{
					if(!notPlayer.equalsIgnoreCase("none"))
					{
						sender.sendMessage(ChatColor.RED + notPlayer);
						Bukkit.getLogger().info("Console tried to unfreeze itself!");
						return true;
					}
					Bukkit.getLogger().info("Console tried to unfreeze itself!");
					return true;
				}
				
				//unfreeze self permission bypass
				if(!(sender.hasPermission("efreeze.unfreeze.self")))
				{
					if(!notAllowed.equalsIgnoreCase("none"))
					{
						sender.sendMessage(ChatColor.RED + notAllowed);
						Bukkit.getLogger().info("Player " + sender.getName() + " attempted to unfreeze " + sender.getName()
								 + " but hadn't the required permission");
						return true;
					}
					Bukkit.getLogger().info("Player " + sender.getName() + " attempted to unfreeze " + sender.getName()
							 + " but hadn't the required permission");
					return true;
				}
				
				//unfreeze self not frozen error
				if(!frozen.contains(sender.getName()))
				{
					// A sender whose name is not in `frozen` gets the Not-frozen message. Both the
					// configured and the "none" cases return true.
					if(!uError.equalsIgnoreCase("none"))
					{
						sender.sendMessage(ChatColor.RED + uError);
						Bukkit.getLogger().info("Player " + sender.getName() + " attempted to unfreeze " + sender.getName()
								 + " but that player was not frozen");
						return true;
					} else {
						Bukkit.getLogger().info("Player " + sender.getName() + " attempted to unfreeze " + sender.getName()
								 + " but that player was not frozen");
					}
					return true;
				}
				
				//unfreeze self
				frozen.remove(sender.getName());
				
				//unfreeze self success
				if(!good.equalsIgnoreCase("none"))
				{
					// Only the sender's own name is removed, and any global freeze still applies
					// to them.
					sender.sendMessage(ChatColor.GOLD + good);
					Bukkit.getLogger().info("Player " + sender.getName() + " was unfrozen by " + sender.getName());
					return true;
				}
				Bukkit.getLogger().info("Player " + sender.getName() + " was unfrozen by " + sender.getName());
				return true;
			}
			
			// Unfreezing others has no exempt check, because exemption only blocks freezing.
			Player target = Bukkit.getServer().getPlayer(args[0]);
			
			//unfreeze other permission bypass
			if(!(sender.hasPermission("efreeze.unfreeze.other")))
			{
				if(!notAllowed.equalsIgnoreCase("none"))
				{
					sender.sendMessage(ChatColor.RED + notAllowed);
					Bukkit.getLogger().info("Player " + sender.getName() + " attempted to unfreeze " + args[0]
							 + " but hadn't the required permission");
					return true;
				}
				Bukkit.getLogger().info("Player " + sender.getName() + " attempted to unfreeze " + args[0]
						 + " but hadn't the required permission");
				return true;
			}
			
			//unfreeze other target is null error
			if(target == null)
			{
				if(!notFound.equalsIgnoreCase("none"))
				{
					sender.sendMessage(ChatColor.RED + notFound);
					Bukkit.getLogger().info("Player " + sender.getName() + " attempted to unfreeze " + args[0]
							 + " but that player wasn't available");
					return true;
				}
				Bukkit.getLogger().info("Player " + sender.getName() + " attempted to unfreeze " + args[0]
						 + " but that player wasn't available");
				return true;
			}
			
			//unfreeze other target not frozen error
			if(!frozen.contains(target.getName()))
			{
				// The name comes from the online player, so someone who logged off while frozen
				// can't be unfrozen this way, and their name stays in `frozen` until
				// `/freezereset` clears the list.
				if(!uError.equalsIgnoreCase("none"))
				{
					sender.sendMessage(ChatColor.RED + uError);
					Bukkit.getLogger().info("Player " + sender.getName() + " attempted to unfreeze " + target.getName()
							 + " but that player was not frozen");
					return true;
				}
				Bukkit.getLogger().info("Player " + sender.getName() + " attempted to unfreeze " + target.getName()
						 + " but that player was not frozen");
				return true;
			}
			
			//unfreeze other
			frozen.remove(target.getName());
		
			//unfreeze other sender success
			if(!good.equalsIgnoreCase("none"))
			{
				sender.sendMessage(ChatColor.GOLD + good);
				Bukkit.getLogger().info("Player " + target.getName() + " was unfrozen by " + sender.getName());
				return true;
			}
			Bukkit.getLogger().info("Player " + target.getName() + " was unfrozen by " + sender.getName());
			return true;
		
		}
		
		//FREEZEALL
			
		if(cmd.getName().equalsIgnoreCase("freezeall"))
		{
			//freezeall permission bypass
			if(!sender.hasPermission("efreeze.freeze.all"))
			{
				// `/freezeall` affects only the global flag. Players listed in `frozen` stay
				// listed and remain frozen after `/unfreezeall`.
				if(!notAllowed.equalsIgnoreCase("none"))
				{
					sender.sendMessage(ChatColor.RED + notAllowed);
					Bukkit.getLogger().info("Player " + sender.getName() + " tried to use /freezeall, but hadn't the required permission");
					return true;
				}
				Bukkit.getLogger().info("Player " + sender.getName() + " tried to use /freezeall, but hadn't the required permission");
				return true;
			}
			
			//too many arguments
			if(args.length != 0)
			{
				// Any argument at all is refused. Returning false here, unlike the permission
				// branch, makes Bukkit also show the command's usage text.
				if(!tooMany.equalsIgnoreCase("none"))
				{
					sender.sendMessage(ChatColor.RED + tooMany);
					Bukkit.getLogger().info("Player " + sender.getName() + " tried to use /freezeall, but there was too many arguments");
					return false;
				}
				Bukkit.getLogger().info("Player " + sender.getName() + " tried to use /freezeall, but there was too many arguments");
				return false;
			}
			
			//freezeall
			massiveFreeze = "true";
			
			//freezeall success
			if(!good.equalsIgnoreCase("none"))
			{
				// Example: once this runs, a player without `efreeze.exempt` who tries to walk is
				// snapped back, while an exempt player passes the flag check and moves freely.
				sender.sendMessage(ChatColor.GOLD + good);
				Bukkit.getLogger().info("Player " + sender.getName() + " froze everyone on the server");
				return true;
			}
			Bukkit.getLogger().info("Player " + sender.getName() + " froze everyone on the server");
			return true;
		}
		
		if(cmd.getName().equalsIgnoreCase("unfreezeall"))
		{
			//unfreezeall permission bypass
			if(!sender.hasPermission("efreeze.unfreeze.all"))
			{
				if(!notAllowed.equalsIgnoreCase("none"))
				{
					sender.sendMessage(ChatColor.RED + notAllowed);
					Bukkit.getLogger().info("Player " + sender.getName() + " tried to use /unfreezeall, but hadn't the required permission");
					return true;
				}
				Bukkit.getLogger().info("Player " + sender.getName() + " tried to use /unfreezeall, but hadn't the required permission");
				return true;
			}
			
			//too many arguments
			if(args.length != 0)
			{
				if(!tooMany.equalsIgnoreCase("none"))
				{
					sender.sendMessage(ChatColor.RED + tooMany);
					Bukkit.getLogger().info("Player " + sender.getName() + " tried to use /unfreezeall, but there was too many arguments");
					return false;
				}
				Bukkit.getLogger().info("Player " + sender.getName() + " tried to use /unfreezeall, but there was too many arguments");
				return false;
			}
			
			//unfreeze all players
			massiveFreeze = "";
			// Clears only the global flag and sends no success message, unlike the other commands.
			// Individual freezes in `frozen` remain in effect.
			return true;
		}
		
		if(cmd.getName().equalsIgnoreCase("freezereset"))
		{
			//freezereset permission bypass
			if(!sender.hasPermission("efreeze.reset"))
			{
				if(!notAllowed.equalsIgnoreCase("none"))
				{
					sender.sendMessage(ChatColor.RED + notAllowed);
					Bukkit.getLogger().info("Player " + sender.getName() + " tried to use /freezereset, but hadn't the required permission");
					return true;
				}
				Bukkit.getLogger().info("Player " + sender.getName() + " tried to use /freezereset, but hadn't the required permission");
				return true;
			}
			
			//too many arguments
			if(args.length != 0)
			{
				if(!tooMany.equalsIgnoreCase("none"))
				{
					sender.sendMessage(ChatColor.RED + tooMany);
					Bukkit.getLogger().info("Player " + sender.getName() + " tried to use /freezereset, but there was too many arguments");
					return false;
				}
				Bukkit.getLogger().info("Player " + sender.getName() + " tried to use /freezereset, but there was too many arguments");
				return false;
			}
			
			//reset freezings
			massiveFreeze = "";
			// Clears both freeze mechanisms together, so after this no player is held by either
			// branch of the move handler.
			frozen.clear();
			
			//reset freezings success
			if(!good.equalsIgnoreCase("none"))
			{
				sender.sendMessage(ChatColor.GOLD + good);
				Bukkit.getLogger().info("Player " + sender.getName() + " reset freezings");
				return true;
			}
			Bukkit.getLogger().info("Player " + sender.getName() + " reset freezings");
			return true;
		}
		// Reached only for a command name none of the branches above handle, and returning false
		// lets Bukkit show usage text.
		return false;
	}
	
}
