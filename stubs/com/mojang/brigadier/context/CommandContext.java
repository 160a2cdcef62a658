// Stand-in of Brigadier's CommandContext: the source and the parsed arguments of one command.
package com.mojang.brigadier.context;

import java.util.HashMap;
import java.util.Map;

public final class CommandContext {
	private final Object source;
	private final Map<String, Object> arguments = new HashMap<>();

	public CommandContext(Object source) { this.source = source; }

	public Object getSource() { return source; }

	public Object getArgument(String name) { return arguments.get(name); }

	public void putArgument(String name, Object value) { arguments.put(name, value); }
}
