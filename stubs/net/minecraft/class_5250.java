// Stand-in of Minecraft's MutableComponent (class_5250): the one Component kind of the stand-in.
package net.minecraft;

public class class_5250 implements class_2561 {
	private final class_7417 contents;
	private final class_2583 style;

	public class_5250(class_7417 contents, class_2583 style) { this.contents = contents; this.style = style; }

	@Override public String getString() { return contents.text(); }
	@Override public class_7417 method_10851() { return contents; }
	@Override public class_2583 method_10866() { return style; }
	@Override public String toString() { return getString(); }
}
