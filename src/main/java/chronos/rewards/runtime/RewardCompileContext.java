/*
 * Inputs for one off-thread compile: player id, config and profile snapshot.
 */
package chronos.rewards.runtime;

import chronos.rewards.config.ChronosRewardsConfig;
import chronos.rewards.state.PlayerRewardProfile;

import java.util.UUID;

public record RewardCompileContext(UUID playerId, ChronosRewardsConfig config, PlayerRewardProfile profile) {
}
