// Stand-in of Minecraft's Entity (class_1297): a name and a UUID.
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class class_1297 {
	private final String name;
	private final UUID uuid;

	/** Every entity of the stand-in is a player, with the UUID the game makes offline from its name. */
	public class_1297(String name) {
		this.name = name;
		uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
	}

	public UUID method_5667() { return uuid; }

	public class_2561 method_5477() { return class_2561.method_43470(name); }
}
