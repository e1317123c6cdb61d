// Stand-in for the game server's API: what owns an inventory window.
package org.bukkit.inventory;

public interface InventoryHolder {
}
