// Stand-in for Brigadier's CommandDispatcher: a line runs the registered literal that its first word names.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
	private final Map<String, Command<S>> literals = new HashMap<>();

	public void register(LiteralArgumentBuilder<S> command) {
		literals.put(command.getLiteral(), command.getCommand());
	}

	public int execute(String input, S source) {
		Command<S> command = literals.get(input.split(" ", 2)[0]);
		if (command == null) {
			throw new IllegalArgumentException("Unknown or incomplete command: " + input);
		}
		return command.run(new CommandContext<>(source));
	}
}
