// Stand-in for the game server's API: an event type's handler list (the plugin manager keeps the handlers).
package org.bukkit.event;

public class HandlerList {
}
