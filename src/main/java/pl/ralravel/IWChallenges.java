/*
 * Runs a Bukkit plugin that loads challenges and achievements from XML files in the data folder,
 * checks players' inventories when they claim one, pays item, economy and console-command rewards,
 * and stores each player's completed ids. onEnable must run first: it writes the config and
 * message files, builds the command alias map, and fills the challenge lists and completion maps
 * through loadData. The completion maps are keyed by lowercased player name and are written to two
 * serialized files on disable and on a timer. Display methods turn the same data into chat lines
 * or paged inventory views.
 */
package pl.ralravel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.WordUtils;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

import pl.islandworld.api.IslandWorldApi;
import pl.ralravel.commands.Challenges;
import pl.ralravel.commands.Completer;
import pl.ralravel.configuration.Cfg;
import pl.ralravel.entity.Challenge;
import pl.ralravel.events.PlayerCompleteChallenge;
import pl.ralravel.listeners.CommandListener;
import pl.ralravel.listeners.InvGuiListener;
import pl.ralravel.listeners.IslandDeleteListener;
import pl.ralravel.listeners.SignListener;
import pl.ralravel.misc.SLAPI;

public class IWChallenges extends JavaPlugin {
	/**
	 * Holds the loaded messages file. getLoc and getItemName read it, so both depend on
	 * loadMessages having run first.
	 */
	private static FileConfiguration customConfig = null;
	private static File customConfigFile = null;
	/**
	 * SAVING stops a second save from starting while one is in progress. LOADED is set only at the
	 * end of a full onEnable, and both save paths check it.
	 */
	private boolean SAVING = false, LOADED = false;
	public static Cfg cfg;
	private List<Challenge> challengeList = new ArrayList<Challenge>();
	private List<Challenge> achievementsList = new ArrayList<Challenge>();
	/**
	 * Keys are lowercased player names. A repeatable challenge appends its id again on each
	 * completion, so a list can hold duplicates.
	 */
	private HashMap<String, List<Integer>> pChaList = new HashMap<String, List<Integer>>();//player complete list
	private HashMap<String, List<Integer>> pAchList = new HashMap<String, List<Integer>>();//player achievement complete list
	/**
	 * Maps each configured subcommand name to the fixed internal subcommand name that it stands
	 * for.
	 */
	private HashMap<String, String> customCommands = new HashMap<String, String>();
	/**
	 * A null value means no global item reward. It is set from a globalreward element, and a later
	 * element or file overwrites an earlier one.
	 */
	private ItemStack globalReward = null;
	/**
	 * A value of -1, or any value that is not positive, means no global economy reward, because
	 * every use checks for a value above zero.
	 */
	private int globalEcoReward = -1;
	private static List<String> COMMANDS = null;
	public List<String> getCommandList() {
		return COMMANDS;
	}

	@SuppressWarnings("deprecation")
	public void onEnable() {
		File configFile = new File(this.getDataFolder(), "config.yml");
		if (!configFile.exists()) {
			saveDefaultConfig();
			getLogger().info("Writing default config to file.");
		}
		// Runs even when the file already existed, so default keys added to the bundled config get
		// written into the user's copy.
		saveOurConfig(configFile);
		cfg = new Cfg(this);
		cfg.setupDefaults();
		// Built after setupDefaults so that the list takes the Cfg command names as they stand at
		// that point.
		COMMANDS = Arrays.asList(new String[] {Cfg.CMD_NAME, Cfg.CMD_LIST, Cfg.CMD_LISR, Cfg.CMD_COMP, Cfg.CMD_ACHI, Cfg.CMD_ACFI, Cfg.CMD_ALL});

		customCommands.put(Cfg.CMD_LIST, "list");
		customCommands.put(Cfg.CMD_LISR, "listrewards");
		customCommands.put(Cfg.CMD_COMP, "complete");
		customCommands.put(Cfg.CMD_ACHI, "achievements");
		customCommands.put(Cfg.CMD_ACFI, "finish");
		customCommands.put(Cfg.CMD_ALL, "all");
		
		// Copy the bundled default challenges into the data folder
		File file = new File(getDataFolder(), "challenges_default.xml");
		file.getParentFile().mkdirs();
		// The bundled file is written again on every enable, and FileOutputStream truncates it
		// first, so any edits to challenges_default.xml are replaced at the next start.
		copy(getResource("challenges_default.xml"), file);
		// Returning here skips loadData and leaves LOADED false, so onDisable never saves the
		// empty maps over the existing completion files.
		if (!IslandWorldApi.isInitialized())
		{
			showWarn("IslandWorldAPI not ready, cannot start!", true);
			return;
		}
		if (!loadMessages()) {
			showWarn("There is problem with messages file.", true);
			return;
		}
		
		if (Cfg.USE_ECONOMY) {
			if(!IWEco.setupEconomy(this)) {
				showWarn("Economy disabled disabled due to no Vault dependency found!", false);
				// Turning the flag off here makes every later economy branch skip payment instead
				// of calling IWEco without a provider.
				Cfg.USE_ECONOMY = false;
			}
		}
		

		
		loadData();
		getCommand("challenges").setExecutor(new Challenges(this));
		getServer().getPluginManager().registerEvents(new IslandDeleteListener(this), this);
		getServer().getPluginManager().registerEvents(new InvGuiListener(this), this);
		getServer().getPluginManager().registerEvents(new CommandListener(this), this);
		if (Cfg.USE_SIGNS) {
			getServer().getPluginManager().registerEvents(new SignListener(this), this);
		}
		if(Cfg.TAB_COMPLETER)
			getCommand("challenges").setTabCompleter(new Completer(this));
		// The configured alias only gets an executor when plugin.yml declares a command of that
		// name. Otherwise getCommand returns null and only "challenges" works.
		if (getCommand(Cfg.CMD_NAME) != null) {

			getCommand(Cfg.CMD_NAME).setExecutor(new Challenges(this));
			if(Cfg.TAB_COMPLETER)
				getCommand(Cfg.CMD_NAME).setTabCompleter(new Completer(this));
		}
		getLogger().info("Loaded " + getDefaultCount() + " default challenges.");
		getLogger().info("Loaded " + getCustomCount() + " custom challenges.");
		getLogger().info("Loaded " + achievementsList.size() + " achievements.");
		getLogger().info("Loaded " + pChaList.size() + " players completed challenges.");
		getLogger().info("Loaded " + pAchList.size() + " players completed achievements.");
		int autoSave = getConfig().getInt("auto-save", 60);
		// The config value is in minutes and is turned into server ticks at 20 per second. For
		// example, 60 gives 60*60*20 = 72000 ticks, for both the first delay and the period. A
		// value of 0 or less turns auto-save off.
		if (autoSave > 0) Bukkit.getScheduler().runTaskTimer(this, new AutoSave(), autoSave*60*20, autoSave*60*20);
		LOADED = true;
		debug("Debug enabled");
	}
	
	public void onDisable() {
		if(LOADED)
			saveDatFiles();
		getLogger().info("Plugin disabled.");
	}
	/**
	 * A timer task that runs on the main thread, so it shares the maps with command handling
	 * without any locking.
	 */
	public class AutoSave implements Runnable {
	    public void run() {
	    	if (LOADED) {
		    	saveDatFiles();
		    	getLogger().info("Files auto-saved.");
	    	}
	    }
	}


	public HashMap<String, String> getCustomCommands() {
		return customCommands;
	}
	public List<Challenge> getChallenges() {
		return challengeList;
	}
	public List<Challenge> getAchievements() {
		return achievementsList;
	}
	public int getChallengesCount() {
		return getDefaultCount() + getCustomCount();
	}
	public int getPlayerCompletedCount(Player pl) {
		if (pChaList.containsKey(pl.getName().toLowerCase()))
			return new HashSet<Integer>(pChaList.get(pl.getName().toLowerCase())).size();
		return 0;
	}
	public int getPlayerCompletedPerc(Player pl) {
		int total = getChallengesCount();
		if (total == 0)
			return 0;
		// Integer division rounds down. For example, 3 done out of 8 gives 300/8 = 37. With no
		// challenges loaded it returns 0 instead of dividing by zero.
		return getPlayerCompletedCount(pl) * 100 / total;
	}
	/**
	 * A linear scan that returns the first challenge with a matching id, or null. The XML loader
	 * also uses it to reject duplicate ids.
	 */
	public Challenge getChallenge(int id){
		for (Challenge cha : getChallenges()) {
			if(cha != null && cha.getId() == id)
				return cha;
		}
		return null;
	}
	public Challenge getAchievement(int id){
		for (Challenge cha : getAchievements()) {
			if(cha != null && cha.getId() == id)
				return cha;
		}
		return null;
	}
	
	public ItemStack getGlobalReward() {
		return globalReward;
	}
	
	public int getGlobalEcoReward() {
		return globalEcoReward;
	}
	/**
	 * Parses one XML file from the data folder and appends what it finds to the shared lists. Only
	 * the direct children of top-level "list" elements are read. Whitespace text nodes, named
	 * "#text", match no branch and are skipped.
	 */
	private void loadXMLFiles(String filename) {
		Document doc = null;
		DocumentBuilderFactory docBuilderFactory =  DocumentBuilderFactory.newInstance();
		docBuilderFactory.setValidating(false);
		docBuilderFactory.setIgnoringComments(true);
		final File file = new File(getDataFolder(), filename);
		try {
			// Do not resolve external entities or DTDs
			docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			docBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			// Parse or IO failures are logged, and the method returns before touching any list, so
			// a broken file adds nothing.
			doc = docBuilderFactory.newDocumentBuilder().parse(file);
		} catch (Exception e) {
			getLogger().warning("Could not load challenges.xml " + e.toString());			
			return;
		}

		for (Node n = doc.getFirstChild(); n != null; n = n.getNextSibling()) {
			if ("list".equalsIgnoreCase(n.getNodeName())){
				for (Node d = n.getFirstChild(); d != null; d = d.getNextSibling()) {
					if ("globalreward".equalsIgnoreCase(d.getNodeName())) {
						// The material and count attributes must both be present, because
						// getNamedItem returns null for a missing attribute and the parse runs
						// outside the try block.
						String itemMaterial = d.getAttributes().getNamedItem("material").getNodeValue();
						int count = Integer.parseInt(d.getAttributes().getNamedItem("count").getNodeValue());
						globalReward = getItemStack(itemMaterial, count, "GLOBALREWARD");
					}
					else if ("globalecoreward".equalsIgnoreCase(d.getNodeName())) {
						globalEcoReward = Integer.parseInt(d.getAttributes().getNamedItem("count").getNodeValue());
					}
					else if ("challenge".equalsIgnoreCase(d.getNodeName())){
						// Element names are compared case-insensitively at this level. Child names
						// such as "title" or "required" below use equals and are case-sensitive.
						int cid = Integer.parseInt(d.getAttributes().getNamedItem("id").getNodeValue());
						int rewEco = 0;
						String descr = null, title = null, command = null, commdsc = null;
						ItemStack req = null, rew = null, ico = null;
						List<ItemStack> reqItems = new ArrayList<ItemStack>();
						List<ItemStack> rewItems = new ArrayList<ItemStack>();
						boolean take = false, rep = false;
						if (d.getAttributes().getNamedItem("repeatable") != null)
							rep = Boolean.parseBoolean(d.getAttributes().getNamedItem("repeatable").getNodeValue());
						for (Node p = d.getFirstChild(); p !=null; p = p.getNextSibling()) {
							final String nodeName = p.getNodeName();
							if (nodeName.equals("title")) {
								title = p.getAttributes().getNamedItem("val").getNodeValue();
							}
							else if (nodeName.equals("descr")) {
								descr = p.getAttributes().getNamedItem("val").getNodeValue();
							}
							else if (nodeName.equals("required")) {
								String itemMaterial = p.getAttributes().getNamedItem("material").getNodeValue();
								int count = Integer.parseInt(p.getAttributes().getNamedItem("count").getNodeValue());
								// Any required element can set take, and the last one that carries
								// the attribute decides whether all required items are removed on
								// completion.
								if (p.getAttributes().getNamedItem("take") != null)
									take = Boolean.parseBoolean(p.getAttributes().getNamedItem("take").getNodeValue());
								req = getItemStack(itemMaterial, count, "REQUIRED_" + cid);
								reqItems.add(req);
							}
							else if (nodeName.equals("reward")) {
								String itemMaterial = p.getAttributes().getNamedItem("material").getNodeValue();
								int count = Integer.parseInt(p.getAttributes().getNamedItem("count").getNodeValue());
								rew = getItemStack(itemMaterial, count, "REWARD_" + cid);
								rewItems.add(rew);
							}
							else if (nodeName.equals("icon")) {
								String itemMaterial = p.getAttributes().getNamedItem("material").getNodeValue();
								ico = getItemStack(itemMaterial, 1, "ICON_" + cid);
							}
							else if (nodeName.equals("ecoreward")) {
								rewEco = Integer.parseInt(p.getAttributes().getNamedItem("count").getNodeValue());
							}
							else if (nodeName.equals("command")) {
								command = p.getAttributes().getNamedItem("data").getNodeValue();
								commdsc = p.getAttributes().getNamedItem("desc").getNodeValue();
							}

						}
						// A challenge is kept only with a positive id, a non-empty title and at
						// least one required element. Default ids load before custom ones, so when
						// ids clash the earlier entry stays and the later one only logs a warning.
						if(cid > 0 && title != null && !title.isEmpty() && req != null) {
							if(getChallenge(cid) != null)
								getLogger().warning("Duplicate challenge ID : " + cid);
							else if (reqItems.isEmpty())
								getLogger().warning("Challenge ID " + cid + " doesn't have required items set!");
							else challengeList.add(new Challenge(cid, title, descr, reqItems, take,  rewItems, rewEco, rep, ico, null, command, commdsc));
						}
					}
					else if ("achievement".equalsIgnoreCase(d.getNodeName())){
						int achId = Integer.parseInt(d.getAttributes().getNamedItem("id").getNodeValue());
						int arewEco = 0;
						String adescr = null, atitle = null, areqList = null, command = null, commdsc = null;
						ItemStack arew = null, aico = null;
						List<ItemStack> arewItems = new ArrayList<ItemStack>();

						for (Node p = d.getFirstChild(); p !=null; p = p.getNextSibling()) {
							final String nodeName = p.getNodeName();
							if (nodeName.equals("title")) {
								atitle = p.getAttributes().getNamedItem("val").getNodeValue();
							}
							else if (nodeName.equals("descr")) {
								adescr = p.getAttributes().getNamedItem("val").getNodeValue();
							}
							else if (nodeName.equals("reward")) {
								String itemMaterial = p.getAttributes().getNamedItem("material").getNodeValue();
								int count = Integer.parseInt(p.getAttributes().getNamedItem("count").getNodeValue());
								arew = getItemStack(itemMaterial, count, "AREWARD_" + achId);
								arewItems.add(arew);
							}
							else if (nodeName.equals("icon")) {
								String itemMaterial = p.getAttributes().getNamedItem("material").getNodeValue();
								aico = getItemStack(itemMaterial, 1, "AICON_" + achId);
							}
							else if (nodeName.equals("ecoreward")) {
								arewEco = Integer.parseInt(p.getAttributes().getNamedItem("count").getNodeValue());
							}
							else if (nodeName.equals("finished")) {
								// The value is a list of challenge ids that Challenge parses into
								// getFinishedArray. Each entry must be a decimal id, because
								// callers pass it to Integer.valueOf.
								areqList = p.getAttributes().getNamedItem("challenges").getNodeValue();
							}
							else if (nodeName.equals("command")) {
								command = p.getAttributes().getNamedItem("data").getNodeValue();
								commdsc = p.getAttributes().getNamedItem("desc").getNodeValue();
							}
						}
						// Achievements carry no required items. They are gated only by the ids
						// named in the finished element.
						if(achId > 0 && atitle != null && !atitle.isEmpty()) {
							if(getAchievement(achId) != null)
								getLogger().warning("Duplicate Achievement ID : " + achId);
							else
								achievementsList.add(new Challenge(achId, atitle, adescr, null, false, arewItems, arewEco, false, aico, areqList, command, commdsc));
						}
					}
				}
			}
		}
 
	}

	/**
	 * Builds a reward, requirement or icon stack. A material name that Material.getMaterial cannot
	 * resolve becomes PAPER, and a count of zero or less becomes 1, so loading never stops on a
	 * bad entry. The info text only labels the warning.
	 */
	private ItemStack getItemStack(String material, int count, String info) {
		Material tempMaterial = Material.getMaterial(material);
		if (tempMaterial == null){
			getLogger().warning("WARNING! :: Material null for " + material + " in " + info);
			tempMaterial = Material.PAPER;
		}
		if (count <= 0) {
			count = 1;
			getLogger().warning("WARNING! :: Count <= 0 for " + material + " " + count + " in " + info);
		}
		return new ItemStack(tempMaterial, count);
	}
	/**
	 * Returns a new list, so callers can't change challengeList through it. With SKIP_COMPLETED
	 * set, the player's finished challenges are left out, which also shifts the paging used by the
	 * views below.
	 */
	public List<Challenge> getChallengesList(String name){
		List<Challenge> tmpList = new ArrayList<Challenge>();
		if (Cfg.SKIP_COMPLETED) {
			for (Challenge cha : getChallenges()) {
				if (!playerCompletedChallenge(name, cha.getId()))
					tmpList.add(cha);
			}
			return tmpList;
		}
		tmpList.addAll(getChallenges());
		return tmpList;
	}
	public List<Challenge> getAchievementsList(String name){
		List<Challenge> tmpList = new ArrayList<Challenge>();
		if (Cfg.SKIP_COMPLETED) {
			for (Challenge cha : getAchievements()) {
				if (!playerCompletedAchievement(name, cha.getId()))
					tmpList.add(cha);
			}
			return tmpList;
		}
		tmpList.addAll(getAchievements());
		return tmpList;
	}
	@SuppressWarnings("deprecation")
	public void showAchievementsListGui(Player pl, int from) {
		final List<Challenge> lista = getAchievementsList(pl.getName().toLowerCase());
		// Page numbers start at 0. For example, 20 achievements give max = 19/9 = 2, so there are
		// three pages. An empty list gives -1/9 = 0 in Java, so one empty page. A requested page
		// past the end is clamped. For example, from = 5 gives start 45, which is more than 18, so
		// the last page is shown.
		int max = (lista.size() -1) / 9;
		int start = from * 9;
		if (max * 9 < start) {
			from = max;
			start = from * 9;
		}
		Inventory infoInv = Bukkit.createInventory(null, 18, getLoc("iwc-ach-header") + " " + (from + 1) + "/" + (max + 1));
		int c = 0;
		int iloc = 0;
		for (Challenge cha: lista) {
			if(c >= start) {
				ItemStack info = cha.getIcon().clone();
				ItemMeta meta = info.getItemMeta();
				List<String> lore = makeChallengeLore(pl, cha, false);
				List<String> newlist = new ArrayList<String>();
				String[] array = cha.getFinishedArray();
				// Ten or fewer prerequisites are listed one by one, green when done and red when
				// not. More than ten collapse to a range of the first and last entries, so 12 ids
				// listed 1 to 12 show as "1-12".
				if (array.length <= 10)
					for(String toFinishId : array) {
						if(playerCompletedChallenge(pl.getName().toLowerCase(), Integer.valueOf(toFinishId)))
							newlist.add(ChatColor.GREEN + toFinishId);
						else newlist.add(ChatColor.RED + toFinishId);
					}
				else newlist.add(ChatColor.YELLOW + array[0] + "-" + array[array.length - 1]);
				// makeChallengeLore was called with isChallenge false, so it left off the global
				// rewards and the complete footer. This adds the prerequisite list and the finish
				// command instead.
				lore.add(getLoc("iwc-info-achimust"));
				lore.add(getLoc("iwc-info-achilist").replaceAll("%list%", StringUtils.join(newlist.toArray(), ", ")));
				lore.add(getLoc("iwc-info-footer"));
				lore.add(getLoc("iwc-info-complete-achi"));
				lore.add(ChatColor.RED + "/" + Cfg.CMD_NAME + " " + Cfg.CMD_ACFI + " " + cha.getId());
				meta.setDisplayName(getLoc("iwc-ach-header-gui"));
				meta.setLore(lore);
				info.setItemMeta(meta);
				infoInv.setItem(iloc, info);
				iloc++;
			}
			c++;
			if(iloc >= 9)
				break;
		}
		if (from > 0) {
			ItemStack info = new ItemStack(Material.NETHER_STAR, 1);
			ItemMeta meta = info.getItemMeta();
			List<String> prev = new ArrayList<String>();
			prev.add("<--");
			prev.add(getLoc("iwc-ach-previous"));
			prev.add(ChatColor.RED + "/" + Cfg.CMD_NAME + " " + Cfg.CMD_ACHI + " " + String.valueOf(from - 1));
			meta.setDisplayName(getLoc("iwc-ach-previous"));
			meta.setLore(prev);
			info.setItemMeta(meta);
			infoInv.setItem(9, info);
		}
		if (from < max) {
			ItemStack info = new ItemStack(Material.NETHER_STAR, 1);
			ItemMeta meta = info.getItemMeta();
			List<String> next = new ArrayList<String>();
			next.add("-->");
			next.add(getLoc("iwc-ach-next"));
			next.add(ChatColor.RED + "/" + Cfg.CMD_NAME + " " + Cfg.CMD_ACHI + " " + String.valueOf(from + 1));
			meta.setDisplayName(getLoc("iwc-ach-next"));
			meta.setLore(next);
			info.setItemMeta(meta);
			infoInv.setItem(17, info);
		}
		pl.openInventory(infoInv);
	}
	@SuppressWarnings("deprecation")
	public void showChallengeListGui(Player pl, String plName, int from, boolean rIco) {
		final List<Challenge> lista = getChallengesList(plName);
		String tempType = rIco ? "listrewards" : "list";
		// The page links use the subcommand name from "custom.list" or "custom.listrewards" when
		// it is configured, and the internal name otherwise.
		final String ctype = getConfig().getString("custom." + tempType, tempType);
		int max = (lista.size() -1) / Cfg.PER_PAGE;
		int start = from * Cfg.PER_PAGE;
		if (max * Cfg.PER_PAGE < start) {
			from = max;
			start = from * Cfg.PER_PAGE;
		}
		Inventory infoInv = Bukkit.createInventory(null, Cfg.PER_PAGE + 9,  getLoc("iwc-list-header") + " " + (from + 1) + "/" + (max + 1));
		int c = 0, iloc = 0;
		for (Challenge cha: lista) {
			if(c >= start) {
				ItemStack info = (rIco ? cha.getRewardIcon() : cha.getIcon()).clone();
				ItemMeta meta = info.getItemMeta();
				List<String> lore = makeChallengeLore(pl, cha, true);
				meta.setDisplayName(getLoc("iwc-info-header-gui"));
				meta.setLore(lore);
				info.setItemMeta(meta);
				infoInv.setItem(iloc, info);
				iloc++;
			}
			c++;
			if (iloc >= Cfg.PER_PAGE)
				break;
		}
		if (from > 0) {
			ItemStack info = new ItemStack(Material.NETHER_STAR, 1);
			ItemMeta meta = info.getItemMeta();
			List<String> prev = new ArrayList<String>();
			prev.add("<--");
			prev.add(getLoc("iwc-list-previous"));
			prev.add(ChatColor.RED + "/" + Cfg.CMD_NAME + " " + ctype + " " + String.valueOf(from - 1));
			meta.setDisplayName(getLoc("iwc-list-previous"));
			meta.setLore(prev);
			info.setItemMeta(meta);
			// The previous star goes in the first slot of the bottom row, and the next star goes
			// in the last slot.
			infoInv.setItem(infoInv.getSize()-9, info);
		}
		if (from < max) {
			ItemStack info = new ItemStack(Material.NETHER_STAR, 1);
			ItemMeta meta = info.getItemMeta();
			List<String> next = new ArrayList<String>();
			next.add("-->");
			next.add(getLoc("iwc-list-next"));
			next.add(ChatColor.RED + "/" + Cfg.CMD_NAME + " " + ctype + " " + String.valueOf(from + 1));
			meta.setDisplayName(getLoc("iwc-list-next"));
			meta.setLore(next);
			info.setItemMeta(meta);
			infoInv.setItem(infoInv.getSize()-1, info);
		}
		pl.openInventory(infoInv);
	}
	/**
	 * The text form of the list, 10 challenges per page, with the same page clamping as the GUI
	 * views. For example, 25 challenges and from = 7 give max = 2, so page 3/3 is shown with
	 * entries 20 to 24.
	 */
	public void showChallengeList(CommandSender sender, String plName, int from) {
		final List<Challenge> lista = getChallengesList(plName);
		int max = (lista.size() -1) / 10;
		int start = from * 10;
		if (max * 10 < start) {
			from = max;
			start = from * 10;
		}
		int stop = start + 10;
		final ItemStack gRew = getGlobalReward();
		final int gEcoRew = getGlobalEcoReward();
		if(from > max)
			from = max;
		String header = getLoc("info-cha-list-header");
		header = header.replaceAll("%from%", String.valueOf(from + 1));
		header = header.replaceAll("%max%", String.valueOf(max + 1));
		showMessage(sender, header);
		if (gRew != null) {
			String reward = getLoc("info-cha-reward-global");
			reward = reward.replaceAll("%count%", String.valueOf(gRew.getAmount()));
			reward = reward.replaceAll("%item%", getItemName(gRew));
			showMessage(sender, reward);
		}
		if (Cfg.USE_ECONOMY && gEcoRew > 0) {
			String reward = getLoc("info-cha-eco-reward-global");
			reward = reward.replaceAll("%count%", String.valueOf(gEcoRew));
			showMessage(sender, reward);
		}
		int count = 0;
		for (Challenge chall: lista) {
			if(chall != null) {
				if (count >= start) {
					ChatColor col = playerCompletedChallenge(plName, chall.getId()) ? ChatColor.GREEN : ChatColor.RED;
					String rep = chall.isRepeatable() ? getLoc("info-cha-repetable") : "";
					String line = getLoc("info-cha-line");
					line = line.replaceAll("%col%", "" + col);
					line = line.replaceAll("%id%", String.valueOf(chall.getId()));
					line = line.replaceAll("%rep%", rep);
					// replace is used here instead of replaceAll, so '$' or '\' in a title is
					// inserted literally and not read as a regex group reference.
					line = line.replace("%descr%", chall.getTitle());
					showMessage(sender, line);
					List<ItemStack> rew = chall.getRewardItems();
					if(rew != null && !rew.isEmpty()) {
						for (ItemStack rewItem : rew) {
							String reward = getLoc("info-cha-reward");
							reward = reward.replaceAll("%count%", String.valueOf(rewItem.getAmount()));
							reward = reward.replaceAll("%item%", getItemName(rewItem));
							showMessage(sender, reward);
						}
					}
					final int rewEco = chall.getRewardEco();
					if (Cfg.USE_ECONOMY && rewEco > 0) {
						showMessage(sender, getLoc("info-cha-eco-reward").replaceAll("%count%", String.valueOf(rewEco)));
					}
				}
			}
			// Null entries still advance the counter, so they take up a position in the page
			// window even though they print nothing.
			count++;
			if (count >= stop)
				break;
		}
	}
	@SuppressWarnings("deprecation")
	private boolean containsAtLeast(Player pl, ItemStack item, int amount) {
		if (item == null) {
			return false;
		}
		if (amount <= 0) {
			return true;
		}
		for (ItemStack invItem : pl.getInventory().getContents()) {
			if (invItem != null) {
				debug("Inv check for: " + invItem + " " + invItem.toString());
				if (item.isSimilar(invItem)) {
					amount -= invItem.getAmount();
					if (amount <= 0) {
						return true;
					}
				}
			}
		}
		return false;
	}
	/**
	 * Counts done and open challenges over the full list, ignoring SKIP_COMPLETED, and shows the
	 * summary in chat or as one paper item in a 9-slot inventory. It always returns true.
	 */
	public boolean infoGlobal(Player pl, boolean useGui) {
		List<String> lista = new ArrayList<String>();
		int todo = 0;
		int comp = 0;
		for (Challenge cha : getChallenges()) {
			if(!playerCompletedChallenge(pl.getName(), cha.getId()))
				todo++;
			else comp++;
		}
		lista.add(getLoc("iwc-info-player"));
		lista.add(getLoc("iwc-info-player-name").replaceAll("%name%", pl.getName()));
		lista.add(getLoc("iwc-info-comp").replaceAll("%count%", String.valueOf(comp)));
		lista.add(getLoc("iwc-info-todo").replaceAll("%count%", String.valueOf(todo)));
		if (!useGui) {
			for (String linia : lista) {
				showMessage(pl, linia);
			}
			return true;
		}
		Inventory infoInv = Bukkit.createInventory(null, 9, getLoc("iwc-info-informations"));
		ItemStack info = new ItemStack(Material.PAPER);
		ItemMeta meta = info.getItemMeta();
		meta.setDisplayName(getLoc("iwc-info-informations"));
		meta.setLore(lista);
		info.setItemMeta(meta);
		infoInv.setItem(0, info);
		pl.openInventory(infoInv);
		return true;
	}
	/**
	 * A positive id that matches no challenge shows nothing. Only a non-positive id gets an error
	 * message. It returns true either way.
	 */
	public boolean infoChallenge(Player pl, int id, boolean useGui) {
		if (id > 0) {
			Challenge cha = getChallenge(id);
			if (cha != null) {
				List<String> lista = makeChallengeLore(pl, cha, true);
				if (!useGui) {
					for (String s : lista) {
						showMessage(pl, s);
					}
					return true;
				}
				Inventory infoInv = Bukkit.createInventory(null, 9, getLoc("iwc-info-header-gui"));
				ItemStack info = new ItemStack(Material.PAPER);
				ItemMeta meta = info.getItemMeta();
				meta.setDisplayName(getLoc("iwc-info-header-gui"));
				meta.setLore(lista);
				info.setItemMeta(meta);
				infoInv.setItem(0, info);
				pl.openInventory(infoInv);
			}
		}
		else showMessage(pl, getLoc("iwc-error-cha-id"));
		return true;
	}
	/**
	 * Builds the shared lore for both kinds of entry: id header, completed state, repeatable
	 * state, title, required items, reward items and command description. Only when isChallenge is
	 * set does it add the global rewards and the complete-command footer. Achievement callers
	 * append their own footer.
	 */
	public List<String> makeChallengeLore(Player pl, Challenge cha, boolean isChallenge) {
		List<String> lista = new ArrayList<String>();
		List<ItemStack> reqI = cha.getRequiredItems();
		List<ItemStack> rewI = cha.getRewardItems();
		final ItemStack gRew = getGlobalReward();
		final int geRew = getGlobalEcoReward();
		lista.add(getLoc("iwc-info-header").replaceAll("%num%", String.valueOf(cha.getId())));
		// This checks the challenge map even for achievements, so an achievement shows as
		// completed when a challenge with the same id is done.
		if (playerCompletedChallenge(pl, cha.getId()))lista.add(getLoc("iwc-info-completed"));
		else lista.add(getLoc("iwc-info-not-completed"));
		if (cha.isRepeatable())lista.add(getLoc("iwc-info-repeatable"));
		else lista.add(getLoc("iwc-info-not-repeatable"));
		lista.add(getLoc("iwc-info-items-descr").replace("%desc%", cha.getTitle()));
		if(reqI != null && !reqI.isEmpty()) {
			lista.add(getLoc("iwc-info-items-req"));
			for (ItemStack i : reqI) {
				String msg = getLoc("iwc-info-items-item");
				msg = msg.replaceAll("%count%", String.valueOf(i.getAmount()));
				msg = msg.replaceAll("%name%", getItemName(i));
				lista.add(msg);
			}
		}
		if(rewI != null && !rewI.isEmpty()) {
			lista.add(getLoc("iwc-info-items-rew"));
			for (ItemStack i : rewI) {
				String msg = getLoc("iwc-info-items-item");
				msg = msg.replaceAll("%count%", String.valueOf(i.getAmount()));
				msg = msg.replaceAll("%name%", getItemName(i));
				lista.add(msg);
			}
		}
		final String cmdesc = cha.getCommandDescription();
		if (cmdesc != null ) {
			lista.add(getLoc("iwc-info-items-com"));
			lista.add(getLoc("iwc-info-items-com-name").replace("%name%", cmdesc));
		}
		if (isChallenge) {
			if (gRew != null ) {
				lista.add(getLoc("iwc-info-items-grew"));
				String msg = getLoc("iwc-info-items-item");
				msg = msg.replaceAll("%count%", String.valueOf(gRew.getAmount()));
				msg = msg.replaceAll("%name%", getItemName(gRew));
				lista.add(msg);
			}
			// The global economy line is added whenever the amount is positive, whether or not
			// USE_ECONOMY is on.
			if (geRew > 0)  {
				lista.add(getLoc("iwc-info-items-gerew"));
				lista.add(getLoc("iwc-info-items-geco").replaceAll("%count%", String.valueOf(geRew)));
			}
		}
		if (isChallenge) {
			lista.add(getLoc("iwc-info-footer"));
			lista.add(getLoc("iwc-info-complete"));
			lista.add(ChatColor.RED + "/" + Cfg.CMD_NAME + " " + Cfg.CMD_COMP + " " + cha.getId());
		}
		return lista;
	}
	/**
	 * Turns the Material name into title case. For example, DIAMOND_SWORD becomes "Diamond Sword".
	 * A messages key of the form item-<material lowercase>-<data byte>, such as
	 * "item-diamond_sword-0", overrides it when present.
	 */
	public String getItemName(ItemStack item) {
		String name = WordUtils.capitalizeFully(item.getType().toString().replaceAll("_", " "));
		final String tname = customConfig.getString("item-" + item.getType().toString().toLowerCase() + "-" + item.getData().getData());
		if(tname != null)
			name = tname;
		return name;				
	}
	/**
	 * Requires every id in the achievement's finished list to be completed by the player, then
	 * gives the item rewards, the economy reward and the console command, and records the id.
	 * Failures return through showError, so they yield false.
	 */
	public boolean completeAchievement(Player pl, int achId) {
		if (achId > 0){
			if(playerCompletedAchievement(pl.getName(), achId))
				return showError(pl, achId + "" + ChatColor.GREEN + getLoc("info-ach-already"));
			Challenge cha = getAchievement(achId);
			if(cha != null) {
				boolean toDo = false;
				for(String toFinishId : cha.getFinishedArray()) {
					if(!playerCompletedChallenge(pl.getName().toLowerCase(), Integer.valueOf(toFinishId))) {
						toDo = true;
						break;
					}
				}
				if (!toDo ) {
					List<ItemStack> rewI = cha.getRewardItems();
					int rewE = cha.getRewardEco();
					if(rewI != null && !rewI.isEmpty()) {
						for (ItemStack rewItem : rewI) {
							pl.getInventory().addItem(rewItem);
						}
						showMessage(pl, getLoc("info-cha-reward-added"));

					}
					// The economy message appears only when ecoGive reports success, so a failed
					// payment stays silent.
					if (Cfg.USE_ECONOMY && rewE > 0) {
						if(IWEco.ecoGive(this, pl, rewE))
							showMessage(pl, getLoc("info-cha-eco-reward-added").replaceAll("%count%", String.valueOf(rewE)));
					}
					runCommand(pl, cha.getCommand());
					showMessage(pl, getLoc("info-achi-completed").replaceAll("%id%", String.valueOf(achId)));
					pl.updateInventory();
					// The id is recorded only after the rewards are handed out, and the same
					// lowercased key is used as playerCompletedAchievement.
					if (pAchList.containsKey(pl.getName().toLowerCase())) {
						pAchList.get(pl.getName().toLowerCase()).add(achId);
					}
					else {
						List<Integer> list = new ArrayList<Integer>();
						list.add(achId);
						pAchList.put(pl.getName().toLowerCase(), list);
					}
					return false;
				}
				return showError(pl, getLoc("iwc-error-ach-comp"));
			}
			return showError(pl, getLoc("iwc-error-ach").replaceAll("%num%", String.valueOf(achId)));
		}
		return showError(pl, getLoc("iwc-error-achi-id"));
	}
	@SuppressWarnings("deprecation")
	public boolean completeChallenge(Player pl, int id) {
		if (id > 0) {
			final int prev = id - 1;
			final String chaAndId = ChatColor.YELLOW + getLoc("info-cha-header").replaceAll("%id%", String.valueOf(id));
			final Challenge cha = getChallenge(id);
			if(cha != null) {
				// A completed challenge can be claimed again only when it is repeatable. Each
				// repeat appends the id again and pays all rewards again.
				if (playerCompletedChallenge(pl.getName(), id) && !cha.isRepeatable()) {
					return showError(pl, chaAndId + "" + ChatColor.GREEN + getLoc("info-cha-already"));
				}
				// With CHALLENGE_ORDER on, challenge n needs challenge n-1 done. For example, id 5
				// needs 4. Id 1 gives prev 0, which skips the check, and the gate only looks at
				// the number just below, so it assumes consecutive ids.
				if (Cfg.CHALLENGE_ORDER && prev > 0 && !playerCompletedChallenge(pl.getName(), prev)) {
					return showError(pl, getLoc("error-cha-order").replaceAll("%id%", String.valueOf(id)));
				}
				final ItemStack gRew = getGlobalReward();
				final int geRew = getGlobalEcoReward();
				final List<ItemStack> reqI = cha.getRequiredItems();
				final List<ItemStack> rewI = cha.getRewardItems();
				final int rewE = cha.getRewardEco();
				final boolean take = cha.takeRequiredItems();
				boolean haveAll = true;
				// Every requirement is checked before anything is removed, so a player who is
				// missing one item loses none of the others.
				for (ItemStack reqItem : reqI) {
					if (reqItem == null) continue;
					debug("Checking required: " + reqItem);
					if(!containsAtLeast(pl, reqItem, reqItem.getAmount())) {
						haveAll = false;
						break;
					}
				}
				if(haveAll)	{
					if (take) {
						for (ItemStack reqItem : reqI) {
							if (reqItem != null) {

								// removeItem returns whatever it could not take. When something is
								// left, the off-hand slot is cleared if it holds a similar stack.
								// If that call throws, the main-hand stack is cleared only when it
								// is the very same object as the requirement.
								Map<Integer, ItemStack> map = pl.getInventory().removeItem(reqItem);
								if(!map.isEmpty()) {
									try {
										if(pl.getInventory().getItemInOffHand().isSimilar(reqItem))
											pl.getInventory().setItemInOffHand(new ItemStack(Material.AIR, 1));
									} catch (Exception e) {
										ItemStack iteminHand = pl.getInventory().getItemInHand();
										if(iteminHand == reqItem)
											pl.getInventory().setItemInHand(new ItemStack(Material.AIR));
									}
								}
							}
						}
					}
					showMessage(pl, getLoc("info-cha-completed").replaceAll("%id%", chaAndId));
					// The completion is stored under the lowercased name before the rewards are
					// given, matching the keys that playerCompletedChallenge reads.
					if (pChaList.containsKey(pl.getName().toLowerCase())) {
						pChaList.get(pl.getName().toLowerCase()).add(id);
					}
					else {
						List<Integer> list = new ArrayList<Integer>();
						list.add(id);
						pChaList.put(pl.getName().toLowerCase(), list);
					}
					if(gRew != null) {
						pl.getInventory().addItem(gRew);
						String gStr = getLoc("info-cha-greward-added");
						gStr = gStr.replaceAll("%count%", String.valueOf(gRew.getAmount()));
						gStr = gStr.replaceAll("%item%", getItemName(gRew));
						showMessage(pl, gStr);
					}
					if (Cfg.USE_ECONOMY && geRew > 0) {
						if(IWEco.ecoGive(this, pl, geRew))
							showMessage(pl, getLoc("info-cha-geco-reward-added").replaceAll("%count%", String.valueOf(geRew)));
					}
					if(rewI != null && !rewI.isEmpty()) {
						for (ItemStack rewItem : rewI) {
							pl.getInventory().addItem(rewItem);
						}
						showMessage(pl, getLoc("info-cha-reward-added"));
					}

					if (Cfg.USE_ECONOMY && rewE > 0) {
						if(IWEco.ecoGive(this, pl, rewE))
							showMessage(pl, getLoc("info-cha-eco-reward-added").replaceAll("%count%", String.valueOf(rewE)));
					}
					runCommand(pl, cha.getCommand());
					pl.updateInventory();
					// Fired last, so listeners see the completion already stored and the rewards
					// already given.
					Bukkit.getServer().getPluginManager().callEvent(new PlayerCompleteChallenge(pl, id));
					return true;
				}
				return showError(pl, chaAndId + getLoc("info-cha-item-missing"));
			}
			return showError(pl, chaAndId + getLoc("iwc-error-cha").replaceAll("%num%", chaAndId));
		}
		return showError(pl, getLoc("iwc-error-cha-id"));
	}
	/**
	 * Operators always pass. With no challenges loaded, the loop finds nothing open and also
	 * returns true.
	 */
	public boolean checkAllCompleted(Player pl) {
		if (pl.isOp())
			return true;
		for (Challenge cha : getChallenges()) {
			if (!playerCompletedChallenge(pl, cha.getId()))
				return false;
		}
		return true;
	}
	/**
	 * Looks up the name exactly as passed, without lowercasing, so the caller must supply the
	 * lowercased key used by both maps. Each map reports its own success or error.
	 */
	public void clearChallenges(CommandSender sender, String playername) {
		if (pChaList.containsKey(playername)) {
			pChaList.remove(playername);
			showMessage(sender,getLoc("info-cha-player-clear").replaceAll("%name%", playername));
		}
		else showError(sender, getLoc("iwc-error-player-cha-clear").replaceAll("%name%", playername));
		if (pAchList.containsKey(playername)) {
			pAchList.remove(playername);
			showMessage(sender,getLoc("info-ach-player-clear").replaceAll("%name%", playername));
		}
		else showError(sender, getLoc("iwc-error-player-ach-clear").replaceAll("%name%", playername));
	}
	/**
	 * Puts the player's name in place of every %name%, splits the line on ';' and runs each
	 * non-empty part as the console. For example, "give %name% dirt 1;say hi" for Steve runs "give
	 * Steve dirt 1" and "say hi". A null line does nothing.
	 */
	public void runCommand(Player pl, String commandLine) {
		if(commandLine != null) {
			final String wholecmd = commandLine.replaceAll("%name%", pl.getName());
			final String[] cmd = wholecmd.split(";");
			for (String command : cmd) {
				if (command != null && !command.isEmpty()) {
					getServer().dispatchCommand(getServer().getConsoleSender(), command);
				}
			}
		}
	}
	/**
	 * Writes the message between two separator lines, with an extra ERROR line when isError is
	 * set, so it stands out in the server log.
	 */
	private void showWarn(String msg, boolean isError) {
		getLogger().warning("============================");
		if (isError)
			getLogger().warning("ERROR");
		getLogger().warning(msg);
		getLogger().warning("============================");
	}

	public HashMap<String, List<Integer>> getCompletedChallenges() {
		return pChaList;
	}
	public void deleteChallenges(Player player) {
		deleteChallenges(player.getName().toLowerCase());
	}
	/**
	 * Removes only the challenge record for the name. Achievement completions are left in place.
	 */
	public void deleteChallenges(String name) {
		pChaList.remove(name);
		debug("Challenges deleted for player " + name);
	}
	public boolean playerCompletedChallenge(Player pl, int id) {
		return playerCompletedChallenge(pl.getName(), id);
	}
	/**
	 * The name is lowercased before lookup, so callers can pass it in any case. The int id is
	 * boxed to match the Integer entries in the list.
	 */
	public boolean playerCompletedChallenge(String plName, int id) {
		if (pChaList.containsKey(plName.toLowerCase()))
			return pChaList.get(plName.toLowerCase()).contains(id);
		return false;
	}
	public boolean playerCompletedAchievement(String plName, int id) {
		if (pAchList.containsKey(plName.toLowerCase()))
			return pAchList.get(plName.toLowerCase()).contains(id);
		return false;
	}
	/**
	 * Loads messages_<LANGUAGE>.yml, uses the bundled messages_def.yml as its defaults, and writes
	 * the merged result back, so new keys appear in the user's file. IO failures are only printed,
	 * and the method still returns true.
	 */
	public boolean loadMessages() {
		customConfigFile = new File(getDataFolder(), "messages_"+ Cfg.LANGUAGE +".yml");
		customConfig = YamlConfiguration.loadConfiguration(customConfigFile);
		Reader defConfigStream = null;
		try {
			defConfigStream = new InputStreamReader(this.getResource("messages_def.yml"), "UTF8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if(defConfigStream != null){
			YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
			customConfig.setDefaults(defConfig);
			try {
				defConfigStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			customConfig.options().copyDefaults(true);
			customConfig.save(customConfigFile);
			getLogger().info("Saved " + customConfigFile.toString());
		} catch (IOException e) {
			e.printStackTrace();
		}

		return true;

	}
	/**
	 * "&n" must become a newline before the general '&' replacement runs. Otherwise it would turn
	 * into the colour prefix followed by 'n'. A missing key returns "NOLOC_" plus the key
	 * so the gap shows in game.
	 */
	public String getLoc(String string){
		// Bukkit's getString falls back to the messages_def.yml default when the user file lacks
		// the key, so the NOLOC_ text appears only when both files lack it.
		String msg = customConfig.getString(string);
		if(msg != null){
			msg =  msg.replaceAll("&n", String.valueOf('\n'));
			msg = msg.replaceAll("&", String.valueOf(ChatColor.COLOR_CHAR));
			return msg;
		}
		return "NOLOC_" + string;     
	}
	/**
	 * Always returns false, so command handlers can end with "return showError(...)". showMessage
	 * and showOpMessage follow the same pattern.
	 */
	public boolean showError(CommandSender sender, String text){
		if (sender != null)
			sender.sendMessage(ChatColor.RED + text);
		return false;
	}
	public boolean showMessage(CommandSender sender, String text){
		if (sender != null)
			sender.sendMessage(ChatColor.GREEN + text);
		return false;
	}
	public boolean showOpMessage(CommandSender sender, String text){
		if (sender != null)
			sender.sendMessage(ChatColor.GRAY + text);
		return false;
	}
	/**
	 * True only for a non-empty string whose every character is a digit. For example, "12" gives
	 * true, while "-1", "1.5" and "" give false. Character.isDigit also accepts non-ASCII digits.
	 */
	public boolean isDigit(String text) {
		if (text == null || text.isEmpty())
			return false;
		boolean result = true;
		char[] chars = text.toCharArray(); 
		for(int i = 0;i < chars.length;i++) {
			if (!Character.isDigit(chars[i])) {
				result = false ;
				break ;
			}
		}
		return result ;
	}
	public void debug(String text) {
		if (Cfg.DEBUG)
			getLogger().info(text);
	}
	/**
	 * Challenges are split by id and not by source file. Ids below 1000 count as default and ids
	 * from 1000 up count as custom, whichever XML they came from.
	 */
	private int getDefaultCount() {
		int count = 0;
		for (Challenge cha : getChallenges()) {
			if(cha.getId() < 1000)
				count++;
		}
		return count;
	}
	private int getCustomCount() {
		int count = 0;
		for (Challenge cha : getChallenges()) {
			if(cha.getId() >= 1000)
				count++;
		}
		return count;
	}

	@SuppressWarnings("unchecked")
	private void loadDatFiles(){
		if (new File(getDataFolder(), "completed.dat").exists()) {
			try {
				pChaList = (HashMap<String, List<Integer>>) SLAPI.load(getDataFolder() + "/completed.dat");
			} catch (Exception e) {
				getLogger().warning("Error: " + e.getMessage());
				new File(getDataFolder(), "completed.dat").renameTo(new File(getDataFolder(), "completed.dat.bak"));
			}
		}
		if (new File(getDataFolder(), "achcompleted.dat").exists()) {
			try {
				pAchList = (HashMap<String, List<Integer>>) SLAPI.load(getDataFolder() + "/achcompleted.dat");
			} catch (Exception e) {
				getLogger().warning("Error: " + e.getMessage());
				new File(getDataFolder(), "achcompleted.dat").renameTo(new File(getDataFolder(), "achcompleted.dat.bak"));
			}
		}
	}
	/**
	 * Copies the outer maps so the saved objects are separate HashMaps, though the per-player
	 * lists inside are still shared. The SAVING flag makes a call that overlaps a running save
	 * return without doing anything.
	 */
	private void saveDatFiles() {
		if(!SAVING){
			SAVING = true;
			debug("Saving dat files...");
			HashMap<String, List<Integer>> saveCha = new HashMap<String, List<Integer>>();
			saveCha.putAll(pChaList);
			HashMap<String, List<Integer>> saveAch = new HashMap<String, List<Integer>>();
			saveAch.putAll(pAchList);
			try {
				SLAPI.save(saveCha, getDataFolder() + "/completed.dat");
				SLAPI.save(saveAch, getDataFolder() + "/achcompleted.dat");
			} catch (Exception e) {
				e.printStackTrace();
			}
			SAVING = false;
		}
	}
	/**
	 * copyDefaults writes any default key missing from the file, and copyHeader keeps the bundled
	 * header comment.
	 */
	private void saveOurConfig(File file) {
		this.getConfig().options().copyHeader(true);
		this.getConfig().options().copyDefaults(true);
		try {
			this.getConfig().save(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Streams the resource in 1 KB chunks, overwriting the target file, then closes both streams.
	 * Errors are logged and the method returns without throwing.
	 */
	private void copy(InputStream in, File file) {
		if (in == null) {
			getLogger().warning("Cannot copy, resource null");
		}
		try {

			OutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[1024];
			int len;
			while((len=in.read(buf))>0) {
				out.write(buf,0,len);
			}
			out.close();
			in.close();
		} catch (Exception e) {
			getLogger().warning("Error copying resource: " + e);
			e.printStackTrace();
		}
	}
	/**
	 * Clears the completion and challenge lists, then loads the completion files before the XML
	 * files. Default challenges load before custom ones, which is why a clashing custom id is the
	 * one rejected. The achievement completion map is not cleared here and is only replaced when
	 * achcompleted.dat exists.
	 */
	public void loadData() {
		pChaList.clear();
		challengeList.clear();
		achievementsList.clear();
		loadDatFiles();
		if (Cfg.LOAD_DEFAULT)
			loadXMLFiles("challenges_default.xml");
		if (Cfg.LOAD_CUSTOM)
			loadXMLFiles("challenges_custom.xml");
	}

}
