// Stand-in of Fabric API's Event: a list of listeners that the stand-in game calls in turn.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;

public final class Event<T> {
	private final List<T> listeners = new ArrayList<>();

	public void register(T listener) { listeners.add(listener); }

	public List<T> listeners() { return listeners; }
}
