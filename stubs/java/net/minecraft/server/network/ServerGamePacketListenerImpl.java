// Stand-in for Minecraft's server side of a player's connection, with the game's method names: ticked by the server, handed the player's clicks and commands by the console.
package net.minecraft.server.network;

import net.minecraft.network.DisconnectionDetails;
import net.minecraft.network.PacketListener;
import net.minecraft.network.protocol.PacketUtils;
import net.minecraft.network.protocol.game.ServerboundChatCommandPacket;
import net.minecraft.network.protocol.game.ServerboundContainerClickPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl implements PacketListener {
	public ServerPlayer player;
	private final MinecraftServer server;

	public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player) {
		this.server = server;
		this.player = player;
		player.connection = this;
	}

	/**
	 * Empty here, while the game's connection tick runs its keep-alive and other per-tick checks.
	 */
	public void tick() {
	}

	public void onDisconnect(DisconnectionDetails details) {
		player.disconnect();
		server.getPlayers().remove(player.getScoreboardName());
		System.out.println(player.getScoreboardName() + " left the game: " + details.reason());
	}

	public void handleContainerClick(ServerboundContainerClickPacket packet) {
		// Does nothing here, while the game's call hands work from other threads to the server
		// thread.
		PacketUtils.ensureRunningOnSameThread(packet, this, player.level());
		if (player.containerMenu != null && player.containerMenu.containerId == packet.containerId()) {
			player.containerMenu.clicked(packet.slotNum());
		}
	}

	public void handleChatCommand(ServerboundChatCommandPacket packet) {
		server.execute(() -> performUnsignedChatCommand(packet.command()));
	}

	private void performUnsignedChatCommand(String command) {
		server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), command);
	}
}
