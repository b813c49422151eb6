/*
 * Runs the mod end to end: start launches a separate JVM on this test's class path, types the
 * given console lines and then stop into it, and returns all it printed. after cuts that output
 * into the part one console line produced, and savedProfile reads the single player's saved entry.
 * Files in the folder persist between start calls of one test, so a later start reads the config
 * and save an earlier one wrote.
 */
package chronos.rewards;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The jobs as the README starts them: the stand-in loader applies the mixins and runs the stand-in
 * server, whose console is driven through standard input.
 */
class ChronosRewardsJobsTest {
	/**
	 * JUnit gives each test method a fresh folder, so a test's first start finds no config or
	 * world.
	 */
	@TempDir
	Path folder;

	@Test
	void firstStartOpensClaimsAndSavesAndARestartFindsItAgain() throws Exception {
		// The upper-case command with an extra word must still open the menu; slot 10 holds the
		// day-1 daily reward, 14 one that is not ready and 3 filler, and the bare rewards line
		// comes from the console.
		String first = start("join Steve", "tick 40", "Steve /REWARDS extra", "Steve click 10", "Steve click 14", "Steve click 3", "rewards", "leave Steve");
		assertTrue(Files.exists(folder.resolve("config/chronos-rewards.json")));
		assertTrue(first.contains("ChronosRewards loaded with 6 reward definitions"));
		String menu = after(first, "Steve /REWARDS extra");
		assertTrue(menu.contains("[menu -> Steve] #1 generic_9x3 \"Chronos Rewards\""), menu);
		assertTrue(menu.contains("slot 10: minecraft:emerald \"Daily Streak: Day 1 {green, bold}\" glint"), menu);
		String claim = after(first, "Steve click 10");
		// The give and the chat line must be adjacent, with the give first, so the item is handed
		// out before the player is told.
		assertTrue(claim.contains("[command by Server, ALL_PERMISSIONS, silent] give Steve emerald 1\n[chat -> Steve] Claimed Daily Streak: Day 1."), claim);
		assertTrue(claim.contains("slot 10: minecraft:lime_dye \"Daily Streak: Day 1 {gold, bold}\""), claim);
		assertTrue(after(first, "Steve click 14").contains("[chat -> Steve] That reward is not ready yet."));
		// A filler click still prints the grid, where consecutive identical slots appear as one
		// range such as 0-9.
		assertTrue(after(first, "Steve click 3").contains("slot 0-9: minecraft:gray_stained_glass_pane \" \""));
		// No consumed click may leave an item on a player's cursor.
		assertFalse(first.contains("cursor:"));
		assertTrue(after(first, "rewards").contains("[console] Only players can open the rewards menu."));

		JsonObject steve = savedProfile();
		assertEquals(1, steve.get("streak").getAsInt());
		assertEquals(40, steve.get("playtime_ticks").getAsLong());
		assertEquals("[\"daily_1\"]", steve.get("claimed_daily_rewards").toString());

		String second = start("join Steve", "Steve /rewards", "Steve click 10");
		// The 40 saved ticks, at 20 per second, read back as 2s.
		assertTrue(after(second, "Steve /rewards").contains("| Played: 2s {gray}"));
		assertTrue(after(second, "Steve click 10").contains("[chat -> Steve] That reward is already claimed."));
	}

	@Test
	void ticksCountPlaytimeAndAutosaveAndADisconnectEndsTheSession() throws Exception {
		Files.createDirectories(folder.resolve("config"));
		// Autosave every 20 ticks, and a minimum window of 0 ms so the rejoin in this same run
		// counts as the next streak day.
		Files.writeString(folder.resolve("config/chronos-rewards.json"), "{\"autosave_interval_ticks\": 20, \"streak\": {\"minimum_window_millis\": 0}}");
		String output = start("join Alex", "tick 45", "leave Alex", "join Alex", "tick 1");
		// The first tick's login, then playtime 20 and 40.
		assertEquals(3, after(output, "tick 45").split("\\[storage] saved", -1).length - 1);
		assertTrue(after(output, "leave Alex").contains("[storage] saved chronos-rewards:player_rewards"));
		JsonObject alex = savedProfile();
		// The rejoin raised the streak to 2; playtime is 45 ticks from the first session plus 1
		// from the second.
		assertEquals(2, alex.get("streak").getAsInt());
		assertEquals(46, alex.get("playtime_ticks").getAsLong());
	}

	@Test
	void theMenuShowsEachStatusPlaceholderAndItem() throws Exception {
		Files.createDirectories(folder.resolve("config"));
		Files.writeString(folder.resolve("config/chronos-rewards.json"), """
				{"menu": {"title": "Gifts", "rows": 6}, "rewards": [
				{"type": "playtime", "slot": 0, "required_ticks": 20},
				{"type": "playtime", "slot": 1, "required_ticks": 1500, "item": "diamond", "lore": ["{playtime} of {required}, {remaining} left", ""]},
				{"type": "daily", "slot": 2, "required_streak": 1, "item": "no_such_item", "title": "Odd", "lore": ["{streak}/{required} {remaining} {status}"]},
				{"type": "daily", "slot": 3, "item": "Bad Id!"},
				{"type": "playtime", "slot": 53, "required_ticks": 72000, "lore": ["{required}"]},
				{"type": "playtime", "slot": 54}]}
				""");
		String output = start("join Max", "tick 40", "Max /rewards", "Max click 54");
		String menu = after(output, "Max /rewards");
		// After 40 ticks: slot 0 needs 20 ticks, 1s, so it is claimable and shows its id on an
		// emerald with glint; slot 1 needs 1500 ticks, 1m 15s, leaving 1460, 1m 13s, and prints
		// its empty lore line as a single space; slot 2's unknown item becomes a barrier.
		assertTrue(menu.contains("""
				[menu -> Max] #1 generic_9x6 "Gifts"
				  slot 0: minecraft:emerald "playtime_20 {green, bold}" glint
				      | Ready to claim {gray}
				      | --------------- {dark_gray}
				      | Ready to claim {green, bold}
				      | Progress: 2s / 1s {gray, italic}
				      | Click to claim {yellow, bold}
				  slot 1: minecraft:gray_dye "playtime_1500 {red, bold}"
				      | 2s of 1m 15s, 1m 13s left {gray}
				      |  \n\
				      | --------------- {dark_gray}
				      | Missing 1m 13s {red}
				      | Progress: 2s / 1m 15s {gray, italic}
				  slot 2: minecraft:barrier "Odd {green, bold}" glint
				      | 1/1 0 Ready to claim {gray}
				"""), menu);
		// A malformed item id also gives a barrier, and a daily entry with no required_streak
		// needs 1, hence the id daily_1.
		assertTrue(menu.contains("slot 3: minecraft:barrier \"daily_1 {green, bold}\" glint"), menu);
		// 72000 ticks is 3600 seconds, shown as 1h 0m.
		assertTrue(menu.contains("  slot 4-52: minecraft:gray_stained_glass_pane \" \"\n  slot 53: minecraft:gray_dye \"playtime_72000 {red, bold}\"\n      | 1h 0m {gray}\n"), menu);
		// Slot 54 is outside the grid, so its claimable reward is in neither the menu nor the view.
		assertFalse(after(output, "Max click 54").contains("Claimed"));
	}

	private String start(String... lines) throws Exception {
		Process server = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp", System.getProperty("java.class.path"), "net.fabricmc.loader.impl.Launcher")
				.directory(folder.toFile())
				.redirectErrorStream(true)
				.start();
		try (Writer console = server.outputWriter()) {
			console.write(String.join("\n", lines) + "\nstop\n");
		}
		// Reading to end of stream before waitFor keeps the child from stalling on a full output
		// pipe.
		String output = new String(server.getInputStream().readAllBytes());
		assertTrue(server.waitFor(60, TimeUnit.SECONDS));
		return output;
	}

	/** The one player's saved profile. */
	private JsonObject savedProfile() throws Exception {
		JsonObject players = JsonParser.parseString(Files.readString(folder.resolve("world/data/chronos-rewards/player_rewards.json"))).getAsJsonObject().getAsJsonObject("players");
		assertEquals(1, players.size());
		return players.entrySet().iterator().next().getValue().getAsJsonObject();
	}

	/** What the server printed for a console line, up to the next line's echo. */
	private static String after(String output, String line) {
		// Each console line is echoed as "> " plus the line; indexOf takes the first echo, so a
		// repeated line always yields its first output.
		int start = output.indexOf("> " + line + "\n");
		assertTrue(start >= 0, output);
		int end = output.indexOf("\n> ", start);
		return output.substring(start, end < 0 ? output.length() : end);
	}
}
