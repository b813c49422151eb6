/*
 * Describes one configured reward; lore and commands are stored as unmodifiable copies of the
 * given lists.
 */
package chronos.rewards.config;

import java.util.List;

public record RewardDefinition(
	String id,
	RewardKind kind,
	int slot,
	long requiredAmount,
	String title,
	String item,
	List<String> lore,
	List<String> commands
) {
	public RewardDefinition {
		lore = List.copyOf(lore);
		commands = List.copyOf(commands);
	}
}
