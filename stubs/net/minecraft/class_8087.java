// Stand-in of Minecraft's Tab (class_8087): a tab of a tab bar.
package net.minecraft;

import java.util.function.Consumer;

public interface class_8087 {
	class_2561 method_48610();

	class_2561 method_71245();

	/** Hands each of the tab's widgets to the visitor. */
	void method_48612(Consumer<class_339> visitor);

	/** Lays the tab out in the given area. */
	void method_48611(class_8030 area);
}
