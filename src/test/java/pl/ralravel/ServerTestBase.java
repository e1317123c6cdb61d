package pl.ralravel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import standin.ConsoleServer;

/**
 * Starts the stand-in server in a temporary folder with the built plug-in (target/classes) and
 * types console lines into it.
 */
public abstract class ServerTestBase {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	protected final ByteArrayOutputStream output = new ByteArrayOutputStream();
	protected Server server;
	protected ConsoleServer console;
	protected IWChallenges plugin;

	/** A server whose plug-in is not loaded yet. */
	protected Server server() throws IOException {
		server = new Server(folder.getRoot(), new PrintStream(output, true, "UTF-8"));
		console = new ConsoleServer(server);
		return server;
	}
	/** Writes the given config.yml lines (the jar's config gives the rest), then loads the plug-in. */
	protected void start(String... config) throws Exception {
		if (server == null)
			server();
		if (config.length > 0)
			write("config.yml", config);
		plugin = (IWChallenges) server.loadPlugin(new File("target/classes"));
	}
	protected File data(String name) {
		return new File(folder.getRoot(), "plugins/IWChallenges/" + name);
	}
	protected void write(String name, String... lines) throws IOException {
		data(name).getParentFile().mkdirs();
		Files.write(data(name).toPath(), Arrays.asList(lines), StandardCharsets.UTF_8);
	}
	/** Types a console line; returns what reached the named player meanwhile, without colours. */
	protected String type(String player, String line) {
		List<String> messages = server.getPlayer(player).getMessages();
		int before = messages.size();
		console.handle(line);
		return ChatColor.stripColor(String.join("\n", messages.subList(before, messages.size())));
	}
	/** The player's chat line or command. */
	protected String say(String player, String text) {
		return type(player, player + " " + text);
	}
	protected String log() {
		return new String(output.toByteArray(), StandardCharsets.UTF_8);
	}
	@After
	public void stop() {
		if (server != null)
			server.disablePlugins();
	}
}
