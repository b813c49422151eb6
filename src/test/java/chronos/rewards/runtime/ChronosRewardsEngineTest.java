package chronos.rewards.runtime;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import chronos.rewards.config.RewardKind;
import chronos.rewards.gui.ChronosRewardsMenu;
import chronos.rewards.state.ChronosRewardsState;
import chronos.rewards.state.PlayerRewardProfile;

import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The claim's checks, on the server thread that this test plays, with the default config.
 */
class ChronosRewardsEngineTest {
	@Test
	void onlyAClickOnARewardOfTheMenuOnScreenClaims(@TempDir Path world) throws Exception {
		MinecraftServer server = new MinecraftServer(world);
		ServerPlayer player = server.join("Claimer");
		ChronosRewardsEngine.openMenu(player);
		server.runTasks(() -> player.containerMenu != null, 5000);
		ChronosRewardsMenu menu = (ChronosRewardsMenu) player.containerMenu;
		PlayerRewardProfile profile = ChronosRewardsState.get(player).profile(player.getUUID());

		assertTrue(ChronosRewardsEngine.handleMenuClick(player, menu.containerId + 1, 10));
		assertTrue(ChronosRewardsEngine.handleMenuClick(player, menu.containerId, 9));
		assertFalse(profile.hasClaimed(RewardKind.DAILY, "daily_1"));

		// A claim refreshes only the menu it was made in, not one opened since.
		assertTrue(ChronosRewardsEngine.handleMenuClick(player, menu.containerId, 10));
		assertTrue(profile.hasClaimed(RewardKind.DAILY, "daily_1"));
		ChronosRewardsMenu other = new ChronosRewardsMenu(menu.containerId + 1, null, menu.view());
		player.containerMenu = other;
		server.runTasks(() -> false, 500);
		assertSame(menu.view(), other.view());

		// The player's own inventory, which the stand-in shows as no menu, is not the engine's.
		player.containerMenu = null;
		assertFalse(ChronosRewardsEngine.handleMenuClick(player, 0, 10));
		assertEquals(1, profile.streak());
	}
}
