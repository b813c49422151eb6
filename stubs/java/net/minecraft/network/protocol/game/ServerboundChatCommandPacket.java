// Stand-in for Minecraft's ServerboundChatCommandPacket: a command a player typed, without its slash.
package net.minecraft.network.protocol.game;

public record ServerboundChatCommandPacket(String command) {
}
