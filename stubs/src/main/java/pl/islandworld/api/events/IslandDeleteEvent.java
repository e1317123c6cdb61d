// Stand-in for the island plug-in's event: a player's island was deleted.
package pl.islandworld.api.events;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class IslandDeleteEvent extends Event {
    private final Player player;

    public IslandDeleteEvent(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }
}
