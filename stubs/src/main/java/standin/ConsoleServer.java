// Stand-in for the game server's console: loads plug-in jars and acts as players from typed lines.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import pl.islandworld.api.events.IslandDeleteEvent;

public class ConsoleServer {
    private static final List<String> VERBS = Arrays.asList("op", "world", "give", "inv", "balance", "click", "sign", "use", "deleteisland", "tab");
    private final Server server;
    private Sign lastSign;

    public ConsoleServer(Server server) {
        this.server = server;
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."), System.out);
        for (String jar : args)
            server.loadPlugin(new File(jar));
        ConsoleServer console = new ConsoleServer(server);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            try {
                if (!line.trim().isEmpty())
                    console.handle(line);
            } catch (RuntimeException e) {
                server.print("Error: " + e);
            }
        }
        server.disablePlugins();
    }

    /** One console line, on the server's lock: a console word and its player, or a player's chat. */
    public void handle(String line) {
        synchronized (server) {
            act(line);
        }
    }

    private void act(String line) {
        String[] words = line.split(" +");
        String rest = line.substring(line.indexOf(' ') + 1);
        // A line of one word, or whose first word is not one of these verbs, becomes chat from the
        // player named by that first word, whereas a real server console runs each line as a
        // command.
        if (words.length < 2 || !VERBS.contains(words[0])) {
            server.getPlayer(words[0]).chat(rest);
            return;
        }
        Player player = server.getPlayer(words[1]);
        switch (words[0]) {
            case "op":
                player.setOp(true);
                break;
            case "world":
                player.setWorld(server.getWorld(words[2]));
                break;
            case "give":
                player.getInventory().addItem(new ItemStack(Material.valueOf(words[2]), Integer.parseInt(words[3])));
                break;
            case "inv":
                server.print("[" + player.getName() + "] inventory:\n" + player.getInventory().describe());
                break;
            case "balance":
                server.print("[" + player.getName() + "] balance: " + server.getBalance(player));
                break;
            case "click":
                if (player.getOpenInventory() == null) {
                    server.print("[" + player.getName() + "] has no open window");
                    break;
                }
                InventoryClickEvent click = new InventoryClickEvent(player, player.getOpenInventory(), Integer.parseInt(words[2]));
                server.getPluginManager().callEvent(click);
                server.print("[" + player.getName() + "] click " + (click.isCancelled() ? "cancelled" : "allowed"));
                break;
            case "sign":
                String[] lines = {words[2], words.length > 3 ? words[3] : "", "", ""};
                server.getPluginManager().callEvent(new SignChangeEvent(player, lines));
                lastSign = new Sign(lines);
                server.print("[" + player.getName() + "] sign: " + Arrays.toString(lines));
                break;
            case "use":
                server.getPluginManager().callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, new Block(lastSign)));
                break;
            case "deleteisland":
                server.print("Island of " + player.getName() + " deleted");
                server.getPluginManager().callEvent(new IslandDeleteEvent(player));
                break;
            case "tab":
                server.print("[" + player.getName() + "] tab: " + server.tabComplete(player, rest.substring(rest.indexOf('/') + 1)));
        }
    }
}
