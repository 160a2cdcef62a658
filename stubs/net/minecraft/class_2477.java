// Stand-in of Minecraft's Language (class_2477): the loaded translations, by key.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_2477 {
	private static final class_2477 INSTANCE = new class_2477();
	public final Map<String, String> entries = new HashMap<>();

	public static class_2477 method_10517() { return INSTANCE; }

	public String method_4679(String key, String fallback) { return entries.getOrDefault(key, fallback); }
}
