// Stand-in for the game server's API: a player's 36 slots and off hand; the held item is slot 0.
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.HashMap;

import org.bukkit.Material;

public class PlayerInventory extends Inventory {
    /**
     * One limit for every type here; the server uses each material's own maximum stack size.
     */
    private static final int MAX_STACK = 64;
    private ItemStack offHand;

    public PlayerInventory() {
        super(36, "Inventory");
    }

    /** The 36 slots, then the off hand. */
    @Override
    public ItemStack[] getContents() {
        // Gives 37 entries here, with no armor slots, unlike the server's player inventory, which
        // also holds four.
        ItemStack[] contents = Arrays.copyOf(items, items.length + 1);
        contents[items.length] = offHand;
        return contents;
    }

    /** Fills similar stacks up to 64, then empty slots; returns what did not fit, by argument index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... add) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < add.length; i++) {
            int amount = add[i].getAmount();
            for (int pass = 0; pass < 2; pass++) {
                for (int slot = 0; slot < items.length && amount > 0; slot++) {
                    if (pass == 1 && items[slot] == null) {
                        items[slot] = add[i].clone();
                        items[slot].setAmount(0);
                    }
                    if (items[slot] != null && items[slot].isSimilar(add[i])) {
                        int put = Math.min(amount, MAX_STACK - items[slot].getAmount());
                        items[slot].setAmount(items[slot].getAmount() + put);
                        amount -= put;
                    }
                }
            }
            putLeft(left, i, add[i], amount);
        }
        return left;
    }

    /** Takes from the 36 slots only; returns what could not be taken, by argument index. */
    public HashMap<Integer, ItemStack> removeItem(ItemStack... remove) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < remove.length; i++) {
            int amount = remove[i].getAmount();
            for (int slot = 0; slot < items.length && amount > 0; slot++) {
                if (items[slot] != null && items[slot].isSimilar(remove[i])) {
                    int taken = Math.min(amount, items[slot].getAmount());
                    amount -= taken;
                    items[slot].setAmount(items[slot].getAmount() - taken);
                    if (items[slot].getAmount() == 0)
                        items[slot] = null;
                }
            }
            putLeft(left, i, remove[i], amount);
        }
        return left;
    }

    private static void putLeft(HashMap<Integer, ItemStack> left, int index, ItemStack item, int amount) {
        if (amount > 0) {
            ItemStack rest = item.clone();
            rest.setAmount(amount);
            left.put(index, rest);
        }
    }

    public ItemStack getItemInOffHand() {
        return offHand == null ? new ItemStack(Material.AIR) : offHand;
    }

    public void setItemInOffHand(ItemStack item) {
        offHand = item == null || item.getType() == Material.AIR ? null : item;
    }

    /**
     * Always slot 0 here; the server's inventory uses the player's selected hotbar slot.
     */
    public ItemStack getItemInHand() {
        return items[0] == null ? new ItemStack(Material.AIR) : items[0];
    }

    public void setItemInHand(ItemStack item) {
        items[0] = item == null || item.getType() == Material.AIR ? null : item;
    }
}
