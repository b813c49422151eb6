// Stand-in for Minecraft's ChestMenu: a menu over a container of 9 slots a row.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;

public abstract class ChestMenu extends AbstractContainerMenu {
	protected ChestMenu(MenuType<?> type, int containerId, Inventory inventory, SimpleContainer container, int rows) {
		super(type, containerId, container);
	}
}
