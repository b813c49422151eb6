/*
 * Per-player reward progress: playtime ticks, the last counted login time, the daily streak and
 * two sets of claimed reward ids, one for DAILY rewards and one for every other kind. The codec
 * reads missing fields as zero or empty; the constructor clamps negatives to zero and copies the
 * id lists into mutable sets. Callers change the profile in place and give copies to background
 * work.
 */
package chronos.rewards.state;

import chronos.rewards.config.ChronosRewardsConfig;
import chronos.rewards.config.RewardKind;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class PlayerRewardProfile {
    public static final Codec<PlayerRewardProfile> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.LONG.optionalFieldOf("playtime_ticks", 0L).forGetter(PlayerRewardProfile::playtimeTicks),
            Codec.LONG.optionalFieldOf("last_login_epoch_millis", 0L).forGetter(PlayerRewardProfile::lastLoginEpochMillis),
            Codec.INT.optionalFieldOf("streak", 0).forGetter(PlayerRewardProfile::streak),
            Codec.STRING.listOf().optionalFieldOf("claimed_daily_rewards", List.of()).forGetter(profile -> List.copyOf(profile.claimedDailyRewards)),
            Codec.STRING.listOf().optionalFieldOf("claimed_playtime_rewards", List.of()).forGetter(profile -> List.copyOf(profile.claimedPlaytimeRewards))
    ).apply(instance, PlayerRewardProfile::new));

    private long playtimeTicks;
    private long lastLoginEpochMillis;
    private int streak;
    private final Set<String> claimedDailyRewards;
    private final Set<String> claimedPlaytimeRewards;

    public PlayerRewardProfile() {
        this(0L, 0L, 0, List.of(), List.of());
    }

    /**
     * Duplicate ids in a list collapse into one set entry.
     */
    public PlayerRewardProfile(long playtimeTicks, long lastLoginEpochMillis, int streak, List<String> claimedDailyRewards, List<String> claimedPlaytimeRewards) {
        this.playtimeTicks = Math.max(0L, playtimeTicks);
        this.lastLoginEpochMillis = Math.max(0L, lastLoginEpochMillis);
        this.streak = Math.max(0, streak);
        this.claimedDailyRewards = new HashSet<>(claimedDailyRewards);
        this.claimedPlaytimeRewards = new HashSet<>(claimedPlaytimeRewards);
    }

    public PlayerRewardProfile copy() {
        return new PlayerRewardProfile(playtimeTicks, lastLoginEpochMillis, streak, List.copyOf(claimedDailyRewards), List.copyOf(claimedPlaytimeRewards));
    }

    /**
     * Returns true when state changed. A zero last login counts as the first: streak 1. Otherwise
     * logins sooner than the minimum window are ignored; e.g. with a 20h minimum and 48h maximum,
     * a login 30h later raises streak 4 to 5 and one 60h later resets it to 1. Math.max keeps the
     * streak at least 1, even if streak+1 overflows.
     */
    public boolean applyLogin(long now, ChronosRewardsConfig config) {
        if (lastLoginEpochMillis <= 0L) {
            this.streak = 1;
            this.lastLoginEpochMillis = now;
            return true;
        }

        long elapsed = now - lastLoginEpochMillis;
        if (elapsed < config.minimumDailyWindowMillis()) {
            return false;
        }

        // A login within the maximum window continues the streak; a later one restarts it.
        this.streak = elapsed <= config.maximumDailyWindowMillis() ? Math.max(1, streak + 1) : 1;
        this.lastLoginEpochMillis = now;
        return true;
    }

    public void addPlaytimeTick() {
        this.playtimeTicks++;
    }

    public boolean hasClaimed(RewardKind kind, String id) {
        return claimedSet(kind).contains(id);
    }

    public void claim(RewardKind kind, String id) {
        claimedSet(kind).add(id);
    }

    public long playtimeTicks() {
        return playtimeTicks;
    }

    public long lastLoginEpochMillis() {
        return lastLoginEpochMillis;
    }

    public int streak() {
        return streak;
    }

    /**
     * Because each kind has its own set, the same id on a DAILY and a non-DAILY reward is tracked
     * separately.
     */
    private Set<String> claimedSet(RewardKind kind) {
        return kind == RewardKind.DAILY ? claimedDailyRewards : claimedPlaytimeRewards;
    }
}
