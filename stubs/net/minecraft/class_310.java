// Stand-in of Minecraft's Minecraft (class_310): the client, its local player, font, toasts and sounds.
package net.minecraft;

import java.io.PrintStream;

public class class_310 {
	private static class_310 instance;
	public class_746 field_1724;
	public final class_327 field_1772 = new class_327();
	private final class_374 toasts = new class_374();
	private final class_1144 sounds = new class_1144();
	/** What the client shows, printed as lines. */
	final PrintStream console;

	public class_310(class_746 player, PrintStream console) { field_1724 = player; this.console = console; instance = this; }

	public static class_310 method_1551() { return instance; }

	public class_374 method_1566() { return toasts; }

	public class_1144 method_1483() { return sounds; }
}
