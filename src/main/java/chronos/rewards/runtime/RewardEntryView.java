/*
 * One menu entry: a reward plus the availability, progress and requirement that decided it.
 */
package chronos.rewards.runtime;

import chronos.rewards.config.RewardDefinition;

public record RewardEntryView(
        RewardDefinition definition,
        RewardAvailability availability,
        long progress,
        long required
) {
    public boolean isClaimable() {
        return availability == RewardAvailability.CLAIMABLE;
    }
}
