// Stand-in for Minecraft's text Component: literal text with its formatting, shown as "text {style, ...}".
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;

public record Component(String text, List<ChatFormatting> styles) {
	public static Component literal(String text) {
		return new Component(text, List.of());
	}

	public Component withStyle(ChatFormatting... formats) {
		List<ChatFormatting> all = new ArrayList<>(styles);
		all.addAll(List.of(formats));
		return new Component(text, all);
	}

	@Override
	public String toString() {
		return styles.isEmpty() ? text : text + " " + styles.toString().toLowerCase(Locale.ROOT).replace('[', '{').replace(']', '}');
	}
}
