// Stand-in of Fabric API's ClientReceiveMessageEvents: the game messages that reach the client.
package net.fabricmc.fabric.api.client.message.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_2561;

public final class ClientReceiveMessageEvents {
	public static final Event<Game> GAME = new Event<>();

	private ClientReceiveMessageEvents() {}

	public interface Game {
		void onReceiveGameMessage(class_2561 message, boolean overlay);
	}
}
