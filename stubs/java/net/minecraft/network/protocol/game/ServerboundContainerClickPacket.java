// Stand-in for Minecraft's ServerboundContainerClickPacket: a click on a slot of the menu with that container id.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public record ServerboundContainerClickPacket(int containerId, int slotNum) implements Packet<ServerGamePacketListenerImpl> {
}
