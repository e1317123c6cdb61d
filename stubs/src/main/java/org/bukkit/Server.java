// Stand-in for the game server: its worlds, players, plug-ins, commands, permissions and services.
package org.bukkit;

import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import pl.islandworld.api.IslandWorldApi;

public class Server {
    private final File root;
    private final PrintStream out;
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler(this);
    private final ServicesManager servicesManager = new ServicesManager();
    private final MemoryEconomy economy = new MemoryEconomy();
    private final Map<String, World> worlds = new HashMap<>();
    private final Map<String, Player> players = new HashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final CommandSender console = new CommandSender() {
        public void sendMessage(String message) {
            print("[console] " + message);
        }

        public boolean hasPermission(String node) {
            return true;
        }
    };

    /** Makes the island world (and initializes the island API with it), a plain world and the economy. */
    public Server(File root, PrintStream out) {
        this.root = root;
        this.out = out;
        Bukkit.setServer(this);
        worlds.put("islandworld", new World());
        worlds.put("world", new World());
        IslandWorldApi.init(worlds.get("islandworld"));
        servicesManager.register(Economy.class, economy);
    }

    /** Loads a plug-in jar (or classes folder) as the game server does, and enables it. */
    public JavaPlugin loadPlugin(File file) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, getClass().getClassLoader());
        PluginDescriptionFile description = new PluginDescriptionFile(loader.findResource("plugin.yml").openStream());
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(root, "plugins/" + description.getName()), loader);
        for (Map.Entry<String, Map<String, Object>> entry : description.getMap("commands").entrySet()) {
            PluginCommand command = new PluginCommand(plugin);
            commands.put(entry.getKey().toLowerCase(), command);
            Object aliases = entry.getValue() == null ? null : entry.getValue().get("aliases");
            for (Object alias : aliases instanceof List ? (List<?>) aliases : Arrays.asList(aliases)) {
                if (alias != null)
                    commands.putIfAbsent(alias.toString().toLowerCase(), command);
            }
        }
        for (Map.Entry<String, Map<String, Object>> entry : description.getMap("permissions").entrySet()) {
            permissionDefaults.put(entry.getKey(), String.valueOf(entry.getValue().get("default")));
        }
        plugins.add(plugin);
        plugin.onEnable();
        return plugin;
    }

    public synchronized void disablePlugins() {
        for (JavaPlugin plugin : plugins)
            plugin.onDisable();
        plugins.clear();
        scheduler.cancelTasks();
    }

    public Player getPlayer(String name) {
        // This stub makes a player in the island world for any name asked, whereas Bukkit's
        // getPlayer returns null when no such player is online.
        return players.computeIfAbsent(name.toLowerCase(), k -> new Player(this, name, worlds.get("islandworld")));
    }

    public World getWorld(String name) {
        return worlds.get(name);
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    /** An operator has every node; others get what plugin.yml's default gives; undeclared nodes are operators' only. */
    public boolean hasPermission(Player player, String node) {
        // Only a default of true reaches non-operators here. Bukkit also grants not op defaults to
        // non-operators and withholds them from operators.
        String value = permissionDefaults.get(node);
        return player.isOp() || "true".equals(value);
    }

    /** What a player types: a command after its preprocess event, else a chat line. */
    public void chat(Player player, String message) {
        if (!message.startsWith("/")) {
            print("<" + player.getName() + "> " + message);
            return;
        }
        PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, message);
        pluginManager.callEvent(event);
        if (!event.isCancelled())
            dispatchCommand(player, event.getMessage().substring(1));
    }

    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] words = line.split(" ");
        PluginCommand command = getPluginCommand(words[0]);
        if (command != null)
            return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        // Console lines with no plug-in command behind them are only printed here. Bukkit would
        // run vanilla commands such as give, or report the command as unknown.
        if (sender == console)
            print("[console] ran: " + line);
        else
            sender.sendMessage("Unknown command");
        return false;
    }

    /** The command's completions for a line without its slash; a trailing space gives an empty last word. */
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] words = line.split(" ", -1);
        PluginCommand command = getPluginCommand(words[0]);
        String[] args = words.length > 1 ? Arrays.copyOfRange(words, 1, words.length) : new String[] {""};
        return command == null ? null : command.tabComplete(sender, words[0], args);
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public ServicesManager getServicesManager() {
        return servicesManager;
    }

    public double getBalance(Player player) {
        return economy.balances.getOrDefault(player.getName(), 0.0);
    }

    public void print(String line) {
        out.println(line);
    }

    /** The in-memory economy the server registers as Vault's Economy. */
    private static class MemoryEconomy implements Economy {
        private final Map<String, Double> balances = new HashMap<>();

        public EconomyResponse depositPlayer(Player player, double amount) {
            balances.merge(player.getName(), amount, Double::sum);
            return new EconomyResponse(true);
        }
    }
}
