/*
 * Drives the rewards feature: it applies each player's daily login once per session, counts
 * playtime per network tick, opens the menu and handles claims. Menu contents are compiled on
 * virtual threads from a copied profile, and the result comes back to the server thread through
 * runOnServer before it touches the player. Lasting changes go through ChronosRewardsState.flush,
 * which marks the saved data dirty and schedules a save.
 */
package chronos.rewards.runtime;

import chronos.rewards.ChronosRewards;
import chronos.rewards.config.RewardDefinition;
import chronos.rewards.config.RewardKind;
import chronos.rewards.gui.ChronosRewardsMenu;
import chronos.rewards.gui.ChronosRewardsMenuProvider;
import chronos.rewards.state.ChronosRewardsState;
import chronos.rewards.state.PlayerRewardProfile;

import java.util.Locale;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.item.ItemStack;

public final class ChronosRewardsEngine {
    /**
     * One new virtual thread per compile task, named with the prefix and a counter that starts at
     * 0.
     */
    private static final ExecutorService MENU_WORKERS = Executors.newThreadPerTaskExecutor(
            Thread.ofVirtual().name("chronos-rewards-menu-", 0).factory()
    );
    /**
     * UUIDs whose login was already applied this connection; add returning true marks the first
     * call of a session, and onDisconnect removes the entry so the next connection applies login
     * again.
     */
    private static final Set<UUID> ACTIVE_SESSIONS = ConcurrentHashMap.newKeySet();

    private ChronosRewardsEngine() {
    }

    /**
     * The first tick of a session applies the daily login, then playtime grows by one and the
     * state is flushed whenever the new count is a multiple of the autosave interval, e.g. with
     * 1200 the flush happens at 1200, 2400 and so on. An interval of zero makes the modulo throw
     * ArithmeticException.
     */
    public static void onNetworkTick(ServerPlayer player) {
        ChronosRewardsState state = ChronosRewardsState.get(player);
        PlayerRewardProfile profile = state.profile(player.getUUID());
        if (ACTIVE_SESSIONS.add(player.getUUID())) {
            if (profile.applyLogin(System.currentTimeMillis(), ChronosRewards.config())) {
                state.flush(player);
            }
        }
        profile.addPlaytimeTick();
        if (profile.playtimeTicks() % ChronosRewards.config().autosaveIntervalTicks() == 0) {
            state.flush(player);
        }
    }

    /**
     * Forgetting the session lets a reconnect run applyLogin again; the flush saves the playtime
     * gathered since the last autosave.
     */
    public static void onDisconnect(ServerPlayer player) {
        ACTIVE_SESSIONS.remove(player.getUUID());
        ChronosRewardsState.get(player).flush(player);
    }

    /**
     * Matches case-insensitively, either exactly or followed by a space and arguments that are
     * ignored; e.g. with command "rewards", " Rewards list" matches but "rewardsx" does not.
     * Returns false on no match, true after opening the menu.
     */
    public static boolean handleCommand(ServerPlayer player, String input) {
        String normalized = input.trim().toLowerCase(Locale.ROOT);
        String configuredCommand = ChronosRewards.config().command().toLowerCase(Locale.ROOT);
        if (!normalized.equals(configuredCommand) && !normalized.startsWith(configuredCommand + " ")) {
            return false;
        }
        openMenu(player);
        return true;
    }

    /**
     * Returns false only when the open container is not a rewards menu; otherwise the click is
     * consumed. A stale container id or an empty slot just resyncs, and a real entry is claimed
     * first.
     */
    public static boolean handleMenuClick(ServerPlayer player, int containerId, int slot) {
        if (!(player.containerMenu instanceof ChronosRewardsMenu menu)) {
            return false;
        }
        if (menu.containerId != containerId) {
            syncMenu(menu);
            return true;
        }

        Optional<RewardEntryView> entry = menu.view().entryAt(slot);
        if (entry.isEmpty()) {
            syncMenu(menu);
            return true;
        }

        claim(player, menu, entry.get());
        syncMenu(menu);
        return true;
    }

    public static void openMenu(ServerPlayer player) {
        ChronosRewardsState state = ChronosRewardsState.get(player);
        PlayerRewardProfile profile = state.profile(player.getUUID());
        if (ACTIVE_SESSIONS.add(player.getUUID())) {
            if (profile.applyLogin(System.currentTimeMillis(), ChronosRewards.config())) {
                state.flush(player);
            }
        }

        // The worker gets a snapshot, not the live profile that ticks keep changing; the menu
        // opens on the server thread only if the player is still connected.
        compileAsync(player, profile.copy()).thenAccept(view -> runOnServer(player, () -> {
            if (!player.hasDisconnected()) {
                player.openMenu(new ChronosRewardsMenuProvider(view));
            }
        }));
    }

    /**
     * Availability is checked again against the live profile, not the entry's stored state,
     * because the view may predate later claims or progress. The claim is recorded and flushed
     * before the reward commands run, and the new view is applied only if that same menu is still
     * open.
     */
    private static void claim(ServerPlayer player, ChronosRewardsMenu menu, RewardEntryView entry) {
        ChronosRewardsState state = ChronosRewardsState.get(player);
        PlayerRewardProfile profile = state.profile(player.getUUID());
        RewardDefinition reward = entry.definition();
        RewardAvailability actual = actualAvailability(profile, reward);
        if (actual == RewardAvailability.CLAIMED) {
            player.sendSystemMessage(Component.literal("That reward is already claimed."));
            return;
        }
        if (actual == RewardAvailability.LOCKED) {
            player.sendSystemMessage(Component.literal("That reward is not ready yet."));
            return;
        }

        profile.claim(reward.kind(), reward.id());
        state.flush(player);
        executeRewardCommands(player, reward);
        player.sendSystemMessage(Component.literal("Claimed " + reward.title() + "."));

        compileAsync(player, profile.copy()).thenAccept(view -> runOnServer(player, () -> {
            if (player.hasDisconnected()) {
                return;
            }
            if (player.containerMenu instanceof ChronosRewardsMenu currentRewardsMenu && currentRewardsMenu.containerId == menu.containerId) {
                currentRewardsMenu.refresh(view);
            }
        }));
    }

    /**
     * Same rule as RewardCompiler.availability: claimed wins, else DAILY compares streak and other
     * kinds compare playtime ticks, e.g. streak 3 against required 3 gives CLAIMABLE.
     */
    private static RewardAvailability actualAvailability(PlayerRewardProfile profile, RewardDefinition reward) {
        if (profile.hasClaimed(reward.kind(), reward.id())) {
            return RewardAvailability.CLAIMED;
        }
        long progress = reward.kind() == RewardKind.DAILY ? profile.streak() : profile.playtimeTicks();
        return progress >= reward.requiredAmount() ? RewardAvailability.CLAIMABLE : RewardAvailability.LOCKED;
    }

    private static CompletableFuture<RewardView> compileAsync(ServerPlayer player, PlayerRewardProfile profile) {
        RewardCompileContext context = new RewardCompileContext(player.getUUID(), ChronosRewards.config(), profile);
        // A failure is logged and still completes the future exceptionally, so the thenAccept
        // callbacks are skipped and no menu opens or refreshes.
        return CompletableFuture.supplyAsync(() -> RewardCompiler.compile(context), MENU_WORKERS)
                .whenComplete((view, throwable) -> {
                    if (throwable != null) {
                        ChronosRewards.LOGGER.error("Failed to compile reward menu for {}", player.getScoreboardName(), throwable);
                    }
                });
    }

    /**
     * Each command gets its placeholders filled, is skipped if blank, gets a leading slash if
     * missing, and runs from the server source with all permissions and output suppressed.
     */
    private static void executeRewardCommands(ServerPlayer player, RewardDefinition reward) {
        MinecraftServer server = player.level().getServer();
        for (String rawCommand : reward.commands()) {
            String command = applyCommandPlaceholders(rawCommand, player);
            if (command.isBlank()) {
                continue;
            }
            String prefixed = command.startsWith("/") ? command : "/" + command;
            CommandSourceStack source = server.createCommandSourceStack()
                    .withMaximumPermission(PermissionSet.ALL_PERMISSIONS)
                    .withSuppressedOutput();
            server.getCommands().performPrefixedCommand(source, prefixed);
        }
    }

    /**
     * The profile is read live, so {streak} and {playtime_ticks} reflect state after the claim was
     * recorded.
     */
    private static String applyCommandPlaceholders(String command, ServerPlayer player) {
        PlayerRewardProfile profile = ChronosRewardsState.get(player).profile(player.getUUID());
        return command
                .replace("{player}", player.getScoreboardName())
                .replace("{uuid}", player.getUUID().toString())
                .replace("{streak}", Integer.toString(profile.streak()))
                .replace("{playtime_ticks}", Long.toString(profile.playtimeTicks()));
    }

    /**
     * Queues the task on the server's executor so menu changes happen on the main thread, not on a
     * compile worker.
     */
    private static void runOnServer(ServerPlayer player, Runnable runnable) {
        player.level().getServer().execute(runnable);
    }

    /**
     * Clears the cursor stack and resends the whole container so the client matches the server
     * after any click.
     */
    private static void syncMenu(ChronosRewardsMenu menu) {
        menu.setCarried(ItemStack.EMPTY);
        menu.broadcastFullState();
    }
}
