// Stand-in for Minecraft's Item: an item type, known by its registry id.
package net.minecraft.world.item;

import net.minecraft.resources.Identifier;

public record Item(Identifier id) {
	public Item(String path) {
		this(Identifier.withDefaultNamespace(path));
	}
}
