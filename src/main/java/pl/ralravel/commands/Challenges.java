/*
 * Handles the plugin's player command. onCommand splits the arguments into a subcommand and one
 * optional parameter, then matches the subcommand against a fixed English keyword or its alias
 * from Cfg. It hands off to one private handler per subcommand. Each handler follows the same
 * pattern: a null check, a permission check on an islandworld.challenges node, argument checks,
 * then a call into the IWChallenges instance, which does the work and sends the messages. Static
 * Cfg settings are read on every call, so a reload or a debug toggle takes effect on the next
 * command.
 */
package pl.ralravel.commands;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

import pl.islandworld.api.IslandWorldApi;
import pl.ralravel.IWChallenges;
import pl.ralravel.configuration.Cfg;
import pl.ralravel.entity.Challenge;

public class Challenges implements CommandExecutor {

    /**
     * Owning plugin, used for localized messages, permissions feedback and every challenge action;
     * onCommand refuses to run while it is null.
     */
    private final IWChallenges plugin;

    public Challenges(IWChallenges plugin) {
        this.plugin = plugin;
    }

    /**
     * Returns false, which makes Bukkit print the command's usage, only when the plugin is missing
     * or the sender is not a player, such as the console. Once dispatched it always returns true,
     * so handler results are ignored. Only the first two arguments are read. Branches are tested
     * in order and the first match wins, so a Cfg alias equal to an earlier keyword is taken by
     * that earlier branch. An unknown subcommand matches nothing and produces no output.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] split) {

        if (plugin == null)
            return false;
        if (!(sender instanceof Player))
            return false;

        Player player = (Player) sender;
        String param1 = null;
        String param2 = null;
        if (split.length >= 1)
            param1 = split[0];
        if (split.length >= 2)
            param2 = split[1];

        // "list" and "listrewards" share commandList and differ only in the rewardIcons flag.
        if (param1 == null)
            showUsage(player);
        else if (param1.equalsIgnoreCase("list") || param1.equalsIgnoreCase(Cfg.CMD_LIST))
            commandList(player, param2, Cfg.USE_GUI, false);
        else if (param1.equalsIgnoreCase("info") || param1.equalsIgnoreCase(Cfg.CMD_INFO))
            commandInfo(player, param2, Cfg.USE_GUI);
        else if (param1.equalsIgnoreCase("listrewards") || param1.equalsIgnoreCase(Cfg.CMD_LISR))
            commandList(player, param2, Cfg.USE_GUI, true);
        else if (param1.equalsIgnoreCase("complete") || param1.equalsIgnoreCase(Cfg.CMD_COMP))
            commandComplete(player, param2);
        else if (param1.equalsIgnoreCase("achievements") || param1.equalsIgnoreCase(Cfg.CMD_ACHI))
            commandAchievements(player, param2, Cfg.USE_GUI);
        else if (param1.equalsIgnoreCase("finish") || param1.equalsIgnoreCase(Cfg.CMD_ACFI))
            commandFinish(player, param2);
        else if (param1.equalsIgnoreCase("all") || param1.equalsIgnoreCase(Cfg.CMD_ALL))
            commandAll(player);
        else if (param1.equalsIgnoreCase("iteminfo"))
            commandItemInfo(player);
        else if (param1.equalsIgnoreCase("runcmd"))
            commandRunCmd(player, param2);
        else if (param1.equalsIgnoreCase("reload"))
            commandReload(player);
        else if (param1.equalsIgnoreCase("clear") || param1.equalsIgnoreCase(Cfg.CMD_CLS))
            commandClear(player, param2);
        else if (param1.equalsIgnoreCase("toggledebug"))
            commandToggleDebug(player);

        return true;
    }


    /**
     * The page defaults to 0 when it is missing or fails isDigit; for example "list 2" gives
     * from=2, while "list x" gives 0. The player's name is lowercased before it is used as the
     * lookup key, as in commandClear. rewardIcons reaches only the GUI view, not the text list.
     */
    private boolean commandList(Player player, String page, boolean gui, boolean rewardIcons) {
        if (player == null)
            return false;
        if (!player.hasPermission("islandworld.challenges.list"))
            return plugin.showError(player, plugin.getLoc("error-no-perms"));

        int from = 0;
        if (plugin.isDigit(page))
            from = Integer.valueOf(page);

        if (gui)
            plugin.showChallengeListGui(player, player.getName().toLowerCase(), from, rewardIcons);
        else
            plugin.showChallengeList(player, player.getName().toLowerCase(), from);

        return true;
    }

    /**
     * Page parsing follows commandList; the list is shown only through the GUI view.
     */
    private boolean commandAchievements(Player player, String page, boolean gui) {
        if (player == null)
            return false;
        if (!player.hasPermission("islandworld.challenges.achievements"))
            return plugin.showError(player, plugin.getLoc("error-no-perms"));

        int from = 0;
        if (plugin.isDigit(page))
            from = Integer.valueOf(page);

        if (gui)
            plugin.showAchievementsListGui(player, from);

        return true;
    }


    /**
     * An id that is absent, empty or not digits falls back to the global info view instead of an
     * error, so "info abc" behaves like "info"; only a numeric id selects one challenge.
     */
    private boolean commandInfo(Player player, String idnum, boolean gui) {
        if (player == null)
            return false;
        if (!player.hasPermission("islandworld.challenges.info"))
            return plugin.showError(player, plugin.getLoc("iwc-error-no-perms"));

        if ((idnum == null) || idnum.isEmpty() || (!plugin.isDigit(idnum)))
            plugin.infoGlobal(player, gui);
        else
            plugin.infoChallenge(player, Integer.valueOf(idnum), gui);
        return true;
    }

    /**
     * Checks run in a fixed order: a missing id prints usage, then the world restriction applies,
     * then the numeric check. A player outside the island world who gives a bad id is therefore
     * told about the world first. When Cfg.ONLY_ISLANDWORLD is set, the player's current world
     * must equal the one IslandWorldApi reports.
     */
    private boolean commandComplete(Player player, String idnum) {
        if (player == null)
            return false;
        if (!player.hasPermission("islandworld.challenges.complete"))
            return plugin.showError(player, plugin.getLoc("error-no-perms"));

        if ((idnum == null) || idnum.isEmpty()) {
            plugin.showMessage(player, plugin.getLoc("iwc-usage"));
            plugin.showMessage(player, replaceCustom(plugin.getLoc("iwc-command-cha-comp")));
            return false;
        }
        if (Cfg.ONLY_ISLANDWORLD) {
            if (!IslandWorldApi.getIslandWorld().equals(player.getWorld()))
                return plugin.showError(player, plugin.getLoc("iwc-error-cha-world"));
        }
        if (!plugin.isDigit(idnum))
            return plugin.showError(player, plugin.getLoc("iwc-error-cha-id"));

        plugin.completeChallenge(player, Integer.valueOf(idnum));
        return true;
    }

    /**
     * Mirrors commandComplete with its own permission node and usage line, but passes the id to
     * completeAchievement.
     */
    private boolean commandFinish(Player player, String idnum) {
        if (player == null)
            return false;
        if (!player.hasPermission("islandworld.challenges.finish"))
            return plugin.showError(player, plugin.getLoc("error-no-perms"));

        if ((idnum == null) || idnum.isEmpty()) {
            plugin.showMessage(player, plugin.getLoc("iwc-usage"));
            plugin.showMessage(player, replaceCustom(plugin.getLoc("iwc-command-achi-comp")));
            return false;
        }
        if (Cfg.ONLY_ISLANDWORLD) {
            if (!IslandWorldApi.getIslandWorld().equals(player.getWorld()))
                return plugin.showError(player, plugin.getLoc("iwc-error-cha-world"));
        }
        if (!plugin.isDigit(idnum))
            return plugin.showError(player, plugin.getLoc("iwc-error-cha-id"));

        plugin.completeAchievement(player, Integer.valueOf(idnum));
        return true;
    }

    /**
     * Without a name, the sender clears their own record; with one, the same permission lets them
     * clear another player's. The name is lowercased to match the key form used by commandList.
     */
    private boolean commandClear(Player player, String playername) {
        if (player == null)
            return false;
        if (!player.hasPermission("islandworld.challenges.clear"))
            return plugin.showError(player, plugin.getLoc("error-no-perms"));

        if ((playername == null) || playername.isEmpty())
            playername = player.getName();

        plugin.clearChallenges(player, playername.toLowerCase());
        return true;
    }

    /**
     * Looks the id up among achievements and runs that entry's command for the sender. An unknown
     * id yields null, and the method ends with true and no message.
     */
    private boolean commandRunCmd(Player player, String idnum) {
        if (player == null)
            return false;
        if (!player.hasPermission("islandworld.challenges.runcmd"))
            return plugin.showError(player, plugin.getLoc("error-no-perms"));

        if ((idnum == null) || (idnum.isEmpty())) {
            plugin.showMessage(player, plugin.getLoc("iwc-usage"));
            plugin.showMessage(player, replaceCustom(plugin.getLoc("iwc-command-achi-comp")));
            return false;
        }
        if (!plugin.isDigit(idnum))
            return plugin.showError(player, plugin.getLoc("iwc-error-cha-id"));

        Challenge cha = plugin.getAchievement(Integer.valueOf(idnum));
        if (cha != null)
            plugin.runCommand(player, cha.getCommand());

        return true;
    }

    
    /**
     * When Cfg.ALL_REWARD is "none" in any letter case, the subcommand is off and returns before
     * the permission check without a message; showUsage then also hides its help line. Otherwise
     * ALL_REWARD is itself the command text passed to runCommand once checkAllCompleted approves.
     */
    private boolean commandAll(Player player) {
        if (player == null)
            return false;
        if (Cfg.ALL_REWARD.equalsIgnoreCase("none"))
            return false;
        if (!player.hasPermission("islandworld.challenges.all"))
            return plugin.showError(player, plugin.getLoc("error-no-perms"));

        if (plugin.checkAllCompleted(player)) {
            plugin.runCommand(player, Cfg.ALL_REWARD);
            plugin.showMessage(player, plugin.getLoc("iwc-info-all"));
            return true;
        }
        return plugin.showError(player, plugin.getLoc("iwc-error-cha-all"));
    }

    /**
     * Prints the held item's legacy material and data value next to its Material type, shown
     * through showOpMessage.
     */
    private boolean commandItemInfo(Player player) {
        if (player == null)
            return false;
        if (!player.hasPermission("islandworld.challenges.iteminfo"))
            return plugin.showError(player, plugin.getLoc("error-no-perms"));

        @SuppressWarnings("deprecation")
        ItemStack item = player.getItemInHand();
        if (item != null)
            plugin.showOpMessage(player, "Item: [" + item.getData().getItemType() + ":" + item.getData().getData() + "][" + item.getType() + "]");

        return true;
    }

    /**
     * Order matters. reloadConfig re-reads config.yml from disk before a new Cfg replaces the
     * static IWChallenges.cfg and setupDefaults runs. loadData comes last, after the settings are
     * rebuilt.
     */
    private boolean commandReload(Player player) {
        if (player == null)
            return false;
        if (!player.hasPermission("islandworld.challenges.reload"))
            return plugin.showError(player, plugin.getLoc("error-no-perms"));

        plugin.reloadConfig();
        IWChallenges.cfg = new Cfg(plugin);
        IWChallenges.cfg.setupDefaults();
        plugin.loadData();
        plugin.showMessage(player, "Configuration reloaded");

        return true;
    }

    /**
     * Flips the static Cfg.DEBUG flag, which is shared by the whole server, so one toggle affects
     * every player.
     */
    private boolean commandToggleDebug(Player player) {
        if (player == null)
            return false;
        if (!player.hasPermission("islandworld.challenges.toggledebug"))
            return plugin.showError(player, plugin.getLoc("error-no-perms"));

        Cfg.DEBUG = !Cfg.DEBUG;
        plugin.showMessage(player, "Debug is now " + Cfg.DEBUG);

        return true;
    }

    /**
     * Help lines for the reward list, the all-reward and achievements appear only when
     * Cfg.USE_GUI, ALL_REWARD and USE_ACHI enable them. The runcmd, reload, iteminfo and
     * toggledebug subcommands are not listed.
     */
    private void showUsage(Player player) {
        plugin.showMessage(player, plugin.getName() + " v" + plugin.getDescription().getVersion());
        plugin.showMessage(player, plugin.getLoc("iwc-usage"));
        plugin.showMessage(player, replaceCustom(plugin.getLoc("iwc-command-cha")));
        plugin.showMessage(player, replaceCustom(plugin.getLoc("iwc-command-cha-info")));
        plugin.showMessage(player, replaceCustom(plugin.getLoc("iwc-command-cha-list")));
        if (Cfg.USE_GUI)
            plugin.showMessage(player, replaceCustom(plugin.getLoc("iwc-command-cha-list-rew")));
        if (!Cfg.ALL_REWARD.equalsIgnoreCase("none"))
            plugin.showMessage(player, replaceCustom(plugin.getLoc("iwc-command-cha-all")));
        plugin.showMessage(player, replaceCustom(plugin.getLoc("iwc-command-cha-comp")));
        if (Cfg.USE_ACHI) {
            plugin.showMessage(player, replaceCustom(plugin.getLoc("iwc-command-achi")));
            plugin.showMessage(player, replaceCustom(plugin.getLoc("iwc-command-achi-comp")));
        }
        plugin.showMessage(player, replaceCustom(plugin.getLoc("iwc-command-clear")));
    }

    /**
     * Swaps each placeholder for its configured alias; for example "/%cmd% %cpt% <id>" becomes "/c
     * complete <id>" when CMD_NAME is "c" and CMD_COMP is "complete". replaceAll treats each alias
     * as a regex replacement string, so a "$" or a backslash in an alias is interpreted rather
     * than copied.
     */
    private String replaceCustom(String text) {
        text = text.replaceAll("%cmd%", Cfg.CMD_NAME);
        text = text.replaceAll("%inf%", Cfg.CMD_INFO);
        text = text.replaceAll("%lst%", Cfg.CMD_LIST);
        text = text.replaceAll("%cpt%", Cfg.CMD_COMP);
        text = text.replaceAll("%ach%", Cfg.CMD_ACHI);
        text = text.replaceAll("%acf%", Cfg.CMD_ACFI);
        text = text.replaceAll("%lsr%", Cfg.CMD_LISR);
        text = text.replaceAll("%all%", Cfg.CMD_ALL);
        text = text.replaceAll("%cls%", Cfg.CMD_CLS);

        return text;
    }
}
