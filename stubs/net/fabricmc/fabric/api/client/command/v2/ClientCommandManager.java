// Stand-in of Fabric API's ClientCommandManager: makes the builders of client commands.
package net.fabricmc.fabric.api.client.command.v2;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;

/**
 * Builders here take no type parameters, unlike Fabric API's, which are typed by
 * FabricClientCommandSource.
 */
public final class ClientCommandManager {
	private ClientCommandManager() {}

	public static LiteralArgumentBuilder literal(String name) { return new LiteralArgumentBuilder(name); }

	public static RequiredArgumentBuilder argument(String name, ArgumentType type) { return new RequiredArgumentBuilder(name, type); }
}
