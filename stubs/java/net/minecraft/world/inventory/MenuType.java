// Stand-in for Minecraft's MenuType: the chest grid sizes the mod opens.
package net.minecraft.world.inventory;

public record MenuType<T extends AbstractContainerMenu>(String name) {
	public static final MenuType<ChestMenu> GENERIC_9x3 = new MenuType<>("generic_9x3");
	public static final MenuType<ChestMenu> GENERIC_9x6 = new MenuType<>("generic_9x6");
}
