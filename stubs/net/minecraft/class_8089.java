// Stand-in of Minecraft's TabNavigationBar (class_8089) and its Builder (class_8090): the tabs, in order.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_8089 {
	public final List<class_8087> tabs;

	class_8089(List<class_8087> tabs) { this.tabs = tabs; }

	public static class class_8090 {
		private final List<class_8087> tabs = new ArrayList<>();

		public class_8090 method_48631(class_8087... tabs) { this.tabs.addAll(List.of(tabs)); return this; }

		public class_8089 build() { return new class_8089(tabs); }
	}
}
