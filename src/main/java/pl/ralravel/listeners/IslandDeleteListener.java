package pl.ralravel.listeners;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

import pl.islandworld.api.events.IslandDeleteEvent;
import pl.ralravel.IWChallenges;
import pl.ralravel.configuration.Cfg;

/**
 * Removes a player's challenge progress when the island plug-in deletes the player's island.
 */
public class IslandDeleteListener implements Listener {

    private final IWChallenges plugin;

    public IslandDeleteListener(IWChallenges plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onIslandDelete(IslandDeleteEvent event) {
        if (Cfg.DELETE_CHALLENGES) {
            plugin.deleteChallenges(event.getPlayer());
        }
    }
}
