/*
 * Holds every player's reward profile, keyed by UUID string, as saved data on the overworld, since
 * get always goes through the overworld whatever the player's level. Profiles are created lazily
 * and changed in place; flush marks the data dirty and schedules a save. The codec copies profiles
 * both on load and on save, so encoded maps never share live objects.
 */
package chronos.rewards.state;

import chronos.rewards.ChronosRewards;

import com.mojang.serialization.Codec;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public final class ChronosRewardsState extends SavedData {
    /**
     * Encodes as one "players" field holding a map from UUID string to profile.
     */
    public static final Codec<ChronosRewardsState> CODEC = Codec.unboundedMap(Codec.STRING, PlayerRewardProfile.CODEC)
            .fieldOf("players")
            .xmap(ChronosRewardsState::new, ChronosRewardsState::snapshotProfiles)
            .codec();
    public static final SavedDataType<ChronosRewardsState> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath(ChronosRewards.MOD_ID, "player_rewards"),
            ChronosRewardsState::new,
            CODEC,
            DataFixTypes.LEVEL
    );

    private final Map<String, PlayerRewardProfile> profiles = new HashMap<>();

    public ChronosRewardsState() {
    }

    public ChronosRewardsState(Map<String, PlayerRewardProfile> profiles) {
        profiles.forEach((uuid, profile) -> this.profiles.put(uuid, profile.copy()));
    }

    public static ChronosRewardsState get(ServerPlayer player) {
        return player.level().getServer().overworld()
                .getDataStorage()
                .computeIfAbsent(TYPE);
    }

    public PlayerRewardProfile profile(UUID uuid) {
        // An unknown UUID gets a fresh zeroed profile that is stored at once, so later calls
        // return the same instance.
        return profiles.computeIfAbsent(uuid.toString(), ignored -> new PlayerRewardProfile());
    }

    public void flush(ServerPlayer player) {
        this.setDirty();
        player.level().getServer().overworld().getDataStorage().scheduleSave();
    }

    private Map<String, PlayerRewardProfile> snapshotProfiles() {
        Map<String, PlayerRewardProfile> snapshot = new HashMap<>();
        profiles.forEach((uuid, profile) -> snapshot.put(uuid, profile.copy()));
        return snapshot;
    }
}
