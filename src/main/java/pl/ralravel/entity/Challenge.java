package pl.ralravel.entity;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

/**
 * One challenge or achievement as loadXMLFiles reads it. Achievements have no required items and
 * list the challenges they need in finished.
 */
public class Challenge {
	private final int id;
	private final String title;
	private final String description;
	private final List<ItemStack> requiredItems;
	private final boolean take;
	private final List<ItemStack> rewardItems;
	private final int rewardEco;
	private final boolean repeatable;
	private final ItemStack icon;
	private final String finished;
	private final String command;
	private final String commandDescription;

	public Challenge(int id, String title, String description, List<ItemStack> requiredItems, boolean take,
			List<ItemStack> rewardItems, int rewardEco, boolean repeatable, ItemStack icon, String finished,
			String command, String commandDescription) {
		this.id = id;
		this.title = title;
		this.description = description;
		this.requiredItems = requiredItems;
		this.take = take;
		this.rewardItems = rewardItems;
		this.rewardEco = rewardEco;
		this.repeatable = repeatable;
		this.icon = icon;
		this.finished = finished;
		this.command = command;
		this.commandDescription = commandDescription;
	}
	public int getId() {
		return id;
	}
	public String getTitle() {
		return title;
	}
	public List<ItemStack> getRequiredItems() {
		return requiredItems;
	}
	public boolean takeRequiredItems() {
		return take;
	}
	public List<ItemStack> getRewardItems() {
		return rewardItems;
	}
	public int getRewardEco() {
		return rewardEco;
	}
	public boolean isRepeatable() {
		return repeatable;
	}
	/**
	 * The <icon> item, else the first required item, else paper.
	 */
	public ItemStack getIcon() {
		if (icon != null)
			return icon;
		if (requiredItems != null && !requiredItems.isEmpty())
			return requiredItems.get(0);
		return new ItemStack(Material.PAPER);
	}
	/**
	 * The first reward item, else the icon.
	 */
	public ItemStack getRewardIcon() {
		if (rewardItems != null && !rewardItems.isEmpty())
			return rewardItems.get(0);
		return getIcon();
	}
	/**
	 * The ids of <finished challenges="1,2,3"/>, trimmed; empty when there is no list.
	 */
	public String[] getFinishedArray() {
		if (finished == null || finished.trim().isEmpty())
			return new String[0];
		return finished.trim().split("\\s*,\\s*");
	}
	public String getCommand() {
		return command;
	}
	public String getCommandDescription() {
		return commandDescription;
	}
}
