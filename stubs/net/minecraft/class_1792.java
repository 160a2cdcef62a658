// Stand-in of Minecraft's Item (class_1792): an id and its English name.
package net.minecraft;

public class class_1792 implements class_1935 {
	public final String id;
	final String name;

	public class_1792(String id, String name) { this.id = id; this.name = name; }

	public String method_7876() { return "item." + id.replace(':', '.'); }
}
