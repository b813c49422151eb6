// Stand-in for Minecraft's Player: the menu on the player's screen, null while none is open.
package net.minecraft.world.entity.player;

import net.minecraft.world.inventory.AbstractContainerMenu;

public abstract class Player {
	public AbstractContainerMenu containerMenu;
}
