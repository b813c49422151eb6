/*
 * Walks applyLogin through hour-based epoch times under the default windows, and decodes a partial
 * saved profile through CODEC.
 */
package chronos.rewards.state;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import chronos.rewards.config.ChronosRewardsConfig;
import chronos.rewards.config.RewardKind;

import com.google.gson.JsonParser;

import java.util.List;

import org.junit.jupiter.api.Test;

class PlayerRewardProfileTest {
	private static final long HOUR = 60L * 60 * 1000;

	@Test
	void loginsBeforeWithinAndAfterTheWindows() {
		ChronosRewardsConfig config = ChronosRewardsConfig.defaults();
		PlayerRewardProfile profile = new PlayerRewardProfile();
		assertTrue(profile.applyLogin(100 * HOUR, config));
		assertEquals(1, profile.streak());

		// 19 hours after the last login is inside the minimum window, so the login is refused and
		// the stored time stays.
		assertFalse(profile.applyLogin(119 * HOUR, config));
		assertEquals(100 * HOUR, profile.lastLoginEpochMillis());

		assertTrue(profile.applyLogin(120 * HOUR, config));
		// A 48-hour gap between logins still extends the streak.
		assertTrue(profile.applyLogin(168 * HOUR, config));
		assertEquals(3, profile.streak());

		// One millisecond past 48 hours resets the streak to 1, yet the login still counts and its
		// time is stored.
		assertTrue(profile.applyLogin(216 * HOUR + 1, config));
		assertEquals(1, profile.streak());
		assertEquals(216 * HOUR + 1, profile.lastLoginEpochMillis());
	}

	@Test
	void missingSavedFieldsLoadAsZeroOrEmpty() {
		PlayerRewardProfile profile = PlayerRewardProfile.CODEC.decode(JsonParser.parseString("{\"streak\": 4, \"claimed_playtime_rewards\": [\"a\"]}"));
		assertEquals(List.of(0L, 0L, 4), List.of(profile.playtimeTicks(), profile.lastLoginEpochMillis(), profile.streak()));
		assertTrue(profile.hasClaimed(RewardKind.PLAYTIME, "a"));
		assertFalse(profile.hasClaimed(RewardKind.DAILY, "a"));
	}
}
