// Stand-in for Minecraft's PacketUtils: the stand-in's packets already arrive on the server thread, so nothing is handed over.
package net.minecraft.network.protocol;

import net.minecraft.network.PacketListener;
import net.minecraft.server.level.ServerLevel;

public final class PacketUtils {
	private PacketUtils() {
	}

	public static <T extends PacketListener> void ensureRunningOnSameThread(Packet<T> packet, T listener, ServerLevel level) {
	}
}
