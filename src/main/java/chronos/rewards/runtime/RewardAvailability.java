/*
 * States a reward can be in for one player.
 */
package chronos.rewards.runtime;

public enum RewardAvailability {
    LOCKED,
    CLAIMABLE,
    CLAIMED
}
