/*
 * Supplies tab completion for the same command. The first argument completes against the
 * subcommand names the sender has permission for, and the second gets a placeholder hint for
 * subcommands that take an id or a page.
 */
package pl.ralravel.commands;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.util.StringUtil;

import pl.ralravel.IWChallenges;
import pl.ralravel.configuration.Cfg;

public class Completer implements TabCompleter {

	private final IWChallenges plugin;
	/**
	 * Returned for the second argument of any other subcommand. It is a non-null list of two empty
	 * strings, so Bukkit does not fall back to offering player names.
	 */
	private static final List<String> BLANK = Arrays.asList("","");

	public Completer(IWChallenges plugin) {
		this.plugin = plugin;
	}

	/**
	 * Names without an entry in getCustomCommands are dropped; each mapped value is the permission
	 * node suffix checked. Past the second argument it returns null, leaving completion to
	 * Bukkit's default.
	 */
	public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
		List<String> allowed = new ArrayList<>();
		for (String name : plugin.getCommandList()) {
			String permNode = plugin.getCustomCommands().get(name);
			if (permNode != null) {
				if (sender.hasPermission("islandworld.challenges." + permNode))
					allowed.add(name);
			}
		}

		if (args.length <= 1)
			return StringUtil.copyPartialMatches(args[0], allowed, new ArrayList<String>());
		else if (args.length == 2) {
			if (args[0].equalsIgnoreCase("complete") || args[0].equalsIgnoreCase(Cfg.CMD_COMP))
				return Arrays.asList("<id>");
			else if (args[0].equalsIgnoreCase("info") || args[0].equalsIgnoreCase(Cfg.CMD_INFO))
				return Arrays.asList("<id>");
			else if (args[0].equalsIgnoreCase("listrewards") || args[0].equalsIgnoreCase(Cfg.CMD_LISR))
				return Arrays.asList("<page>");
			else if (args[0].equalsIgnoreCase("list") || args[0].equalsIgnoreCase(Cfg.CMD_LIST))
				return Arrays.asList("<page>");
			else
				return BLANK;
		}
		return null;
	}
}
