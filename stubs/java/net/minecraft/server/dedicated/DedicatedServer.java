// Stand-in for Minecraft's dedicated server: the console reads standard input a line at a time (the README lists its lines) and runs each on the server thread.
package net.minecraft.server.dedicated;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;

import net.minecraft.network.DisconnectionDetails;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ServerboundChatCommandPacket;
import net.minecraft.network.protocol.game.ServerboundContainerClickPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class DedicatedServer extends MinecraftServer {
	public DedicatedServer(Path worldFolder) {
		super(worldFolder);
	}

	public static void main(String[] args) throws Exception {
		DedicatedServer server = new DedicatedServer(Path.of("world"));
		BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
		// Unlike the game, where stop is a registered command, the word stop here only ends this
		// loop; queued tasks are then drained and stop() disconnects everyone and saves.
		for (String line; (line = console.readLine()) != null && !line.trim().equals("stop"); ) {
			server.runTasks(() -> false, 100);
			System.out.println("> " + line);
			try {
				server.handleConsoleLine(line.trim());
			} catch (RuntimeException exception) {
				System.out.println("[console] " + exception);
			}
		}
		server.runTasks(() -> false, 100);
		server.stop();
	}

	private void handleConsoleLine(String line) throws InterruptedException {
		String[] words = line.split("\\s+");
		ServerPlayer player = getPlayers().get(words[0]);
		if (words.length == 2 && words[0].equals("join")) {
			join(words[1]);
		} else if (words.length == 2 && words[0].equals("leave") && getPlayers().get(words[1]) instanceof ServerPlayer leaving) {
			leaving.connection.onDisconnect(new DisconnectionDetails(Component.literal("Disconnected")));
		} else if (words.length == 2 && words[0].equals("tick")) {
			for (int count = Integer.parseInt(words[1]); count > 0; count--) {
				tick();
			}
		} else if (player != null && words.length == 3 && words[1].equals("click")) {
			// Waits a bounded time for a menu to come on screen.
			runTasks(() -> player.containerMenu != null, 2000);
			// The game's player always has a menu, its inventory with id 0; here a null menu sends
			// id 0, which handleContainerClick ignores.
			int containerId = player.containerMenu == null ? 0 : player.containerMenu.containerId;
			player.connection.handleContainerClick(new ServerboundContainerClickPacket(containerId, Integer.parseInt(words[2])));
		} else if (player != null && words.length > 1 && words[1].startsWith("/")) {
			player.connection.handleChatCommand(new ServerboundChatCommandPacket(line.substring(line.indexOf('/') + 1)));
		} else {
			getCommands().performPrefixedCommand(createCommandSourceStack(), line);
		}
	}
}
