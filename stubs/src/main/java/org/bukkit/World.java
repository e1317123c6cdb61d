// Stand-in for the game server's API: a world; the server knows each by its name.
package org.bukkit;

public class World {
}
