// Stand-in for Minecraft's server: one thread runs its ticks and the tasks handed to execute; it holds the overworld, the commands and the players.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.DisconnectionDetails;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class MinecraftServer {
	private final BlockingQueue<Runnable> tasks = new LinkedBlockingQueue<>();
	private final Map<String, ServerPlayer> players = new LinkedHashMap<>();
	private final ServerLevel overworld;
	private final Commands commands;

	/** Built once the mods are initialised, so that their mixins on Commands see their config. */
	public MinecraftServer(Path worldFolder) {
		this.overworld = new ServerLevel(this, new DimensionDataStorage(worldFolder.resolve("data")));
		this.commands = new Commands(Commands.CommandSelection.DEDICATED, new CommandBuildContext() {
		});
	}

	public void execute(Runnable task) {
		tasks.add(task);
	}

	public ServerLevel overworld() {
		return overworld;
	}

	public Commands getCommands() {
		return commands;
	}

	public CommandSourceStack createCommandSourceStack() {
		return new CommandSourceStack(null, PermissionSet.ALL_PERMISSIONS, false);
	}

	public Map<String, ServerPlayer> getPlayers() {
		return players;
	}

	public ServerPlayer join(String name) {
		ServerPlayer player = new ServerPlayer(this, name);
		new ServerGamePacketListenerImpl(this, player);
		players.put(name, player);
		System.out.println(name + " joined the game");
		return player;
	}

	/** One server tick: the queued tasks, then each connection's tick. */
	public void tick() {
		for (Runnable task; (task = tasks.poll()) != null; ) {
			task.run();
		}
		List.copyOf(players.values()).forEach(player -> player.connection.tick());
	}

	/** Runs tasks as they come until done holds, or until none has come for quietMillis. */
	public void runTasks(BooleanSupplier done, long quietMillis) throws InterruptedException {
		for (Runnable task; !done.getAsBoolean() && (task = tasks.poll(quietMillis, TimeUnit.MILLISECONDS)) != null; ) {
			task.run();
		}
	}

	/** Disconnects every player, then writes the dirty saved data. */
	public void stop() {
		List.copyOf(players.values()).forEach(player -> player.connection.onDisconnect(new DisconnectionDetails(Component.literal("Server closed"))));
		overworld.getDataStorage().scheduleSave();
	}
}
