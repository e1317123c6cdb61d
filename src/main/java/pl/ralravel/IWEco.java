package pl.ralravel;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.entity.Player;

/**
 * Pays economy rewards through Vault's Economy service.
 */
public class IWEco {
	private static Economy economy = null;

	/**
	 * False when the server has no Economy service.
	 */
	public static boolean setupEconomy(IWChallenges plugin) {
		economy = plugin.getServer().getServicesManager().load(Economy.class);
		return economy != null;
	}
	public static boolean ecoGive(IWChallenges plugin, Player pl, int amount) {
		plugin.debug("Paying " + amount + " to " + pl.getName());
		return economy.depositPlayer(pl, amount).transactionSuccess();
	}
}
