// Stand-in for the game server's API: a window's slots and its title.
package org.bukkit.inventory;

import org.bukkit.inventory.meta.ItemMeta;

public class Inventory {
    protected final ItemStack[] items;
    private final String title;

    public Inventory(int size, String title) {
        this.items = new ItemStack[size];
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public int getSize() {
        return items.length;
    }

    public ItemStack getItem(int slot) {
        return items[slot];
    }

    public void setItem(int slot, ItemStack item) {
        items[slot] = item;
    }

    /** Each filled slot on a line: amount, type, display name and lore. */
    public String describe() {
        // Bukkit's Inventory has no such method; this stub lists the filled slots in slot order,
        // and gives "  (empty)" when no slot is filled.
        StringBuilder text = new StringBuilder();
        ItemStack[] contents = getContents();
        for (int slot = 0; slot < contents.length; slot++) {
            ItemStack item = contents[slot];
            if (item == null)
                continue;
            ItemMeta meta = item.getItemMeta();
            text.append("  ").append(slot).append(": ").append(item.getAmount()).append(" x ").append(item.getType());
            if (meta.getDisplayName() != null)
                text.append(" \"").append(meta.getDisplayName()).append('"');
            if (meta.getLore() != null)
                text.append(' ').append(meta.getLore());
            text.append('\n');
        }
        return text.length() == 0 ? "  (empty)" : text.substring(0, text.length() - 1);
    }

    public ItemStack[] getContents() {
        return items.clone();
    }
}
