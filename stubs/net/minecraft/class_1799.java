// Stand-in of Minecraft's ItemStack (class_1799): an item with its custom name, enchantments and components.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1799 {
	public static final class_1799 EMPTY = new class_1799(null);
	private final class_1792 item;
	private final class_9304 enchantments = new class_9304();
	private final Map<class_9331, Object> components = new HashMap<>();
	public class_2561 customName;

	public class_1799(class_1935 item) { this.item = (class_1792) item; }

	/**
	 * Only a null item counts as empty here, since no count is kept; the game also treats air and
	 * a count of zero as empty.
	 */
	public boolean method_7960() { return item == null; }
	public class_1792 method_7909() { return item; }
	public class_2561 method_7964() { return customName != null ? customName : class_2561.method_43470(item == null ? "Air" : item.name); }
	public class_2561 method_65130() { return customName; }
	public Object method_58694(class_9331 type) { return components.get(type); }
	public void method_57379(class_9331 type, Object value) { components.put(type, value); }
	public class_9304 method_58657() { return enchantments; }
	public void method_7978(class_6880 enchantment, int level) { enchantments.levels.put(enchantment, level); }
}
