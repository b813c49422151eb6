/*
 * Builds a RewardView from a context: compile binds the context to a ScopedValue for the length of
 * the call and compileBound reads it back, so it is visible only within that call on the calling
 * thread. Rewards whose slot lies outside rows times 9 are dropped, and each kept reward gets
 * progress and availability from the profile snapshot.
 */
package chronos.rewards.runtime;

import chronos.rewards.config.RewardDefinition;
import chronos.rewards.config.RewardKind;
import chronos.rewards.state.PlayerRewardProfile;

import java.util.ArrayList;
import java.util.List;

public final class RewardCompiler {
    private static final ScopedValue<RewardCompileContext> CONTEXT = ScopedValue.newInstance();

    private RewardCompiler() {
    }

    public static RewardView compile(RewardCompileContext context) {
        try {
            // call declares a checked exception: runtime exceptions pass through unchanged and
            // checked ones are wrapped in IllegalStateException.
            return ScopedValue.where(CONTEXT, context).call(RewardCompiler::compileBound);
        } catch (RuntimeException runtimeException) {
            throw runtimeException;
        } catch (Exception exception) {
            throw new IllegalStateException("Failed to compile reward view", exception);
        }
    }

    private static RewardView compileBound() {
        RewardCompileContext context = CONTEXT.get();
        PlayerRewardProfile profile = context.profile();
        // E.g. 3 rows give 27 slots, valid indices 0 to 26.
        int maxSlots = context.config().rows() * 9;
        List<RewardEntryView> entries = new ArrayList<>();
        for (RewardDefinition reward : context.config().rewards()) {
            if (reward.slot() < 0 || reward.slot() >= maxSlots) {
                continue;
            }
            long progress = reward.kind() == RewardKind.DAILY ? profile.streak() : profile.playtimeTicks();
            RewardAvailability availability = availability(profile, reward, progress);
            entries.add(new RewardEntryView(reward, availability, progress, reward.requiredAmount()));
        }
        return new RewardView(context.config().menuTitle(), context.config().rows(), entries);
    }

    private static RewardAvailability availability(PlayerRewardProfile profile, RewardDefinition reward, long progress) {
        if (profile.hasClaimed(reward.kind(), reward.id())) {
            return RewardAvailability.CLAIMED;
        }
        return progress >= reward.requiredAmount() ? RewardAvailability.CLAIMABLE : RewardAvailability.LOCKED;
    }
}
