// Stand-in for the game server's API: the item types the plug-in, its files and the console use.
package org.bukkit;

public enum Material {
    AIR, STONE, COBBLESTONE, DIRT, SAND, GRAVEL, OAK_LOG, OAK_PLANKS, OAK_SAPLING, WHEAT, WHEAT_SEEDS,
    SUGAR_CANE, CACTUS, MELON_SLICE, PUMPKIN, APPLE, BREAD, COAL, IRON_INGOT, GOLD_INGOT, DIAMOND,
    EMERALD, BONE, STRING, PAPER, BOOK, NETHER_STAR, OAK_SIGN;

    public static Material getMaterial(String name) {
        try {
            return valueOf(name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
