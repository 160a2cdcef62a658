// Stand-in of Minecraft's Registry (class_2378): values by id.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public class class_2378<T> {
	private final Map<class_2960, T> values = new LinkedHashMap<>();

	/**
	 * A repeated id overwrites its value here, whereas the game's registry throws.
	 */
	void register(String id, T value) { values.put(class_2960.method_60654(id), value); }

	public Optional<T> method_17966(class_2960 id) { return Optional.ofNullable(values.get(id)); }
}
