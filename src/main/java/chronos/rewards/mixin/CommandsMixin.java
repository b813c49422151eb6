/*
 * Adds a command to the server's dispatcher once Commands finishes constructing, so the literal
 * named in the config opens the rewards menu for the calling player. The command takes no
 * arguments; a non-player source gets a failure message and result 0.
 */
package chronos.rewards.mixin;

import chronos.rewards.ChronosRewards;
import chronos.rewards.runtime.ChronosRewardsEngine;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Commands.class)
public abstract class CommandsMixin {
    @Shadow
    @Final
    private CommandDispatcher<CommandSourceStack> dispatcher;

    /**
     * Runs at the end of the constructor so the shadowed dispatcher already exists. The command
     * name is read from config only here, so the registered literal keeps that value.
     */
    @Inject(method = "<init>", at = @At("RETURN"))
    private void chronosRewards$registerCommand(Commands.CommandSelection commandSelection, CommandBuildContext context, CallbackInfo callbackInfo) {
        this.dispatcher.register(Commands.literal(ChronosRewards.config().command())
                .executes(commandContext -> {
                    ServerPlayer player = commandContext.getSource().getPlayer();
                    if (player == null) {
                        commandContext.getSource().sendFailure(Component.literal("Only players can open the rewards menu."));
                        return 0;
                    }
                    ChronosRewardsEngine.openMenu(player);
                    return 1;
                }));
    }

}
