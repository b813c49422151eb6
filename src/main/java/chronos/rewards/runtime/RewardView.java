/*
 * Immutable menu content; entries are copied on construction and found by reward slot, the first
 * match winning.
 */
package chronos.rewards.runtime;

import java.util.List;
import java.util.Optional;

public record RewardView(String title, int rows, List<RewardEntryView> entries) {
    public RewardView {
        entries = List.copyOf(entries);
    }

    public Optional<RewardEntryView> entryAt(int slot) {
        return entries.stream().filter(entry -> entry.definition().slot() == slot).findFirst();
    }
}
