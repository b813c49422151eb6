// Stand-in for Minecraft's BuiltInRegistries: the item registry over Items.VANILLA, where an unknown id gives air.
package net.minecraft.core.registries;

import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public final class BuiltInRegistries {
	public static final ItemRegistry ITEM = new ItemRegistry(Items.VANILLA.stream().collect(Collectors.toMap(Item::id, Function.identity())));

	private BuiltInRegistries() {
	}

	public record ItemRegistry(Map<Identifier, Item> items) {
		public Item getValue(Identifier id) {
			return items.getOrDefault(id, Items.AIR);
		}
	}
}
