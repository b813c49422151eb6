package chronos.rewards.mixin;

import chronos.rewards.runtime.ChronosRewardsEngine;

import net.minecraft.network.DisconnectionDetails;
import net.minecraft.network.protocol.game.ServerboundContainerClickPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Joins the engine's session, click and command entry points to the player's connection. Every
 * hook runs on the server thread.
 */
@Mixin(ServerGamePacketListenerImpl.class)
public abstract class ServerGamePacketListenerImplMixin {
    @Shadow
    public ServerPlayer player;

    @Inject(method = "tick", at = @At("HEAD"))
    private void chronosRewards$onTick(CallbackInfo callbackInfo) {
        ChronosRewardsEngine.onNetworkTick(this.player);
    }

    @Inject(method = "onDisconnect", at = @At("HEAD"))
    private void chronosRewards$onDisconnect(DisconnectionDetails details, CallbackInfo callbackInfo) {
        ChronosRewardsEngine.onDisconnect(this.player);
    }

    /**
     * Runs once the packet is on the server thread. A consumed click skips the game's own
     * handling, so no item moves.
     */
    @Inject(method = "handleContainerClick", at = @At(value = "INVOKE", target = "Lnet/minecraft/network/protocol/PacketUtils;ensureRunningOnSameThread(Lnet/minecraft/network/protocol/Packet;Lnet/minecraft/network/PacketListener;Lnet/minecraft/server/level/ServerLevel;)V", shift = At.Shift.AFTER), cancellable = true)
    private void chronosRewards$onContainerClick(ServerboundContainerClickPacket packet, CallbackInfo callbackInfo) {
        if (ChronosRewardsEngine.handleMenuClick(this.player, packet.containerId(), packet.slotNum())) {
            callbackInfo.cancel();
        }
    }

    /**
     * Runs on the server thread before the game dispatches the typed command.
     */
    @Inject(method = "performUnsignedChatCommand", at = @At("HEAD"), cancellable = true)
    private void chronosRewards$onChatCommand(String command, CallbackInfo callbackInfo) {
        if (ChronosRewardsEngine.handleCommand(this.player, command)) {
            callbackInfo.cancel();
        }
    }
}
