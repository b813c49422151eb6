/*
 * Decides whether a reward's required amount counts streak days or playtime ticks.
 */
package chronos.rewards.config;

public enum RewardKind {
	DAILY,
	PLAYTIME
}
