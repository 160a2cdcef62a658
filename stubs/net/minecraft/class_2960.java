// Stand-in of Minecraft's ResourceLocation (class_2960): a namespaced id, minecraft: by default.
package net.minecraft;

public record class_2960(String id) {
	public static class_2960 method_60654(String text) { return new class_2960(text.contains(":") ? text : "minecraft:" + text); }

	@Override public String toString() { return id; }
}
