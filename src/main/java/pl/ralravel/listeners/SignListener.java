/*
 * Lets players create and use challenge signs when signs are enabled. onSignChange checks a newly
 * written sign whose first line is "[challenge]" in any case. If the player has the create
 * permission and the second line is digits or "all", the first line is recoloured dark blue, which
 * is the marker onSignInteraction looks for; otherwise the sign never activates. Right-clicking a
 * marked sign completes the numbered challenge, or passes every challenge to completeChallenge for
 * "all". ONLY_ISLANDWORLD limits both handlers to the IslandWorld world.
 */
package pl.ralravel.listeners;

import org.bukkit.ChatColor;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;

import pl.islandworld.api.IslandWorldApi;
import pl.ralravel.IWChallenges;
import pl.ralravel.configuration.Cfg;
import pl.ralravel.entity.Challenge;

public class SignListener implements Listener {

    /**
     * Static, so constructing another listener replaces the plugin used by every instance.
     */
    private static IWChallenges plugin;

    public SignListener(IWChallenges plug) {
        plugin = plug;
    }

    @EventHandler
    public void onSignChange(SignChangeEvent event) {
        if (!Cfg.USE_SIGNS) {
            return;
        }
        Player player = event.getPlayer();
        if (player != null && event.getLine(0).equalsIgnoreCase("[challenge]")) {
            if (Cfg.ONLY_ISLANDWORLD && !IslandWorldApi.getIslandWorld().equals(player.getWorld())) {
                plugin.showError(player, plugin.getLoc("iwc-error-cha-world"));
                return;
            }
            if (player.hasPermission("islandworld.challenges.signcreate")) {
                // "all" is compared literally and case-sensitively here and in onSignInteraction,
                // not through Cfg.CMD_ALL, while the header line ignores case.
                if (plugin.isDigit(event.getLine(1))
                        || event.getLine(1).equals("all")) {
                    player.sendMessage(ChatColor.YELLOW + plugin.getLoc("iwc-sign-created"));
                    // Adding the dark blue code is what makes the sign usable, and the later check
                    // ignores case, so "[Challenge]" still matches "[challenge]".
                    event.setLine(0, ChatColor.DARK_BLUE + "[Challenge]");
                } else {
                    player.sendMessage(ChatColor.RED + plugin.getLoc("iwc-sign-second"));
                    // A red header never equals the dark blue marker, so this sign stays inert
                    // until it is rewritten.
                    event.setLine(0, ChatColor.RED + "[challenge]");
                }
            } else {
                // The text is left unchanged, so the uncoloured header also never matches the
                // usage marker.
                plugin.showError(player, plugin.getLoc("iwc-sign-perm-create"));
            }
        }
    }

    @EventHandler
    public void onSignInteraction(PlayerInteractEvent e) {
        if (!Cfg.USE_SIGNS) {
            return;
        }
        Block b = e.getClickedBlock();
        Player p = e.getPlayer();
        Action a = e.getAction();
        if (a != null && b != null && p != null) {
            if (a == Action.RIGHT_CLICK_BLOCK && b.getState() instanceof Sign) {
                Sign sign = (Sign) b.getState();
                // Only signs whose first line still carries the dark blue code set in onSignChange
                // count as challenge signs.
                if (sign.getLine(0).equalsIgnoreCase(ChatColor.DARK_BLUE + "[challenge]")) {
                    if (Cfg.ONLY_ISLANDWORLD && !IslandWorldApi.getIslandWorld().equals(p.getWorld())) {
                        plugin.showError(p, plugin.getLoc("iwc-error-cha-world"));
                        return;
                    }
                    if (p.hasPermission("islandworld.challenges.signuse")) {
                        if (sign.getLine(1).equals("all")) {
                            // Every challenge in the plugin's list is passed to completeChallenge
                            // in turn, and that method decides what happens for each one.
                            for (Challenge cha : plugin.getChallenges()) {
                                plugin.completeChallenge(p, cha.getId());
                            }
                        } else if(plugin.isDigit(sign.getLine(1))) {
                            // The second line is parsed as the challenge id, so "12" completes
                            // challenge 12.
                            plugin.completeChallenge(p, Integer.valueOf(sign.getLine(1)));
                        } else {
                            plugin.showError(p, plugin.getLoc("iwc-sign-unknown"));
                        }
                    } else {
                        plugin.showError(p, plugin.getLoc("iwc-sign-perm-use"));
                    }
                }
            }
        }
    }
}
