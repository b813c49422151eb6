// Stand-in for Minecraft's PermissionSet: none, or all.
package net.minecraft.server.permissions;

public enum PermissionSet {
	NO_PERMISSIONS, ALL_PERMISSIONS
}
