// Stand-in for the game server's API: a player clicked a slot of an open window.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event {
    private final Player player;
    private final Inventory view;
    private final int slot;
    private boolean cancelled;

    public InventoryClickEvent(Player player, Inventory view, int slot) {
        this.player = player;
        this.view = view;
        this.slot = slot;
    }

    /**
     * Returns the window itself here; the server's class returns an InventoryView wrapping it.
     */
    public Inventory getView() {
        return view;
    }

    public Player getWhoClicked() {
        return player;
    }

    public ItemStack getCurrentItem() {
        return view.getItem(slot);
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
