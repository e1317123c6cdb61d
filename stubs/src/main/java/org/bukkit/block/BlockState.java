// Stand-in for the game server's API: what a block holds.
package org.bukkit.block;

public interface BlockState {
}
