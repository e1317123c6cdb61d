// Stand-in for the game server's API: a command that a sender typed.
package org.bukkit.command;

public abstract class Command {
}
