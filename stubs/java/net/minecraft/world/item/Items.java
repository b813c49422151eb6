// Stand-in for Minecraft's Items: the vanilla items the mod and its default config name.
package net.minecraft.world.item;

import java.util.List;

public final class Items {
	public static final Item AIR = new Item("air");
	public static final Item BARRIER = new Item("barrier");
	public static final Dyed STAINED_GLASS_PANE = new Dyed(new Item("gray_stained_glass_pane"));
	public static final List<Item> VANILLA = List.of(AIR, BARRIER, STAINED_GLASS_PANE.gray(), new Item("emerald"), new Item("diamond"), new Item("clock"), new Item("gold_ingot"), new Item("lime_dye"), new Item("gray_dye"));

	private Items() {
	}

	/** One item of each dye colour; only the gray one is named here. */
	public record Dyed(Item gray) {
	}
}
