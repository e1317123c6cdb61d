// Stand-in for the island plug-in's API: its island world, once the island plug-in has initialized it.
package pl.islandworld.api;

import org.bukkit.World;

public final class IslandWorldApi {
    private static World islandWorld;

    private IslandWorldApi() {
    }

    /** Hands over the island world; null leaves the API not initialized. */
    public static void init(World world) {
        islandWorld = world;
    }

    public static boolean isInitialized() {
        return islandWorld != null;
    }

    public static World getIslandWorld() {
        return islandWorld;
    }
}
