// Stand-in of Minecraft's Style (class_2583): here only the hover event.
package net.minecraft;

public record class_2583(class_2568 method_10969) {
	public static final class_2583 EMPTY = new class_2583(null);
}
