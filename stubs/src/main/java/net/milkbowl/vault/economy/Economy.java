// Stand-in for Vault's economy service, as the plug-in calls it.
package net.milkbowl.vault.economy;

import org.bukkit.entity.Player;

public interface Economy {
    EconomyResponse depositPlayer(Player player, double amount);
}
