// Stand-in of Brigadier's CommandContext: the parsed arguments of one command.
package com.mojang.brigadier.context;

import java.util.HashMap;
import java.util.Map;

public final class CommandContext {
	private final Map<String, Object> arguments = new HashMap<>();

	public Object getArgument(String name) { return arguments.get(name); }

	public void putArgument(String name, Object value) { arguments.put(name, value); }
}
