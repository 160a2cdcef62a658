// Stand-in of Brigadier's RequiredArgumentBuilder: a node that parses one word as a named argument.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.arguments.ArgumentType;

public final class RequiredArgumentBuilder extends ArgumentBuilder {
	private final String name;
	private final ArgumentType type;

	public RequiredArgumentBuilder(String name, ArgumentType type) { this.name = name; this.type = type; }

	public String getName() { return name; }

	public ArgumentType getType() { return type; }
}
