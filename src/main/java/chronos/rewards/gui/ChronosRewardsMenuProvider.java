/*
 * Lets the game open the rewards menu: it takes the window title from the view and builds a
 * ChronosRewardsMenu over that same view for each opening.
 */
package chronos.rewards.gui;

import chronos.rewards.runtime.RewardView;

import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public record ChronosRewardsMenuProvider(RewardView view) implements MenuProvider {
	@Override
	public Component getDisplayName() {
		return Component.literal(view.title());
	}

	@Override
	public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
		return new ChronosRewardsMenu(containerId, inventory, view);
	}
}
