/*
 * Checks the chest windows the plug-in opens when use-gui is on, clicks in them, challenge signs
 * and what island deletion does to progress. Console lines make a player click a slot, write a
 * sign or use one, and the tests read the open window, the chat and the log.
 */
package pl.ralravel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.junit.Test;

/**
 * The windows and their clicks, the signs and island deletion.
 */
public class WindowAndSignTest extends ServerTestBase {

	/** Ten more challenges (ids 1000 to 1009) and ten more achievements (ids 3 to 12). */
	private void startWithMore() throws Exception {
		// With the five defaults this makes 15 challenges and 12 achievements, two pages each at 9
		// per page. Each extra achievement needs only challenge 1.
		StringBuilder xml = new StringBuilder("<list>");
		for (int i = 0; i < 10; i++) {
			xml.append("<challenge id=\"" + (1000 + i) + "\"><title val=\"Extra\"/><required material=\"DIRT\" count=\"1\"/></challenge>");
			xml.append("<achievement id=\"" + (3 + i) + "\"><title val=\"More\"/><finished challenges=\"1\"/></achievement>");
		}
		write("challenges_custom.xml", xml.append("</list>").toString());
		start("use-gui: true", "per-page: 9", "load-custom: true");
	}
	private Inventory window() {
		return server.getPlayer("Steve").getOpenInventory();
	}
	private String title() {
		return ChatColor.stripColor(window().getTitle());
	}
	private String lore(int slot) {
		return window().getItem(slot).getItemMeta().getLore().toString();
	}

	@Test
	public void listWindowPagesWithStarsAndAClickCompletes() throws Exception {
		startWithMore();
		say("Steve", "/challenges list");
		assertEquals("Challenges 1/2", title());
		assertEquals(Material.COBBLESTONE, window().getItem(0).getType());
		// Page 1 fills slots 0 to 8 and leaves 9 empty. Slot 17 opens the next page, where slot 9
		// holds the nether star that goes back, as the achievement test shows.
		assertNull(window().getItem(9));
		type("Steve", "click Steve 17");
		assertEquals("Challenges 2/2", title());
		assertEquals(Material.NETHER_STAR, window().getItem(9).getType());
		type("Steve", "give Steve DIRT 1");
		// Page 2 starts at the tenth challenge, 1004. One dirt completes it, the window closes and
		// the click itself is cancelled.
		assertTrue(type("Steve", "click Steve 0").contains("Challenge #1004 completed!"));
		assertNull(window());
		assertTrue(log().endsWith("[Steve] click cancelled\n"));
	}

	@Test
	public void listRewardsShowsRewardIcons() throws Exception {
		start("use-gui: true");
		say("Steve", "/challenges listrewards");
		// Each slot shows the challenge's first reward: iron for challenge 1 in slot 0 and gold
		// for challenge 5 in slot 4.
		assertEquals(Material.IRON_INGOT, window().getItem(0).getType());
		assertEquals(Material.GOLD_INGOT, window().getItem(4).getType());
	}

	@Test
	public void infoWindowsShowProgressAndTheInfoItemCloses() throws Exception {
		start("use-gui: true");
		say("Steve", "/challenges info");
		assertEquals("Your progress", title());
		assertTrue(lore(0).contains("To do: 5"));
		// Clicking the progress item closes the window, while a click elsewhere in the
		// single-challenge window is only cancelled.
		type("Steve", "click Steve 0");
		assertNull(window());
		say("Steve", "/challenges info 2");
		assertTrue(lore(0).contains("Baker") && lore(0).endsWith("/challenges complete 2]"));
		type("Steve", "click Steve 3");
		assertTrue(log().endsWith("[Steve] click cancelled\n"));
	}

	@Test
	public void achievementWindowColoursPrerequisitesAndItsClicksPageAndFinish() throws Exception {
		startWithMore();
		type("Steve", "give Steve COBBLESTONE 64");
		say("Steve", "/challenges complete 1");
		say("Steve", "/challenges achievements");
		assertEquals("Achievements 1/2", title());
		// Achievement 1's prerequisites show challenge 1, which is completed, in green and
		// challenge 2 in red.
		assertTrue(lore(0).contains(ChatColor.GREEN + "1, " + ChatColor.RED + "2"));
		type("Steve", "click Steve 17");
		assertEquals("Achievements 2/2", title());
		type("Steve", "click Steve 9");
		assertEquals("Achievements 1/2", title());
		// Slot 2 of page 1 is achievement 3, which needs only challenge 1, so one click finishes
		// it.
		assertEquals("Achievement 3 finished!", type("Steve", "click Steve 2"));
	}

	@Test
	public void signsAreMadeByOperatorsAndCompleteChallengesWhenUsed() throws Exception {
		start();
		// A non-operator's [challenge] sign is left as typed. An operator's sign is checked, and
		// its second line must be an id or all.
		type("Steve", "sign Steve [challenge] 1");
		assertTrue(log().contains("[Steve] sign: [[challenge], 1, , ]"));
		type("Steve", "op Steve");
		assertEquals("Write a challenge id or all on the second line.", type("Steve", "sign Steve [challenge] x"));
		assertEquals("Challenge sign created.", type("Steve", "sign Steve [challenge] all"));
		type("Alex", "give Alex COBBLESTONE 64");
		type("Alex", "give Alex WHEAT 16");
		// The all sign completes each challenge Alex has the items for, here 1 and 2. Outside the
		// island world, both using and making a sign are refused.
		String used = type("Alex", "use Alex");
		assertTrue(used.startsWith("Challenge #1 completed!") && used.contains("Challenge #2 completed!"));
		type("Alex", "world Alex world");
		assertEquals("You must be in the island world.", type("Alex", "use Alex"));
		assertEquals("You must be in the island world.", type("Alex", "sign Alex [challenge] 1"));
	}

	@Test
	public void signOfOneIdCompletesThatChallenge() throws Exception {
		start();
		type("Steve", "op Steve");
		type("Steve", "sign Steve [Challenge] 1");
		// The first line gets a dark blue prefix, and the one-id sign tries only challenge 1.
		assertTrue(log().contains("[Steve] sign: [" + ChatColor.DARK_BLUE + "[Challenge], 1, , ]"));
		assertEquals("Challenge #1 - you do not have the required items.", type("Alex", "use Alex"));
	}

	@Test
	public void islandDeletionClearsChallengesOnlyWhenSetTo() throws Exception {
		// With delete-challenges off, deletion keeps progress. After a restart with it on, the
		// saved completion is loaded and deletion clears it.
		start("delete-challenges: false");
		type("Steve", "give Steve COBBLESTONE 64");
		say("Steve", "/challenges complete 1");
		type("Steve", "deleteisland Steve");
		assertTrue(plugin.playerCompletedChallenge("Steve", 1));
		server.disablePlugins();
		server = null;
		start("delete-challenges: true");
		assertTrue(plugin.playerCompletedChallenge("Steve", 1));
		type("Steve", "deleteisland Steve");
		assertEquals("Player\nName: Steve\nCompleted: 0\nTo do: 5", say("Steve", "/challenges info"));
	}
}
