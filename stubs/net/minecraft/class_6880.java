// Stand-in of Minecraft's Holder (class_6880): a registered value, known by its id.
package net.minecraft;

public interface class_6880 {
	String method_55840();

	/** A holder of the stand-in; its text form holds its id, as the game's does. */
	record Reference(String method_55840) implements class_6880 {}
}
