// Stand-in for Minecraft's CommandBuildContext: the stand-in's commands look nothing up.
package net.minecraft.commands;

public interface CommandBuildContext {
}
