// Stand-in of Brigadier's CommandDispatcher: a small parser that walks the registered command tree.
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.List;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

public class CommandDispatcher {
	private final List<ArgumentBuilder> roots = new ArrayList<>();

	public void register(LiteralArgumentBuilder root) { roots.add(root); }

	/**
	 * Matches each word to a literal child, or else parses it with an argument child, and runs the
	 * command of the node the input ends on. Throws IllegalArgumentException with the reason on
	 * unknown, incomplete or unparsable input. The stand-in's commands read no source.
	 */
	public int execute(String input, Object source) {
		CommandContext context = new CommandContext();
		List<ArgumentBuilder> options = roots;
		ArgumentBuilder node = null;
		for (String word : input.trim().split("\\s+")) {
			ArgumentBuilder next = null;
			String error = "Unknown command or argument '" + word + "' in: " + input;
			for (ArgumentBuilder child : options) {
				if (child instanceof LiteralArgumentBuilder literal && literal.getLiteral().equals(word)) { next = child; break; }
				if (child instanceof RequiredArgumentBuilder argument) {
					try { context.putArgument(argument.getName(), argument.getType().parse(word)); next = child; break; }
					catch (IllegalArgumentException exception) { error = exception.getMessage() + " in: " + input; }
				}
			}
			if (next == null) throw new IllegalArgumentException(error);
			node = next;
			options = node.getChildren();
		}
		if (node.getCommand() == null) throw new IllegalArgumentException("Incomplete command: " + input);
		return node.getCommand().run(context);
	}
}
