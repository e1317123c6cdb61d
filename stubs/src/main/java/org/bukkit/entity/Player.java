// Stand-in for the game server's API: a player, who keeps every message that reaches it.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class Player implements CommandSender {
    private final Server server;
    private final String name;
    private final PlayerInventory inventory = new PlayerInventory();
    private final List<String> messages = new ArrayList<>();
    private World world;
    private boolean op;
    private Inventory openWindow;

    public Player(Server server, String name, World world) {
        this.server = server;
        this.name = name;
        this.world = world;
    }

    public String getName() {
        return name;
    }

    public boolean isOp() {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    public World getWorld() {
        return world;
    }

    public void setWorld(World world) {
        this.world = world;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public ItemStack getItemInHand() {
        return inventory.getItemInHand();
    }

    public List<String> getMessages() {
        return messages;
    }

    public Inventory getOpenInventory() {
        return openWindow;
    }

    /**
     * Here opening only records and prints the window and returns nothing; the server's version
     * returns an InventoryView.
     */
    public void openInventory(Inventory window) {
        openWindow = window;
        server.print("[" + name + "] window: " + window.getTitle());
        server.print(window.describe());
    }

    public void closeInventory() {
        openWindow = null;
        server.print("[" + name + "] window closed");
    }

    /**
     * Does nothing in this stub; the server's player resends the inventory to the client.
     */
    public void updateInventory() {
    }

    public void sendMessage(String message) {
        messages.add(message);
        server.print("[" + name + "] " + message);
    }

    public boolean hasPermission(String node) {
        return server.hasPermission(this, node);
    }

    public void chat(String message) {
        server.chat(this, message);
    }
}
