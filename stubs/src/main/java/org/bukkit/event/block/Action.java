// Stand-in for the game server's API: how a player used a block.
package org.bukkit.event.block;

public enum Action {
    RIGHT_CLICK_BLOCK
}
