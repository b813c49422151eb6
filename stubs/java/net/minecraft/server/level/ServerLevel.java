// Stand-in for Minecraft's ServerLevel: a level of the server, with its saved-data storage.
package net.minecraft.server.level;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.DimensionDataStorage;

public record ServerLevel(MinecraftServer getServer, DimensionDataStorage getDataStorage) {
}
