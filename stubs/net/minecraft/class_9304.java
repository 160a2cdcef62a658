// Stand-in of Minecraft's ItemEnchantments (class_9304): enchantments and their levels.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class class_9304 {
	final Map<class_6880, Integer> levels = new LinkedHashMap<>();

	public Set<class_6880> method_57534() { return levels.keySet(); }

	public int method_57536(class_6880 enchantment) { return levels.getOrDefault(enchantment, 0); }
}
