// Stand-in for Minecraft's ChatFormatting: the colours and styles the mod names.
package net.minecraft;

public enum ChatFormatting {
	GREEN, GOLD, RED, YELLOW, GRAY, DARK_GRAY, BOLD, ITALIC
}
