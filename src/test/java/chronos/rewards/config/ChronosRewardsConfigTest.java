/*
 * Checks ChronosRewardsConfig.load against files in a temporary folder: the default file it
 * writes, the lenient .conf syntax, a JSON file winning over it, a malformed file falling back to
 * defaults() and out-of-range values being corrected.
 */
package chronos.rewards.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ChronosRewardsConfigTest {
	@TempDir
	Path folder;

	@Test
	void theWrittenDefaultFileReadsBackAsTheDefaults() {
		ChronosRewardsConfig.load(folder);
		assertEquals(ChronosRewardsConfig.defaults(), ChronosRewardsConfig.load(folder));
	}

	@Test
	void confTakesCommentsAndBareKeysAndLosesToJson() throws Exception {
		// Comment markers and braces inside the quoted title must survive, and the block comment
		// hides rows: 3, so 6 stands.
		Files.writeString(folder.resolve("chronos-rewards.conf"), """
				{
				# a comment with key: value
				command: "gifts", // another
				menu: { title: "A // B # C, d: {e: f}", rows: 6 }, /* and
				rows: 3 */
				rewards: [ { type: "Login", slot: 4, required: 2, lore: ["x"] } ]
				}
				""");
		ChronosRewardsConfig conf = ChronosRewardsConfig.load(folder);
		assertEquals("gifts", conf.command());
		assertEquals("A // B # C, d: {e: f}", conf.menuTitle());
		assertEquals(6, conf.rows());
		// Type Login maps to DAILY regardless of case, and required 2 yields the id and title
		// daily_2.
		assertEquals(List.of(new RewardDefinition("daily_2", RewardKind.DAILY, 4, 2L, "daily_2", "", List.of("x"), List.of())), conf.rewards());
		// Reading a .conf file writes no JSON file beside it.
		assertEquals(1, Files.list(folder).count());

		Files.writeString(folder.resolve("chronos-rewards.json"), "{\"command\": \"json\"}");
		assertEquals("json", ChronosRewardsConfig.load(folder).command());
	}

	@Test
	void aBrokenFileGivesTheDefaults() throws Exception {
		Files.writeString(folder.resolve("chronos-rewards.json"), "{\"menu\": {\"rows\": \"six\"}}");
		assertEquals(ChronosRewardsConfig.defaults(), ChronosRewardsConfig.load(folder));
	}

	@Test
	void valuesAreNormalised() throws Exception {
		Files.writeString(folder.resolve("chronos-rewards.json"), """
				{"command": " /daily ", "menu": {"title": " ", "rows": 5}, "autosave_interval_ticks": 5,
				 "streak": {"minimum_window_millis": 5000, "maximum_window_millis": 3000},
				 "rewards": [{"type": "unknown"}, 7]}
				""");
		ChronosRewardsConfig config = ChronosRewardsConfig.load(folder);
		assertEquals("daily", config.command());
		assertEquals("Chronos Rewards", config.menuTitle());
		assertEquals(3, config.rows());
		assertEquals(20, config.autosaveIntervalTicks());
		// A maximum below the 5000 ms minimum becomes one past it, 5001.
		assertEquals(5001L, config.maximumDailyWindowMillis());
		// The unknown type becomes a 20-tick playtime reward at slot 0, and the bare 7 is dropped.
		assertEquals(List.of(new RewardDefinition("playtime_20", RewardKind.PLAYTIME, 0, 20L, "playtime_20", "", List.of(), List.of())), config.rewards());

		// When no entry survives, the default rewards apply.
		Files.writeString(folder.resolve("chronos-rewards.json"), "{\"rewards\": [7]}");
		assertEquals(ChronosRewardsConfig.defaults().rewards(), ChronosRewardsConfig.load(folder).rewards());
	}
}
