/*
 * Types /challenges sub-commands as a player and checks the replies with colours stripped, the
 * inventory and the console log. Each test starts the plug-in with its own config.yml lines over
 * the jar's defaults, where custom: entries rename a sub-command or the command itself. The five
 * default challenges and two achievements supply the ids, titles and items the expected texts
 * name.
 */
package pl.ralravel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.Test;

/**
 * The /challenges sub-commands, typed by a player.
 */
public class CommandTest extends ServerTestBase {

	/**
	 * Leaves Steve with challenge 1, the Cobblestone collector, completed.
	 */
	private void completeOne() {
		type("Steve", "give Steve COBBLESTONE 64");
		say("Steve", "/challenges complete 1");
	}

	@Test
	public void usageShowsVersionCustomNamesAndOptionalLines() throws Exception {
		// The usage shows the renamed lista, and listrewards is missing while use-gui is not set.
		start("custom:", "  list: lista");
		String usage = say("Steve", "/challenges");
		assertTrue(usage.startsWith("IWChallenges v1.0\nUsage:"));
		assertTrue(usage.contains("/challenges lista [page]") && usage.contains("/challenges all") && usage.contains("/challenges finish <id>"));
		assertFalse(usage.contains("listrewards"));
		// This config.yml replaces the one start wrote. use-gui adds listrewards, while all-reward
		// none and use-achievements false drop all and finish, after which all answers nothing.
		write("config.yml", "use-gui: true", "all-reward: none", "use-achievements: false");
		type("Steve", "op Steve");
		say("Steve", "/challenges reload");
		usage = say("Steve", "/challenges");
		assertTrue(usage.contains("/challenges listrewards [page]"));
		assertFalse(usage.contains("/challenges all") || usage.contains("finish"));
		assertEquals("", say("Steve", "/challenges all"));
	}

	@Test
	public void listInChatColoursCompletedChallengesAndClampsThePage() throws Exception {
		start();
		completeOne();
		say("Steve", "/challenges list");
		// Page 5 of a one-page list gives page 1.
		String list = say("Steve", "/challenges list 5");
		assertTrue(list.startsWith("Challenges, page 1 of 1\n#1 Cobblestone collector\n   reward: 2 x Iron Ingot\n#2 Baker (repeatable)"));
		// Raw messages keep their colours: a green lead, then green for a completed title, red for
		// an open one and yellow for (repeatable).
		assertTrue(server.getPlayer("Steve").getMessages().contains(ChatColor.GREEN + "" + ChatColor.GREEN + "#1 Cobblestone collector"));
		assertTrue(server.getPlayer("Steve").getMessages().contains(ChatColor.GREEN + "" + ChatColor.RED + "#2 Baker " + ChatColor.YELLOW + "(repeatable)"));
	}

	@Test
	public void skipCompletedHidesCompletedChallenges() throws Exception {
		// skip-completed leaves out #1, so the list opens at #2.
		start("skip-completed: true");
		completeOne();
		assertTrue(say("Steve", "/challenges list").startsWith("Challenges, page 1 of 1\n#2 Baker"));
	}

	@Test
	public void infoShowsCountsOrOneChallenge() throws Exception {
		start();
		completeOne();
		assertEquals("Player\nName: Steve\nCompleted: 1\nTo do: 4", say("Steve", "/challenges info"));
		String info = say("Steve", "/challenges info 5");
		// With an id, info shows that one challenge, from its state and items to the reward
		// command's description and the command that completes it.
		assertTrue(info.startsWith("Challenge #5\nNot completed\nNot repeatable\nMiner\nRequired:\n 16 x Coal\nRewards:\n 1 x Gold Ingot\nReward command:\n One diamond"));
		assertTrue(info.endsWith("/challenges complete 5"));
	}

	@Test
	public void completeTakesItemsPaysRewardsAndRunsTheCommand() throws Exception {
		start();
		// Challenge 5 takes 16 of the 20 coal, leaving 4 in slot 0, and the gold ingot reward
		// lands in slot 1.
		type("Steve", "give Steve COAL 20");
		String said = say("Steve", "/challenges complete 5");
		assertEquals("Challenge #5 completed!\nRewards added to your inventory.", said);
		// The server has no give command, so the console's reward command is only logged. A second
		// try fails because 5 is not repeatable.
		assertTrue(log().contains("[console] ran: give Steve DIAMOND 1"));
		ItemStack[] inventory = server.getPlayer("Steve").getInventory().getContents();
		assertEquals(4, inventory[0].getAmount());
		assertEquals(Material.GOLD_INGOT, inventory[1].getType());
		assertTrue(say("Steve", "/challenges complete 5").endsWith("already completed."));
	}

	@Test
	public void completeTakesFromTheOffHandAndRepeatsRepeatables() throws Exception {
		start();
		Player steve = server.getPlayer("Steve");
		// These numbers fit a need of 12 wheat. The first completion leaves 4 in the off hand, and
		// the second takes those 4 plus 8 of the 16 given. That leaves 8 in slot 0 and one counted
		// completion.
		steve.getInventory().setItemInOffHand(new ItemStack(Material.WHEAT, 16));
		say("Steve", "/challenges complete 2");
		type("Steve", "give Steve WHEAT 16");
		assertTrue(say("Steve", "/challenges complete 2").contains("completed!"));
		assertEquals(Material.AIR, steve.getInventory().getItemInOffHand().getType());
		assertEquals(8, steve.getInventory().getContents()[0].getAmount());
		assertEquals(1, plugin.getPlayerCompletedCount(steve));
	}

	@Test
	public void completeErrorsLeaveTheInventoryAlone() throws Exception {
		start();
		// No id gives the usage line, x is no number and 99 is no challenge. 10 sugar cane are too
		// few for challenge 4, and all 10 stay. The plain world then blocks completing.
		assertTrue(say("Steve", "/challenges complete").endsWith("/challenges complete <id> - complete a challenge"));
		assertEquals("Give a challenge id (a number).", say("Steve", "/challenges complete x"));
		assertEquals("Challenge #99 does not exist (Challenge #99).", say("Steve", "/challenges complete 99"));
		type("Steve", "give Steve SUGAR_CANE 10");
		assertEquals("Challenge #4 - you do not have the required items.", say("Steve", "/challenges complete 4"));
		assertEquals(10, server.getPlayer("Steve").getInventory().getContents()[0].getAmount());
		type("Steve", "world Steve world");
		assertEquals("You must be in the island world.", say("Steve", "/challenges complete 1"));
	}

	@Test
	public void challengesOrderNeedsThePreviousId() throws Exception {
		start("challenges-order: true");
		type("Steve", "give Steve WHEAT 16");
		// challenges-order makes challenge 2 wait for challenge 1, even with the wheat held.
		assertEquals("Complete the challenge before challenge 2 first.", say("Steve", "/challenges complete 2"));
		completeOne();
		assertTrue(say("Steve", "/challenges complete 2").contains("completed!"));
	}

	@Test
	public void finishNeedsItsChallengesAndHappensOnce() throws Exception {
		start("use-economy: true");
		completeOne();
		// Achievement 1 needs challenges 1 and 2. Once finished it refuses a repeat; 7 does not
		// exist, and 0 is not taken as an id.
		assertEquals("Complete the listed challenges first.", say("Steve", "/challenges finish 1"));
		type("Steve", "give Steve WHEAT 16");
		say("Steve", "/challenges complete 2");
		assertEquals("Rewards added to your inventory.\nAchievement 1 finished!", say("Steve", "/challenges finish 1"));
		assertEquals("1 - achievement already finished.", say("Steve", "/challenges finish 1"));
		assertEquals("Achievement 7 does not exist.", say("Steve", "/challenges finish 7"));
		assertEquals("Give an achievement id (a number).", say("Steve", "/challenges finish 0"));
	}

	@Test
	public void allRunsTheRewardOnlyWhenEverythingIsCompleted() throws Exception {
		start();
		completeOne();
		assertEquals("You have not completed every challenge yet.", say("Steve", "/challenges all"));
		type("Steve", "op Steve");
		// As an operator, the call passes with one of five challenges done and runs the all-reward
		// command from the console.
		assertEquals("You completed every challenge!", say("Steve", "/challenges all"));
		assertTrue(log().contains("[console] ran: give Steve DIAMOND 10"));
	}

	@Test
	public void operatorToolsShowTheItemRunACommandAndToggleDebug() throws Exception {
		start();
		type("Steve", "give Steve COAL 3");
		// iteminfo and runcmd are refused until Steve is an operator. After that, iteminfo shows
		// the held coal, runcmd 2 runs challenge 2's reward command and toggledebug turns debug
		// on.
		assertEquals("You do not have permission to do that.", say("Steve", "/challenges iteminfo"));
		assertEquals("You do not have permission to do that.", say("Steve", "/challenges runcmd 2"));
		type("Steve", "op Steve");
		assertEquals("Item: [COAL:0][COAL]", say("Steve", "/challenges iteminfo"));
		say("Steve", "/challenges runcmd 2");
		assertTrue(log().contains("[console] ran: give Steve NETHER_STAR 1"));
		assertEquals("Debug is now true", say("Steve", "/challenges toggledebug"));
	}

	@Test
	public void reloadReadsConfigAndChallengeFilesAgain() throws Exception {
		start("use-gui: true");
		type("Steve", "op Steve");
		// After the reload, 9 per page gives an 18-slot window, and custom challenge 1000 follows
		// the five defaults in slot 5.
		write("config.yml", "use-gui: true", "per-page: 9", "load-custom: true");
		write("challenges_custom.xml", "<list><challenge id=\"1000\"><title val=\"Sand\"/><required material=\"SAND\" count=\"5\"/></challenge></list>");
		assertEquals("Configuration reloaded", say("Steve", "/challenges reload"));
		say("Steve", "/challenges list");
		assertEquals(18, server.getPlayer("Steve").getOpenInventory().getSize());
		assertEquals(Material.SAND, server.getPlayer("Steve").getOpenInventory().getItem(5).getType());
	}

	@Test
	public void clearRemovesAPlayersProgressUnderItsCustomName() throws Exception {
		start("custom:", "  cls: wyczysc");
		completeOne();
		assertEquals("You do not have permission to do that.", say("Alex", "/challenges wyczysc Steve"));
		type("Alex", "op Alex");
		// cls answers to wyczysc and needs operator rights. Names come back lower-cased, and with
		// no name, clear acts on the sender.
		assertEquals("Challenges of steve cleared.\nsteve has no finished achievements.", say("Alex", "/challenges wyczysc Steve"));
		assertEquals("alex has no completed challenges.\nalex has no finished achievements.", say("Alex", "/challenges clear"));
		assertFalse(plugin.playerCompletedChallenge("Steve", 1));
	}

	@Test
	public void tabCompletesAllowedSubCommandsAndHints() throws Exception {
		start("custom:", "  complete: zrob", "  listrewards: nagrody");
		// zrob hints <id>, listrewards still answers to its own name with <page>, and the
		// completions for all print as [, ].
		assertEquals("[list]", server.tabComplete(server.getPlayer("Steve"), "challenges li").toString());
		assertEquals("[<id>]", server.tabComplete(server.getPlayer("Steve"), "challenges zrob ").toString());
		assertEquals("[<page>]", server.tabComplete(server.getPlayer("Steve"), "challenges listrewards ").toString());
		assertEquals("[, ]", server.tabComplete(server.getPlayer("Steve"), "challenges all ").toString());
	}

	@Test
	public void customCommandNameReachesTheChallengesCommand() throws Exception {
		start("custom:", "  cmd: wyzwania", "  complete: zrob", "  info: inf");
		type("Steve", "give Steve COBBLESTONE 64");
		// CommandListener carries the custom name to /challenges, where the renamed zrob and inf
		// work; /zadania reaches no command.
		assertTrue(say("Steve", "/wyzwania zrob 1").contains("completed!"));
		assertTrue(say("Steve", "/wyzwania inf").contains("Completed: 1"));
		assertTrue(say("Steve", "/wyzwania list").contains("#5 Miner"));
		assertEquals("Unknown command", say("Steve", "/zadania list"));
	}
}
