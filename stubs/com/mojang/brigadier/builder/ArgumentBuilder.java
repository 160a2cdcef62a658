// Stand-in of Brigadier's ArgumentBuilder: one node of the command tree, with its children and command.
package com.mojang.brigadier.builder;

import java.util.ArrayList;
import java.util.List;

import com.mojang.brigadier.Command;

public abstract class ArgumentBuilder {
	private final List<ArgumentBuilder> children = new ArrayList<>();
	private Command command;

	public ArgumentBuilder then(ArgumentBuilder child) { children.add(child); return this; }

	public ArgumentBuilder executes(Command command) { this.command = command; return this; }

	public List<ArgumentBuilder> getChildren() { return children; }

	public Command getCommand() { return command; }
}
