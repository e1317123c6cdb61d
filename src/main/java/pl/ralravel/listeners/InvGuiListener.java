/*
 * Handles clicks in the plugin's inventory menus, which it recognises by comparing the view title
 * with localized header strings. Inside such a menu every click is cancelled. Depending on the
 * clicked item's display name, the menu may close and the command stored in the item's last lore
 * line is run as the player. runLastIfMatch does that last step, and it runs the command only when
 * the lore line starts with the expected red command prefix.
 */
package pl.ralravel.listeners;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import pl.ralravel.IWChallenges;
import pl.ralravel.configuration.Cfg;

public class InvGuiListener implements Listener {

    private final IWChallenges plugin;

    public InvGuiListener(IWChallenges iw) {
        this.plugin = iw;
    }

    @EventHandler
    public void onInventoryClickEvent(InventoryClickEvent event) {
        String invName = event.getView().getTitle();

        // The info titles must match in full, the first ignoring case, while list and achievement
        // titles only need to start with their header, since those titles may carry more text
        // after it.
        if (invName.equalsIgnoreCase(plugin.getLoc("iwc-info-informations"))
                || invName.equals(plugin.getLoc("iwc-info-header-gui"))
                || invName.startsWith(plugin.getLoc("iwc-list-header"))
                || invName.startsWith(plugin.getLoc("iwc-ach-header"))) {
            plugin.debug("InventoryEvent" + invName);

            Player player = (Player) event.getWhoClicked();
            // Items that are null or have no meta are skipped, but the event is still cancelled
            // below.
            ItemStack item = event.getCurrentItem();

            if (player != null && item != null) {
                ItemMeta meta = item.getItemMeta();
                if (meta != null) {
                    String itemName = meta.getDisplayName();
                    plugin.debug("InventoryEvent ItemName: " + itemName);
                    if (itemName != null) {
                        // Info-header items close the menu and run their lore command if it starts
                        // with the plain red "/<cmd>" prefix.
                        if (itemName.startsWith(plugin.getLoc("iwc-info-header-gui"))) {
                            player.closeInventory();
                            runLastIfMatch(meta, player, ChatColor.RED + "/" + Cfg.CMD_NAME);
                        } else if (!itemName.equals(plugin.getLoc("iwc-list-previous"))
                                && !itemName.equals(plugin.getLoc("iwc-list-next"))) {
                            // Reached for items other than the previous and next buttons. The
                            // informations item only closes the menu, the achievement header item
                            // runs the finish command, and any other item leaves the menu open and
                            // does nothing.
                            if (itemName.equals(plugin.getLoc("iwc-info-informations"))) {
                                player.closeInventory();
                            } else if (itemName.equals(plugin.getLoc("iwc-ach-header-gui"))) {
                                player.closeInventory();
                                runLastIfMatch(meta, player, ChatColor.RED + "/" + Cfg.CMD_NAME + " " + Cfg.CMD_ACFI + " ");
                            }
                        } else { 
                            // The previous and next buttons carry their command in the last lore
                            // line, so the menu closes and that command runs under the plain
                            // command prefix.
                            player.closeInventory();
                            runLastIfMatch(meta, player, ChatColor.RED + "/" + Cfg.CMD_NAME);
                        }
                    }
                }
            }
            // Cancelled for every click in a recognised menu, so items cannot be taken out of or
            // moved within the GUI.
            event.setCancelled(true);
        }
    }
    
    /**
     * The item must have at least one lore line. For example, with CMD_NAME "challenges" the match
     * is the red code plus "/challenges". A last line of red "/challenges info 3" matches, strips
     * to "/challenges info 3", loses its slash, and is chatted as "/challenges info 3", which the
     * server runs as a command.
     */
    public void runLastIfMatch(ItemMeta meta, Player player, String match) {
        String last = meta.getLore().get(meta.getLore().size() - 1);
        plugin.debug("Match1" + last);
        plugin.debug("Match2" + match);
        if (last.startsWith(match)) {
            // The slash is cut off and added back in chat, so the command always starts with
            // exactly one slash.
            String com = ChatColor.stripColor(last).substring(1);
            plugin.debug("Player " + player.getName() + " runs command [" + com + "]");
            player.chat("/" + com);
        }
    }
}
