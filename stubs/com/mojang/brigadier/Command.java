// Stand-in of Brigadier's Command: what a command node runs.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;

public interface Command {
	int run(CommandContext context);
}
