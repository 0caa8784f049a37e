/*
 * Holds players in place by rewriting each movement event so that its destination equals its
 * starting point, for named players or, under a global freeze, for everyone. onCommand changes
 * three pieces of shared in-memory state: two lists of player names and a static string flag.
 * onPlayerMove only reads that state. Every player-facing message comes from the plugin config at
 * the moment it is needed, and a value of "none" (in any case) hides the message while the server
 * log line is still written. No freeze state is written to disk, and onEnable clears the global
 * flag.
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
 * One instance acts as both the plugin and its own event listener; onEnable registers it with
 * itself as both arguments.
 */
public class Main extends JavaPlugin implements Listener{

	/**
	 * Names of players frozen with a movement message, stored exactly as Player.getName() returns
	 * them and matched case-sensitively. The freeze branches check contains before add, so a name
	 * normally appears once per list, and remove(Object) drops its first occurrence.
	 */
	ArrayList<String> frozen = new ArrayList<String>();
	/**
	 * Names of players frozen without a movement message. The self-freeze path checks only this
	 * list, so a name can end up in both this list and frozen.
	 */
	ArrayList<String> silentFrozen = new ArrayList<String>();
	/**
	 * Global freeze flag. freezeall sets it to the literal "true", and onEnable, unfreezeall and
	 * freezereset set it to "". onPlayerMove compares it against that same literal.
	 */
	static String massiveFreeze = "";
	
	public void onEnable(){
		Bukkit.getLogger().info("[EasyFreeze] EasyFreeze is now enabled!");
		Bukkit.getServer().getPluginManager().registerEvents(this, this);
		// copyDefaults(true) merges the defaults bundled with the plugin into the loaded config,
		// and saveConfig writes the result out. This fills in any message keys that the commands
		// and move handler later read with getString.
		getConfig().options().copyDefaults(true);
		saveConfig();
		// Clears the global freeze on every enable. The two lists start empty on a new instance.
		massiveFreeze = "";
	}
	
	/**
	 * Runs on every movement event, which includes turning the head as well as walking. A frozen
	 * player who keeps moving therefore gets the message repeatedly. The branches are checked in
	 * order: normal freeze, then silent freeze, then global freeze. A player found in frozen is
	 * handled by the first branch, even if they are also in silentFrozen.
	 */
	@EventHandler
	public void onPlayerMove(PlayerMoveEvent e){
		Player p = e.getPlayer();
		// Read once per event, so config changes take effect on the next move without any caching.
		String frozenMoves = getConfig().getString("Frozen-player-moves");
		
		if(frozen.contains(p.getName())){
			// Setting the destination back to the origin cancels the step and leaves the player
			// where they were. No exemption is checked here, so a listed player is held even if
			// they have efreeze.exempt, for example after freezing themselves.
			e.setTo(e.getFrom());
			
			// A value of "none", compared ignoring case, means "send nothing", so the player is
			// held silently.
			if(!frozenMoves.equalsIgnoreCase("none")){
				p.sendMessage(ChatColor.RED + frozenMoves);
			} else {
				return;
			}
		} else if(silentFrozen.contains(p.getName())){
			// Same hold as above, but no message is ever sent.
			e.setTo(e.getFrom());
		} else if((massiveFreeze == "true") && (!p.hasPermission("efreeze.exempt"))){
			e.setTo(e.getFrom());
			
			if(!frozenMoves.equalsIgnoreCase("none")){
				p.sendMessage(ChatColor.RED + frozenMoves);
			} else {
				return;
			}
		}
	}
	
	public void onDisable(){
		Bukkit.getLogger().info("[EasyFreeze] EasyFreeze is now disabled!");
	}
	
	/**
	 * Dispatches on the command's registered name, ignoring case. Every handled path returns true,
	 * except two: the three no-argument commands return false when given arguments, and an unknown
	 * name returns false. For Bukkit, false means the usage text from the plugin description is
	 * shown. All nine messages are read from the config up front, on every call.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String commandlabel, String[] args){
		String notAllowed = getConfig().getString("Not-enough-permissions");
		String freezeAttempt = getConfig().getString("Someone-tried-to-freeze-you");
		String notPlayer = getConfig().getString("Not-a-console-command");
		String notFound = getConfig().getString("Player-not-found");
		String fError = getConfig().getString("Already-frozen");
		String uError = getConfig().getString("Not-frozen");
		String isExempt = getConfig().getString("Target-is-exempt");
		String good = getConfig().getString("Success");
		String tooMany = getConfig().getString("Too-many-args");
		
    	// With no argument, freeze targets the sender. With an argument, it targets an online
    	// player. Any arguments after the first are ignored.
    	if(cmd.getName().equalsIgnoreCase("freeze")){
    		if(args.length == 0){
    			// Self-freeze needs a Player sender, because the console has no movement to
    			// cancel.
    			if(sender instanceof Player){
    				if(sender.hasPermission("efreeze.freeze.self")){
    					// Only the frozen list is checked here. A player who is already silently
    					// frozen can still be added to frozen.
    					if(frozen.contains(sender.getName())) {
    						if(!fError.equalsIgnoreCase("none")){
								sender.sendMessage(ChatColor.RED + fError);
								Bukkit.getLogger().info("Player " + sender.getName() + " attempted to freeze " + sender.getName() + " but that player was already frozen");
								return true;
							} else {
								Bukkit.getLogger().info("Player " + sender.getName() + " attempted to freeze " + sender.getName() + " but that player was already frozen");
								return true;
							}
    						
    					} else {
    						frozen.add(sender.getName());
    						
    						if(!good.equalsIgnoreCase("none")){
								sender.sendMessage(ChatColor.GOLD + good);
								Bukkit.getLogger().info("Player " + sender.getName() + " was frozen by " + sender.getName());
								return true;
							} else {
								Bukkit.getLogger().info("Player " + sender.getName() + " was frozen by " + sender.getName());
								return true;
							}
    					}
    					
    				} else {
    					if(!notAllowed.equalsIgnoreCase("none")){
							sender.sendMessage(ChatColor.RED + notAllowed);
							Bukkit.getLogger().info("Player " + sender.getName() + " attempted to freeze " + sender.getName() + " but hadn't the required permission");
							return true;
						} else {
							Bukkit.getLogger().info("Player " + sender.getName() + " attempted to freeze " + sender.getName() + " but hadn't the required permission");
							return true;
						}
    				}
    			} else {
    				// Console branch: the reply goes back to the console, and the log line is
    				// written either way.
    				if(!notPlayer.equalsIgnoreCase("none")){
						sender.sendMessage(ChatColor.RED + notPlayer);
						Bukkit.getLogger().info("Console tried to freeze itself!");
						return true;
					} else {
						Bukkit.getLogger().info("Console tried to freeze itself!");
						return true;
					}
    			}
    		} else {
    			// The lookup runs before the permission check. Bukkit's getPlayer(String) also
    			// accepts a partial name and returns the closest matching online player, or null.
    			Player target = Bukkit.getServer().getPlayer(args[0]);
				
				if(sender.hasPermission("efreeze.freeze.other")){
					if(target != null){
						// Exemption is checked before the already-frozen state. The target sees
						// the configured text followed by the sender's name in gold parentheses,
						// whatever the sender is told.
						if(target.hasPermission("efreeze.exempt")){
							if(!freezeAttempt.equalsIgnoreCase("none")){
								target.sendMessage(ChatColor.RED + freezeAttempt + ChatColor.GOLD + "(" + sender.getName() + ")");
							}
							if(!isExempt.equalsIgnoreCase("none")){
								sender.sendMessage(ChatColor.RED + isExempt);
								Bukkit.getLogger().info("Player " + sender.getName() + " attempted to freeze " + target.getName() + " but that player cannot be frozen");
								return true;
							} else {
								Bukkit.getLogger().info("Player " + sender.getName() + " attempted to freeze " + target.getName() + " but that player cannot be frozen");
								return true;
							}
							
						} else if(frozen.contains(target.getName())){
							if(!fError.equalsIgnoreCase("none")){
								sender.sendMessage(ChatColor.RED + fError);
								Bukkit.getLogger().info("Player " + sender.getName() + " attempted to freeze " + target.getName() + " but that player was already frozen");
								return true;
							} else {
								Bukkit.getLogger().info("Player " + sender.getName() + " attempted to freeze " + target.getName() + " but that player was already frozen");
								return true;
							}
							
						} else {
							// Stores the resolved full name, so onPlayerMove can match it against
							// Player.getName().
							frozen.add(target.getName());
							if(!good.equalsIgnoreCase("none")){
								sender.sendMessage(ChatColor.GOLD + good);
								Bukkit.getLogger().info("Player " + target.getName() + " was frozen by " + sender.getName());
								return true;
							} else {
								Bukkit.getLogger().info("Player " + target.getName() + " was frozen by " + sender.getName());
								return true;
							}
						}
					} else {
						if(!notFound.equalsIgnoreCase("none")){
							sender.sendMessage(ChatColor.RED + notFound);
							Bukkit.getLogger().info("Player " + sender.getName() + " attempted to freeze " + args[0] + " but that player wasn't available");
							return true;
						} else {
							Bukkit.getLogger().info("Player " + sender.getName() + " attempted to freeze " + args[0] + " but that player wasn't available");
							return true;
						}
						
					}
				} else {
					if(!notAllowed.equalsIgnoreCase("none")){
						sender.sendMessage(ChatColor.RED + notAllowed);
						Bukkit.getLogger().info("Player " + sender.getName() + " attempted to freeze " + args[0] + " but hadn't the required permission");
						return true;
					} else {
						Bukkit.getLogger().info("Player " + sender.getName() + " attempted to freeze " + args[0] + " but hadn't the required permission");
						return true;
					}
				}
    		}
    	} else if(cmd.getName().equalsIgnoreCase("silentfreeze")){
    		if(args.length == 0){
    			if(sender instanceof Player){
    				if(sender.hasPermission("efreeze.freeze.self.silent")){
    					// Only silentFrozen is checked for self-freeze. A player frozen with a
    					// message can still silence-freeze themselves and then appear in both
    					// lists. onPlayerMove still takes the frozen branch for them, so messages
    					// continue.
    					if(silentFrozen.contains(sender.getName())) {
    						if(!fError.equalsIgnoreCase("none")){
								sender.sendMessage(ChatColor.RED + fError);
								Bukkit.getLogger().info("Player " + sender.getName() + " attempted to (silently) freeze " + sender.getName() + " but that player was already frozen");
								return true;
							} else {
								Bukkit.getLogger().info("Player " + sender.getName() + " attempted to (silently) freeze " + sender.getName() + " but that player was already frozen");
								return true;
							}
    						
    					} else {
    						silentFrozen.add(sender.getName());
    						
    						if(!good.equalsIgnoreCase("none")){
								sender.sendMessage(ChatColor.GOLD + good);
								Bukkit.getLogger().info("Player " + sender.getName() + " was (silently) frozen by " + sender.getName());
								return true;
							} else {
								Bukkit.getLogger().info("Player " + sender.getName() + " was (silently) frozen by " + sender.getName());
								return true;
							}
    					}
    					
    				} else {
    					if(!notAllowed.equalsIgnoreCase("none")){
							sender.sendMessage(ChatColor.RED + notAllowed);
							Bukkit.getLogger().info("Player " + sender.getName() + " attempted to (silently) freeze " + sender.getName() + " but hadn't the required permission");
							return true;
						} else {
							Bukkit.getLogger().info("Player " + sender.getName() + " attempted to (silently) freeze " + sender.getName() + " but hadn't the required permission");
							return true;
						}
    				}
    			} else {
    				if(!notPlayer.equalsIgnoreCase("none")){
						sender.sendMessage(ChatColor.RED + notPlayer);
						Bukkit.getLogger().info("Console tried to (sliently) freeze itself!");
						return true;
					} else {
						Bukkit.getLogger().info("Console tried to freeze itself!");
						return true;
					}
    			}
    		} else {
    			Player target = Bukkit.getServer().getPlayer(args[0]);
				
				if(sender.hasPermission("efreeze.freeze.other.silent")){
					if(target != null){
						if(target.hasPermission("efreeze.exempt")){
							if(!freezeAttempt.equalsIgnoreCase("none")){
								target.sendMessage(ChatColor.RED + freezeAttempt + ChatColor.GOLD + "(" + sender.getName() + ")");
							}
							if(!isExempt.equalsIgnoreCase("none")){
								sender.sendMessage(ChatColor.RED + isExempt);
								Bukkit.getLogger().info("Player " + sender.getName() + " attempted to (silently) freeze " + target.getName() + " but that player cannot be frozen");
								return true;
							} else {
								Bukkit.getLogger().info("Player " + sender.getName() + " attempted to (silently) freeze " + target.getName() + " but that player cannot be frozen");
								return true;
							}
							
						} else if(silentFrozen.contains(target.getName())){
							if(!fError.equalsIgnoreCase("none")){
								sender.sendMessage(ChatColor.RED + fError);
								Bukkit.getLogger().info("Player " + sender.getName() + " attempted to (silently) freeze " + target.getName() + " but that player was already frozen");
								return true;
							} else {
								Bukkit.getLogger().info("Player " + sender.getName() + " attempted to (silently) freeze " + target.getName() + " but that player was already frozen");
								return true;
							}
						} else if(frozen.contains(target.getName())){
							if(!fError.equalsIgnoreCase("none")){
								sender.sendMessage(ChatColor.RED + fError);
								Bukkit.getLogger().info("Player " + sender.getName() + " attempted to (silently) freeze " + target.getName() + " but that player was already frozen");
								return true;
							} else {
								Bukkit.getLogger().info("Player " + sender.getName() + " attempted to (silently) freeze " + target.getName() + " but that player was already frozen");
								return true;
							}
						} else {
							// The name goes only into silentFrozen, so onPlayerMove holds this
							// player without sending any text.
							silentFrozen.add(target.getName());
							if(!good.equalsIgnoreCase("none")){
								sender.sendMessage(ChatColor.GOLD + good);
								Bukkit.getLogger().info("Player " + target.getName() + " was (silently) frozen by " + sender.getName());
								return true;
							} else {
								Bukkit.getLogger().info("Player " + target.getName() + " was (silently) frozen by " + sender.getName());
								return true;
							}
						}
					} else {
						if(!notFound.equalsIgnoreCase("none")){
							sender.sendMessage(ChatColor.RED + notFound);
							Bukkit.getLogger().info("Player " + sender.getName() + " attempted to (silently) freeze " + args[0] + " but that player wasn't available");
							return true;
						} else {
							Bukkit.getLogger().info("Player " + sender.getName() + " attempted to (silently) freeze " + args[0] + " but that player wasn't available");
							return true;
						}
						
					}
				} else {
					if(!notAllowed.equalsIgnoreCase("none")){
						sender.sendMessage(ChatColor.RED + notAllowed);
						Bukkit.getLogger().info("Player " + sender.getName() + " attempted to (silently) freeze " + args[0] + " but hadn't the required permission");
						return true;
					} else {
						Bukkit.getLogger().info("Player " + sender.getName() + " attempted to (silently) freeze " + args[0] + " but hadn't the required permission");
						return true;
					}
				}
    		}
    	} else if(cmd.getName().equalsIgnoreCase("unfreeze")){
    		if(args.length == 0){
    			if(sender instanceof Player){
    				if(sender.hasPermission("efreeze.unfreeze.self")){
    					// Self-unfreeze succeeds if the name is in either list. Removing it from a
    					// list that does not contain it has no effect.
    					if(frozen.contains(sender.getName()) || silentFrozen.contains(sender.getName())) {
    						frozen.remove(sender.getName());
    						silentFrozen.remove(sender.getName());
    						
    						if(!good.equalsIgnoreCase("none")){
								sender.sendMessage(ChatColor.GOLD + good);
								Bukkit.getLogger().info("Player " + sender.getName() + " was unfrozen by " + sender.getName());
								return true;
							} else {
								Bukkit.getLogger().info("Player " + sender.getName() + " was unfrozen by " + sender.getName());
								return true;
							}
    					} else {
    						// Neither list contained the sender, so they get the not-frozen
    						// message instead.
    						if(!uError.equalsIgnoreCase("none")){
								sender.sendMessage(ChatColor.RED + uError);
								Bukkit.getLogger().info("Player " + sender.getName() + " attempted to unfreeze " + sender.getName() + " but that player was not frozen");
								return true;
							} else {
								Bukkit.getLogger().info("Player " + sender.getName() + " attempted to unfreeze " + sender.getName() + " but that player was not frozen");
								return true;
							}
    					}
    					
    				} else {
    					if(!notAllowed.equalsIgnoreCase("none")){
							sender.sendMessage(ChatColor.RED + notAllowed);
							Bukkit.getLogger().info("Player " + sender.getName() + " attempted to unfreeze " + sender.getName() + " but hadn't the required permission");
							return true;
						} else {
							Bukkit.getLogger().info("Player " + sender.getName() + " attempted to unfreeze " + sender.getName() + " but hadn't the required permission");
							return true;
						}
    				}
    			} else {
    				if(!notPlayer.equalsIgnoreCase("none")){
						sender.sendMessage(ChatColor.RED + notPlayer);
						Bukkit.getLogger().info("Console tried to unfreeze itself!");
						return true;
					} else {
						Bukkit.getLogger().info("Console tried to unfreeze itself!");
						return true;
					}
    			}
    		} else {
    			// Same partial-name lookup as in freeze, also done before the permission check.
    			Player target = Bukkit.getServer().getPlayer(args[0]);
				
				if(sender.hasPermission("efreeze.unfreeze.other")){
					if(target != null){
						// Unfreezing another player does not first check whether they were frozen.
						// An online player who was never frozen still produces the success message
						// and the "was unfrozen" log line.
						frozen.remove(target.getName());
						silentFrozen.remove(target.getName());
						if(!good.equalsIgnoreCase("none")){
							sender.sendMessage(ChatColor.GOLD + good);
							Bukkit.getLogger().info("Player " + target.getName() + " was unfrozen by " + sender.getName());
							return true;
						} else {
							Bukkit.getLogger().info("Player " + target.getName() + " was unfrozen by " + sender.getName());
							return true;
						}
						
					} else {
						if(!notFound.equalsIgnoreCase("none")){
							sender.sendMessage(ChatColor.RED + notFound);
							Bukkit.getLogger().info("Player " + sender.getName() + " attempted to unfreeze " + args[0] + " but that player wasn't available");
							return true;
						} else {
							Bukkit.getLogger().info("Player " + sender.getName() + " attempted to unfreeze " + args[0] + " but that player wasn't available");
							return true;
						}
						
					}
				} else {
					if(!notAllowed.equalsIgnoreCase("none")){
						sender.sendMessage(ChatColor.RED + notAllowed);
						Bukkit.getLogger().info("Player " + sender.getName() + " attempted to unfreeze " + args[0] + " but hadn't the required permission");
						return true;
					} else {
						Bukkit.getLogger().info("Player " + sender.getName() + " attempted to unfreeze " + args[0] + " but hadn't the required permission");
						return true;
					}
				}
    		}
    	} else if(cmd.getName().equalsIgnoreCase("freezeall")){
    		if(!sender.hasPermission("efreeze.freeze.all")){
    			if(!notAllowed.equalsIgnoreCase("none")){
    				sender.sendMessage(ChatColor.RED + notAllowed);
    				Bukkit.getLogger().info("Player " + sender.getName() + " tried to use /freezeall, but hadn't the required permission");
    				return true;
    			} else {
    				Bukkit.getLogger().info("Player " + sender.getName() + " tried to use /freezeall, but hadn't the required permission");
    				return true;
    			}
    		}
    		
    		// Any argument at all is refused. Returning false here also makes Bukkit show the
    		// command's usage text, in addition to the configured message.
    		if(args.length != 0){
    			if(!tooMany.equalsIgnoreCase("none")){
    				sender.sendMessage(ChatColor.RED + tooMany);
    				Bukkit.getLogger().info("Player " + sender.getName() + " tried to use /freezeall, but there was too many arguments");
    				return false;
    			} else {
    				Bukkit.getLogger().info("Player " + sender.getName() + " tried to use /freezeall, but there was too many arguments");
    				return false;
    			}
    		}
    		
    		// Only the flag changes. The lists are left as they are, so players frozen
    		// individually stay frozen after unfreezeall.
    		massiveFreeze = "true";
    		
    		if(!good.equalsIgnoreCase("none")){
				sender.sendMessage(ChatColor.GOLD + good);
				Bukkit.getLogger().info("Player " + sender.getName() + " froze everyone on the server");
				return true;
			} else {
				Bukkit.getLogger().info("Player " + sender.getName() + " froze everyone on the server");
				return true;
			}
    		
    	} else if(cmd.getName().equalsIgnoreCase("unfreezeall")){
    		if(!sender.hasPermission("efreeze.unfreeze.all")){
    			if(!notAllowed.equalsIgnoreCase("none")){
    				sender.sendMessage(ChatColor.RED + notAllowed);
    				Bukkit.getLogger().info("Player " + sender.getName() + " tried to use /unfreezeall, but hadn't the required permission");
    				return true;
    			} else {
    				Bukkit.getLogger().info("Player " + sender.getName() + " tried to use /unfreezeall, but hadn't the required permission");
    				return true;
    			}
    		}
    		
    		if(args.length != 0){
    			if(!tooMany.equalsIgnoreCase("none")){
    				sender.sendMessage(ChatColor.RED + tooMany);
    				Bukkit.getLogger().info("Player " + sender.getName() + " tried to use /unfreezeall, but there was too many arguments");
    				return false;
    			} else {
    				Bukkit.getLogger().info("Player " + sender.getName() + " tried to use /unfreezeall, but there was too many arguments");
    				return false;
    			}
    		}
    		
    		// Unlike the other commands, this success message is sent without a colour prefix and
    		// no log line is written.
    		if(!good.equalsIgnoreCase("none")){
    			sender.sendMessage(good);
    		}
    		massiveFreeze = "";
    		return true;
    		
    	} else if(cmd.getName().equalsIgnoreCase("freezereset")){
    		if(!sender.hasPermission("efreeze.reset")){
    			if(!notAllowed.equalsIgnoreCase("none")){
    				sender.sendMessage(ChatColor.RED + notAllowed);
    				Bukkit.getLogger().info("Player " + sender.getName() + " tried to use /freezereset, but hadn't the required permission");
    				return true;
    			} else {
    				Bukkit.getLogger().info("Player " + sender.getName() + " tried to use /freezereset, but hadn't the required permission");
    				return true;
    			}
    		}
    		
    		if(args.length != 0){
    			if(!tooMany.equalsIgnoreCase("none")){
    				sender.sendMessage(ChatColor.RED + tooMany);
    				Bukkit.getLogger().info("Player " + sender.getName() + " tried to use /freezereset, but there was too many arguments");
    				return false;
    			} else {
    				Bukkit.getLogger().info("Player " + sender.getName() + " tried to use /freezereset, but there was too many arguments");
    				return false;
    			}
    		}
    		
    		massiveFreeze = "";
    		frozen.clear();
    		silentFrozen.clear();
    		
    		if(!good.equalsIgnoreCase("none")){
				sender.sendMessage(ChatColor.GOLD + good);
				Bukkit.getLogger().info("Player " + sender.getName() + " reset freezings");
				return true;
			} else {
				Bukkit.getLogger().info("Player " + sender.getName() + " reset freezings");
				return true;
			}
    		
    	} else {
    		// The command name matched none of the six handled names, so false lets Bukkit report
    		// usage.
    		return false;
    	}
	}
}
