// Stand-in for Minecraft's AbstractContainerMenu: a menu's slots and cursor, sent to its viewer as printed lines.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
	public final int containerId;
	private final MenuType<?> type;
	private final SimpleContainer container;
	private ItemStack carried = ItemStack.EMPTY;
	private ServerPlayer viewer;
	private Component title;

	protected AbstractContainerMenu(MenuType<?> type, int containerId, SimpleContainer container) {
		this.type = type;
		this.containerId = containerId;
		this.container = container;
	}

	public abstract ItemStack quickMoveStack(Player player, int index);

	public abstract boolean stillValid(Player player);

	public void removed(Player player) {
		this.viewer = null;
	}

	public void setCarried(ItemStack stack) {
		this.carried = stack;
	}

	/** The game's own left click: the slot's stack and the cursor's change places. */
	public void clicked(int slot) {
		ItemStack picked = container.getItem(slot);
		container.setItem(slot, carried);
		carried = picked;
		broadcastFullState();
	}

	/** The stand-in's own: who sees this menu, and under which title. */
	public void open(ServerPlayer viewer, Component title) {
		this.viewer = viewer;
		this.title = title;
		broadcastFullState();
	}

	/** Prints the menu as its viewer sees it, runs of equal slots as one line. */
	public void broadcastFullState() {
		if (viewer == null) {
			return;
		}
		List<String> lines = new ArrayList<>();
		lines.add("[menu -> " + viewer.getScoreboardName() + "] #" + containerId + " " + type.name() + " \"" + title + "\"" + (carried == ItemStack.EMPTY ? "" : ", cursor: " + carried));
		for (int first = 0, slot = 0; slot < container.getContainerSize(); first = slot) {
			String item = container.getItem(slot).toString();
			while (slot < container.getContainerSize() && container.getItem(slot).toString().equals(item)) {
				slot++;
			}
			lines.add("  slot " + (slot - 1 == first ? first : first + "-" + (slot - 1)) + ": " + item);
		}
		System.out.println(String.join("\n", lines));
	}
}
