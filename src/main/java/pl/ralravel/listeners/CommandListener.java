/*
 * Lets players use the custom command name from Cfg.CMD_NAME when plugin.yml does not declare it,
 * by rewriting the typed command before Bukkit dispatches it.
 */
package pl.ralravel.listeners;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

import pl.ralravel.IWChallenges;
import pl.ralravel.configuration.Cfg;

/**
 * Sends "/custom.cmd ..." on to "/challenges ..." when plugin.yml does not declare the custom name.
 */
public class CommandListener implements Listener {

    private final IWChallenges plugin;

    public CommandListener(IWChallenges plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPlayerCommand(PlayerCommandPreprocessEvent event) {
        String[] words = event.getMessage().split(" ", 2);
        if (words[0].equalsIgnoreCase("/" + Cfg.CMD_NAME) && plugin.getCommand(Cfg.CMD_NAME) == null) {
            // The first word is compared ignoring case, and the rest is kept: /wyzwania zrob 1
            // becomes /challenges zrob 1, and a bare /wyzwania becomes /challenges.
            event.setMessage("/challenges" + (words.length > 1 ? " " + words[1] : ""));
        }
    }
}
