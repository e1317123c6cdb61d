/*
 * Announces to other plug-ins, as a Bukkit event, which player completed which challenge id.
 * Listeners find it through the static handler list, which getHandlers also returns, as the
 * listener in StartTest does.
 */
package pl.ralravel.events;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired after a player has completed a challenge and received its rewards.
 */
public class PlayerCompleteChallenge extends Event {
	private static final HandlerList handlers = new HandlerList();
	private final Player player;
	private final int challengeId;

	public PlayerCompleteChallenge(Player player, int challengeId) {
		this.player = player;
		this.challengeId = challengeId;
	}
	public Player getPlayer() {
		return player;
	}
	public int getChallengeId() {
		return challengeId;
	}
	public HandlerList getHandlers() {
		return handlers;
	}
	public static HandlerList getHandlerList() {
		return handlers;
	}
}
