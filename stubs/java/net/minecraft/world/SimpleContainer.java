// Stand-in for Minecraft's SimpleContainer: a fixed row of item stacks.
package net.minecraft.world;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

public class SimpleContainer {
	private final ItemStack[] items;

	public SimpleContainer(int size) {
		this.items = new ItemStack[size];
		clearContent();
	}

	public int getContainerSize() {
		return items.length;
	}

	public ItemStack getItem(int slot) {
		return items[slot];
	}

	public void setItem(int slot, ItemStack stack) {
		items[slot] = stack;
	}

	public void clearContent() {
		Arrays.fill(items, ItemStack.EMPTY);
	}

	/**
	 * Empty here; the game's version notifies the container's listeners.
	 */
	public void setChanged() {
	}
}
