// Stand-in for Minecraft's ItemStack: an item and its components, shown as id, name, glint and lore.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.component.ItemLore;

public final class ItemStack {
	public static final ItemStack EMPTY = new ItemStack(Items.AIR);

	/**
	 * No count is kept here, unlike the game's ItemStack.
	 */
	private final Item item;
	private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();

	public ItemStack(Item item) {
		this.item = item;
	}

	/**
	 * Returns nothing, unlike the game's set, which returns the previous value.
	 */
	public <T> void set(DataComponentType<T> type, T value) {
		components.put(type, value);
	}

	public ItemStack copy() {
		ItemStack copy = new ItemStack(item);
		copy.components.putAll(components);
		return copy;
	}

	@Override
	public String toString() {
		StringBuilder text = new StringBuilder(item.id().toString());
		if (components.containsKey(DataComponents.CUSTOM_NAME)) {
			text.append(" \"").append(components.get(DataComponents.CUSTOM_NAME)).append('"');
		}
		if (Boolean.TRUE.equals(components.get(DataComponents.ENCHANTMENT_GLINT_OVERRIDE))) {
			text.append(" glint");
		}
		if (components.get(DataComponents.LORE) instanceof ItemLore lore) {
			lore.lines().forEach(line -> text.append("\n      | ").append(line));
		}
		return text.toString();
	}
}
