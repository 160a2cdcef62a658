// Stand-in of Fabric API's ClientCommandRegistrationCallback: fired with the client's dispatcher.
package net.fabricmc.fabric.api.client.command.v2;

import com.mojang.brigadier.CommandDispatcher;
import net.fabricmc.fabric.api.event.Event;

public interface ClientCommandRegistrationCallback {
	Event<ClientCommandRegistrationCallback> EVENT = new Event<>();

	/** The stand-in has no registries, so registryAccess is null. */
	void register(CommandDispatcher dispatcher, Object registryAccess);
}
