package chronos.rewards.config;

import chronos.rewards.ChronosRewards;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public record ChronosRewardsConfig(
	String command,
	String menuTitle,
	int rows,
	long minimumDailyWindowMillis,
	long maximumDailyWindowMillis,
	int autosaveIntervalTicks,
	List<RewardDefinition> rewards
) {
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
	/**
	 * The first alternative matches a whole quoted string, so a colon inside it is never taken as
	 * a key; the second captures the line start, '{' or ',' before the key in group 1 and the bare
	 * key in group 2.
	 */
	private static final Pattern UNQUOTED_KEYS = Pattern.compile("(?m)\"(?:[^\"\\\\]|\\\\.)*\"|(^\\s*|[\\{,]\\s*)([A-Za-z0-9_\\-]+)\\s*:");
	private static final String JSON_FILE = "chronos-rewards.json";
	private static final String HOCON_FILE = "chronos-rewards.conf";

	/**
	 * Normalizes every field: the command loses surrounding spaces and one leading slash, a blank
	 * title becomes the default, any rows value but 6 becomes 3, the minimum window is at least 0,
	 * and the maximum is at least one millisecond above the minimum (min 5, max 2 gives max 6).
	 * Autosave is at least 20 ticks, and rewards is stored as an unmodifiable copy.
	 */
	public ChronosRewardsConfig {
		command = normalizeCommand(command);
		menuTitle = blankToDefault(menuTitle, "Chronos Rewards");
		rows = rows == 6 ? 6 : 3;
		minimumDailyWindowMillis = Math.max(0L, minimumDailyWindowMillis);
		maximumDailyWindowMillis = Math.max(minimumDailyWindowMillis + 1L, maximumDailyWindowMillis);
		autosaveIntervalTicks = Math.max(20, autosaveIntervalTicks);
		rewards = List.copyOf(rewards);
	}

	public static ChronosRewardsConfig load(Path configDir) {
		try {
			Files.createDirectories(configDir);
			Path json = configDir.resolve(JSON_FILE);
			Path hocon = configDir.resolve(HOCON_FILE);

			// A default JSON file is written only when neither file exists, so an existing .conf
			// file is not shadowed by a newly created JSON file.
			if (!Files.exists(json) && !Files.exists(hocon)) {
				Files.writeString(json, defaultJson());
			}

			// JSON takes priority when both files exist.
			Path source = Files.exists(json) ? json : hocon;
			try (Reader reader = openLenientReader(source)) {
				// getAsJsonObject throws if the top-level value is not an object, for example on
				// an empty file, and the catch below then returns defaults.
				JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
				return fromJson(root);
			}
		} catch (Exception exception) {
			ChronosRewards.LOGGER.error("Failed to load ChronosRewards config; using defaults", exception);
			return defaults();
		}
	}

	/**
	 * Playtime amounts are ticks at 20 per second, so 20 * 60 * 60 = 72,000 ticks is one hour. The
	 * streak windows are milliseconds, 20 and 48 hours.
	 */
	public static ChronosRewardsConfig defaults() {
		return new ChronosRewardsConfig(
			"rewards",
			"Chronos Rewards",
			3,
			20L * 60 * 60 * 1000,
			48L * 60 * 60 * 1000,
			1200,
			List.of(
				new RewardDefinition("daily_1", RewardKind.DAILY, 10, 1L, "Daily Streak: Day 1", "minecraft:emerald", List.of("Current streak: {streak} day(s)", "{status}"), List.of("give {player} emerald 1")),
				new RewardDefinition("daily_3", RewardKind.DAILY, 11, 3L, "Daily Streak: Day 3", "minecraft:emerald", List.of("Current streak: {streak} day(s)", "{status}"), List.of("give {player} emerald 3")),
				new RewardDefinition("daily_7", RewardKind.DAILY, 12, 7L, "Daily Streak: Day 7", "minecraft:diamond", List.of("Current streak: {streak} day(s)", "{status}"), List.of("give {player} diamond 1")),
				new RewardDefinition("playtime_1h", RewardKind.PLAYTIME, 14, 20L * 60 * 60, "Playtime: 1 Hour", "minecraft:clock", List.of("Played: {playtime}", "{status}"), List.of("give {player} gold_ingot 2")),
				new RewardDefinition("playtime_3h", RewardKind.PLAYTIME, 15, 20L * 60 * 60 * 3, "Playtime: 3 Hours", "minecraft:clock", List.of("Played: {playtime}", "{status}"), List.of("give {player} gold_ingot 6")),
				new RewardDefinition("playtime_6h", RewardKind.PLAYTIME, 16, 20L * 60 * 60 * 6, "Playtime: 6 Hours", "minecraft:clock", List.of("Played: {playtime}", "{status}"), List.of("give {player} diamond 2"))
			)
		);
	}

	private static ChronosRewardsConfig fromJson(JsonObject root) {
		// A missing or non-object menu or streak section becomes an empty object, so each nested
		// key falls back to its default instead of throwing.
		JsonObject menu = object(root, "menu");
		JsonObject streak = object(root, "streak");
		return new ChronosRewardsConfig(
			string(root, "command", "rewards"),
			string(menu, "title", "Chronos Rewards"),
			integer(menu, "rows", 3),
			longNumber(streak, "minimum_window_millis", 20L * 60 * 60 * 1000),
			longNumber(streak, "maximum_window_millis", 48L * 60 * 60 * 1000),
			integer(root, "autosave_interval_ticks", 1200),
			parseRewards(array(root, "rewards"))
		);
	}

	private static List<RewardDefinition> parseRewards(JsonArray array) {
		List<RewardDefinition> rewards = new ArrayList<>();
		for (JsonElement element : array) {
			if (!element.isJsonObject()) {
				continue;
			}
			JsonObject object = element.getAsJsonObject();
			// A missing type means playtime.
			RewardKind kind = rewardKind(string(object, "type", "playtime"));
			// Daily rewards read required_streak and playtime rewards read required_ticks; both
			// fall back to a plain required key, then to 1 day or 20 ticks.
			long required = kind == RewardKind.DAILY
				? longNumber(object, "required_streak", longNumber(object, "required", 1L))
				: longNumber(object, "required_ticks", longNumber(object, "required", 20L));
			// Used as both id and title when those are missing; for example, a playtime entry
			// needing 72000 ticks gets playtime_72000.
			String defaultId = kind.name().toLowerCase(Locale.ROOT) + "_" + required;
			rewards.add(new RewardDefinition(
				string(object, "id", defaultId),
				kind,
				integer(object, "slot", 0),
				required,
				string(object, "title", defaultId),
				string(object, "item", ""),
				strings(array(object, "lore")),
				strings(array(object, "commands"))
			));
		}
		// An absent array, or one with no object entries, yields the six default rewards, so a
		// successful parse never ends with an empty reward list.
		return rewards.isEmpty() ? defaults().rewards() : rewards;
	}

	private static RewardKind rewardKind(String value) {
		// Matching is case-insensitive and ignores surrounding spaces; any value other than daily,
		// streak or login, including a misspelling, becomes PLAYTIME.
		return switch (value.trim().toUpperCase(Locale.ROOT)) {
			case "DAILY", "STREAK", "LOGIN" -> RewardKind.DAILY;
			default -> RewardKind.PLAYTIME;
		};
	}

	private static Reader openLenientReader(Path source) throws IOException {
		String text = Files.readString(source);
		// Only .conf files are rewritten; JSON text is parsed as read.
		if (source.getFileName().toString().endsWith(".conf")) {
			text = toJsonish(text);
		}
		return new StringReader(text);
	}

	// Turns HOCON-like text into JSON by dropping comments and quoting bare keys.
	private static String toJsonish(String text) {
		// Comments are removed first, so quote characters or key-like words inside them cannot
		// disturb the key matching.
		String withoutComments = stripComments(text);
		// Only bare keys made of letters, digits, _ or - that follow a line start, '{' or ',' are
		// quoted; quoted strings are matched whole and kept. For example, rows: 6 becomes "rows": 6.
		return UNQUOTED_KEYS.matcher(withoutComments).replaceAll(match -> match.group(2) == null
			? Matcher.quoteReplacement(match.group()) : "$1\"$2\":");
	}

	/**
	 * Scans one character at a time, tracking whether it is inside a double-quoted string and
	 * whether the previous character was a backslash. Because of this, a // or # inside a quoted
	 * value and an escaped quote such as \" are kept as written.
	 */
	private static String stripComments(String text) {
		StringBuilder result = new StringBuilder(text.length());
		boolean inString = false;
		boolean escaped = false;
		for (int i = 0; i < text.length(); i++) {
			char current = text.charAt(i);
			char next = i + 1 < text.length() ? text.charAt(i + 1) : '\0';

			if (inString) {
				result.append(current);
				if (escaped) {
					escaped = false;
				} else if (current == '\\') {
					escaped = true;
				} else if (current == '"') {
					inString = false;
				}
				continue;
			}

			if (current == '"') {
				inString = true;
				result.append(current);
				continue;
			}

			// Line comments are dropped up to the newline, which is still copied on the next pass.
			if (current == '/' && next == '/') {
				i = skipToLineEnd(text, i);
				continue;
			}

			if (current == '#') {
				i = skipToLineEnd(text, i);
				continue;
			}

			if (current == '/' && next == '*') {
				i += 2;
				while (i + 1 < text.length() && !(text.charAt(i) == '*' && text.charAt(i + 1) == '/')) {
					i++;
				}
				i++;
				continue;
			}

			result.append(current);
		}
		return result.toString();
	}

	/**
	 * Returns the index just before the next newline, or length - 1 when there is none, so the
	 * caller's loop increment lands on the newline or ends the scan.
	 */
	private static int skipToLineEnd(String text, int index) {
		while (index < text.length() && text.charAt(index) != '\n') {
			index++;
		}
		return index - 1;
	}

	/**
	 * Returns a fresh empty object rather than null, so callers can look up keys without null
	 * checks.
	 */
	private static JsonObject object(JsonObject root, String key) {
		JsonElement element = root.get(key);
		return element != null && element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
	}

	private static JsonArray array(JsonObject root, String key) {
		JsonElement element = root.get(key);
		return element != null && element.isJsonArray() ? element.getAsJsonArray() : new JsonArray();
	}

	/**
	 * Any primitive is kept as text, so 5 becomes "5"; nested arrays, objects and JSON nulls are
	 * dropped.
	 */
	private static List<String> strings(JsonArray array) {
		List<String> values = new ArrayList<>();
		for (JsonElement element : array) {
			if (element.isJsonPrimitive()) {
				values.add(element.getAsString());
			}
		}
		return values;
	}

	/**
	 * A missing key, null or nested value uses the fallback, but a primitive of the wrong kind is
	 * still converted.
	 */
	private static String string(JsonObject root, String key, String fallback) {
		JsonElement element = root.get(key);
		return element != null && element.isJsonPrimitive() ? element.getAsString() : fallback;
	}

	private static int integer(JsonObject root, String key, int fallback) {
		JsonElement element = root.get(key);
		// A non-numeric string such as "six" makes getAsInt throw, and load then falls back to
		// defaults.
		return element != null && element.isJsonPrimitive() ? element.getAsInt() : fallback;
	}

	private static long longNumber(JsonObject root, String key, long fallback) {
		JsonElement element = root.get(key);
		return element != null && element.isJsonPrimitive() ? element.getAsLong() : fallback;
	}

	private static String normalizeCommand(String command) {
		// Null or blank becomes rewards, then spaces and one leading slash are removed, so "
		// /daily " becomes daily.
		String normalized = blankToDefault(command, "rewards").trim();
		return normalized.startsWith("/") ? normalized.substring(1) : normalized;
	}

	private static String blankToDefault(String value, String fallback) {
		return value == null || value.isBlank() ? fallback : value;
	}

	private static String defaultJson() {
		return GSON.toJson(defaultsAsJson());
	}

	/**
	 * Built from defaults().rewards(), so a freshly written file lists the same rewards as the
	 * built-in list, under the key names that fromJson and parseRewards read back.
	 */
	private static JsonObject defaultsAsJson() {
		JsonObject root = new JsonObject();
		root.addProperty("command", "rewards");
		root.addProperty("autosave_interval_ticks", 1200);

		JsonObject menu = new JsonObject();
		menu.addProperty("title", "Chronos Rewards");
		menu.addProperty("rows", 3);
		root.add("menu", menu);

		JsonObject streak = new JsonObject();
		streak.addProperty("minimum_window_millis", 20L * 60 * 60 * 1000);
		streak.addProperty("maximum_window_millis", 48L * 60 * 60 * 1000);
		root.add("streak", streak);

		JsonArray rewards = new JsonArray();
		for (RewardDefinition reward : defaults().rewards()) {
			JsonObject object = new JsonObject();
			object.addProperty("id", reward.id());
			// Written lowercase, such as daily, which rewardKind maps back regardless of case.
			object.addProperty("type", reward.kind().name().toLowerCase(Locale.ROOT));
			object.addProperty("slot", reward.slot());
			// The amount goes under the kind-specific key that parseRewards tries first.
			if (reward.kind() == RewardKind.DAILY) {
				object.addProperty("required_streak", reward.requiredAmount());
			} else {
				object.addProperty("required_ticks", reward.requiredAmount());
			}
			object.addProperty("title", reward.title());
			object.addProperty("item", reward.item());
			JsonArray lore = new JsonArray();
			reward.lore().forEach(lore::add);
			object.add("lore", lore);
			JsonArray commands = new JsonArray();
			reward.commands().forEach(commands::add);
			object.add("commands", commands);
			rewards.add(object);
		}
		root.add("rewards", rewards);
		return root;
	}
}
