/*
 * Chest menu that shows a RewardView's entries as item stacks in a 3- or 6-row container. Each
 * rebuild first fills every slot with a gray pane, then places one stack per entry at its
 * configured slot. The item, title colour and lore of each stack depend on whether the entry is
 * claimable, claimed or locked. refresh() swaps in a new view, rebuilds the slots and pushes the
 * full state to the client. Shift-click moving is disabled, and the container is emptied when the
 * menu closes.
 */
package chronos.rewards.gui;

import chronos.rewards.config.RewardKind;
import chronos.rewards.runtime.RewardAvailability;
import chronos.rewards.runtime.RewardEntryView;
import chronos.rewards.runtime.RewardView;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemLore;

public final class ChronosRewardsMenu extends ChestMenu {
	/**
	 * Backing inventory of rows * 9 slots; it is refilled from view on every rebuild.
	 */
	private final SimpleContainer container;
	private RewardView view;

	public ChronosRewardsMenu(int containerId, Inventory inventory, RewardView view) {
		// The container is created here so the private constructor can pass it to ChestMenu and
		// also keep its own reference for repopulating.
		this(containerId, inventory, view, new SimpleContainer(view.rows() * 9));
	}

	private ChronosRewardsMenu(int containerId, Inventory inventory, RewardView view, SimpleContainer container) {
		super(menuType(view.rows()), containerId, inventory, container, view.rows());
		this.container = container;
		this.view = view;
		populate();
	}

	public RewardView view() {
		return this.view;
	}

	/**
	 * Rebuilds every slot from the new view and sends the whole menu state at once, instead of
	 * waiting for change detection.
	 */
	public void refresh(RewardView view) {
		this.view = view;
		populate();
		broadcastFullState();
	}

	@Override
	public ItemStack quickMoveStack(Player player, int index) {
		return ItemStack.EMPTY;
	}

	@Override
	public boolean stillValid(Player player) {
		return true;
	}

	@Override
	public void removed(Player player) {
		super.removed(player);
		// After the standard close handling, the backing container is emptied.
		this.container.clearContent();
	}

	private void populate() {
		// Order matters: every slot first gets its own copy of the filler, then reward stacks
		// overwrite their slots, so slots without a reward show a pane.
		this.container.clearContent();
		ItemStack filler = fillerStack();
		for (int slot = 0; slot < this.container.getContainerSize(); slot++) {
			this.container.setItem(slot, filler.copy());
		}

		for (RewardEntryView entry : this.view.entries()) {
			int slot = entry.definition().slot();
			// An entry whose slot is outside 0 to size - 1, such as slot 30 in a 27-slot menu, is
			// not shown; if two entries share a slot, the later one wins.
			if (slot < 0 || slot >= this.container.getContainerSize()) {
				continue;
			}
			this.container.setItem(slot, stackFor(entry));
		}

		this.container.setChanged();
	}

	private static ItemStack fillerStack() {
		ItemStack stack = new ItemStack(Items.STAINED_GLASS_PANE.gray());
		// A single-space name keeps the pane's hover name visually empty.
		stack.set(DataComponents.CUSTOM_NAME, Component.literal(" "));
		return stack;
	}

	private static ItemStack stackFor(RewardEntryView entry) {
		ItemStack stack = new ItemStack(itemFor(entry));
		ChatFormatting titleColor = switch (entry.availability()) {
			case CLAIMABLE -> ChatFormatting.GREEN;
			case CLAIMED -> ChatFormatting.GOLD;
			case LOCKED -> ChatFormatting.RED;
		};

		stack.set(DataComponents.CUSTOM_NAME, Component.literal(entry.definition().title())
			.withStyle(titleColor, ChatFormatting.BOLD));
		stack.set(DataComponents.LORE, new ItemLore(loreFor(entry)));
		// Only claimable stacks get a forced enchantment glint.
		if (entry.availability() == RewardAvailability.CLAIMABLE) {
			stack.set(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, true);
		}
		return stack;
	}

	private static Item itemFor(RewardEntryView entry) {
		String itemId = switch (entry.availability()) {
			// Only claimable entries show the configured item, or an emerald if it is blank.
			case CLAIMABLE -> entry.definition().item().isBlank() ? "minecraft:emerald" : entry.definition().item();
			case CLAIMED -> "minecraft:lime_dye";
			case LOCKED -> "minecraft:gray_dye";
		};
		return resolveItem(itemId);
	}

	private static Item resolveItem(String itemId) {
		try {
			// An id without a colon gets the minecraft namespace, so diamond resolves like
			// minecraft:diamond. An unknown id resolves to air and a malformed one throws; both
			// are shown as a barrier.
			Identifier identifier = itemId.contains(":") ? Identifier.parse(itemId) : Identifier.withDefaultNamespace(itemId);
			Item item = BuiltInRegistries.ITEM.getValue(identifier);
			return item == Items.AIR ? Items.BARRIER : item;
		} catch (RuntimeException exception) {
			return Items.BARRIER;
		}
	}

	private static List<Component> loreFor(RewardEntryView entry) {
		// An empty lore list acts as a single {status} line. A separator, status line, progress
		// line and, for claimable entries, a click hint are appended after it, hence the size + 4
		// capacity.
		List<String> configured = entry.definition().lore().isEmpty()
			? List.of("{status}")
			: entry.definition().lore();
		List<Component> lore = new ArrayList<>(configured.size() + 4);
		for (String line : configured) {
			String resolved = replacePlaceholders(line, entry);
			// A line that resolves to blank becomes a single-space component, keeping it as an
			// empty row.
			if (resolved.isBlank()) {
				lore.add(Component.literal(" "));
			} else {
				lore.add(Component.literal(resolved).withStyle(ChatFormatting.GRAY));
			}
		}

		lore.add(Component.literal("---------------").withStyle(ChatFormatting.DARK_GRAY));
		lore.add(statusLine(entry));
		lore.add(Component.literal(progressLine(entry)).withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC));
		if (entry.availability() == RewardAvailability.CLAIMABLE) {
			lore.add(Component.literal("Click to claim").withStyle(ChatFormatting.YELLOW, ChatFormatting.BOLD));
		}
		return lore;
	}

	private static Component statusLine(RewardEntryView entry) {
		return switch (entry.availability()) {
			case CLAIMABLE -> Component.literal("Ready to claim").withStyle(ChatFormatting.GREEN, ChatFormatting.BOLD);
			case CLAIMED -> Component.literal("Already claimed").withStyle(ChatFormatting.GOLD);
			case LOCKED -> Component.literal(status(entry)).withStyle(ChatFormatting.RED);
		};
	}

	private static String progressLine(RewardEntryView entry) {
		if (entry.definition().kind() == RewardKind.PLAYTIME) {
			return "Progress: " + formatTicks(entry.progress()) + " / " + formatTicks(entry.required());
		}
		return "Streak: " + entry.progress() + " / " + entry.required() + " days";
	}

	private static String replacePlaceholders(String line, RewardEntryView entry) {
		// Clamped at zero, so progress 80 against 72 required gives 0. {streak} and {playtime}
		// show 0 for the other kind, and playtime amounts are formatted as time.
		long remaining = Math.max(0L, entry.required() - entry.progress());
		return line
			.replace("{status}", status(entry))
			.replace("{streak}", Long.toString(entry.definition().kind() == RewardKind.DAILY ? entry.progress() : 0L))
			.replace("{playtime}", formatTicks(entry.definition().kind() == RewardKind.PLAYTIME ? entry.progress() : 0L))
			.replace("{required}", entry.definition().kind() == RewardKind.PLAYTIME
				? formatTicks(entry.required())
				: Long.toString(entry.required()))
			.replace("{remaining}", entry.definition().kind() == RewardKind.PLAYTIME
				? formatTicks(remaining)
				: Long.toString(remaining));
	}

	private static String status(RewardEntryView entry) {
		return switch (entry.availability()) {
			case CLAIMABLE -> "Ready to claim";
			case CLAIMED -> "Already claimed";
			// For playtime, the missing amount goes through formatTicks, which shows negatives as
			// 0s.
			case LOCKED -> "Missing " + (entry.definition().kind() == RewardKind.PLAYTIME
				? formatTicks(entry.required() - entry.progress())
				: (entry.required() - entry.progress()) + " streak day(s)");
		};
	}

	/**
	 * Uses 20 ticks per second and drops seconds once an hour is reached. For example, 75,600
	 * ticks = 3,780 s = "1h 3m", and 1,300 ticks = 65 s = "1m 5s".
	 */
	private static String formatTicks(long ticks) {
		long seconds = Math.max(0L, ticks) / 20L;
		long hours = seconds / 3600L;
		long minutes = (seconds % 3600L) / 60L;
		long remainingSeconds = seconds % 60L;
		if (hours > 0L) {
			return hours + "h " + minutes + "m";
		}
		if (minutes > 0L) {
			return minutes + "m " + remainingSeconds + "s";
		}
		return remainingSeconds + "s";
	}

	private static MenuType<?> menuType(int rows) {
		// Only 6 selects the 9x6 type; any other count uses 9x3, matching the config's rows clamp.
		return rows == 6 ? MenuType.GENERIC_9x6 : MenuType.GENERIC_9x3;
	}
}
