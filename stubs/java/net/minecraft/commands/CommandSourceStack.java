// Stand-in for Minecraft's CommandSourceStack: who runs a command (a player, or the server when null), with what permission, and whether its output shows.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionSet;

public record CommandSourceStack(ServerPlayer getPlayer, PermissionSet permissions, boolean silent) {
	public void sendFailure(Component message) {
		if (silent) {
			return;
		}
		if (getPlayer != null) {
			getPlayer.sendSystemMessage(message);
		} else {
			System.out.println("[console] " + message);
		}
	}

	public CommandSourceStack withMaximumPermission(PermissionSet permissions) {
		return new CommandSourceStack(getPlayer, permissions, silent);
	}

	public CommandSourceStack withSuppressedOutput() {
		return new CommandSourceStack(getPlayer, permissions, true);
	}

	@Override
	public String toString() {
		return (getPlayer == null ? "Server" : getPlayer.getScoreboardName()) + ", " + permissions + (silent ? ", silent" : "");
	}
}
