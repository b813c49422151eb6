// Stand-in for Minecraft's player Inventory: the stand-in keeps no player items.
package net.minecraft.world.entity.player;

public class Inventory {
}
