/*
 * Loads the plug-in into a new server on a temporary folder for each test. It checks the plug-in's
 * files, saved completions, auto-save, economy payments and what other plug-ins see, mostly
 * through the console log. Some tests stop it and start a new server on the same folder to read
 * back what was saved.
 */
package pl.ralravel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.Test;

import pl.islandworld.api.IslandWorldApi;
import pl.ralravel.events.PlayerCompleteChallenge;

/**
 * Start and stop, auto-save, economy, the API for other plug-ins and the challenge files.
 */
public class StartTest extends ServerTestBase {

	@Test
	public void startWritesItsFilesAndTheNextStartLoadsTheSavedCompletions() throws Exception {
		// The first start writes the config, messages and default challenge files, and logs five
		// challenges and two achievements.
		start();
		assertTrue(data("config.yml").exists() && data("messages_en.yml").exists() && data("challenges_default.xml").exists());
		assertTrue(log().contains("Loaded 5 default challenges.") && log().contains("Loaded 2 achievements."));
		type("Steve", "give Steve COBBLESTONE 64");
		say("Steve", "/challenges complete 1");
		// Stopping saves both completion files. Clearing server makes start build a new server on
		// the same folder, and that server loads the one saved player.
		server.disablePlugins();
		assertTrue(data("completed.dat").exists() && data("achcompleted.dat").exists());
		server = null;
		start();
		assertTrue(log().contains("Loaded 1 players completed challenges."));
		assertTrue(plugin.playerCompletedChallenge("Steve", 1));
	}

	@Test
	public void aMissingCustomFileIsSkippedAndAnUnreadableDatFileIsKeptAside() throws Exception {
		// A completed.dat holding no saved object does not stop the start, nor does load-custom
		// with no custom file. On stop, its bytes turn up in completed.dat.bak.
		write("completed.dat", "not a saved map");
		start("load-custom: true");
		assertTrue(log().contains("Loaded 5 default challenges."));
		server.disablePlugins();
		assertEquals("not a saved map\n", new String(Files.readAllBytes(data("completed.dat.bak").toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void withoutTheIslandApiItWarnsAndRegistersNothing() throws Exception {
		// server() runs first because its constructor initializes the island API. init(null)
		// undoes that, so the plug-in warns and registers nothing, and nothing is saved on stop.
		server();
		IslandWorldApi.init(null);
		start();
		assertTrue(log().contains("IslandWorldAPI not ready, cannot start!"));
		assertEquals("", say("Steve", "/challenges"));
		server.disablePlugins();
		assertFalse(data("completed.dat").exists());
	}

	@Test(timeout = 90000)
	public void autoSaveWritesTheCompletionsEveryMinute() throws Exception {
		// auto-save 1 is expected to save within the minute, so the loop polls the log every half
		// second under the 90-second timeout.
		start("auto-save: 1");
		type("Steve", "give Steve COBBLESTONE 64");
		say("Steve", "/challenges complete 1");
		while (!log().contains("Files auto-saved."))
			Thread.sleep(500);
		assertTrue(data("completed.dat").exists());
	}

	@Test
	public void economyRewardsArePaidAndShown() throws Exception {
		start("use-economy: true");
		// Challenge 3 takes 32 oak logs and pays 100 into the server's in-memory economy, which
		// the balance line reads back.
		type("Steve", "give Steve OAK_LOG 32");
		assertTrue(say("Steve", "/challenges complete 3").contains("You received 100 money."));
		type("Steve", "balance Steve");
		assertTrue(log().contains("[Steve] balance: 100.0"));
	}

	@Test
	public void withoutAnEconomyServiceItWarnsAndRunsOn() throws Exception {
		// Registering null as the Economy provider leaves the plug-in none to load, so it warns
		// and completes challenges without paying.
		server().getServicesManager().register(Economy.class, null);
		start("use-economy: true");
		assertTrue(log().contains("Economy disabled"));
		type("Steve", "give Steve OAK_LOG 32");
		String said = say("Steve", "/challenges complete 3");
		assertTrue(said.contains("completed!") && !said.contains("money"));
	}

	/** Listens as another plug-in would. */
	public static class Completions implements Listener {
		final List<String> seen = new ArrayList<String>();

		@EventHandler
		public void onComplete(PlayerCompleteChallenge event) {
			seen.add(event.getPlayer().getName() + " " + event.getChallengeId());
		}
	}

	@Test
	public void otherPluginsSeeCompletionsAndProgress() throws Exception {
		start();
		Completions listener = new Completions();
		server.getPluginManager().registerEvents(listener, plugin);
		type("Steve", "give Steve COBBLESTONE 64");
		say("Steve", "/challenges complete 1");
		// Challenge 2 fails without wheat, so only one event fires, and 1 of 5 challenges is 20
		// percent.
		say("Steve", "/challenges complete 2");
		Player steve = server.getPlayer("Steve");
		assertEquals("[Steve 1]", listener.seen.toString());
		assertEquals(1, plugin.getPlayerCompletedCount(steve));
		assertEquals(20, plugin.getPlayerCompletedPerc(steve));
		assertTrue(plugin.playerCompletedChallenge(steve, 1) && !plugin.playerCompletedChallenge(steve, 2));
	}

	@Test
	public void customFileLoadsWithWarningsAndGlobalRewardsArePaidOnEveryCompletion() throws Exception {
		// The custom file holds a global reward of 2 bones and 7 money, and a challenge with an
		// unknown material and zero count. It also holds a duplicate of id 1, one challenge
		// without a title and an empty achievement.
		write("challenges_custom.xml", "<list><globalreward material=\"BONE\" count=\"2\"/><globalecoreward count=\"7\"/>",
				"<challenge id=\"1000\" repeatable=\"true\"><title val=\"Odd\"/><required material=\"NOPE\" count=\"0\"/></challenge>",
				"<challenge id=\"1\"><title val=\"Twin\"/><required material=\"DIRT\" count=\"1\"/></challenge>",
				"<challenge id=\"1001\"><required material=\"DIRT\" count=\"1\"/></challenge><achievement id=\"9\"/></list>");
		write("messages_en.yml", "item-bone-0: Dog bone");
		start("load-custom: true", "use-economy: true");
		// Only one custom challenge counts as loaded, and the default challenge 1 keeps its place
		// over the duplicate.
		assertTrue(log().contains("Loaded 1 custom challenges.") && log().contains("Duplicate challenge ID : 1"));
		assertTrue(log().contains("Material null for NOPE") && log().contains("Count <= 0 for NOPE"));
		assertTrue(say("Steve", "/challenges info 1").contains("Cobblestone collector"));
		type("Steve", "give Steve PAPER 1");
		say("Steve", "/challenges complete 1000");
		// messages_en.yml names the bone item. Both completions of the repeatable 1000 pay the
		// global rewards: 2 × 7 = 14 money and 2 × 2 = 4 bones in slot 1.
		assertTrue(say("Steve", "/challenges complete 1000").contains("Global reward: 2 x Dog bone."));
		type("Steve", "balance Steve");
		assertTrue(log().contains("balance: 14.0"));
		assertEquals(4, server.getPlayer("Steve").getInventory().getContents()[1].getAmount());
	}
}
