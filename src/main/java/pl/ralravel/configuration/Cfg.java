/*
 * Reads the plugin's configuration into public static fields that other classes read directly,
 * such as the GUI and sign listeners. The constructor stores the plugin in a static field, and
 * setupDefaults must run after it because it reads every value through that plugin. Calling
 * setupDefaults again re-reads the configuration and overwrites every field. Until it runs, the
 * fields hold Java defaults: false, null or 0.
 */
package pl.ralravel.configuration;

import pl.ralravel.IWChallenges;

public class Cfg {

    /**
     * Static, so each new Cfg instance replaces the plugin that every later setupDefaults call
     * reads from.
     */
    private static IWChallenges plugin;

    public Cfg(IWChallenges plug) {
        plugin = plug;
    }

    public static boolean DEBUG;
    public static boolean USE_GUI;
    public static boolean USE_ECONOMY;
    public static boolean LOAD_DEFAULT;
    public static boolean LOAD_CUSTOM;
    public static boolean ONLY_ISLANDWORLD;
    public static boolean DELETE_CHALLENGES;
    public static boolean CHALLENGE_ORDER;
    public static boolean SKIP_COMPLETED;
    public static boolean USE_ACHI;
    public static boolean USE_SIGNS;

    public static boolean TAB_COMPLETER;
    public static String LANGUAGE;
    public static String ALL_REWARD;

    //Commands
    public static String CMD_NAME;
    public static String CMD_LIST;
    public static String CMD_LISR;
    public static String CMD_INFO;
    public static String CMD_COMP;
    public static String CMD_ACHI;
    public static String CMD_ACFI;
    public static String CMD_ALL;
    public static String CMD_CLS;

    //Gui
    public static int PER_PAGE;

    /**
     * Each key falls back to the second argument when the loaded configuration lacks it, so a
     * missing per-page entry gives PER_PAGE 27 and a missing language gives "en".
     */
    public void setupDefaults() {
        DEBUG = plugin.getConfig().getBoolean("debug", false);
        USE_GUI = plugin.getConfig().getBoolean("use-gui", false);
        USE_ECONOMY = plugin.getConfig().getBoolean("use-economy", false);

        LOAD_DEFAULT = plugin.getConfig().getBoolean("load-default", true);
        LOAD_CUSTOM = plugin.getConfig().getBoolean("load-custom", false);
        ONLY_ISLANDWORLD = plugin.getConfig().getBoolean("only-islandworld", true);

        DELETE_CHALLENGES = plugin.getConfig().getBoolean("delete-challenges", true);
        CHALLENGE_ORDER = plugin.getConfig().getBoolean("challenges-order", false);
        SKIP_COMPLETED = plugin.getConfig().getBoolean("skip-completed", false);

        USE_ACHI = plugin.getConfig().getBoolean("use-achievements", true);
        USE_SIGNS = plugin.getConfig().getBoolean("use-signs", true);

        TAB_COMPLETER = plugin.getConfig().getBoolean("tab-completer", true);

        // Unlike the other keys, no fallback is passed here, so ALL_REWARD can be null when the
        // configuration has no all-reward entry.
        ALL_REWARD = plugin.getConfig().getString("all-reward");

        LANGUAGE = plugin.getConfig().getString("language", "en");

        // InvGuiListener builds the lore prefixes it matches from CMD_NAME and CMD_ACFI, so
        // renaming these changes which GUI items run commands.
        CMD_NAME = plugin.getConfig().getString("custom.cmd", "challenges");
        CMD_LIST = plugin.getConfig().getString("custom.list", "list");
        CMD_LISR = plugin.getConfig().getString("custom.listrewards", "listrewards");
        CMD_INFO = plugin.getConfig().getString("custom.info", "info");
        CMD_COMP = plugin.getConfig().getString("custom.complete", "complete");
        CMD_ACHI = plugin.getConfig().getString("custom.achievements", "achievements");
        CMD_ACFI = plugin.getConfig().getString("custom.finish", "finish");
        CMD_ALL = plugin.getConfig().getString("custom.all", "all");
        CMD_CLS = plugin.getConfig().getString("custom.cls", "clear");

        PER_PAGE = plugin.getConfig().getInt("per-page", 27);
    }
}
