// Stand-in for Minecraft's ServerPlayer: a connected player whose UUID is the offline one of its name; what it is sent is printed.
package net.minecraft.server.level;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
	public ServerGamePacketListenerImpl connection;
	private final MinecraftServer server;
	private final String name;
	private final UUID uuid;
	private final Inventory inventory = new Inventory();
	private int containerCounter;
	private boolean disconnected;

	public ServerPlayer(MinecraftServer server, String name) {
		this.server = server;
		this.name = name;
		this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
	}

	public UUID getUUID() {
		return uuid;
	}

	public String getScoreboardName() {
		return name;
	}

	public ServerLevel level() {
		return server.overworld();
	}

	public boolean hasDisconnected() {
		return disconnected;
	}

	public void disconnect() {
		this.disconnected = true;
	}

	public CommandSourceStack createCommandSourceStack() {
		return new CommandSourceStack(this, PermissionSet.NO_PERMISSIONS, false);
	}

	public void sendSystemMessage(Component message) {
		System.out.println("[chat -> " + name + "] " + message);
	}

	/** Closes the menu on screen, then opens the provider's menu under a fresh container id and sends its full state. */
	public void openMenu(MenuProvider provider) {
		if (containerMenu != null) {
			containerMenu.removed(this);
		}
		containerCounter = containerCounter % 100 + 1;
		containerMenu = provider.createMenu(containerCounter, inventory, this);
		containerMenu.open(this, provider.getDisplayName());
	}
}
